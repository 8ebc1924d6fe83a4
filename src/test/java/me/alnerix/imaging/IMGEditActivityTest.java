package me.alnerix.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.filenodeopen.AlbumListActivityTest;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.locks.LockSupport;

import me.alnerix.imaging.core.file.IMGContentDecoder;

/** Job 5: the editor from the camera screen, its Cancel and language, and IMAGE_URI decoding. */
@RunWith(RobolectricTestRunner.class)
public class IMGEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        new AlbumListActivityTest().freshFileProvider();
    }

    @After
    public void tearDown() {
        new AlbumListActivityTest().closeStarted();
    }

    /**
     * Decodes only the header, so no pixels are loaded; the result reads like "image/jpeg 64x48".
     */
    private static String kind(String path) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(path), null, o);
        return o.outMimeType + " " + o.outWidth + "x" + o.outHeight;
    }

    /** Starts the editor and draws a stroke on it. */
    private static IMGEditActivity editor(Intent intent) {
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();
        View canvas = editor.findViewById(R.id.img_edit_view);
        // A press at (20, 20) and a move to (200, 150) 9 ms later give the editor one stroke
        // before Done or Cancel.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 200, 150, 0));
        return editor;
    }

    private Intent saveTo(File out) {
        // The output path goes in EXTRA_IMAGE_SAVE_PATH; each test adds the picture to edit.
        return new Intent(app, IMGEditActivity.class).putExtra(IMGConstants.EXTRA_IMAGE_SAVE_PATH, out.getPath());
    }

    @Test
    public void doneFromCameraScreenSavesJpegThatBecomesTheLastFileThumbnail() throws Exception {
        // The image and video read permissions are granted before the camera screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        CameraShowActivity camera = AlbumListActivityTest.start(CameraShowActivity.class);
        // The frame goes straight to the camera screen's onAcceptBitmap; idling runs what that
        // posts.
        camera.onAcceptBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.camera_editing_iv).performClick();
        // The editor intent the camera started carries the save path checked below, and it is
        // reused as the request when the result is fed back.
        Intent edit = shadowOf(camera).getNextStartedActivity();
        IMGEditActivity editor = editor(edit);
        editor.findViewById(R.id.img_edit_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Done wrote a JPEG with the frame's own size, 64x48.
        assertEquals("image/jpeg 64x48", kind(edit.getStringExtra(IMGConstants.EXTRA_IMAGE_SAVE_PATH)));

        ImageView lastFile = camera.findViewById(R.id.last_file_img);
        // The thumbnail is still empty before the editor's result arrives, so the loop below sees
        // it filled after that result.
        assertTrue(lastFile.getDrawable() == null);
        shadowOf(camera).receiveResult(edit, Activity.RESULT_OK, null);
        // Polls with a wall-clock limit of 20 seconds, parking 20 ms between runs of the main
        // looper, and fails with "timed out" if the thumbnail never appears.
        for (long end = System.currentTimeMillis() + 20000; lastFile.getDrawable() == null; LockSupport.parkNanos(20_000_000)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cancelWritesNothingAndLabelsFollowTheChosenLanguage() {
        Strings.setLanguage(app, "schinese");
        // The editor gets a 30x20 bitmap through the static IMGCache.cacheBitmap together with the
        // EXTRA_IMAGE_BITMAP flag, rather than a Uri.
        IMGCache.cacheBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        File out = new File(app.getCacheDir(), "edit.png");
        IMGEditActivity editor = editor(saveTo(out).putExtra(IMGConstants.EXTRA_IMAGE_BITMAP, true));
        // With the language set to "schinese", the Cancel and Done labels must come in Chinese.
        assertEquals("取消 确定", ((TextView) editor.findViewById(R.id.img_edit_cancel)).getText() + " "
                + ((TextView) editor.findViewById(R.id.img_edit_done)).getText());
        editor.findViewById(R.id.img_edit_cancel).performClick();
        // The three outcomes are joined into one string so one assertion reports them all: result
        // canceled, activity finishing, and no file at the save path.
        assertEquals(Activity.RESULT_CANCELED + " true false", shadowOf(editor).getResultCode() + " " + editor.isFinishing() + " " + out.exists());
    }

    @Test
    public void imageUriOfAFileOrContentIsDecodedAndSaved() throws Exception {
        File src = new File(app.getFilesDir(), "src.png");
        try (FileOutputStream o = new FileOutputStream(src)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        for (Uri uri : new Uri[]{Uri.fromFile(src), FileProvider.getUriForFile(app, "com.valsadex.useeplus.fileprovider", src)}) {
            // Naming the output by the scheme, "file.jpg" and "content.jpg", keeps the two runs
            // from writing one file.
            File out = new File(app.getCacheDir(), uri.getScheme() + ".jpg");
            IMGEditActivity editor = editor(saveTo(out).putExtra(IMGConstants.EXTRA_IMAGE_URI, uri));
            editor.findViewById(R.id.img_edit_done).performClick();
            // The PNG source comes out as a JPEG at its own 40x30; the Uri on both sides only
            // makes a failure name which Uri it was.
            assertEquals(uri + " image/jpeg 40x30", uri + " " + kind(out.getPath()));

            // The decoder keeps to the options it is given: bounds only, or every other pixel.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.Options half = new BitmapFactory.Options();
            half.inSampleSize = 2;
            IMGContentDecoder decoder = new IMGContentDecoder(uri, app);
            // With inJustDecodeBounds only outWidth and outHeight are filled, 40x30; with
            // inSampleSize 2 each side is halved, giving 20x15.
            decoder.decode(bounds);
            assertEquals("40x30 20x15", bounds.outWidth + "x" + bounds.outHeight
                    + " " + decoder.decode(half).getWidth() + "x" + decoder.decode(half).getHeight());
        }
    }
}

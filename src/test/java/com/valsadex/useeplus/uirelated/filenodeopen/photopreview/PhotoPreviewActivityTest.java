/*
 * Drives the photo preview from the album list: saveAndOpen writes photos and a video, starts the
 * album through AlbumListActivityTest.start, and opens the chosen row as a PhotoPreviewActivity.
 * Photo i is 10*i pixels wide, so shown tells which photo is on screen by clicking Edit and
 * dividing the width of the bitmap left in IMGCache by 10. settle moves the main looper's clock on
 * by 2 s, and waitFor repeats it until a condition holds, which covers work finished off the main
 * thread. setUp and tearDown reuse AlbumListActivityTest's FileProvider reset and screen cleanup.
 */
package com.valsadex.useeplus.uirelated.filenodeopen.photopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.filenodeopen.AlbumListActivity;
import com.valsadex.useeplus.uirelated.filenodeopen.AlbumListActivityTest;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.view.EndoscopeViewTest;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import me.alnerix.imaging.IMGCache;
import me.alnerix.imaging.IMGConstants;
import me.alnerix.imaging.IMGEditActivity;

/** Jobs 2-5 from the album: paging, thumbnails, share, delete, and the editor from the preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {
    /**
     * Kept from saveAndOpen so that tests can watch the album shrink after deletes made in the
     * preview.
     */
    private RecyclerView albumList;

    @Before
    public void setUp() throws Exception {
        new AlbumListActivityTest().freshFileProvider();
    }

    @After
    public void tearDown() {
        // Destroys the album screen that saveAndOpen started through AlbumListActivityTest.start.
        new AlbumListActivityTest().closeStarted();
    }
    private PhotoPreviewActivity preview;

    /** Photos 1..n (photo i 10*i pixels wide, i minutes old) and a newer video; opens the album's item. */
    private void saveAndOpen(int n, int albumIndex) throws Exception {
        File dir = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        dir.mkdirs();
        for (int i = 1; i <= n; i++) {
            File file = new File(dir, "Photo_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(10 * i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Photo i is i minutes older than 10,000,000 ms, so Photo_1 is the newest photo. The
            // video keeps its creation time and is newer still, so the album lists Video_1 at row
            // 0 and Photo_i at row i.
            file.setLastModified(10_000_000L - i * 60_000L);
        }
        new File(dir, "Video_1.mp4").createNewFile();
        AlbumListActivity album = AlbumListActivityTest.start(AlbumListActivity.class);
        albumList = album.findViewById(R.id.album_list_rv);
        waitFor(() -> albumList.getAdapter().getItemCount() == n + 1);
        // With that order, an albumIndex of 2 opens Photo_2 and an albumIndex of 1 opens Photo_1.
        albumList.findViewHolderForAdapterPosition(albumIndex).itemView.performClick();
        preview = Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); LockSupport.parkNanos(20_000_000)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle();
        }
    }

    private void click(int id) {
        preview.findViewById(id).performClick();
    }

    /** The counter, and the photo shown, told by the width of the bitmap that Edit hands on. */
    private String shown() {
        click(R.id.photo_preview_edit);
        // Takes the editor intent off the queue, so later getNextStartedActivity calls see the
        // next start and not this one.
        shadowOf(preview).getNextStartedActivity();
        // For example "2/3 2": the counter counts photos only, and a 20-pixel-wide bitmap gives 2.
        return ((TextView) preview.findViewById(R.id.photo_preview_filename)).getText() + " " + IMGCache.cacheBitmap.getWidth() / 10;
    }

    @Test
    public void opensAtThePhotoAndSwipesAndThumbTapsMovePageAndCounterThenShares() throws Exception {
        saveAndOpen(3, 2);
        assertEquals("2/3 2", shown());

        ViewPager pager = preview.findViewById(R.id.photo_preview_viewpage);
        pager.beginFakeDrag();
        // Dragging left by 70% of the page width passes the half-way point, so the pager settles
        // on the next photo.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        settle();
        assertEquals("3/3 3", shown());

        ((RecyclerView) preview.findViewById(R.id.photo_preview_horizontal)).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals("1/3 1", shown());

        click(R.id.file_bottom_share);
        // The share button starts a chooser, and the ACTION_SEND intent it wraps travels in
        // EXTRA_INTENT.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/Photo_1.jpg"));
    }

    @Test
    public void deleteAsksFirstThenShrinksPreviewAndAlbumAndClosesAfterTheLast() throws Exception {
        // Two photos are saved and Photo_1 is opened; with the video the album holds three rows.
        saveAndOpen(2, 1);
        File first = new File(AppPathInfo.getSaveCameraDataPath2AndroidO(), "Photo_1.jpg");
        click(R.id.file_bottom_delete);
        // Cancel must leave the file on disk.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        settle();
        assertTrue(first.exists());

        click(R.id.file_bottom_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // After OK the album drops from three rows to two: the video and Photo_2.
        waitFor(() -> !first.exists() && albumList.getAdapter().getItemCount() == 2);
        assertEquals(preview.getString(R.string.Tip_Message_Result_Success), ShadowToast.getTextOfLatestToast());
        ViewPager pager = preview.findViewById(R.id.photo_preview_viewpage);
        // The preview now holds only Photo_2, which is 20 pixels wide, and its pager has one page.
        assertEquals("1/1 2 1", shown() + " " + pager.getAdapter().getCount());

        click(R.id.file_bottom_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Deleting the last photo closes the preview, and the album keeps only the video.
        waitFor(() -> preview.isFinishing() && albumList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void editorFromPreviewSavesThePhotoAsPng() throws Exception {
        // Opens Photo_2, which is 20 by 8 pixels.
        saveAndOpen(2, 2);
        click(R.id.photo_preview_edit);
        Intent edit = shadowOf(preview).getNextStartedActivity();
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.img_edit_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        String path = edit.getStringExtra(IMGConstants.EXTRA_IMAGE_SAVE_PATH);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(path), null, o);
        // The editor writes its result as a PNG at the same size as the source photo.
        assertEquals("image/png 20x8", o.outMimeType + " " + o.outWidth + "x" + o.outHeight);

        // Back in the preview the edited photo is shown first, taps still toggle the bars, and a
        // later delete of another photo keeps it.
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, null);
        TextView counter = preview.findViewById(R.id.photo_preview_filename);
        // The editor's save adds a third photo to the preview; waiting on the counter covers the
        // reload.
        waitFor(() -> counter.getText().toString().endsWith("/3"));
        // The edited copy comes first in the counter, and its 20-pixel width still reads as 2.
        assertEquals("1/3 2", shown());
        ViewPager pager = preview.findViewById(R.id.photo_preview_viewpage);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page laid out at the left edge is the one on screen; tapping it hides the
            // bars.
            if (pager.getChildAt(i).getLeft() == 0) pager.getChildAt(i).performClick();
        }
        assertEquals(View.GONE, preview.findViewById(R.id.photo_preview_topbar).getVisibility());
        ((RecyclerView) preview.findViewById(R.id.photo_preview_horizontal)).findViewHolderForAdapterPosition(1).itemView.performClick();
        click(R.id.file_bottom_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> counter.getText().toString().endsWith("/2"));
        assertEquals("2/2 2 " + new File(path).getName(), shown() + " " + EndoscopeViewTest.page(pager, 0));
    }

    @Test
    public void thumbStripDragPicksTheCentredPhotoOnlyWhenTheStripMoves() throws Exception {
        saveAndOpen(12, 1);
        RecyclerView strip = preview.findViewById(R.id.photo_preview_horizontal);
        // One thumb width, read from the first laid-out child, sets the drag distances.
        int thumb = strip.getChildAt(0).getWidth();
        // Dragging right at the start of the strip leaves the strip in place, so the selection
        // stays on Photo_1.
        drag(strip, thumb);
        assertEquals("1/12 1", shown());
        // Dragging left by three thumbs moves the strip, and the thumb then in the centre, Photo_8
        // here, becomes the shown photo.
        drag(strip, -3 * thumb);
        assertEquals("8/12 8", shown());
    }

    /** A slow finger drag across the strip, by dx pixels, that ends without a fling. */
    private static void drag(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each a tenth of dx further along, keep the finger slow.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        // The lift comes at the final spot 1.5 s after the last move, so no fling speed is left.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle();
    }
}

package com.valsadex.useeplus.uirelated.filenodeopen;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.pdfmake.PdfModelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Job 1: the album list from the home screen and the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        new SpUtils(app).putBoolean(Constant.LAUNCHER_FIRST, false);
        new SpUtils(app).putBoolean("UPLOAD_TAG", false);
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);
    }

    static File save(String name, long time) throws Exception {
        File file = new File(AppPathInfo.getSaveCameraDataPath2AndroidO(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(file.setLastModified(time));
        return file;
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000);
        }
    }

    private static String names(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.album_item_name)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private static AlbumListActivity open(Activity from, int entry) {
        from.findViewById(entry).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AlbumListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AlbumListActivity.class, next).setup().get();
    }

    @Test
    public void homeEntryListsNothingForAnEmptyFolderThenNewestFirstOnRelist() throws Exception {
        AlbumListActivity album = open(Robolectric.buildActivity(HomepageActivity.class).setup().get(), R.id.home_album_ll);
        RecyclerView list = album.findViewById(R.id.album_list_rv);
        LockSupport.parkNanos(300_000_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        save("Photo_a.jpg", 1_000_000L);
        File newest = save("Video_b.mp4", 3_000_000L);
        save("Photo_c.jpg", 2_000_000L);
        save("notes.txt", 4_000_000L);
        FileNode node = new FileNode();
        node.setmFilePath(newest.getPath());
        MainFrameHandleInstance.getInstance().sendPhotoDeleteBoradcastNotify(node);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Video_b.mp4 Photo_c.jpg Photo_a.jpg", names(list));

        list.getChildAt(0).performClick();
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " video/mp4 content", view.getAction() + " " + view.getType() + " " + view.getData().getScheme());
        album.findViewById(R.id.album_pdf_entry).performClick();
        assertEquals(PdfModelActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraLastFileThumbnailOpensTheList() throws Exception {
        save("Photo_a.jpg", 1_000_000L);
        AlbumListActivity album = open(Robolectric.buildActivity(CameraShowActivity.class).setup().get(), R.id.last_file_img);
        RecyclerView list = album.findViewById(R.id.album_list_rv);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Photo_a.jpg", names(list));
    }
}

/*
 * Drives the album list through real activity starts under Robolectric: start brings up a home or
 * camera screen, open clicks one of its entries and turns the started intent into an
 * AlbumListActivity, and names polls the main looper until the list shows the expected rows. save
 * writes empty files straight into the camera save folder, each with a chosen modification time,
 * so the list order can be predicted. Every screen begun by start goes into one static list that
 * closeStarted empties after each test, and PhotoPreviewActivityTest uses that same teardown.
 */
package com.valsadex.useeplus.uirelated.filenodeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivityTest;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.pdfmake.PdfModelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** Job 1: the album list from the home screen and from the camera screen's last-file thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    /** FileProvider keeps the folders of the test that first used it in a static cache: drop them. */
    @Before
    public void freshFileProvider() throws Exception {
        new PDFMakeActivityTest().freshFileProvider();
    }

    /**
     * Static so that other test classes that call start add to it too; closeStarted empties it
     * after each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen that closeStarted ends: the home and camera screens stay CameraManager's listeners. */
    public static <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void closeStarted() {
        for (ActivityController<?> controller : started) {
            // Each activity is taken off CameraManager's observers before it is destroyed, so the
            // manager's observer list is left holding no destroyed screen.
            CameraManager.getInstance().removeEventObserverListenser(2, controller.get());
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    private static void save(String name, long time) throws Exception {
        // An empty file with a set modification time; createNewFile returns false on a name
        // already there, so each name can be saved only once per test.
        File file = new File(AppPathInfo.getSaveCameraDataPath2AndroidO(), name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile() && file.setLastModified(time));
    }

    private static AlbumListActivity open(Activity from, int entry) {
        from.findViewById(entry).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AlbumListActivity.class.getName(), next.getComponent().getClassName());
        // Building from the recorded intent hands the album screen the same extras that the click
        // put in.
        return Robolectric.buildActivity(AlbumListActivity.class, next).setup().get();
    }

    /** The names the list shows once it shows count files (0: once the listing had time to come). */
    private static String names(RecyclerView list, int count) {
        long start = System.currentTimeMillis();
        // Runs for at least 300 ms even when the count already matches, so a count of 0 is
        // accepted only after a late listing had time to fill the list; the assert inside gives up
        // after 20 s.
        while (list.getChildCount() != count || System.currentTimeMillis() - start < 300) {
            assertTrue("timed out", System.currentTimeMillis() - start < 20000);
            // Sleeps 20 ms between polls so background listing work can progress, then runs what
            // that work posted to the main looper.
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(((TextView) list.getChildAt(i).findViewById(R.id.album_item_name)).getText()).append(' ');
        return sb.toString();
    }

    @Test
    public void homeAndCameraEntriesListNewestFirstAndAnEmptyFolderEmpty() throws Exception {
        AlbumListActivity album = open(start(HomepageActivity.class), R.id.home_album_ll);
        RecyclerView list = album.findViewById(R.id.album_list_rv);
        // The save folder starts empty, so the list shows no rows.
        assertEquals("", names(list, 0));

        save("Photo_a.jpg", 1_000_000L);
        save("Video_b.mp4", 3_000_000L);
        save("Photo_c.jpg", 2_000_000L);
        // Sent with an empty FileNode to make the open list read the save folder again.
        MainFrameHandleInstance.getInstance().sendPhotoDeleteBoradcastNotify(new FileNode());
        // Newest first by modification time: Video_b (3,000,000), Photo_c (2,000,000), Photo_a
        // (1,000,000).
        assertEquals("Video_b.mp4 Photo_c.jpg Photo_a.jpg ", names(list, 3));

        list.getChildAt(0).performClick();
        // Row 0 is the video, so tapping it starts ACTION_VIEW for video/mp4 through a content
        // URI.
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " video/mp4 content", view.getAction() + " " + view.getType() + " " + view.getData().getScheme());
        album.findViewById(R.id.album_pdf_entry).performClick();
        assertEquals(PdfModelActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        // The permissions are granted before the camera screen starts; its last-file thumbnail is
        // the second way into the list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        album = open(start(CameraShowActivity.class), R.id.last_file_img);
        assertEquals("Video_b.mp4 Photo_c.jpg Photo_a.jpg ", names(album.findViewById(R.id.album_list_rv), 3));
    }
}

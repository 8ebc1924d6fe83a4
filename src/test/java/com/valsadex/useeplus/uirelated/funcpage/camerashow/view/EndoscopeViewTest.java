/*
 * Drives CameraShowActivity under Robolectric to check its landscape screen in two ways: the
 * compare pager lists saved photos newest first, and the system-camera preview picks the output
 * size whose shape matches the view. Each test starts the activity through
 * AlbumListActivityTest.start and clicks camera_screen_iv to reach the landscape view. tearDown
 * then hands clean-up to AlbumListActivityTest.closeStarted. The page helper finds a pager child
 * by its horizontal offset rather than by its child index.
 */
package com.valsadex.useeplus.uirelated.funcpage.camerashow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.TextureView;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.filenodeopen.AlbumListActivityTest;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

/** Job 6: the landscape camera screen's compare pager and system camera. */
@RunWith(RobolectricTestRunner.class)
public class EndoscopeViewTest {

    @After
    public void tearDown() {
        // closeStarted is called on a fresh AlbumListActivityTest, while start is called
        // statically, so whatever it closes must be kept outside any one instance.
        new AlbumListActivityTest().closeStarted();
    }

    @Test
    public void landscapeComparePagerShowsTheSavedPhotosNewestFirst() throws Exception {
        File dir = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        dir.mkdirs();
        for (String name : new String[]{"Photo_1.jpg", "Photo_2.jpg", "Photo_3.jpg", "Video_4.mp4"}) {
            File file = new File(dir, name);
            // The timestamp is the character at index 6 times 1,000,000 ms. For "Photo_1.jpg" that
            // is '1' (49), giving 49,000,000. Photo_2 gets 50,000,000 and Photo_3 gets 51,000,000.
            // "Video_4.mp4" gets 52,000,000, the newest of all, but it is a video.
            assertTrue(file.createNewFile() && file.setLastModified(name.charAt(6) * 1_000_000L));
        }

        CameraShowActivity camera = AlbumListActivityTest.start(CameraShowActivity.class);
        camera.findViewById(R.id.camera_screen_iv).performClick();
        ViewPager pager = camera.findViewById(R.id.conpare_viewpage);
        // Polls for up to 20 s, until the pager has an adapter. Each round fails once the deadline
        // has passed, runs the queued main-looper tasks, then parks 20 ms so that work finishing
        // on another thread has time to post its result.
        for (long end = System.currentTimeMillis() + 20000; pager.getAdapter() == null; LockSupport.parkNanos(20_000_000)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once photos exist, the empty-state text must be hidden.
        assertEquals(View.GONE, camera.findViewById(R.id.conpare_none_tv).getVisibility());
        // Expects 3 pages, so the video is left out even though it is newest. Photo_3 (51,000,000)
        // must be at position 0 and Photo_2 (50,000,000) at position 1.
        assertEquals("3 Photo_3.jpg Photo_2.jpg", pager.getAdapter().getCount() + " " + page(pager, 0) + " " + page(pager, 1));
    }

    @Test
    public void systemCameraPreviewTakesTheSizeShapedLikeTheLandscapeView() throws Exception {
        // CAMERA is granted so the screen may open the camera. The shadow CameraManager then gets
        // camera "1", whose stream map offers 1920x1080, 1080x1080 and 640x480.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* JPEG's internal BLOB */, new Size(1920, 1080)).addOutputSize(new Size(1080, 1080))
                .addOutputSize(new Size(640, 480)).addOutputSize(new Size(1920, 1080)).build());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("1", characteristics);

        CameraShowActivity camera = AlbumListActivityTest.start(CameraShowActivity.class);
        camera.findViewById(R.id.camera_screen_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.system_camera_switch_img).performClick();
        TextureView texture = camera.findViewById(R.id.system_camera_showw);
        // Calls the listener directly with a null SurfaceTexture and a 1280x720 surface, which is
        // 16:9. Of the offered sizes only 1920x1080 is also 16:9; 1080x1080 is 1:1 and 640x480 is
        // 4:3.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 1280, 720);
        // previewSize is private and is read by reflection, so renaming the field breaks this
        // test.
        Field previewSize = EndoscopeView.class.getDeclaredField("previewSize");
        previewSize.setAccessible(true);
        View view = camera.findViewById(R.id.system_camera_switch_img);
        while (!(view instanceof EndoscopeView)) view = (View) view.getParent();
        assertEquals(new Size(1920, 1080), previewSize.get(view));
    }

    /** The name of the photo on the page at position (pages lie side by side, one pager width each). */
    public static String page(ViewPager pager, int position) {
        // Child order is not page order, so a page is matched by left == position * width.
        // Position 1 on a pager W wide has left W. Returns null when no laid-out child sits there.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == position * pager.getWidth()) return page.getContentDescription().toString();
        }
        return null;
    }
}

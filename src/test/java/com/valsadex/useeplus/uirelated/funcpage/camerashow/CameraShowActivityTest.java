/*
 * Runs the camera screen end to end under Robolectric. connect registers a USB device with the
 * shadow UsbManager, starts the home screen, waits until CameraManager reports the device online,
 * and builds the CameraShowActivity that home started. show feeds frames through
 * OtgCameraApi.pushFrame and returns the bitmap the preview ImageView then holds; an OtgCameraPic
 * with its key fields set acts as the device's buttons. CameraManager and OtgCameraApi are reached
 * through getInstance, so tearDown detaches, destroys both screens and resets the preview size to
 * 1920x1080. awaitSaved tracks saved files through the last-path preference.
 */
package com.valsadex.useeplus.uirelated.funcpage.camerashow;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensabex.OtgCameraApi;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The camera jobs from the home screen, with a stand-in USB camera attached and frames pushed. */
@RunWith(RobolectricTestRunner.class)
public class CameraShowActivityTest {
    private Application app;
    private UsbDevice device;
    private ActivityController<HomepageActivity> home;
    private ActivityController<CameraShowActivity> cameraController;
    private CameraShowActivity camera;
    /**
     * The last path that awaitSaved returned; the next call waits for a path different from it.
     */
    private String lastSaved = "";

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both flags are written false before any screen starts, so every test begins with the
        // same stored settings.
        new SpUtils(app).putBoolean(Constant.LAUNCHER_FIRST, false);
        new SpUtils(app).putBoolean("UPLOAD_TAG", false);
        shadowOf(app).grantPermissions(CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);
    }

    @After
    public void tearDown() {
        // Detaches only while CameraManager still reports the status that connect waits for.
        if (CameraManager.getInstance().getDeviceOnlineStatus() == 33) detach();
        if (cameraController != null) cameraController.pause().stop().destroy();
        if (home != null) {
            // Home is taken off CameraManager's observers before it is destroyed, as in
            // AlbumListActivityTest.closeStarted.
            CameraManager.getInstance().removeEventObserverListenser(2, home.get());
            home.pause().stop().destroy();
        }
        // Resets the preview size, which the resolution test changes through the shared
        // OtgCameraApi instance.
        OtgCameraApi.getInstance().SetPreviewSize(1920, 1080, 1);
    }

    /** Attaches a permitted USB device, starts the home screen and the camera screen it opens. */
    private void connect() {
        // The same device object is later passed to removeUsbDevice and to the detach broadcast.
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1d6b, 0x0102, 0xEF, 2, 1, "maker",
                "endoscope", "1.0", new UsbConfiguration[0], "1", false, false, false, false, true).build(new IUsbSerialReader.Default());
        // The true argument marks the device as permitted, so no USB permission request is
        // involved.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        home = Robolectric.buildActivity(HomepageActivity.class).setup();
        // The home screen picks up the attached device and starts the camera screen; the test
        // waits for the online status before reading that start.
        waitFor(() -> CameraManager.getInstance().getDeviceOnlineStatus() == 33);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CameraShowActivity.class.getName(), next.getComponent().getClassName());
        cameraController = Robolectric.buildActivity(CameraShowActivity.class, next).setup();
        camera = cameraController.get();
    }

    private void detach() {
        shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(device);
        // The broadcast carries the device in EXTRA_DEVICE, as the detach intent from the platform
        // does.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        waitFor(() -> CameraManager.getInstance().getDeviceOnlineStatus() == 31);
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 30 s. The condition is checked right after each idle, so it can return
        // without any sleep.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** A w x h frame striped in red across and green down, so each pixel tells where it was. */
    private static Bitmap frame(int w, int h) {
        int[] px = new int[w * h];
        // The index i splits into column i % w and row i / w. For example, pixel (40,22) of a
        // 320x180 frame gets red 40*255/320 = 31 and green 22*255/180 = 31.
        for (int i = 0; i < px.length; i++) px[i] = Color.rgb(i % w * 255 / w, i / w * 255 / h, 128);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private Bitmap show(Bitmap frame, OtgCameraPic pic) {
        assertTrue(OtgCameraApi.getInstance().pushFrame(frame, pic));
        // Runs the main looper so the frame that pushFrame posted reaches the ImageView before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.camera_image)).getDrawable()).getBitmap();
    }

    private Bitmap show(Bitmap frame) {
        return show(frame, new OtgCameraPic());
    }

    private void click(int id) {
        camera.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LockSupport.parkNanos(310_000_000); // the capture button drops taps closer than 300 ms
    }

    private String text(int id) {
        return ((TextView) camera.findViewById(id)).getText().toString();
    }

    /** Waits for the next saved file the camera screen is told of. */
    private String awaitSaved(String suffix) {
        SpUtils sp = new SpUtils(app);
        waitFor(() -> !sp.getString(Constant.SAVE_FILE_LAST_PATH, "").equals(lastSaved)
                && camera.findViewById(R.id.take_photo_video).isEnabled());
        String path = lastSaved = sp.getString(Constant.SAVE_FILE_LAST_PATH, "");
        // Files must land directly in the camera save folder, not in a subfolder.
        assertEquals(AppPathInfo.getSaveCameraDataPath2AndroidO(), new File(path).getParent());
        assertTrue(path, path.endsWith(suffix));
        return path;
    }

    private static void assertJpeg(String path, int w, int h) throws Exception {
        // A JPEG file starts with the bytes FF D8.
        assertEquals((byte) 0xFF, Files.readAllBytes(new File(path).toPath())[0]);
        assertEquals((byte) 0xD8, Files.readAllBytes(new File(path).toPath())[1]);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Decoding with inJustDecodeBounds reads only the size and no pixels.
        assertEquals(w + "x" + h, o.outWidth + "x" + o.outHeight);
    }

    @Test
    public void attachOpensCameraScreenAndDetachClosesIt() {
        connect();
        TextView status = home.get().findViewById(R.id.home_status_tv);
        assertEquals(app.getString(R.string.App_Label_Connected), status.getText().toString());
        detach();
        assertTrue(camera.isFinishing());
        assertEquals(app.getString(R.string.App_Label_Not_Connected), status.getText().toString());
    }

    @Test
    public void liveViewShowsFramesZoomedRotatedMirroredAndGreyed() {
        connect();
        // The dialog shown after connect closes once the first frame arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Bitmap src = frame(320, 180);
        assertEquals(320, show(src).getWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(R.id.scale_camera_img);
        Bitmap shown = show(src);
        // At 1.5X the zoom crops the centre: 320/1.5 = 240 by 180/1.5 = 135, starting at
        // ((320-240)/2, (180-135)/2) = (40, 22).
        assertEquals("1.5X 240x135", text(R.id.scale_camera_img) + " " + shown.getWidth() + "x" + shown.getHeight());
        assertEquals(src.getPixel(40, 22), shown.getPixel(0, 0));
        click(R.id.scale_camera_img);
        shown = show(src);
        assertEquals("2.0X 160x90", text(R.id.scale_camera_img) + " " + shown.getWidth() + "x" + shown.getHeight());
        // At 2.0X the crop is 160x90, starting at (80, 45).
        assertEquals(src.getPixel(80, 45), shown.getPixel(0, 0));
        click(R.id.scale_camera_img);
        // A third tap brings the zoom back to 1.0X and the full width.
        assertEquals(320, show(src).getWidth());

        click(R.id.camera_rotate_iv);
        shown = show(src);
        assertEquals("180x320", shown.getWidth() + "x" + shown.getHeight());
        // Rotated, the frame turns a quarter: the source's bottom-left pixel (0,179) lands at the
        // top-left, and the size swaps to 180x320.
        assertEquals(src.getPixel(0, 179), shown.getPixel(0, 0));
        // Resets the rotation held in CameraManager, so later steps see unrotated frames.
        CameraManager.getInstance().clearRotating();

        click(R.id.camera_mirror_iv);
        // Mirrored, the source's top-right pixel (319,0) shows at the top-left.
        assertEquals(src.getPixel(319, 0), show(src).getPixel(0, 0));
        // A second tap turns mirroring off before grey is tried.
        click(R.id.camera_mirror_iv);
        click(R.id.camera_bw_iv);
        int c = show(src).getPixel(300, 170);
        // Grey means equal red, green and blue, and the pixel must also differ from the striped
        // original.
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) && c != src.getPixel(300, 170));
        // Turns grey off again.
        click(R.id.camera_bw_iv);
    }

    @Test
    public void photoFromButtonAndKeyIsSavedAtTheFrameRatioSize() throws Exception {
        connect();
        show(frame(320, 180));
        click(R.id.take_photo_video);
        String path = awaitSaved(".jpg");
        assertTrue(new File(path).getName().startsWith("Photo_"));
        // A 320x180 frame is saved as a 1920x1080 photo.
        assertJpeg(path, 1920, 1080);
        // The last-file thumbnail on the camera screen is filled in after a save.
        waitFor(() -> ((ImageView) camera.findViewById(R.id.last_file_img)).getDrawable() != null);

        OtgCameraPic key = new OtgCameraPic();
        // Setting picbutton to 1 on a frame takes a photo, as the device's key does.
        key.picbutton = 1;
        show(frame(320, 240), key);
        // A 320x240 frame keeps its 4:3 ratio at 1920 wide: 1920*240/320 = 1440.
        assertJpeg(awaitSaved(".jpg"), 1920, 1440);
    }

    @Test
    public void recordingFromButtonToKeyWritesMp4AsLongAsTheRecording() throws Exception {
        connect();
        Bitmap sq = frame(320, 180); // recorded at 1920x1080
        show(sq);
        // Switches to video mode, so the capture button starts a recording.
        click(R.id.video_model_tv);
        click(R.id.take_photo_video);
        View timer = camera.findViewById(R.id.camerashow_take_recode_ll);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // About 15 frames a second, more than the encoder keeps up with.
        long first = System.nanoTime();
        // Loops until the recording timer reads 00:00:02, pushing one frame per pass.
        while (!text(R.id.camera_take_recode_time).equals("00:00:02")) {
            show(sq);
            LockSupport.parkNanos(66_000_000);
        }
        OtgCameraPic key = new OtgCameraPic();
        // Setting picbutton to 2 ends the recording, as the device's key does.
        key.picbutton = 2;
        show(sq, key);
        // Measured when the stop key is pushed, then compared within 0.4 s with the track duration
        // that jcodec reads from the file.
        double recorded = (System.nanoTime() - first) / 1e9;
        String path = awaitSaved(".mp4");
        // The timer row hides once the recording is over.
        waitFor(() -> timer.getVisibility() == View.GONE);
        assertTrue(new File(path).getName().startsWith("Video_"));
        assertTrue(FileUtil.checkVideoFile(path));
        double seconds = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(path))).getVideoTrack().getMeta().getTotalDuration();
        assertEquals(recorded, seconds, 0.4);
    }

    @Test
    public void zoomKeysChangeTheZoomLikeTheButton() {
        connect();
        Bitmap src = frame(320, 180);
        OtgCameraPic up = new OtgCameraPic(), down = new OtgCameraPic(), single = new OtgCameraPic();
        up.zoomup = 1;
        down.zoomdown = 1;
        single.zoom = 1;
        // Each key moves the zoom one step through the same 1.0X, 1.5X, 2.0X cycle as the button,
        // so after up and then down it stands at 2.0X, and zoom brings it back to 1.0X.
        assertEquals(240, show(src, up).getWidth());
        assertEquals("1.5X", text(R.id.scale_camera_img));
        assertEquals(160, show(src, down).getWidth());
        assertEquals("2.0X", text(R.id.scale_camera_img));
        assertEquals(320, show(src, single).getWidth());
        assertEquals("1.0X", text(R.id.scale_camera_img));
    }

    /** The popup's rows as shown, "text colour" each, once it is laid out. */
    private String resolutionRows() {
        click(R.id.resolution_iv);
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_resolution_lv);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // Each row is written as its text, a space, its text colour as ARGB hex, and a
            // semicolon.
            rows.append(row.getText()).append(' ').append(Integer.toHexString(row.getCurrentTextColor())).append(';');
        }
        return rows.toString();
    }

    @Test
    public void resolutionPopupMarksTheCurrentSizeAndSetsThePickedOne() {
        // Set before connect so the screen opens at 1280x720; tearDown puts 1920x1080 back.
        OtgCameraApi.getInstance().SetPreviewSize(1280, 720, 1);
        connect();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.resolution_rl).getVisibility());
        // The current size is drawn in opaque white (ffffffff) and the others in half-transparent
        // white (80ffffff).
        assertEquals("1920x1080 80ffffff;1280x720 ffffffff;640x480 80ffffff;", resolutionRows());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.pop_resolution_lv)).performItemClick(null, 0, 0);
        // The new size reaches OtgCameraApi only after the main looper runs, so the test waits for
        // it.
        waitFor(() -> OtgCameraApi.getInstance().GetResolutin().wWidth == 1920);
        assertEquals(1080, OtgCameraApi.getInstance().GetResolutin().wHeight);
        assertFalse(popup.isShowing());
        assertEquals("1920x1080 ffffffff;1280x720 80ffffff;640x480 80ffffff;", resolutionRows());
    }

    @Test
    public void photoWithoutStoragePermissionAsksThenTakesIt() throws Exception {
        shadowOf(app).denyPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);
        connect();
        show(frame(200, 200));
        click(R.id.take_photo_video);
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        // Without storage access, the capture tap asks for it with request code 133 instead of
        // saving.
        assertEquals(133, request.requestCode);
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);
        // Reporting PERMISSION_GRANTED (0) for both takes the photo that was waiting; the 200x200
        // frame is saved at 200x200.
        camera.onRequestPermissionsResult(133, request.requestedPermissions, new int[]{0, 0});
        assertJpeg(awaitSaved(".jpg"), 200, 200);
    }

    @Test
    public void storageDeniedOnceIsAskedAgainOnTheNextTap() {
        shadowOf(app).denyPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);
        connect();
        show(frame(200, 200));
        click(R.id.take_photo_video);
        ShadowActivity.PermissionsRequest first = shadowOf(camera).getLastRequestedPermission();
        // After an ordinary deny Android may show the rationale of what was asked for.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(first.requestedPermissions[0], true);
        // -1 is PERMISSION_DENIED for both permissions.
        camera.onRequestPermissionsResult(133, first.requestedPermissions, new int[]{-1, -1});
        click(R.id.take_photo_video);
        // The next tap must make a new request instead of leaving only the old one.
        assertNotSame(first, shadowOf(camera).getLastRequestedPermission());
        assertEquals(133, shadowOf(camera).getLastRequestedPermission().requestCode);
    }

    @Test
    public void landscapeRebuildsTheViewAndItsSystemCameraSwitchTogglesThePreview() {
        connect();
        click(R.id.camera_screen_iv);
        // The screen button asks for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, camera.getRequestedOrientation());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.system_camera_switch_rl).getVisibility());
        // The system camera preview is the parent of its view. The switch shows it and hides the
        // compare area, and a second tap swaps them back.
        View preview = (View) camera.findViewById(R.id.system_camera_showw).getParent();
        View compare = camera.findViewById(R.id.compare_rl);
        assertEquals(View.GONE, preview.getVisibility());
        click(R.id.system_camera_switch_img);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, compare.getVisibility());
        click(R.id.system_camera_switch_img);
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, compare.getVisibility());

        click(R.id.camera_rotate_iv);
        Bitmap shown = show(frame(320, 180));
        // Rotation still applies in landscape: a 320x180 frame shows as 180x320.
        assertEquals("180x320", shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void landscapeStaysTheSameScreenWhenTheHostRotates() {
        connect();
        show(frame(320, 180));
        click(R.id.scale_camera_img);
        click(R.id.camera_screen_iv);
        RuntimeEnvironment.setQualifiers("+land");
        // With the host now landscape, the configuration change must not recreate the activity:
        // the controller still holds the same instance, and its landscape view, 1.5X zoom and
        // closed dialog remain.
        cameraController.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(camera, cameraController.get());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.system_camera_switch_rl).getVisibility());
        assertEquals("1.5X", text(R.id.scale_camera_img));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two more taps bring the zoom from 1.5X round to 1.0X.
        click(R.id.scale_camera_img);
        click(R.id.scale_camera_img);
    }

    @Test
    public void homeNamesAUsbDeviceFilterForTheAttachIntent() throws Exception {
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new ComponentName(app, HomepageActivity.class), PackageManager.GET_META_DATA);
        // The home activity's meta-data under the USB attach action names an XML resource.
        XmlResourceParser xml = app.getResources().getXml(info.metaData.getInt(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        int type;
        while ((type = xml.next()) != XmlResourceParser.END_DOCUMENT && type != XmlResourceParser.START_TAG || "resources".equals(xml.getName())) ;
        // A usb-device element with no attributes matches any USB device.
        assertEquals("usb-device 0", xml.getName() + " " + xml.getAttributeCount());
    }
}

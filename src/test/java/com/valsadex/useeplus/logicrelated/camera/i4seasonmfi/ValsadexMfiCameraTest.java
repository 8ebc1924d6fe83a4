/*
 * Robolectric tests that register a USB device, let CameraManager pick it up, and push bitmaps
 * through OtgCameraApi. They then check what reaches the manager's listeners and the saved files.
 * setUp waits until the manager reports status 33. tearDown detaches the device and resets the
 * rotation and the static zoom, so one test's settings do not carry into the next. Results arrive
 * in two fields set by the listeners: shown holds the last delivered bitmap and saved holds the
 * saved path.
 */
package com.valsadex.useeplus.logicrelated.camera.i4seasonmfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.rensabex.OtgCameraApi;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.valsadex.useeplus.logicrelated.camera.CameraEventObserver;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

/** The frame path of the OTG camera programme, through CameraManager and the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class ValsadexMfiCameraTest {
    private final CameraManager manager = CameraManager.getInstance();
    private Application app;
    private UsbDevice device;
    private Bitmap shown;
    private String saved;
    private final CameraEventObserver.OnAcceptBitmapListener onBitmap = b -> shown = b;
    /**
     * Null means no answer yet and the empty string means a failed save, and waitFor and the
     * assertions tell these apart.
     */
    private final CameraEventObserver.OnTakePhotoOrRecoderListener onSaved = (ok, path, type) -> saved = ok ? path : "";

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1d6b, 0x0102, 0xEF, 2, 1, "maker",
                "endoscope", "1.0", new UsbConfiguration[0], "1", false, false, false, false, true).build(new IUsbSerialReader.Default());
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        manager.setOnAcceptBitmapListener(onBitmap, false);
        // Fails the setup if the manager does not accept the registered device.
        assertTrue(manager.checkOtgCamera(app));
        waitFor(() -> manager.getDeviceOnlineStatus() == 33);
    }

    @After
    public void tearDown() {
        // Detaching through the broadcast and then idling the main looper lets the app's receivers
        // run before the next test attaches again.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        manager.removeEventObserverListenser(3, onBitmap);
        manager.removeEventObserverListenser(5, onSaved);
        manager.clearRotating();
        // This zoom value is static and shared by every test, so it goes back to 1 here.
        FunctionSwitch.zoomRratios = 1;
    }

    /**
     * Polls every 20 ms and fails with "timed out" after 30 s.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000);
        }
    }

    private Bitmap push(int w, int h, OtgCameraPic pic) {
        assertTrue(OtgCameraApi.getInstance().pushFrame(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), pic));
        // Returns the bitmap the listener last stored, so this relies on the frame reaching the
        // listener before pushFrame returns.
        return shown;
    }

    private String photoSize(int w, int h) {
        push(w, h, new OtgCameraPic());
        // Cleared after the push, so that waitFor only ends on this photo's answer.
        saved = null;
        manager.takePhoto(shown, onSaved);
        waitFor(() -> saved != null);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the size of the saved file, without decoding its pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, o);
        return o.outWidth + "x" + o.outHeight;
    }

    @Test
    public void photoSizeFollowsTheRawFrameRatioAndTheRotation() {
        // Raw 16:9 and 4:3 frames are saved 1920 wide, whatever their pixel size. After one
        // setRotating (90) the two sides swap.
        assertEquals("1920x1080", photoSize(320, 180));
        assertEquals("1920x1440", photoSize(320, 240));
        manager.setRotating();
        assertEquals("1080x1920", photoSize(640, 360));
        assertEquals("1440x1920", photoSize(640, 480));
        // any other ratio keeps the shown frame, after zoom and rotation
        FunctionSwitch.zoomRratios = 0.5f;
        // 300x200 at zoom 0.5 is 150x100, and the quarter turn still set from above makes it
        // 100x150.
        assertEquals("100x150", photoSize(300, 200));
    }

    @Test
    public void hasgFrameCropsTheZoomedImageToItsCentreSquare() {
        OtgCameraPic pic = new OtgCameraPic();
        pic.hasg = 1;
        FunctionSwitch.zoomRratios = 0.5f;
        Bitmap b = push(320, 180, pic);
        // 320x180 at zoom 0.5 is 160x90, and its centre square is 90x90.
        assertEquals("90x90", b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void rotationCyclesByQuarterTurnsUntilCleared() {
        StringBuilder seen = new StringBuilder();
        // tearDown cleared the rotation, so this starts at 0. Each call adds 90, and after 360 the
        // next call gives 90 again.
        for (int i = 0; i < 5; i++) {
            manager.setRotating();
            seen.append(manager.getRotating()).append(' ');
        }
        assertEquals("90 180 270 360 90 ", seen.toString());
        manager.clearRotating();
        assertEquals(0, manager.getRotating());
    }

    @Test
    public void recordingWithoutFramesIsDeletedAndReportedAsFailed() {
        // One frame is pushed before recording starts, and no frame follows before the stop.
        push(160, 160, new OtgCameraPic());
        manager.startVideoRecoder();
        manager.stopVideoRecoder(onSaved);
        waitFor(() -> saved != null);
        assertEquals("", saved);
        String[] files = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).list();
        // list() returns null when the folder does not exist, which counts as empty here.
        assertEquals(0, files == null ? 0 : files.length);
    }

    @Test
    public void keyFlagsOfFramesReachTheirListeners() {
        StringBuilder keys = new StringBuilder();
        Keys listener = new Keys(keys);
        manager.setOnOnKeyPhotoOrRecoderListener(listener);
        manager.setOnOnKeyZoomListener(listener);
        // Each row sets one flag: picbutton 1, picbutton 2, then zoom, zoomdown and zoomup. In
        // Keys these give photo, begin, signal, out and in.
        int[][] flags = {{1, 0, 0, 0}, {2, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}};
        for (int[] f : flags) {
            OtgCameraPic pic = new OtgCameraPic();
            pic.picbutton = f[0];
            pic.zoom = f[1];
            pic.zoomdown = f[2];
            pic.zoomup = f[3];
            push(64, 48, pic);
        }
        // The same Keys instance is removed from both kinds of listener it was registered as.
        manager.removeEventObserverListenser(6, listener);
        manager.removeEventObserverListenser(12, listener);
        assertEquals("photo begin signal out in ", keys.toString());
    }

    private static class Keys implements CameraEventObserver.OnKeyPhotoOrRecoderListener, CameraEventObserver.OnKeyZoomListener {
        private final StringBuilder keys;

        Keys(StringBuilder keys) {
            this.keys = keys;
        }

        public void onKeyTakePhoto() {
            keys.append("photo ");
        }

        public void onKeyRecoderBegin() {
            keys.append("begin ");
        }

        public void onKeyRecoderEnd() {
            keys.append("end ");
        }

        public void onKeyZoom(boolean isZoom) {
            keys.append(isZoom ? "in " : "out ");
        }

        public void onKeyZoomSignal() {
            keys.append("signal ");
        }
    }
}

/*
 * A Robolectric run that walks the app from launch to the camera screen and prints each screen's
 * visible view tree to standard output. Robolectric records started activities instead of starting
 * them, so each next screen is built by hand from the intent the previous one recorded: launcher,
 * then home, then the camera screen. Frames go in through OtgCameraApi.pushFrame. The main looper
 * is idled after each step so that posted work runs before printing.
 */
package com.valsadex.useeplus;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensabex.OtgCameraApi;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.maininitframe.LauncherActivity;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;

import example.vendor.info.ReportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command's host part (README): Robolectric creates the app; this attaches and permits
 * the stand-in USB camera, starts the launcher, agrees on the first launch, pushes three frames and
 * prints each screen. Its name ends in no "Test", so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportServer server = ReportServer.start(0);
        // Publishes the server's host map as a system property under ReportServer.HOST_MAP, for
        // code that reads it during the run.
        System.setProperty(ReportServer.HOST_MAP, server.hostMap());
        shadowOf(app).grantPermissions(CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1d6b, 0x0102, 0xEF, 2, 1,
                "maker", "endoscope", "1.0", new UsbConfiguration[0], "1", false, false, false, false, true)
                .build(new IUsbSerialReader.Default());
        // Registers the device as attached and already permitted (the true argument), so the app
        // finds it without a permission prompt.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The dialog only appears on a first launch; otherwise the flow goes straight on.
        if (agreement != null && agreement.isShowing()) {
            print("First launch: agreement", agreement.getWindow().getDecorView());
            agreement.findViewById(R.id.dialog_ok).performClick();
            // Runs the work the OK click posted before the launcher's next intent is read.
            idle();
        }
        Intent homeIntent = shadowOf(launcher).getNextStartedActivity();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, homeIntent).setup().get();
        // Polls up to 500 times, 10 ms each plus idling, until CameraManager reports status 33.
        // The loop ends either way, and the run goes on.
        for (int i = 0; i < 500 && CameraManager.getInstance().getDeviceOnlineStatus() != 33; i++) {
            Thread.sleep(10);
            idle();
        }
        print("Home", home.getWindow().getDecorView());

        Intent cameraIntent = shadowOf(home).getNextStartedActivity();
        // Home started nothing, so there is no camera screen to show and the run ends here.
        if (cameraIntent == null) {
            System.out.println("The camera screen did not open.");
            return;
        }
        CameraShowActivity camera = Robolectric.buildActivity(CameraShowActivity.class, cameraIntent).setup().get();
        print("Camera, before the first frame", camera.getWindow().getDecorView());
        // Three 1280x720 frames in red, green and blue, one for each printed tree after a frame.
        int[][] sizes = {{1280, 720}, {1280, 720}, {1280, 720}};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < sizes.length; i++) {
            Bitmap frame = Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            OtgCameraApi.getInstance().pushFrame(frame, new OtgCameraPic());
            idle();
            print("Camera, after frame " + (i + 1), camera.getWindow().getDecorView());
        }
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String screen, View root) {
        System.out.println("=== " + screen);
        print(root, "");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids of 0 or below, such as View.NO_ID, have no resource entry to look up.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id of no resource
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
        if (!view.isEnabled()) line.append(" disabled");
        // Only bitmap drawables have a size to print, which appears as " [1280x720]".
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            if (shown != null) line.append(" [").append(shown.getWidth()).append('x').append(shown.getHeight()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed two spaces deeper, so the printout mirrors the hierarchy.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}

/*
 * Checks and requests the camera and storage permissions through the AndroidX compat helpers. The
 * storage set is picked once, when the class loads, from the running Android version. Requests go
 * to an Activity, whose permission result callback receives them tagged with REQUEST_CAMERA or
 * REQUEST_STORAGE.
 */
package com.valsadex.useeplus.logicrelated.permissionmanage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the camera (request code 134) and storage (request code 133) permissions.
 */
public class PermissionInstans {
    public static final int REQUEST_STORAGE = 133;
    public static final int REQUEST_CAMERA = 134;
    private static final PermissionInstans instance = new PermissionInstans();
    // From Android 13 the photos and videos are read through the media permissions.
    public static final String[] STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static PermissionInstans getInstance() {
        return instance;
    }

    public boolean isHavaSystemCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    /** Asks only when the context is an Activity, which gets the result. */
    public void requestCameraPermission(Context context) {
        // A Context that is not an Activity cannot show the request, so the call then does nothing
        // and no result arrives.
        if (context instanceof Activity)
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public boolean isHavaStoragePermission(Context context) {
        // Checks the same STORAGE set that requestStoragePermission asks for, so after a full
        // grant this check passes.
        return isGranted(context, STORAGE);
    }

    public void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
    }

    /**
     * True only if every listed permission is granted; one denied entry, such as the video
     * permission on Android 13, makes it false.
     */
    private static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}

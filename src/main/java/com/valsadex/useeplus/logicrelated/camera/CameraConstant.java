package com.valsadex.useeplus.logicrelated.camera;

public class CameraConstant {
    /** Turns hasg frames by the device angle; nothing in the app switches it on. */
    public static boolean GYROSCOPE_SWITCH = false;
}

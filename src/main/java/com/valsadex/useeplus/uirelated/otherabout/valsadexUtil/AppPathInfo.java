/*
 * Builds the app's folders under its external files directory plus app_package_name. Because that
 * field is public and mutable, changing it moves the log, camera and PDF folders together.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import com.valsadex.useeplus.WDApplication;

/**
 * app 文件目录: 日志, 拍照录像, PDF
 */
public class AppPathInfo {

    public static String app_package_name = "/UseePlus";

    // App-specific external folder: no storage permission needed.
    private static String getBasePath() {
        return WDApplication.getInstance().getExternalFilesDir(null) + app_package_name;
    }

    public static String getLogPath() {
        return getBasePath() + "/Log";
    }

    public static String getSaveCameraDataPath2AndroidO() {
        return getBasePath() + "/Camera";
    }

    public static String getSavePdfPath() {
        return getBasePath() + "/Pdf";
    }
}

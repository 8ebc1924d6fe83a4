/*
 * Runs the app's start-up setup through one shared instance. initApplicationInformation sets a
 * default StrictMode VM policy, then reads the stored log switch. That switch turns logging on or
 * off in the app, otg and SDK loggers and in the camera API, after which the crash handler is
 * installed. It then sets the path prefix, reconciles the saved language with the current one,
 * creates the log and camera-data folders and copies two bundled fonts into private storage.
 * initDeviceJniLibValue is called separately to bind wifi on one maker's phones and start the
 * camera SDK.
 */
package com.valsadex.useeplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.otherabout.Language.LanguageInfo;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.CrashHandler;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogFileShareManager;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogManagerWD;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.rensabex.OtgCameraApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述: app开机启动初始化单例
 */
public class AppConfigInitInstance {

    private SharedPreferences languageRecord;

    /**
     * The JVM initializes this nested holder only when it is first touched, so the instance is
     * built on the first getInstance call rather than when the outer class loads.
     */
    public static class AppConfigurationInitializationInstanceWDHolder {
        public static AppConfigInitInstance appConfigurationInitialization = new AppConfigInitInstance();
    }


    /**
     * Every call returns whatever the holder's static field holds; that field is public and not
     * final, so code that assigns it changes what later callers get.
     */
    public static AppConfigInitInstance getInstance() {
        return AppConfigurationInitializationInstanceWDHolder.appConfigurationInitialization;
    }


    /**
     * 全局初始化 app的各种配置
     */
    public void initApplicationInformation(Context context) {
        //严格模式
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        //初始化默认日志开关
        setLogcatSwitch(context);
        //初始化应用信息
        initAppVendorValue();

        initMulitLanguage(context);
        //创建缓存文件夹
        createTempCacheDir();
    }


    /**
     * Expired logs are deleted before the switch is read, and the crash handler is registered only
     * after all loggers have their switch value.
     */
    private void setLogcatSwitch(Context context) {
        AppPathInfo.getLogPath();
        //检测过期的日志文件删除
        LogFileShareManager.getInstance().deleteOtherDayLog();
        //是否写入日志,默认是否打印jni
        boolean isLogcatOn = new SpUtils(context).getBoolean(Constant.LOGCAT_SWITCH, false);
        // A missing key and a stored false both take this branch, so logging is off until the
        // switch is saved as true.
        if (!isLogcatOn) {// 判断本地缓存,如果不存在取默认值false
            LogManagerWD.LOG_SWITCH = 0;// 初始化日志开关
            com.rensabex.logmanageOtg.LogManagerWD.LOG_SWITCH = 0;// 打印otg模块的打印信息
            com.rensabex.logmanage.LogManagerWD.LOG_SWITCH = 0;// 打印SDK模块的日志
            OtgCameraApi.getInstance().setLog_switch(false);

        } else {
            // The same value goes to all three loggers, and the camera API gets true, so the
            // modules always log together.
            LogManagerWD.LOG_SWITCH = 0xFFFFFF;// 初始化日志开关
            com.rensabex.logmanageOtg.LogManagerWD.LOG_SWITCH = 0xFFFFFF;// 打印otg模块的打印信息
            com.rensabex.logmanage.LogManagerWD.LOG_SWITCH = 0xFFFFFF;// 打印SDK模块的日志
            OtgCameraApi.getInstance().setLog_switch(true);
        }
        // 注册自定义的crash handler
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
    }

    //初始化应用相关信息
    private void initAppVendorValue() {
        AppPathInfo.app_package_name = "/UseePlus";
    }


    /*
        初始化语言
     */
    public void initMulitLanguage(Context context) {
        Strings.initLanguage(context);
        String strSetLanguage = LanguageInfo.getInstance().getSetLanguage(context);
        String strLanguage = Strings.getLanguage();
        // The auto flag is cleared on every call, whichever branch runs below.
        LanguageInfo.isAUTO = false;

        boolean keepCurrentLanguage = true;
        // The language is kept when the saved value equals the current one, is empty or is "auto";
        // for example, a saved "fr" with a current "en" calls setLanguage with "fr". The saved
        // value must not be null, since equals is called on it.
        if (!(strSetLanguage.equals(strLanguage) || strSetLanguage.equals("") || strSetLanguage.equals("auto"))) {
            keepCurrentLanguage = false;
        }
        if (!keepCurrentLanguage) {
            Strings.setLanguage(context, strSetLanguage);//重新设置语言
        }
    }

    /**
     * 创建app缓存文件夹
     */
    public void createTempCacheDir() {
        // Both folders are created before the fonts are copied.
        UtilTools.createFolderInSdcard(AppPathInfo.getLogPath());//创建系统日志文件夹
        UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath2AndroidO());//创建缓存文件夹

        //拷贝字体文件到应用目录
        copyFontAssets(WDApplication.getInstance().getApplicationContext());
    }


    public void copyFontAssets(Context context) {
        // One try covers both fonts, so an IOException while copying the first skips the second;
        // the exception is printed and both copies are removed.
        try {
            File gentiumFile = new File(context.getFilesDir(), "Gentium-Bold.ttf");
            // Only existence is checked, so a file already present is never copied again, whatever
            // its size.
            if (!gentiumFile.exists()) {
                try (InputStream in = context.getAssets().open("fonts/Gentium-Bold.ttf");
                     java.io.FileOutputStream out = new java.io.FileOutputStream(gentiumFile)) {
                    // The asset is copied in 8192-byte chunks until read returns -1 at end of
                    // stream; try-with-resources closes both streams even on error.
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) out.write(buffer, 0, length);
                    out.flush();
                }
            }

            File gentiumRegularFile = new File(context.getFilesDir(), "Gentium-Regular.ttf");
            if (!gentiumRegularFile.exists()) {
                try (InputStream in = context.getAssets().open("fonts/Gentium-Regular.ttf");
                     java.io.FileOutputStream out = new java.io.FileOutputStream(gentiumRegularFile)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) out.write(buffer, 0, length);
                    out.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A copy cut short is removed, so the next start copies it again.
            new File(context.getFilesDir(), "Gentium-Bold.ttf").delete();
            new File(context.getFilesDir(), "Gentium-Regular.ttf").delete();
        }
    }


    /**
     * 初始化设备固件的信息
     *
     * @param context
     */
    public void initDeviceJniLibValue(Context context) {

        LogWD.writeMsg(this, 1, "initDeviceJniLibValue()");

        LogWD.writeMsg(this, 1, "初始化上报信息");

        /**
         * 一加手机绑定wifi
         */
        if ("OnePlus".equals(Build.MANUFACTURER)) {
            // Build.MANUFACTURER must match "OnePlus" exactly, including case, for wifi to be
            // bound.
            UtilTools.bindWifi2(context);
        }


        LogWD.writeMsg(this, 1, "摄像头模块初始化");
        /**
         * 摄像头初始化
         */
        CameraManager.getInstance().initProgrammeSdk(context);
    }

    /**
     * No code here assigns this field, so it stays null until setLanguageRecord is called.
     */
    public SharedPreferences getLanguageRecord() {
        return languageRecord;
    }

    public void setLanguageRecord(SharedPreferences languageRecord) {
        this.languageRecord = languageRecord;
    }
}

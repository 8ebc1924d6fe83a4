/*
 * Holds shared mutable frame and preview state, the file suffixes, and the keys that SpUtils
 * stores settings under.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

/**
 * 全局常量: 运行时状态, 文件后缀, SpUtils 的键
 */
public class Constant {
    // 最近一帧图像的原始尺寸
    public static int BITMAP_WIDTH;
    public static int BITMAP_HEIGHT;
    public static boolean CAMERASHOW_IS_SCREEN;
    public static boolean CAMERASHOW_IS_HIDE;

    public static final String SAVE_PHOTO_SUFFIX = ".jpg";
    public static final String SAVE_PDF_SUFFIX = ".pdf";

    /**
     * The string value, not the field name, is the key on disk, so changing a string here loses
     * settings saved under the old one; PDF_MODEL, PDF_DATE and PDF_TECHNICIAN keep their stored
     * strings as they stand.
     */
    public static final String LOGCAT_SWITCH = "LOGCAT_SWITCH";
    public static final String LAUNCHER_FIRST = "LAUNCHER_FIRST";
    public static final String CAMERA_TIMESTAMP = "CAMERA_TIMESTAMP";
    public static final String SAVE_FILE_LAST_PATH = "SAVE_FILE_LAST_PATH";
    public static final String PDF_LOGO = "PDF_LOGO";
    public static final String PDF_HEADER = "PDF_HEADER";
    public static final String PDF_FOOTER = "PDF_FOOTER";
    public static final String PDF_TITLE = "PDF_TITLE";
    public static final String PDF_MODEL = "PDF_MOTORCYLE";
    public static final String PDF_DATE = "PDF_PLATE_NUMBER";
    public static final String PDF_MILEAGE = "PDF_MILEAGE";
    public static final String PDF_REMARK = "PDF_REMARK";
    public static final String PDF_TECHNICIAN = "PDF_PILOTS_STR";
}

/*
 * General helpers used across the app: rounded division, toasts, time text, and folder and file
 * creation. It also plays a shutter sound, binds the process to Wi-Fi, converts dp, parses the
 * camera's supported sizes, and looks files up in the media store.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaActionSound;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.rensabex.OTGCameraHandle.OtgResolution;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.WDApplication;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具
 */
public class UtilTools {

    /**
     * Created on the first shutter sound and reused for every later one.
     */
    private static MediaActionSound sShutterSound;

    /**
     * a / b, rounded half up to scale decimals
     */
    public static double getRoundDecimal(int a, int b, int scale) {
        // Exact decimal division: 2 / 3 at scale 2 gives 0.67, and a b of 0 throws
        // ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * className 是否为当前前台 (resumed) 的页面
     */
    public static boolean checkActivityIsOnTop(Activity activity, String className) {
        return className.equals(WDApplication.getInstance().getTopActivityName());
    }

    public static void showResultToast(Context context, boolean isSuccess) {
        // Picks the success or failure text through Strings and shows it as a short toast.
        showToast(context, Strings.getString(isSuccess ? R.string.Tip_Message_Result_Success
                : R.string.Tip_Message_Result_Failed, context));
    }

    public static void showResultToastForPortrait(Activity activity, boolean isSuccess) {
        showResultToast(activity, isSuccess);
    }

    public static void showResultToastForLand(Activity activity, boolean isSuccess) {
        showResultToast(activity, isSuccess);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 时间文本, 如 "2024-05-01_10:15:30:123" (调用方替换冒号作文件名)
     */
    public static String getMsecTimeFromLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss:SSS", Locale.US).format(new Date(time));
    }

    public static void createFolderInSdcard(String path) {
        File folder = new File(path);
        // mkdirs also makes any missing parent folders.
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * 创建文件 (及其目录), 成功或已存在返回 true
     */
    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // An existing file counts as success. createNewFile returns false only if the file
            // appeared in the meantime, and an IOException, such as from an unwritable folder,
            // gives false.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void playTakePhotoAudio(Context context) {
        if (sShutterSound == null) {
            sShutterSound = new MediaActionSound();
        }
        sShutterSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * 进程绑定到 wifi 网络 (一加手机)
     */
    public static void bindWifi2(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Once a Wi-Fi network is available, later sockets of the process go through it
                // until another binding replaces it; the callback stays registered.
                cm.bindProcessToNetwork(network);
            }
        });
    }

    public static int dp2px(Context context, int dp) {
        // Same rounding as AppSrceenInfo.dip2px: 10 dp at density 2.75 is 27.5, and adding 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 解析 OtgCameraApi.GetSupportedSize(): "W*H*TYPE" 以逗号分隔
     */
    public static List<OtgResolution> getSupportedSize(String sizes) {
        List<OtgResolution> list = new ArrayList<>();
        // Example: "1920*1080*0, 1280*720*1" gives two entries. An empty text yields one blank
        // item, which is skipped, so the list comes back empty.
        for (String item : sizes.split(",")) {
            String[] parts = item.trim().split("\\*");
            // Items with fewer than three fields are skipped, but a non-numeric field throws
            // NumberFormatException out of the method.
            if (parts.length < 3) {
                continue;
            }
            OtgResolution resolution = new OtgResolution();
            resolution.wWidth = Integer.parseInt(parts[0].trim());
            resolution.wHeight = Integer.parseInt(parts[1].trim());
            resolution.type = Integer.parseInt(parts[2].trim());
            list.add(resolution);
        }
        return list;
    }

    /**
     * 文件在媒体库中的 id, 没有时返回 -1
     */
    public static long getFilePathToMediaID(String path, Context context) {
        // Searches external files whose DATA column equals the path exactly and takes the id of
        // the first match.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            // The cursor can be null when the provider fails; that case and a search with no match
            // both give -1.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /**
     * 选中图片的文件路径. A content Uri without a file path (a document provider) gives its
     * display name, which still carries the suffix.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        // A Uri with no scheme or with the file scheme already holds the path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Media store rows carry the real path in DATA; getColumnIndex gives -1 when the
                // column is missing.
                if (data >= 0 && cursor.getString(data) != null) {
                    return cursor.getString(data);
                }
                int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // This is a display name only, with no folder, so callers can use its suffix but
                // cannot open it as a path.
                if (name >= 0 && cursor.getString(name) != null) {
                    return cursor.getString(name);
                }
            }
        }
        // Empty when the query finds no row or when neither column has a value.
        return "";
    }
}

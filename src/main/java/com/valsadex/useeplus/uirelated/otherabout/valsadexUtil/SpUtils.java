/*
 * Reads and writes settings in the single private "useeplus_sp" file, so every instance sees the
 * same values. Puts use apply, which updates memory at once and writes to disk in the background.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储 (一个 SharedPreferences 文件)
 */
public class SpUtils {

    private final SharedPreferences sp;

    public SpUtils(Context context) {
        sp = context.getSharedPreferences("useeplus_sp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Reading a key that was stored as another type throws ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}

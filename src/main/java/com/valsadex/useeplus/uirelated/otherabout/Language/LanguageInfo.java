/*
 * Saves and reads the user's language choice through SpUtils under the key SET_LANGUAGE, and holds
 * a static isAUTO flag next to it.
 */
package com.valsadex.useeplus.uirelated.otherabout.Language;

import android.content.Context;

import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * 用户选择的语言 ("" 未选, "auto" 跟随系统)
 */
public class LanguageInfo {

    /**
     * Lives only in memory and is not saved together with the choice.
     */
    public static boolean isAUTO;
    private static final String SET_LANGUAGE = "SET_LANGUAGE";
    private static final LanguageInfo instance = new LanguageInfo();

    public static LanguageInfo getInstance() {
        return instance;
    }

    public String getSetLanguage(Context context) {
        return new SpUtils(context).getString(SET_LANGUAGE, "");
    }

    public void setSetLanguage(Context context, String language) {
        new SpUtils(context).putString(SET_LANGUAGE, language);
    }
}

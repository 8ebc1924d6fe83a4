/*
 * Holds the current language name and a Context localized to it, and returns strings through that
 * Context when there is one. initLanguage takes the name from the device's first locale and drops
 * the localized Context, so lookups fall back to the caller's Context. setLanguage maps the name
 * to a code, has LocaleHelper build a localized Context from the application context, and keeps
 * it.
 */
package com.valsadex.useeplus.uirelated.otherabout.Language;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import me.alnerix.imaging.LocaleHelper;

/**
 * 多语言: 当前语言与按当前语言取字符串
 */
public class Strings {

    private static String mLanguage = "english";
    // Context in the chosen language; null: the app's own resources (device language).
    private static Context mLocalContext;

    /**
     * 当前语言取自设备语言
     */
    public static void initLanguage(Context context) {
        // Resources.getSystem gives the device configuration rather than any locale the app has
        // applied.
        mLanguage = getLanguage(Resources.getSystem().getConfiguration().getLocales().get(0));
        mLocalContext = null;
    }

    public static String getLanguage() {
        return mLanguage;
    }

    /**
     * 设置语言; LocaleHelper persists its code, so the image editor follows it
     */
    public static void setLanguage(Context context, String language) {
        mLanguage = language;
        mLocalContext = LocaleHelper.setLocale(context.getApplicationContext(), getCode(language));
    }

    public static String getString(int resId, Context context) {
        return (mLocalContext != null ? mLocalContext : context).getString(resId);
    }

    static String getLanguage(Locale locale) {
        String lang = locale.getLanguage();
        if ("zh".equals(lang)) {
            // Traditional Chinese is chosen by script Hant or region TW, HK or MO; e.g. zh-Hant-HK
            // or zh_TW gives "tchinese", while plain zh or zh_CN gives "schinese".
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(locale.getCountry())
                    || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry());
            return traditional ? "tchinese" : "schinese";
        }
        String[][] names = {{"de", "german"}, {"ja", "japanese"}, {"fr", "french"}, {"es", "spanish"},
                {"ko", "korean"}, {"it", "italian"}, {"ru", "russian"}};
        for (String[] name : names) {
            if (name[0].equals(lang)) return name[1];
        }
        // Every other language code, including an empty one, becomes "english".
        return "english";
    }

    static String getCode(String language) {
        switch (language) {
            case "schinese":
                return "zh";
            case "german":
                return "de";
            case "japanese":
                return "ja";
            case "french":
                return "fr";
            case "spanish":
                return "es";
            case "korean":
                return "ko";
            case "italian":
                return "it";
            case "russian":
                return "ru";
            // Any name without a case, "tchinese" and "english" included, maps to "en".
            default:
                return "en";
        }
    }
}

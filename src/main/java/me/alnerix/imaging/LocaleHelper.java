/*
 * Saves a chosen language code in private shared preferences and builds a Context whose resources
 * use that locale. setLocale persists the code first and then returns the reconfigured context.
 * getLanguage reads the saved code and falls back to the default Locale's language when none is
 * stored. Changing the locale also replaces the process-wide default Locale and LocaleList.
 */
package me.alnerix.imaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleHelper {

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_LANG = "app_lang";

    // 保存用户选择
    public static Context setLocale(Context context, String languageCode) {
        persistLanguage(context, languageCode);
        // Callers must use the returned Context; the one passed in keeps its old configuration.
        return updateResources(context, languageCode);
    }

    // 获取用户选择的语言
    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The fallback reads the default Locale, which an earlier updateResources call in this
        // process may already have replaced.
        return prefs.getString(KEY_LANG, Locale.getDefault().getLanguage());
    }

    // 持久化保存
    private static void persistLanguage(Context context, String languageCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_LANG, languageCode).apply();
    }

    // 更新资源配置
    private static Context updateResources(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        // A copy is edited so the shared Resources configuration is not changed in place.
        Configuration config = new Configuration(resources.getConfiguration());

        config.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);
        return context.createConfigurationContext(config);
    }
}

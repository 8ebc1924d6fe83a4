/*
 * Sets the device locale through Robolectric qualifiers, re-runs Strings.initLanguage, then reads
 * the language name together with App_Setting. zh-rCN maps to schinese with Chinese text. zh-rTW
 * maps to tchinese and de-rDE to german, but both still read the English strings.
 */
package com.valsadex.useeplus.uirelated.otherabout.Language;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valsadex.useeplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Strings takes its language from the device locale; other languages read the English strings. */
@RunWith(RobolectricTestRunner.class)
public class StringsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String languageFor(String qualifiers) {
        // The qualifiers change before initLanguage, which picks its language from the locale in
        // effect when called.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Strings.initLanguage(app);
        return Strings.getLanguage() + "/" + Strings.getString(R.string.App_Setting, app);
    }

    @Test
    public void languageComesFromTheDeviceLocale() {
        assertEquals("english/Settings", languageFor("en-rUS"));
        assertEquals("schinese/设置", languageFor("zh-rCN"));
        assertEquals("tchinese/Settings", languageFor("zh-rTW"));
        assertEquals("german/Settings", languageFor("de-rDE"));
    }
}

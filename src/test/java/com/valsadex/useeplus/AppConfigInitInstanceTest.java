/*
 * A Robolectric test that stores a language through LanguageInfo, runs initMulitLanguage, and
 * reads back both the active language and a translated label.
 */
package com.valsadex.useeplus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valsadex.useeplus.uirelated.otherabout.Language.LanguageInfo;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** initMulitLanguage re-applies a stored language only when it is set, not "auto", and not the current one. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigInitInstanceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns "language/label" so that one assertEquals checks both. The four calls share the same
     * singletons and run in order, so each starts from the state the previous one left, for
     * example "auto" right after "schinese".
     */
    private String startWith(String stored) {
        LanguageInfo.getInstance().setSetLanguage(app, stored);
        AppConfigInitInstance.getInstance().initMulitLanguage(app);
        return Strings.getLanguage() + "/" + Strings.getString(R.string.App_Lable_Album, app);
    }

    @Test
    public void storedLanguageIsReappliedOnlyWhenSetAndNotAuto() {
        assertEquals("schinese/相册", startWith("schinese"));
        assertEquals("english/Album", startWith("auto"));
        assertEquals("english/Album", startWith(""));
        assertEquals("english/Album", startWith("english"));
    }
}

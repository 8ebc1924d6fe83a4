/*
 * Checks that picking a language on WSLanguageCVActivity relabels home and settings screens that
 * are already open, that the choice survives a simulated restart, and that English or auto bring
 * English back. choose builds a new language screen for each pick, clicks one button and drains
 * the main looper. assertLabels reads two home labels and the settings title.
 */
package com.valsadex.useeplus.uirelated.funcpage.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.valsadex.useeplus.AppConfigInitInstance;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the language screen relabels home and settings at once and after a restart. */
@RunWith(RobolectricTestRunner.class)
public class WSLanguageCVActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each pick uses its own language screen. The idle lets posted relabelling reach the home and
     * about activities built earlier in the test.
     */
    private void choose(int button) {
        WSLanguageCVActivity screen = Robolectric.buildActivity(WSLanguageCVActivity.class).setup().get();
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertLabels(Activity home, Activity about, String album, String status, String setting) {
        assertEquals(album, ((TextView) home.findViewById(R.id.home_album_tv)).getText().toString());
        assertEquals(status, ((TextView) home.findViewById(R.id.home_status_tv)).getText().toString());
        assertEquals(setting, ((TextView) about.findViewById(R.id.app_topbar_center_text)).getText().toString());
    }

    @Test
    public void choosingChineseRelabelsAtOnceAndAfterRestartEnglishOrAutoBringsEnglishBack() {
        SpUtils sp = new SpUtils(app);
        // Marks the first launch as done and turns the report off, so home skips both the
        // agreement and the upload paths.
        sp.putBoolean(Constant.LAUNCHER_FIRST, false);
        sp.putBoolean("UPLOAD_TAG", false);
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        WsAboutCVActivity about = Robolectric.buildActivity(WsAboutCVActivity.class).setup().get();
        // With the test's default locale the labels start in English.
        assertLabels(home, about, "Album", "Not connected", "Settings");

        choose(R.id.language_schinese);
        // These are the same activity instances, not rebuilt ones, so the new labels must be
        // applied to screens already showing.
        assertLabels(home, about, "相册", "未连接", "设置");

        // A new process starts from the device language; start-up re-applies the choice.
        Strings.initLanguage(app);
        AppConfigInitInstance.getInstance().initApplicationInformation(app);
        // Only newly built activities are checked here, proving that the restored choice reaches
        // screens created after start-up.
        assertLabels(Robolectric.buildActivity(HomepageActivity.class).setup().get(),
                Robolectric.buildActivity(WsAboutCVActivity.class).setup().get(), "相册", "未连接", "设置");

        choose(R.id.language_english);
        assertLabels(home, about, "Album", "Not connected", "Settings");
        // Chinese is chosen first so that auto is tested as a change away from Chinese. Auto then
        // resolves to the English device locale.
        choose(R.id.language_schinese);
        choose(R.id.language_auto);
        assertLabels(home, about, "Album", "Not connected", "Settings");
    }
}

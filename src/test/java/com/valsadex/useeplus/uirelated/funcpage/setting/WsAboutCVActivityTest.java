/*
 * Tests WsAboutCVActivity: the version label, the timestamp switch, the hidden log switch that
 * taps reveal, and the privacy and terms pages. Persistence is checked the same way each time:
 * clear the in-memory value, call restartApp, and assert that the stored value came back. openPage
 * follows the started intent into WsLoadWebActivity, then checks the title, the loaded asset URL
 * and that the asset exists.
 */
package com.valsadex.useeplus.uirelated.funcpage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valsadex.useeplus.AppConfigInitInstance;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogManagerWD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 and 5: the settings screen, and the privacy and terms pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class WsAboutCVActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new activity, so its switches show the state as freshly loaded.
     */
    private WsAboutCVActivity about() {
        return Robolectric.buildActivity(WsAboutCVActivity.class).setup().get();
    }

    /** What WDApplication.onCreate runs when the app starts again. */
    private void restartApp() {
        AppConfigInitInstance.getInstance().initApplicationInformation(app);
        AppConfigInitInstance.getInstance().initDeviceJniLibValue(app);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppVersion() {
        // text needs a View root, so the window's decor view is passed.
        assertEquals("1.0.102", text(about().getWindow().getDecorView(), R.id.app_about_app_version));
    }

    @Test
    public void timestampSwitchSetsTheCameraAndIsKeptAcrossRestart() {
        about().findViewById(R.id.timestamp_switch).performClick();
        assertTrue(CameraManager.getInstance().cameraTimestamp);
        // The flag is cleared in memory so that, after restartApp, it can only come back from what
        // the click stored.
        CameraManager.getInstance().cameraTimestamp = false;
        restartApp();
        assertTrue(CameraManager.getInstance().cameraTimestamp);
        // The new screen's switch must also start checked.
        assertTrue(((SwitchCompat) about().findViewById(R.id.timestamp_switch)).isChecked());
    }

    @Test
    public void tenTapsShowTheLogSwitchWhichIsKeptAcrossRestart() {
        WsAboutCVActivity about = about();
        View row = about.findViewById(R.id.app_about_logcat);
        // Nine taps leave the log row hidden and the tenth shows it, so the threshold is exactly
        // ten taps on one screen instance.
        for (int i = 0; i < 9; i++) about.findViewById(R.id.app_about_icon).performClick();
        assertEquals(View.GONE, row.getVisibility());
        about.findViewById(R.id.app_about_icon).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());

        about.findViewById(R.id.app_about_logcat_switch).performClick();
        // Switching on sets the mask to 0xFFFFFF, which covers every level bit LogWDTest uses (2,
        // 4, 8 and 65536).
        assertEquals(0xFFFFFF, LogManagerWD.LOG_SWITCH);
        LogManagerWD.LOG_SWITCH = 0;
        restartApp();
        assertEquals(0xFFFFFF, LogManagerWD.LOG_SWITCH);

        Switch logSwitch = about().findViewById(R.id.app_about_logcat_switch);
        assertTrue(logSwitch.isChecked());
        // Clicking the checked switch turns logging off. The mask becomes 0, and that value must
        // also survive a restart.
        logSwitch.performClick();
        assertEquals(0, LogManagerWD.LOG_SWITCH);
        restartApp();
        assertEquals(0, LogManagerWD.LOG_SWITCH);
    }

    @Test
    public void privacyAndTermsOpenTheAssetPageOfTheLanguage() throws Exception {
        // The default language opens the English asset. After setLanguage("schinese") the terms
        // page uses the _cn asset and a Chinese title.
        openPage(R.id.user_privace_rl, "privacy/privacy_en.html", "Privacy Policy");
        Strings.setLanguage(app, "schinese");
        openPage(R.id.user_server_rl, "service/service_cn.html", "服务条款");
    }

    private void openPage(int entry, String asset, String title) throws Exception {
        WsAboutCVActivity about = about();
        about.findViewById(entry).performClick();
        // The click must have started an activity. Its intent is fed to WsLoadWebActivity so the
        // page receives the same extras the real screen would.
        Intent intent = shadowOf(about).getNextStartedActivity();
        WsLoadWebActivity web = Robolectric.buildActivity(WsLoadWebActivity.class, intent).setup().get();
        assertEquals(title, text(web.getWindow().getDecorView(), R.id.app_topbar_center_text));
        assertEquals("file:///android_asset/" + asset,
                shadowOf((WebView) web.findViewById(R.id.load_webview)).getLastLoadedUrl());
        // open throws when the asset is missing, so a URL naming a page that doesn't exist fails
        // here. close releases the stream.
        app.getAssets().open(asset).close();
    }
}

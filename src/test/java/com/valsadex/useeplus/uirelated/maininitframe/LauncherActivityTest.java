/*
 * Covers the first-launch agreement dialog of LauncherActivity. Agreeing stores LAUNCHER_FIRST as
 * false, starts HomepageActivity and finishes the launcher. Cancelling finishes the launcher
 * without starting anything or storing anything. The agreed path then builds home from the
 * launcher's own intent and checks its offline state. It also checks that a second launch goes
 * straight home without a dialog.
 */
package com.valsadex.useeplus.uirelated.maininitframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the first-launch agreement, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The device report is the report job's; keep it off here.
        new SpUtils(app).putBoolean("UPLOAD_TAG", false);
    }

    @Test
    public void agreeingOpensHomeOfflineAndLaterLaunchesGoStraightHome() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.App_Agreement_Message),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Nothing may start while the dialog is waiting for an answer.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        dialog.findViewById(R.id.dialog_ok).performClick();
        // Runs work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // The default is true, so this passes only if false was actually stored.
        assertFalse(new SpUtils(app).getBoolean(Constant.LAUNCHER_FIRST, true));

        HomepageActivity homepage = Robolectric.buildActivity(HomepageActivity.class, home).setup().get();
        assertEquals("Not connected", ((TextView) homepage.findViewById(R.id.home_status_tv)).getText().toString());
        // With no camera connected, home shows the "Not connected" text and the offline camera
        // icon.
        assertEquals(R.mipmap.ic_camera_offline,
                shadowOf(((ImageView) homepage.findViewById(R.id.home_camera_iv)).getDrawable()).getCreatedFromResId());

        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The shown-dialog list still holds only the first launch's dialog, so the second launch
        // showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(HomepageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void cancellingTheAgreementEndsTheApp() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // The flag still reads true, so cancelling leaves the agreement pending for the next
        // launch.
        assertTrue(new SpUtils(app).getBoolean(Constant.LAUNCHER_FIRST, true));
    }
}

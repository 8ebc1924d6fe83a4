/*
 * Checks HomepageActivity's one-time device report against a local ReportServer. Each test starts
 * the server on port 0 and publishes its hostMap in the HOST_MAP system property so that requests
 * reach it; tearDown stops the server and clears the property. launch runs LauncherActivity into
 * HomepageActivity and waits until no request is in flight. Results are read from three places:
 * the JSON bodies the server received, log lines under the tag "devuser", and UPLOAD_TAG in
 * SpUtils, which stays true until a report succeeds.
 */
package com.valsadex.useeplus.uirelated.maininitframe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valsadex.useeplus.uirelated.maininitframe.LauncherActivity;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import example.vendor.info.ReportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The one-time device report of HomepageActivity, sent through NoHttp to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {
    private ReportServer server;
    private SpUtils sp;

    @Before
    public void setUp() throws Exception {
        startServer();
        sp = new SpUtils(RuntimeEnvironment.getApplication());
        // Skips the agreement so the launcher goes straight home.
        sp.putBoolean(Constant.LAUNCHER_FIRST, false);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the mapping so later code can't be pointed at a stopped server.
        System.clearProperty(ReportServer.HOST_MAP);
    }

    private void startServer() throws Exception {
        // Port 0 lets the server pick a free port. hostMap is taken from the started server.
        server = ReportServer.start(0);
        System.setProperty(ReportServer.HOST_MAP, server.hostMap());
    }

    /** Starts the app through its launcher and waits until every request has called back. */
    private void launch() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomepageActivity.class, home).setup();
        // Waits up to 15 s. It returns only when a check before the idle and a check after it both
        // find no request. The idle can run a callback that starts the next request (a check, then
        // an upload), so a single check could return between the two.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            boolean working = requestsRunning();
            shadowOf(Looper.getMainLooper()).idle();
            if (!working && !requestsRunning()) return;
            assertTrue("requests still running", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static boolean requestsRunning() {
        // A request counts as in flight while any live thread is named "NoHttp".
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "NoHttp".equals(t.getName()));
    }

    private static boolean logged(String text) {
        // Matches a substring of any message ShadowLog recorded under "devuser".
        return ShadowLog.getLogsForTag("devuser").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void secondLaunchReportsOnceAndLaterLaunchesSendNothing() throws Exception {
        launch();
        List<JSONObject> received = server.getReceived();
        // The first launch posts exactly one report and clears UPLOAD_TAG; the default of true
        // means false must have been stored. The second launch then adds nothing.
        assertEquals(1, received.size());
        assertEquals("android", received.get(0).getString("phone_platform"));
        assertEquals("1.0.102", received.get(0).getString("app_version"));
        assertFalse(sp.getBoolean("UPLOAD_TAG", true));
        launch();
        assertEquals(1, received.size());
    }

    @Test
    public void reportDisabledSendsNothingAndKeepsTheTag() throws Exception {
        // The check answer says the report is disabled. The app logs that answer, posts nothing,
        // and keeps UPLOAD_TAG true for a later launch.
        server.setReportEnable(false);
        launch();
        assertTrue(logged("\"report_enable\":false"));
        assertTrue(server.getReceived().isEmpty());
        assertTrue(sp.getBoolean("UPLOAD_TAG", true));
    }

    @Test
    public void serverDownOrErrorCodeFailsAndTheNextLaunchRetries() throws Exception {
        // With the server down, the check request fails with code -1. The server is then restarted
        // on a new port, and a 500 on REPORT makes the upload fail. Setting the code to 0 lets the
        // third launch succeed and clear the tag.
        server.stop();
        launch();
        assertTrue(logged("checkUpload onFailed code:-1"));
        startServer();
        server.setErrorCode(ReportServer.REPORT, 500);
        launch();
        assertTrue(logged("startUpload onFailed code:500"));
        assertTrue(sp.getBoolean("UPLOAD_TAG", true));
        server.setErrorCode(ReportServer.REPORT, 0);
        launch();
        assertFalse(sp.getBoolean("UPLOAD_TAG", true));
    }

    @Test
    public void withoutAndroidIdOneRandomIdIsKeptAndSentAgain() throws Exception {
        server.setErrorCode(ReportServer.REPORT, 500);
        launch();
        server.setErrorCode(ReportServer.REPORT, 0);
        launch();
        // The id must be 20 digits. The server recorded both bodies, including the one it answered
        // with 500, and both carry this same stored id, so the id made on the first launch is
        // reused on the retry.
        String id = sp.getString(HomepageActivity.RAMDOM_UUID, "");
        assertTrue(id, id.matches("\\d{20}"));
        assertEquals(2, server.getReceived().size());
        assertEquals(id, server.getReceived().get(0).getString("phone_id"));
        assertEquals(id, server.getReceived().get(1).getString("phone_id"));
    }
}

/*
 * Tests LogWD's file logging. Messages go to the file LogWD.getTodayFileName names under
 * AppPathInfo.getLogPath, gated by the LogManagerWD.LOG_SWITCH bit mask.
 * initApplicationInformation loads the switch from SpUtils and removes other days' files.
 * CrashHandler writes uncaught exceptions and then passes them to the previous default handler.
 * todayLog reads the file as UTF-8, or returns "" if it doesn't exist.
 */
package com.valsadex.useeplus.uirelated.otherabout.logmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valsadex.useeplus.AppConfigInitInstance;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 6: log files, their clean-up at start and the crash record; LogWD's level mask. */
@RunWith(RobolectricTestRunner.class)
public class LogWDTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File today = new File(AppPathInfo.getLogPath(), LogWD.getTodayFileName());

    private String todayLog() throws Exception {
        return today.exists() ? new String(Files.readAllBytes(today.toPath()), "UTF-8") : "";
    }

    @Test
    public void withTheLogSwitchOnTodaysFileIsWritten() throws Exception {
        new SpUtils(app).putBoolean(Constant.LOGCAT_SWITCH, true);
        AppConfigInitInstance.getInstance().initApplicationInformation(app);
        // With the stored switch on, start-up enables logging, so level 65536 is written. The line
        // carries the caller's simple class name before the message.
        LogWD.writeMsg(this, 65536, "switch on");
        assertTrue(todayLog().contains("LogWDTest: switch on"));
    }

    @Test
    public void onlyLevelsInTheSwitchMaskAreWritten() throws Exception {
        // The mask is 2|8 = 10 (binary 1010). Level 4 (0100) & 10 is 0, so "masked" is dropped;
        // level 8 & 10 is 8, so "passed" is written. With the mask at 0, the throwable overload
        // also writes nothing.
        LogManagerWD.LOG_SWITCH = 2 | 8;
        LogWD.writeMsg(this, 4, "masked");
        LogWD.writeMsg(this, 8, "passed");
        LogManagerWD.LOG_SWITCH = 0;
        LogWD.writeMsg(new RuntimeException("off"));
        assertTrue(todayLog().contains("passed"));
        assertFalse(todayLog().contains("masked"));
        assertFalse(todayLog().contains("off"));
    }

    @Test
    public void otherDaysFilesAreDeletedAtStart() throws Exception {
        // A file named for another day, created next to today's.
        File old = new File(AppPathInfo.getLogPath(), "2000-01-01.txt");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile() && today.createNewFile());
        AppConfigInitInstance.getInstance().initApplicationInformation(app);
        assertFalse(old.exists());
        assertTrue(today.exists());
    }

    @Test
    public void uncaughtExceptionIsWrittenThenHandedOn() throws Exception {
        // The JVM default handler is saved here and restored in finally so other tests keep it.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        try {
            // The recorder is installed before init, since the exception reaches it only when
            // CrashHandler hands it on.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
            CrashHandler.getInstance().init(app);
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            });
            thread.start();
            // join waits until the handler has run, so the file is complete before it is read.
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertTrue(todayLog().contains("IllegalStateException: boom in worker"));
        assertEquals("boom in worker", handedOn[0].getMessage());
    }
}

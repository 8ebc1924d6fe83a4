/*
 * Writes log lines to logcat and appends them, time-stamped, to one file per day in the log
 * folder. LogManagerWD.LOG_SWITCH gates both: by bit for levelled messages, and as a whole for
 * exceptions.
 */
package com.valsadex.useeplus.uirelated.otherabout.logmanage;

import android.util.Log;

import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志: logcat 加当天的日志文件, 按 LogManagerWD.LOG_SWITCH 的位过滤
 */
public class LogWD {

    private static final String TAG = "UseePlus";

    public static void writeMsg(Object who, int level, String msg) {
        // A message passes when its level shares a bit with the switch; with switch 0x3 and level
        // 0x4 the AND gives 0, so the message is dropped.
        if ((LogManagerWD.LOG_SWITCH & level) == 0) {
            return;
        }
        String name = who == null ? "" : who.getClass().getName();
        String text = name.substring(name.lastIndexOf('.') + 1) + ": " + msg;
        Log.d(TAG, text);
        writeFile(text);
    }

    public static void writeMsg(Throwable e) {
        if (LogManagerWD.LOG_SWITCH == 0) {
            return;
        }
        Log.e(TAG, "", e);
        writeFile(Log.getStackTraceString(e));
    }

    /**
     * 当天日志文件名, 如 "2024-05-01.txt"
     */
    static String getTodayFileName() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".txt";
    }

    /**
     * Synchronized so appends from several threads do not interleave. The file opens in append
     * mode, and the date in its name starts a new file each day.
     */
    static synchronized void writeFile(String text) {
        File folder = new File(AppPathInfo.getLogPath());
        folder.mkdirs();
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(folder, getTodayFileName()), true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log file", e);
        }
    }
}

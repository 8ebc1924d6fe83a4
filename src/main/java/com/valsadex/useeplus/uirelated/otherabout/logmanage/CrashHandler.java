/*
 * Catches uncaught exceptions app-wide. init installs the singleton as the default handler and
 * keeps the handler it replaced. On a crash, the thread name and stack trace are appended to the
 * day's log file, and then the kept handler runs so the earlier crash handling still follows.
 */
package com.valsadex.useeplus.uirelated.otherabout.logmanage;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃捕获: 写入日志目录, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own previous one.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogWD.writeFile("CRASH in thread " + thread.getName() + "\n" + Log.getStackTraceString(e));
        // Null when no handler was installed before init.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
        }
    }
}

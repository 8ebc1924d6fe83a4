/*
 * Clears old logs by deleting every plain file in the log folder whose name differs from today's
 * LogWD file name, so only today's file remains and subfolders are kept.
 */
package com.valsadex.useeplus.uirelated.otherabout.logmanage;

import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import java.io.File;

/**
 * 日志文件管理
 */
public class LogFileShareManager {

    private static final LogFileShareManager instance = new LogFileShareManager();

    public static LogFileShareManager getInstance() {
        return instance;
    }

    /**
     * 删除日志目录中不是当天的文件
     */
    public void deleteOtherDayLog() {
        File[] files = new File(AppPathInfo.getLogPath()).listFiles();
        // listFiles gives null when the folder is missing or unreadable.
        if (files == null) {
            return;
        }
        String today = LogWD.getTodayFileName();
        for (File file : files) {
            if (file.isFile() && !file.getName().equals(today)) {
                file.delete();
            }
        }
    }
}

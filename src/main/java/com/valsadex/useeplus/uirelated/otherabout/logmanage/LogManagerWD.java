package com.valsadex.useeplus.uirelated.otherabout.logmanage;

/**
 * 日志开关: 每一位对应一个日志级别 (0 关闭, 0xFFFFFF 全开)
 */
public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}

/*
 * Sort order codes for file lists, plus a mutable process-wide current order that starts as newest
 * first.
 */
package com.valsadex.useeplus.logicrelated.conversionutil;

/**
 * 功能描述: 文件列表的排序方式
 */
public class DataContants {
    //按时间 新的在前
    public static final int SORT_TYPE_TIME_NEWEST_FIRST = 0;
    //按时间 旧的在前
    public static final int SORT_TYPE_TIME_OLDEST_FIRST = 1;

    public static int CURRENT_SORT_TYPE = SORT_TYPE_TIME_NEWEST_FIRST;
}

/*
 * Formats a millisecond length as clock text; 3725000 gives 01:02:05, dropping leftover
 * milliseconds.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import java.util.Locale;

public class VideoUtils {
    /** Milliseconds as "HH:mm:ss". */
    public static String timeToStr(int millis) {
        int s = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}

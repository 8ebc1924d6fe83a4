// Stand-in for the camera maker's SDK (native library): log switch of its OTG module.
package com.rensabex.logmanageOtg;

public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}

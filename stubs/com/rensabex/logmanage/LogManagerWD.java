// Stand-in for the camera maker's SDK (native library): log switch of its SDK module.
package com.rensabex.logmanage;

public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}

package com.valsadex.useeplus.uirelated.otherabout;

public class FunctionSwitch {
    /** The camera's zoom as the share of each side shown: 1, 0.75 (1.5X) or 0.5 (2.0X). */
    public static float zoomRratios = 1;
}

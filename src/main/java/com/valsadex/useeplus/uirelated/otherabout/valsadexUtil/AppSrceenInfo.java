/*
 * Screen helpers: a phone-or-tablet test based on the whole device's smallest width, and a
 * dip-to-pixel conversion.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕信息
 */
public class AppSrceenInfo {

    private static final AppSrceenInfo instance = new AppSrceenInfo();

    public static AppSrceenInfo getInstance() {
        return instance;
    }

    /**
     * 手机版 (最短边小于 600dp), 否则平板
     */
    public boolean isPhoneVersion() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }

    public int dip2px(Context context, int dip) {
        // Rounds to nearest: 15 dip at density 1.5 is 22.5, and adding 0.5 gives 23.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

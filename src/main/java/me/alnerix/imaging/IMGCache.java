/*
 * Keeps one Bitmap in a static field, shared process-wide until reassigned.
 */
package me.alnerix.imaging;

import android.graphics.Bitmap;

public class IMGCache {
    //中间值缓存
    public static Bitmap cacheBitmap;
}

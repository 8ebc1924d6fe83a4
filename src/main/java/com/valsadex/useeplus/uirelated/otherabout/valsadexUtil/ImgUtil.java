package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;

/**
 * Frame processing: crops, turns, mirrors and colour effects. Each returns a new bitmap (or the
 * same one when there is nothing to do) and leaves the source as it is.
 */
public class ImgUtil {

    /** Centre crop to ratio of each side: 1 none, 0.75 shows 1.5X, 0.5 shows 2.0X. */
    public static Bitmap cuttingZoom(Bitmap bitmap, float ratio) {
        if (ratio >= 1) return bitmap;
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    /** The centre square. */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /** The inscribed circle; the corners turn transparent. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = pixels(bitmap);
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                if (dx * dx + dy * dy > r * r) px[y * w + x] = 0;
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Turned by any angle; the result holds the whole turned frame. */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Mirrored left to right (horizontal) and/or top to bottom (vertical). */
    public static Bitmap mirrorBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = pixels(bitmap), dst = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[(vertical ? h - 1 - y : y) * w + (horizontal ? w - 1 - x : x)];
            }
        }
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Turned clockwise by a multiple of 90 degrees; a negative one turns back. */
    public static Bitmap rotateBitmapByRightAngles(Bitmap bitmap, int degrees) {
        int turns = ((degrees / 90) % 4 + 4) % 4;
        if (turns == 0) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int nw = turns == 2 ? w : h, nh = turns == 2 ? h : w;
        int[] src = pixels(bitmap), dst = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx = turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : y;
                int ny = turns == 1 ? x : turns == 2 ? h - 1 - y : w - 1 - x;
                dst[ny * nw + nx] = src[y * w + x];
            }
        }
        return Bitmap.createBitmap(dst, nw, nh, Bitmap.Config.ARGB_8888);
    }

    /**
     * Colour effects, each on when its flag is: hue turned by degrees, saturation and lightness in
     * percent (100 leaves them; saturation 0 gives black and white).
     */
    public static Bitmap handleImageEffect(Bitmap bitmap, boolean isHue, int hue, boolean isSaturation, int saturation, boolean isLum, int lum) {
        ColorMatrix cm = new ColorMatrix(), m = new ColorMatrix();
        if (isHue) {
            for (int axis = 0; axis < 3; axis++) {
                m.setRotate(axis, hue);
                cm.postConcat(m);
            }
        }
        if (isSaturation) {
            m.setSaturation(saturation / 100f);
            cm.postConcat(m);
        }
        if (isLum) {
            m.setScale(lum / 100f, lum / 100f, lum / 100f, 1);
            cm.postConcat(m);
        }
        float[] a = cm.getArray();
        int[] px = pixels(bitmap), out = new int[4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int al = c >>> 24, r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            for (int row = 0; row < 4; row++) {
                float v = a[row * 5] * r + a[row * 5 + 1] * g + a[row * 5 + 2] * b + a[row * 5 + 3] * al + a[row * 5 + 4];
                out[row] = Math.max(0, Math.min(255, Math.round(v)));
            }
            px[i] = out[3] << 24 | out[0] << 16 | out[1] << 8 | out[2];
        }
        return Bitmap.createBitmap(px, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** Scaled to w x h; the source is not recycled. */
    public static Bitmap zoomBitmapNoRecyled(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap readBitMap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }
}

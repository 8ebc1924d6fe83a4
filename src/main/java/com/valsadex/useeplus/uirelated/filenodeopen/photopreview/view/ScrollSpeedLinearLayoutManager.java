/*
 * LinearLayoutManager whose smooth scrolls to a position run at an adjustable speed, given in
 * milliseconds per inch and converted to per-pixel time using the screen density.
 */
package com.valsadex.useeplus.uirelated.filenodeopen.photopreview.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能描述: 可调 smoothScrollToPosition 速度的 LinearLayoutManager
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    //每英寸的滑动毫秒数（LinearSmoothScroller 默认 25）
    private float mMillisecondsPerInch = 25f;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        // Four times the default value, so the same distance takes four times as long.
        mMillisecondsPerInch = 100f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel; e.g. 100 ms per inch on a 400-dpi screen gives 0.25 ms
                // per pixel.
                return mMillisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

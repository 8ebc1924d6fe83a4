/*
 * A ViewPager with only the constructor that layout inflation calls, adding no behaviour of its
 * own.
 */
package com.valsadex.useeplus.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 功能描述: 应用里用的 ViewPager（照片预览、相机对比、PDF 模板）
 */
public class ValsadexViewPager extends ViewPager {

    public ValsadexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

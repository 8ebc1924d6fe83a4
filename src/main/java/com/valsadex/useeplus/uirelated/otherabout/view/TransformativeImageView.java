/*
 * An ImageView with only the constructor that layout inflation calls, adding no behaviour of its
 * own.
 */
package com.valsadex.useeplus.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 功能描述: 预览横屏时显示相机画面的 ImageView
 */
public class TransformativeImageView extends ImageView {

    public TransformativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

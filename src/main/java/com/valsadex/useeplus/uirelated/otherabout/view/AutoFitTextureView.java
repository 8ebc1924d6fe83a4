package com.valsadex.useeplus.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 功能描述: 系统相机预览的 TextureView
 * Off (default): the layout's size. On: the height follows the width at 4:3, the camera's picture.
 */
public class AutoFitTextureView extends TextureView {
    private boolean mIsOffsetEable = false;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIsOffsetEable(boolean isOffsetEable) {
        mIsOffsetEable = isOffsetEable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIsOffsetEable) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 3 / 4);
        }
    }
}

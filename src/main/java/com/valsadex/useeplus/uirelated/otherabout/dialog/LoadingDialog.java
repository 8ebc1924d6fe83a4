/*
 * Untitled dialog whose whole content is a spinning ProgressBar on a transparent window; it has no
 * buttons, so closing it is left to the caller or to Back.
 */
package com.valsadex.useeplus.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.valsadex.useeplus.R;

/**
 * 加载中对话框 (一个转圈)
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
}

/*
 * Confirmation dialog built on dialog_general with a localized title and OK/Cancel labels. OK
 * sends an empty CONFIRM message to the caller's Handler and then dismisses; Cancel calls
 * cancel(), which fires any OnCancelListener just as Back does, so callers can tell confirmation
 * apart from cancellation.
 */
package com.valsadex.useeplus.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;

/**
 * 通用确认对话框: 确认发送消息 205 给 handler, 取消关闭 (cancel)
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {

    public static final int CONFIRM = 205;
    private final Handler mHandler;
    private final TextView mOk;
    private final TextView mCancel;

    public GeneralDialog(Context context, Handler handler, int titleRes) {
        super(context);
        mHandler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ((TextView) findViewById(R.id.dialog_title)).setText(Strings.getString(titleRes, context));
        mOk = findViewById(R.id.dialog_ok);
        mCancel = findViewById(R.id.dialog_cancel);
        setButtonText(R.string.App_Button_Ok, R.string.App_Button_Cancel);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Can be called after construction to relabel the buttons; the texts come through Strings in
     * the current language.
     */
    public void setButtonText(int okRes, int cancelRes) {
        mOk.setText(Strings.getString(okRes, getContext()));
        mCancel.setText(Strings.getString(cancelRes, getContext()));
    }

    @Override
    public void onClick(View v) {
        if (v == mOk) {
            // Goes through the Handler's queue, so the caller reacts after this click has returned
            // and the dialog has been dismissed.
            mHandler.sendEmptyMessage(CONFIRM);
            dismiss();
        } else {
            // cancel rather than dismiss, so the OnCancelListener runs; LauncherActivity finishes
            // through it.
            cancel();
        }
    }
}

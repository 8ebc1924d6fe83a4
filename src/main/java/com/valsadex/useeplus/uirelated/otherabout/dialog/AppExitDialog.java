/*
 * Dialog that asks the user whether to exit, reusing the general dialog layout on a transparent
 * window. OK dismisses the dialog and then finishes every activity in the caller's task affinity;
 * Cancel only dismisses.
 */
package com.valsadex.useeplus.uirelated.otherabout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;

/**
 * 退出应用对话框: 确认结束应用的任务, 取消关闭对话框
 */
public class AppExitDialog extends Dialog {

    public AppExitDialog(final Activity activity) {
        super(activity);
        // Must come before setContentView; Android throws if a window feature is requested after
        // the content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ((TextView) findViewById(R.id.dialog_title)).setText(Strings.getString(R.string.App_Exit_Message, activity));
        TextView ok = findViewById(R.id.dialog_ok);
        TextView cancel = findViewById(R.id.dialog_cancel);
        ok.setText(Strings.getString(R.string.App_Button_Ok, activity));
        cancel.setText(Strings.getString(R.string.App_Button_Cancel, activity));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finishing the activities ensures the dialog window is not left
                // attached to a finishing activity.
                dismiss();
                activity.finishAffinity();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

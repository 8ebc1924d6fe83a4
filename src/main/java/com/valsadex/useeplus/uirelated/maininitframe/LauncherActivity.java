/*
 * Entry screen that makes the app wait for a first-run agreement. A stored flag, true until the
 * user agrees, decides whether to show the agreement dialog or go straight to the home page.
 * Confirming reaches mHandler as a GeneralDialog.CONFIRM message, which clears the flag and opens
 * home; cancelling finishes without saving, so the dialog comes back on the next launch.
 */
package com.valsadex.useeplus.uirelated.maininitframe;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.useeplus.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * 启动页: 首次启动需同意隐私政策与服务条款, 之后直接进入首页
 */
public class LauncherActivity extends AppCompatActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GeneralDialog.CONFIRM) {
                new SpUtils(LauncherActivity.this).putBoolean(Constant.LAUNCHER_FIRST, false);
                showHome();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of true means a fresh install, with nothing stored, shows the dialog.
        if (!new SpUtils(this).getBoolean(Constant.LAUNCHER_FIRST, true)) {
            showHome();
            return;
        }
        GeneralDialog dialog = new GeneralDialog(this, mHandler, R.string.App_Agreement_Message);
        // With outside touches blocked, the dialog can close only through its two buttons or Back.
        dialog.setCanceledOnTouchOutside(false);
        // Cancel (button or Back): no agreement, the app ends.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    private void showHome() {
        startActivity(new Intent(this, HomepageActivity.class));
        // Finishing takes the launcher off the back stack, so Back from home does not return here.
        finish();
    }
}

/*
 * Screen for choosing the app language (auto, English or Simplified Chinese) with a RadioGroup.
 * onCreate checks the button that matches the stored choice, falling back to auto for an empty or
 * unknown value. A change saves the choice, resolves auto to the device language, applies it
 * through Strings, broadcasts LANGUAGE_CHANGE_NOTIFY and closes the screen.
 */
package com.valsadex.useeplus.uirelated.funcpage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.LanguageInfo;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;

/**
 * 语言设置: 自动, English, 简体中文
 */
public class WSLanguageCVActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.App_User_Language, this));
        findViewById(R.id.app_topbar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((RadioButton) findViewById(R.id.language_auto)).setText(Strings.getString(R.string.App_Language_Auto, this));
        String setLanguage = LanguageInfo.getInstance().getSetLanguage(this);
        int checkedId = R.id.language_auto;
        if ("english".equals(setLanguage)) {
            checkedId = R.id.language_english;
        } else if ("schinese".equals(setLanguage)) {
            checkedId = R.id.language_schinese;
        }
        RadioGroup group = findViewById(R.id.language_rg);
        // The check happens before the listener is attached; in the other order the initial check
        // would save the choice and close the screen at once.
        group.check(checkedId);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String language = "auto";
        if (checkedId == R.id.language_english) {
            language = "english";
        } else if (checkedId == R.id.language_schinese) {
            language = "schinese";
        }
        LanguageInfo.getInstance().setSetLanguage(this, language);
        // For auto, the stored value stays "auto" while the applied language comes from the
        // device, e.g. a German device applies "german" even though this screen offers only two
        // languages.
        LanguageInfo.isAUTO = "auto".equals(language);
        if (LanguageInfo.isAUTO) {
            // 跟随系统语言
            Strings.initLanguage(this);
            language = Strings.getLanguage();
        }
        Strings.setLanguage(this, language);
        // Receivers register both ways: context receivers and LocalBroadcastManager.
        Intent intent = new Intent("LANGUAGE_CHANGE_NOTIFY");
        // Limits the system broadcast to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LANGUAGE_CHANGE_NOTIFY"));
        finish();
    }
}

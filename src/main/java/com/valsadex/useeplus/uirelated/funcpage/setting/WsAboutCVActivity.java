/*
 * Settings and about screen. onCreate binds the views, fills the labels with localized text from
 * Strings, and restores the timestamp and log switches from SpUtils preferences. It then wires
 * every control to one click handler and listens for a language-change broadcast, which it
 * unregisters in onDestroy. Switch clicks are saved to preferences and also pushed straight into
 * process-wide state, CameraManager.cameraTimestamp and LogManagerWD.LOG_SWITCH. The log switch
 * row is hidden or shown by tapping the icon ten times. When the language changes, the same labels
 * that initData set are rewritten.
 */
package com.valsadex.useeplus.uirelated.funcpage.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogManagerWD;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;

public class WsAboutCVActivity extends BaseActivity implements View.OnClickListener {

	protected TextView mTitle;
	protected LinearLayout mTopBar;
	protected ImageView mBack;
	protected TextView mServiceTitle;
	protected RelativeLayout mServiceRl;
	protected TextView mPrivaceTitle;
	protected RelativeLayout mPrivaceRl;
	protected RelativeLayout mEmailRl;
	protected TextView mEmailTitle;
	//关于
	private ImageView mIcon;
	private TextView mProductTitle;
	private TextView mProductName;
	private TextView mFirmwareName;
	private TextView mFirmwareVersion;
	private TextView mAppName;
	private TextView mAppVersion;
	private Switch mLogcatSwitch;
	private RelativeLayout mLogcatRl;
	private TextView mLanguageTv;
	private TextView mTimestampTv;
	private SwitchCompat mTimestampSwitch;
	private RelativeLayout mLanguageRl;
	private int mIconClickCount;
	private SpUtils spUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		SystemUtil.setTransparent(this);
		initView();
		initData();
		initListener();
		registerReceiver();
	}

	private void initView() {
		mTopBar = findViewById(R.id.app_about_topbar);
		mTitle = findViewById(R.id.app_topbar_center_text);
		mBack = findViewById(R.id.app_topbar_left_image);
		mIcon = findViewById(R.id.app_about_icon);
		mIcon.setImageResource(R.mipmap.ic_launcher);
		mProductTitle = findViewById(R.id.app_about_product_name);
		mProductName = findViewById(R.id.app_about_product_content);
		mFirmwareName = findViewById(R.id.app_about_firmware_name);
		mFirmwareVersion = findViewById(R.id.app_about_firmware_version);
		mAppName = findViewById(R.id.app_about_app_name);
		mAppVersion = findViewById(R.id.app_about_app_version);
		mLanguageRl = findViewById(R.id.language_rl);
		mLanguageTv = findViewById(R.id.language_tv);
		mTimestampTv = findViewById(R.id.timestamp_tv);
		mTimestampSwitch = findViewById(R.id.timestamp_switch);
		mServiceRl = findViewById(R.id.user_server_rl);
		mServiceTitle = findViewById(R.id.user_server_title);
		mPrivaceRl = findViewById(R.id.user_privace_rl);
		mPrivaceTitle = findViewById(R.id.user_privace_title);
		mEmailRl = findViewById(R.id.user_email_rl);
		mEmailTitle = findViewById(R.id.user_email_title);
		mLogcatSwitch = findViewById(R.id.app_about_logcat_switch);
		mLogcatRl = findViewById(R.id.app_about_logcat);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate. Without it the receiver, which holds this
		// activity, would stay registered after the screen closes.
		unregisterReceiver(mLanguageChangeReceiver);
	}

	private void initData() {
		// Created before anything reads preferences and before initListener runs, so every click
		// handler finds it non-null.
		spUtils = new SpUtils(this);
		mTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
		mTitle.setTextColor(getResources().getColor(R.color.appwhite));
		mTitle.setVisibility(View.VISIBLE);
		mBack.setImageResource(R.mipmap.ic_app_back_white);
		mBack.setVisibility(View.VISIBLE);
		findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);
		mTitle.setText(Strings.getString(R.string.App_Setting, this));
		LogWD.writeMsg(this, 8, "设置产品名称");
		setProductInfo();
		LogWD.writeMsg(this, 8, "固件");
		setFirmwareInfo();
		LogWD.writeMsg(this, 8, "app");
		setAppVersionInfo();
		// When the key has never been saved, the switch starts unchecked.
		mTimestampSwitch.setChecked(spUtils.getBoolean(Constant.CAMERA_TIMESTAMP, false));
		mLanguageTv.setText(Strings.getString(R.string.App_User_Language, this));
		mTimestampTv.setText(Strings.getString(R.string.App_User_Timestamp, this));
		mPrivaceTitle.setText(Strings.getString(R.string.App_User_Privacy, this));
		mServiceTitle.setText(Strings.getString(R.string.App_User_Service, this));
		mEmailTitle.setText(Strings.getString(R.string.App_User_email, this));
		setLogCat();
	}

	private void setLogCat() {
		// Only sets the switch position. LOG_SWITCH itself changes only when the switch is
		// clicked.
		boolean autoplay = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
		mLogcatSwitch.setChecked(autoplay);
	}

	/**
	 * 显示app版本信息
	 */
	private void setAppVersionInfo() {
		// 显示app信息
		PackageManager manager = getPackageManager();
		// If the package lookup throws, the error is logged and appVersion keeps this initial
		// value.
		String appVersion = "";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogWD.writeMsg(e);
		}
		mAppVersion.setText(appVersion);
	}

	private void setFirmwareInfo() {
	}

	private void setProductInfo() {

	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mIcon.setOnClickListener(this);
		mLogcatSwitch.setOnClickListener(this);
		mLanguageRl.setOnClickListener(this);
		mTimestampSwitch.setOnClickListener(this);
		mServiceRl.setOnClickListener(this);
		mPrivaceRl.setOnClickListener(this);
		mEmailRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.app_topbar_left_image://返回
				this.finish();
				break;
			case R.id.app_about_logcat_switch:
				// For a Switch, the click listener runs after the toggle, so isChecked already
				// gives the new state. That value is saved first and then applied to the log flag.
				spUtils.putBoolean(Constant.LOGCAT_SWITCH, mLogcatSwitch.isChecked());
				if(!mLogcatSwitch.isChecked()){
					// Turning the switch off clears the global log mask to zero. Turning it on
					// sets the mask to 0xFFFFFF.
					LogManagerWD.LOG_SWITCH = 0;
				}else {
					LogManagerWD.LOG_SWITCH = 0xFFFFFF;
				}
				break;
			case R.id.app_about_icon:
				// 连续点击图标10次，切换日志开关的显示
				mIconClickCount++;
				if(mIconClickCount==10){
					mIconClickCount=0;
					if(mLogcatRl.getVisibility()==View.VISIBLE){
						mLogcatRl.setVisibility(View.GONE);
					}else {
						mLogcatRl.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.language_rl:
				// The language screen reports a change back through the LANGUAGE_CHANGE_NOTIFY
				// broadcast that this activity listens for.
				MainFrameHandleInstance.getInstance().showWSLanguageCVActivity(this, false);
				break;
			case R.id.timestamp_switch:
				boolean isCheck = mTimestampSwitch.isChecked();
				// The new value takes effect in the camera singleton at once. It is also saved, so
				// initData restores the switch on the next visit.
				CameraManager.getInstance().cameraTimestamp = isCheck;
				spUtils.putBoolean(Constant.CAMERA_TIMESTAMP, isCheck);
				break;
			case R.id.user_privace_rl:
				openPrivacyPolicy();
				break;
			case R.id.user_server_rl:
				openTermsOfService();
				break;

		}
	}

	private void openPrivacyPolicy() {
		String url = "";
		// Putting the literal first means a null language does not throw and falls through to the
		// English page, as any other language does.
		if("schinese".equals(Strings.getLanguage())){
			url = "file:///android_asset/privacy/privacy_cn.html";
		}else {
			url = "file:///android_asset/privacy/privacy_en.html";
		}
		MainFrameHandleInstance.getInstance().showWsLoadWebActivity(this, false,url, true);
	}

	private void openTermsOfService() {
		String url = "";
		if("schinese".equals(Strings.getLanguage())){
			url = "file:///android_asset/service/service_cn.html";
		}else {
			url = "file:///android_asset/service/service_en.html";
		}
		MainFrameHandleInstance.getInstance().showWsLoadWebActivity(this, false,url, false);
	}

	///	监听广播
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        // The check is strictly above API 33, so API 33 itself takes the older overload. From API
        // 34 the exported flag is given, which also accepts this action from other apps.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLanguageChangeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mLanguageChangeReceiver, intentFilter);
        }
    }

    /**
     * A field initializer, so the receiver exists before onCreate registers it and is the same
     * object passed to unregister.
     */
    private final BroadcastReceiver mLanguageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Here this is the receiver object, not the activity.
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() action = " + action);
            // The intent filter admits only this one action, so a single case covers every
            // delivery.
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                	languageChangSet();
                    break;
            }
        }
    };
	/**
	 * Reads the current language through Strings and rewrites the same six labels that initData
	 * set. The email title is included, and the product and version fields are left alone.
	 */
	private void languageChangSet() {
		mTitle.setText(Strings.getString(R.string.App_Setting, this));
		mLanguageTv.setText(Strings.getString(R.string.App_User_Language, this));
		mTimestampTv.setText(Strings.getString(R.string.App_User_Timestamp, this));
		mPrivaceTitle.setText(Strings.getString(R.string.App_User_Privacy, this));
		mServiceTitle.setText(Strings.getString(R.string.App_User_Service, this));
		mEmailTitle.setText(Strings.getString(R.string.App_User_email, this));
	}
}

/*
 * Runs the home screen. It picks a compact or regular layout from the screen's aspect ratio, shows
 * whether the camera device is online, and routes taps to settings, the camera view or the album
 * through MainFrameHandleInstance. CameraManager reports online and offline changes through the
 * listener callbacks, which post to mHandler so showStatusPage redraws the status art and, when
 * online, opens the camera view at once. A receiver registered in onCreate re-applies localized
 * labels when the language changes. While the stored UPLOAD_TAG flag is true, a GET asks a remote
 * service whether reporting is enabled, and a POST may then send device and app details; a success
 * reply clears the flag.
 */
package com.valsadex.useeplus.uirelated.maininitframe.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.camera.CameraEventObserver;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;
import java.net.HttpURLConnection;

/**
 * Acts as the click handler for the three tappable views and as CameraManager's listener;
 * onConnectingListener, onConnectErrorListener and onUpdataDeviceListener do nothing here.
 */
public class HomepageActivity extends AppCompatActivity implements View.OnClickListener, CameraEventObserver.OfflineListener {
    private RelativeLayout mSettingRl;
    private ImageView mStatusIv;
    private TextView mStatusTv;
    private LinearLayout mCameraLl;
    private ImageView mCameraIv;
    private TextView mCameraTv;
    private LinearLayout mAlbumLl;
    private ImageView mAlbumIv;
    private TextView mAlbumTv;
    /**
     * Created in initData. It must exist before onCreate's upload condition, getAndroidId or the
     * upload reply handler read it.
     */
    private SpUtils spUtils;

    /**
     * Message codes for mHandler, sent by onOnlineListener and onOfflineListener so that
     * showStatusPage runs on the thread that created the activity, whichever thread the callback
     * arrives on.
     */
    public static final int RECEVIE_DEVICE_ONLINE = 0;
    public static final int RECEVIE_DEVICE_OFFLINE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a 1080x2400 screen the height-to-width ratio is about 2.2222, so the regular layout
        // is used. For 1080x1920 it is 1.7778, so the compact one is used.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int mScreenWidth = display.getWidth();
        int mScreenHeight = display.getHeight();
        // Screens with a height/width ratio below 1.85 use the compact layout
        double heightWidthRatio = UtilTools.getRoundDecimal(mScreenHeight, mScreenWidth, 4);
        if (heightWidthRatio < 1.85 ){
            // isSmall must be set before initData runs, because showStatusPage reads it to pick
            // the _small background images.
            isSmall  = true;
            setContentView(R.layout.activity_homepage_small);
        }else {
            isSmall  = false;
            setContentView(R.layout.activity_homepage);
        }
        SystemUtil.setTransparent(this);
        // The order matters. initView binds the views that initData writes to. initData creates
        // spUtils, which the upload condition below reads, and initData may already navigate to
        // the camera view.
        initView();
        initData();
        initListener();
        registerReceiver();
        // The report check runs only while UPLOAD_TAG is true and LAUNCHER_FIRST is false.
        // UPLOAD_TAG defaults to true until a successful report clears it. If LAUNCHER_FIRST has
        // never been stored, it defaults to true and the check is skipped.
        if(spUtils.getBoolean("UPLOAD_TAG",true) && !spUtils.getBoolean(Constant.LAUNCHER_FIRST,true)){
            checkUpload();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the OTG camera check each time the activity receives a new intent, not only once
        // in initData.
        CameraManager.getInstance().checkOtgCamera(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate registers the receiver on every start, the first launch too (a USB attach can
        // open this screen before the agreement), so it is always unregistered.
        unregisterReceiver(mLanguageChangeReceiver);
    }

    private void initView() {
        mSettingRl = findViewById(R.id.home_setting_rl);
        mStatusIv = findViewById(R.id.home_status_iv);
        mStatusTv = findViewById(R.id.home_status_tv);
        mCameraLl = findViewById(R.id.home_camera_ll);
        mCameraIv = findViewById(R.id.home_camera_iv);
        mCameraTv = findViewById(R.id.home_camera_tv);
        mAlbumLl = findViewById(R.id.home_album_ll);
        mAlbumIv = findViewById(R.id.home_album_iv);
        mAlbumTv = findViewById(R.id.home_album_tv);
    }

    private void initData() {
        spUtils = new SpUtils(this);
        mAlbumTv.setText(Strings.getString(R.string.App_Lable_Album,this));
        mCameraTv.setText(Strings.getString(R.string.App_Label_Camera,this));
        // The listener is registered before checkOtgCamera, so a status change raised by that
        // check reaches onOnlineListener or onOfflineListener.
        CameraManager.getInstance().setOnOfflineListener(this);
        LogWD.writeMsg(this, 8, "checkOtgCamera      ");
        CameraManager.getInstance().checkOtgCamera(this);

        // Only a status of 33 counts as online, the same test used in languageChangSet and
        // onClick. When it holds, showStatusPage opens the camera view straight from onCreate.
        showStatusPage(CameraManager.getInstance().getDeviceOnlineStatus() == 33);
    }
    /**
     * Refreshes only the label texts after a language broadcast. Unlike showStatusPage, it leaves
     * images alone and never navigates.
     */
    private void languageChangSet(){
        mAlbumTv.setText(Strings.getString(R.string.App_Lable_Album,this));
        mCameraTv.setText(Strings.getString(R.string.App_Label_Camera,this));
        if(CameraManager.getInstance().getDeviceOnlineStatus() == 33){

            mStatusTv.setText(Strings.getString(R.string.App_Label_Connected,this));
        }else{

            mStatusTv.setText(Strings.getString(R.string.App_Label_Not_Connected,this));
        }
    }

    private void initListener() {
        mSettingRl.setOnClickListener(this);
        mCameraLl.setOnClickListener(this);
        mAlbumLl.setOnClickListener(this);
    }

    /**
     * The camera tile does nothing unless the status is 33, so a tap while offline has no effect.
     * Settings and album always open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_setting_rl:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this, false);
                break;
            case R.id.home_camera_ll:
                if(CameraManager.getInstance().getDeviceOnlineStatus() == 33){
                    gotoCameraShow();
                }
                break;
            case R.id.home_album_ll:
                MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false);
                break;
        }
    }
    /**
     * The online branch also calls gotoCameraShow, so every online notification, the initial one
     * included, navigates to the camera view.
     */
    public void showStatusPage(boolean isOnline){
        if(isOnline){
            mCameraIv.setImageResource(R.mipmap.ic_camera);
            if(isSmall){
                mStatusIv.setImageResource(R.mipmap.ic_online_bg_small);
            }else{
                mStatusIv.setImageResource(R.mipmap.ic_online_bg);
            }
            mStatusTv.setText(Strings.getString(R.string.App_Label_Connected,this));
            gotoCameraShow();
        }else{
            mCameraIv.setImageResource(R.mipmap.ic_camera_offline);
            if(isSmall){
                mStatusIv.setImageResource(R.mipmap.ic_offline_bg_small);
            }else{
                mStatusIv.setImageResource(R.mipmap.ic_offline_bg);
            }
            mStatusTv.setText(Strings.getString(R.string.App_Label_Not_Connected,this));
        }
    }
    /**
     * The permission guide opens only when mProgrammeType is 7, the system camera permission is
     * missing and the device runs API 28 or later. Every other combination opens the camera view
     * directly.
     */
    private void gotoCameraShow(){

        if(CameraManager.mProgrammeType == 7){
            if (!PermissionInstans.getInstance().isHavaSystemCameraPermission(this)) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){//GuidePermissionForCameraActivity
                    MainFrameHandleInstance.getInstance().showGuidePermissionForCameraActivity(this, false,true);
                }else{
                    MainFrameHandleInstance.getInstance().showCameraShowActivity(this, false);
                }
            }else{
                MainFrameHandleInstance.getInstance().showCameraShowActivity(this, false);
            }
        }else{
            MainFrameHandleInstance.getInstance().showCameraShowActivity(this, false);
        }

    }
    /**
     * Overrides dispatchMessage, so messages are handled here directly; codes other than the two
     * constants are ignored.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case RECEVIE_DEVICE_ONLINE:
                    showStatusPage(true);
                    break;
                case RECEVIE_DEVICE_OFFLINE:
                    showStatusPage(false);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onConnectingListener() {
    }
    @Override
    public void onConnectErrorListener(int errorCode) {
    }
    @Override
    public void onOfflineListener() {
        mHandler.sendEmptyMessage(RECEVIE_DEVICE_OFFLINE);
    }
    @Override
    public void onOnlineListener() {
        mHandler.sendEmptyMessage(RECEVIE_DEVICE_ONLINE);
    }

    @Override
    public void onUpdataDeviceListener() {
    }
    /**
     * Set once in onCreate before any view is filled, then read by showStatusPage.
     */
    boolean isSmall = false;
    /**
     * Listens only for the LANGUAGE_CHANGE_NOTIFY action. The flagged overload is used above API
     * 33; older versions use the two-argument form.
     */
    public void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLanguageChangeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mLanguageChangeReceiver,intentFilter);
        }
    }
    private final BroadcastReceiver mLanguageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() action = "+action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":{
                    languageChangSet();
                }
                break;

            }
        }
    };
    /**
     * Back is consumed and shows an exit dialog that outside touches cannot dismiss, instead of
     * finishing the activity. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                AppExitDialog mAppExitDailog = new AppExitDialog(HomepageActivity.this);
                mAppExitDailog.setCanceledOnTouchOutside(false);
                mAppExitDailog.show();
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Preference key under which getAndroidId keeps its generated fallback id.
     */
    public static String RAMDOM_UUID = "RAMDOM_UUID";
    /**
     * Sends a GET on a new NoHttp queue. Only an HTTP 200 whose body has data.report_enable set to
     * true starts startUpload. A missing field throws JSONException, which is printed. Failures
     * are only logged. In all these cases UPLOAD_TAG stays true, so the next qualifying onCreate
     * asks again.
     */
    private void checkUpload() {
        RequestQueue requestQueue = NoHttp.newRequestQueue();
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://info.vendor.example/api/report/mifi/status", RequestMethod.GET);
        requestQueue.add(1, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (response.responseCode() == HttpURLConnection.HTTP_OK){
                    JSONObject jsonObject = response.get();
                    Log.d("devuser", "json response:" + jsonObject);
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if(data.getBoolean("report_enable")){
                            startUpload();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Log.d("devuser","checkUpload onFailed code:"+response.responseCode());
                LogWD.writeMsg(this, 2, "checkUpload onFailed  code:"
                        +response.responseCode());
            }
            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Builds a JSON body with manufacturer, model, platform, OS release, device id, app name,
     * package and version, then POSTs it on a new queue.
     */
    private void startUpload() {
        RequestQueue requestQueue = NoHttp.newRequestQueue();
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://info.vendor.example/api/report/mifi/report", RequestMethod.POST);
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("phone_vendor", Build.MANUFACTURER);
            mJsonObject.put("phone_model", Build.MODEL);
            mJsonObject.put("phone_platform", "android");
            mJsonObject.put("phone_version", Build.VERSION.RELEASE);
            mJsonObject.put("phone_id", getAndroidId());
            mJsonObject.put("app_name", SystemUtil.getAppName(this));
            mJsonObject.put("app_pkg", SystemUtil.getPackageName(this));
            mJsonObject.put("app_version", SystemUtil.getVerName(this));
            request.setDefineRequestBodyForJson(mJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestQueue.add(1, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (response.responseCode() == HttpURLConnection.HTTP_OK){
                    JSONObject jsonObject = response.get();
                    Log.d("devuser", "json response:" + jsonObject);
                    try {
                        // getString throws if msg is absent. The catch then prints the error and
                        // leaves UPLOAD_TAG set.
                        String msg = jsonObject.getString("msg");
                        if("success".equals(msg)){
                            Log.d("devuser", "上报成功");
                            // Clearing the flag makes the upload condition in onCreate false on
                            // later launches, so neither request is sent again.
                            spUtils.putBoolean("UPLOAD_TAG",false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Log.d("devuser","startUpload onFailed code:"+response.responseCode());
                LogWD.writeMsg(this, 2, "startUpload onFailed  code:"
                        +response.responseCode());
            }
            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * A fallback generated once is stored under RAMDOM_UUID and reused on later launches, so the
     * reported phone_id stays the same while that preference exists.
     */
    private String getAndroidId() {
        String mAndroidId = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an Android ID, fall back to a stored random digit string
        if (TextUtils.isEmpty(mAndroidId)) {
            String ramdom_uuid = spUtils.getString(RAMDOM_UUID, "");
            if (TextUtils.isEmpty(ramdom_uuid)) {
                ramdom_uuid = getRandomStraing();
                spUtils.putString(RAMDOM_UUID, ramdom_uuid);
            }
            mAndroidId = ramdom_uuid;
        }
        return mAndroidId;
    }
    /**
     * Builds a 20-character string of decimal digits. Each digit is Math.random()*10 truncated to
     * 0..9; for example, draws of 0.37 and 0.91 append 3 and 9.
     */
    private String getRandomStraing(){
        String random = "";
        for (int i = 0; i < 20; i++) {
            random += String.valueOf((int) (Math.random() * 10));
        }
        return random;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the camera permission request, the OTG check reruns only if the permission is now
        // held. Other request codes and denials change nothing here.
        if(requestCode == PermissionInstans.REQUEST_CAMERA){
            if(PermissionInstans.getInstance().isHavaSystemCameraPermission(this)){
                CameraManager.getInstance().checkOtgCamera(this);
            }
        }

    }
}

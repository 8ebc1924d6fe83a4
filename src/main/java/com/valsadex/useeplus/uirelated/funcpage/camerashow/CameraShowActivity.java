/*
 * Shows live frames from an external camera device and lets the user take photos, record video,
 * open the album or edit the current frame. Camera frames, capture results and hardware-key events
 * arrive through CameraManager observer callbacks. Each callback posts a message to mHandler,
 * whose switch changes the views and starts the follow-up action. The on-screen controls belong to
 * an EndoscopeView placed in the container; an orientation change replaces that view, so its child
 * references and click listeners are fetched again. Each user action first passes a
 * storage-permission check, and the pending action is held in CURRENT_SHOW_MODEL while the
 * permission request is open. Recording runs a one-second Timer whose ticks update the
 * elapsed-time label; at ten minutes it stops and starts a new recording.
 */
package com.valsadex.useeplus.uirelated.funcpage.camerashow;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.WDApplication;
import com.valsadex.useeplus.logicrelated.camera.CameraEventObserver;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.view.BaseCameraView;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.view.EndoscopeView;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.otherabout.dialog.GeneralDialog;
import me.alnerix.imaging.IMGConstants;
import com.valsadex.useeplus.uirelated.otherabout.dialog.LoadingDialog;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.rensabex.OtgCameraApi;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import me.alnerix.imaging.IMGCache;
import me.alnerix.imaging.IMGEditActivity;

public class CameraShowActivity extends AppCompatActivity implements View.OnClickListener, CameraEventObserver.OnAcceptBitmapListener, CameraEventObserver.OfflineListener, CameraEventObserver.OnTakePhotoOrRecoderListener, CameraEventObserver.OnKeyPhotoOrRecoderListener, CameraEventObserver.OnKeyZoomListener, WDApplication.BackgroundOrForegroundListener {
    /**
     * Message codes for mHandler: a new frame, a device-info refresh that does nothing, hardware
     * photo, video and zoom keys, the camera permission request, a recording timer tick and the
     * end of a capture.
     */
    public static final int REFLASH_IMAGE_SHOW = 100;
    public static final int REFLASH_DEVICE_INFO = 101;
    public static final int KEY_DOWN_TO_PHOTO = 250;
    public static final int KEY_DOWN_TO_VIDEO = 251;
    public static final int KEY_DOWN_TO_ZOOM = 252;
    public static final int NOT_SYSTEM_CAMERA_PERMISSION = 99;
    public static final int TAKE_VIDEO_REFLASH_TIME = 1;
    public static final int TAKE_PHOTO_VIDEO_END = 2;
    /**
     * Time of the last accepted shutter tap, compared with clickInterval to drop taps that come
     * too quickly.
     */
    private long lastClickTime;

    /**
     * Action codes passed to checkPermission to pick what runs once storage permission is present.
     */
    public static final int TAKE_PHOTO_MODEL = 112;
    public static final int TAKE_VIDEO_MODEL = 113;
    public static final int SHOW_ALBUM_MODEL = 114;
    public static final int PHOTO_EDITING_MODEL = 115;

    /**
     * Static, so it is shared by every instance; holds the action that waits while storage
     * permission is requested, and onRequestPermissionsResult reads it back.
     */
    public static int CURRENT_SHOW_MODEL = TAKE_PHOTO_MODEL;

    private SpUtils spUtils;
    /**
     * The controls below are taken from this view in setViewParameter and must be fetched again
     * each time the view is replaced.
     */
    private BaseCameraView mBaseCameraView;//加载的实现效果显示的view
    private ImageView mBackBtn;
    private ImageView mCameraShow;
    private ImageView mAlbum;
    protected ImageView mTakePhotoOrRecorder;
    protected ImageView mLastFile;
    private ImageView mScreeBtn, mEditing;
    private TextView mTakeVideoTime;
    private View mTakeVideoTimeDot;

    private Animation alphaAnimation;
    /**
     * Latest frame from the camera, or null until the first one arrives; takePhoto and
     * photoEditing both use it.
     */
    private Bitmap mBitmap;
    private RelativeLayout mContainerView, mAlbumRl, mTakeVideoTimeRl;
    /**
     * Passed only to the first EndoscopeView built in initData.
     */
    private boolean currentIsLand = false;//当前是否横屏 默认为否，即竖屏
    /**
     * A non-null timer is the sign that recording is under way; takeVideo, onPause and the
     * capture-end handling all test it.
     */
    private Timer timer;

    public static final int RECODER_AUTO_END = 1002;
    /**
     * Set when the ten-minute limit stops a recording, so that the save callback starts a new
     * recording instead of ending the recording UI.
     */
    private boolean isAutoStop = false;
    /**
     * Where the photo editor is told to save, read again when the editor returns with request code
     * 1210.
     */
    private String photoEditPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates the container and loading dialog, initData builds
        // the camera view into that container and reads its controls, and initListener then
        // attaches listeners to those controls.
        super.onCreate(savedInstanceState);
        Log.d("CameraShowActivity", "出图界面显示");
        LogWD.writeMsg(this, 2, "CameraShowActivity   onCreate");
        setContentView(R.layout.activity_camerashow);

        SystemUtil.setTransparent(this);

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this, 2, "CameraShowActivity   onDestroy");

        CameraManager.getInstance().removeEventObserverListenser(3, this);
        CameraManager.getInstance().removeEventObserverListenser(2, this);
        CameraManager.getInstance().removeEventObserverListenser(5, this);
        CameraManager.getInstance().removeEventObserverListenser(6, this);
        CameraManager.getInstance().removeEventObserverListenser(12, this);

        // Dismisses the startup loading dialog if no frame arrived before the screen closed, since
        // the handler clears it only on the first frame.
        WDApplication.getInstance().removeBackgroundOrForegroundListener(this);
        // Left before the first frame came: the startup loading dialog goes with the screen.
        if (initLoadingDialog != null) {
            initLoadingDialog.dismiss();
        }
        if (mBaseCameraView != null) {
            mBaseCameraView.onDestory();
        }
        // Resets the shared zoom ratio to 1, so the next camera screen starts unzoomed.
        FunctionSwitch.zoomRratios = 1;
        //清空相机提供设置翻转方向
        CameraManager.getInstance().clearRotating();
        //关闭镜像
        CameraManager.getInstance().mirrorSwitch(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaseCameraView != null) {
            mBaseCameraView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A live timer means a recording is running, so leaving the screen cancels the counter and
        // stops the recording; its save result still comes back through
        // onTakePhotoOrRecoderListener.
        if (timer != null) {
            timer.cancel();
            timer = null;
            CameraManager.getInstance().stopVideoRecoder(CameraShowActivity.this);
        }
    }

    private void initView() {
        mContainerView = findViewById(R.id.app_content_view);

        // Stays on screen until the handler receives the first non-null frame.
        initLoadingDialog = new LoadingDialog(this);
        initLoadingDialog.show();

    }


    private void initData() {
        spUtils = new SpUtils(this);

        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);

        // Must come before setViewParameter, which reads every control from mBaseCameraView.
        showCameraView2Model(currentIsLand);

        setViewParameter();
    }


    /**
     * 公用的方法
     */
    private void setViewParameter() {
        //清空相机提供设置翻转方向
        CameraManager.getInstance().clearRotating();

        // The references are read again after each rebuild of the camera view; an old reference
        // would point into the view that was removed.
        mBackBtn = mBaseCameraView.getmBackBtn();
        mCameraShow = mBaseCameraView.getmCameraShow();
        mTakePhotoOrRecorder = mBaseCameraView.getmTakePhotoOrRecorder();
        mAlbum = mBaseCameraView.getmAlbum();
        mLastFile = mBaseCameraView.getmLastFile();
        mScreeBtn = mBaseCameraView.getmScreeBtn();
        mEditing = mBaseCameraView.getmEditing();
        mTakeVideoTimeRl = mBaseCameraView.getmTakeVideoTimeRl();
        mTakeVideoTime = mBaseCameraView.getmTakeVideoTime();
        mTakeVideoTimeDot = mBaseCameraView.getmTakeVideoTimeDot();
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs on that
     * thread's looper. Camera callbacks and timer ticks go through it before any view is touched.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_DEVICE_INFO:

                    break;
                // Each frame replaces mBitmap. The first non-null frame closes the startup dialog,
                // and nulling it makes this happen only once.
                case REFLASH_IMAGE_SHOW:
                    mBitmap = (Bitmap) msg.obj;
                    mCameraShow.setImageBitmap(mBitmap);
                    if (null != mBitmap && initLoadingDialog != null) {
                        initLoadingDialog.dismiss();
                        initLoadingDialog = null;
                    }
                    break;
                case KEY_DOWN_TO_PHOTO:
                    checkPermission(TAKE_PHOTO_MODEL);
                    break;
                case KEY_DOWN_TO_VIDEO:
                    checkPermission(TAKE_VIDEO_MODEL);
                    break;
                // Reached after the ten-minute stop has saved. The recording UI stays up because
                // stopRecoderUI was never called; the label resets, a fresh timer counts from 0
                // and a new recording starts.
                case RECODER_AUTO_END:
                    //这里处理结束后重新开始录像
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    mTakeVideoTime.setText("00:00:00");
                    timer = new Timer();
                    timer.schedule(new ReflashTimerTask(), 0, 1000);

                    CameraManager.getInstance().startVideoRecoder();

                    break;
                case TAKE_VIDEO_REFLASH_TIME:
                    // time is whole seconds and timeToStr takes milliseconds; tick 75 becomes
                    // 75000 ms. Ticks come at 0, 1, 2 … seconds, so tick 600 (60 * 10) arrives ten
                    // minutes in and triggers the automatic stop. The reset message from
                    // stopRecoderUI carries 0, which never reaches the limit.
                    int time = (int) msg.obj;
                    String currentTime = VideoUtils.timeToStr(time * 1000);
                    mTakeVideoTime.setText(currentTime);

                    if (time >= 60 * 10) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        isAutoStop = true;
                        CameraManager.getInstance().stopVideoRecoder(CameraShowActivity.this);
                    }

                    break;
                // arg1 is the capture type (1 photo, 2 video) and arg2 is 0 on success, as packed
                // by onTakePhotoOrRecoderListener. The shutter button that takePhoto disabled is
                // enabled again here.
                case TAKE_PHOTO_VIDEO_END:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    String filePath = (String) msg.obj;
                    boolean isCreateSuccessed = msg.arg2 == 0;
                    int takeType = msg.arg1;
                    mTakePhotoOrRecorder.setEnabled(true);

                    //2：录像，1：拍照
                    if (takeType == 2) {
                        // For a video the result toast matches the current orientation, and
                        // stopRecoderUI unlocks the controls and hides the timer row; nothing is
                        // shown once the activity is finishing.
                        if (!isFinishing()&&!isDestroyed()) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                UtilTools.showResultToastForPortrait(CameraShowActivity.this, isCreateSuccessed);
                            } else {
                                UtilTools.showResultToastForLand(CameraShowActivity.this, isCreateSuccessed);
                            }
                            if (takeType == 2) {
                                stopRecoderUI();
                            }

                            if (timer != null) {
                                stopRecoderUI();
                            }
                        }
                    } else if (!isFinishing() && !isDestroyed()) {
                        // A photo's result is told once it is saved, or has failed.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            UtilTools.showResultToastForPortrait(CameraShowActivity.this, isCreateSuccessed);
                        } else {
                            UtilTools.showResultToastForLand(CameraShowActivity.this, isCreateSuccessed);
                        }
                    }

                    // Only a saved file is passed to the camera view, with a flag that says
                    // whether it is a photo.
                    if (isCreateSuccessed) {
                        if (mBaseCameraView != null && !isFinishing() && !isDestroyed()) {
                            mBaseCameraView.saveFileFinish(filePath, takeType == 1);
                        }
                    }
                    break;
                // Asks for the system camera permission. If it was denied for good before, the
                // settings dialog opens instead.
                case NOT_SYSTEM_CAMERA_PERMISSION:
                    getSystemCameraPermission();
                    break;
                // The go-to-settings dialog is given mHandler, and its confirm button ends up
                // here; currentGoSettingCode decides which permission is checked again on return.
                case GeneralDialog.CONFIRM:
                    //跳转到设置页
                    goSettingPermission();
                    break;
                // Only a zoom-in key (true) changes anything through this path.
                case KEY_DOWN_TO_ZOOM:
                    boolean isZoom = (boolean) msg.obj;
                    if (mBaseCameraView != null) {
                        if (isZoom) {
                            mBaseCameraView.zoomDeviceKey();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Minimum gap between accepted shutter taps, in milliseconds.
     */
    private long clickInterval = 300;

    //初始化页面监听器
    private void initListener() {
        // Registers this activity for frames, hardware keys, zoom keys and offline events, and for
        // app background and foreground changes.
        CameraManager.getInstance().setOnAcceptBitmapListener(this, false);
        CameraManager.getInstance().setOnOnKeyPhotoOrRecoderListener(this);
        CameraManager.getInstance().setOnOnKeyZoomListener(this);
        CameraManager.getInstance().setOnOfflineListener(this);
        WDApplication.getInstance().setBackgroundOrForegroundListener(this);

        setViewListener();

    }

    /**
     * 设置界面控件的监听器
     */
    private void setViewListener() {
        // setOnclickListener skips null controls, so a layout without one of these buttons still
        // works.
        setOnclickListener(mBackBtn);
        setOnclickListener(mTakePhotoOrRecorder);
        setOnclickListener(mLastFile);
        setOnclickListener(mScreeBtn);
        setOnclickListener(mEditing);
    }


    public void setOnclickListener(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }


    @Override
    public void onAcceptBitmap(Bitmap bitmap) {
        // The frame is handed to mHandler instead of being set directly, so the ImageView is
        // touched only on the handler's thread. Frames that arrive after finish are dropped.
        if (!isDestroyed() && !isFinishing()) {
            Message message = Message.obtain();
            message.obj = bitmap;
            message.what = CameraShowActivity.REFLASH_IMAGE_SHOW;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.camera_back_iv:
                finish();
                break;
            case R.id.take_photo_video:
                // Only accepted taps update lastClickTime. With a 300 ms gap, taps at 1000, 1200
                // and 1350 ms give: accepted, dropped (200 ms), accepted (350 ms after 1000).
                if (System.currentTimeMillis() - lastClickTime < clickInterval) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The camera view's current mode picks photo or video; in video mode the same tap
                // either starts or stops, depending on the timer.
                if (mBaseCameraView.isTakePhoto()) {
                    checkPermission(TAKE_PHOTO_MODEL);
                } else {
                    checkPermission(TAKE_VIDEO_MODEL);
                }
                break;
            case R.id.camera_screen_iv:
                changeLandOrPortrait(false);
                break;
            case R.id.last_file_img:
                checkPermission(SHOW_ALBUM_MODEL);
                break;
            case R.id.camera_editing_iv:
                checkPermission(PHOTO_EDITING_MODEL);

                break;
            default:
                break;
        }

    }

    /**
     * Places the first camera view in the container; sceenOrientation replaces it later.
     */
    private void showCameraView2Model(boolean isLand) {
        mBaseCameraView = new EndoscopeView(this, mHandler, isLand);
        mContainerView.addView(mBaseCameraView);

    }

    /**
     * 横竖屏切换
     *
     * @param isAuto true:表示自动感应的，false：表示手动调节的屏幕方向
     */
    public void changeLandOrPortrait(boolean isAuto) {
        // A manual toggle flips the current configuration. The automatic path maps mOrientation
        // degrees: 0 and 180 give portrait, 90 gives reverse landscape, 270 gives landscape, and
        // any other value does nothing.
        if (!isAuto) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Window flags change first, then the camera view is rebuilt for the new
                // orientation.
                changeScreen(true);
                sceenOrientation(true);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                changeScreen(false);
                sceenOrientation(false);
            }
        } else {            //重力感应调节屏幕方向（角度）
            switch (mOrientation) {
                case 0:
                case 180:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    changeScreen(false);
                    sceenOrientation(false);
                    break;

                case 90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    changeScreen(true);
                    sceenOrientation(true);
                    break;

                case 270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    changeScreen(true);
                    sceenOrientation(true);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * The old view is shut down and removed before a new EndoscopeView is added. Skipping
     * setViewParameter or setViewListener would leave the fields and click listeners tied to the
     * old controls.
     */
    private void sceenOrientation(boolean isLand) {
        if (mBaseCameraView != null) {
            mBaseCameraView.onDestory();
        }

        mContainerView.removeAllViews();

        mBaseCameraView = new EndoscopeView(this, mHandler, isLand);
        mContainerView.addView(mBaseCameraView);

        Constant.CAMERASHOW_IS_HIDE = false;

        setViewParameter();
        setViewListener();

        mBaseCameraView.onRefreshAlbum();
    }

    /**
     * 全屏显示切换
     *
     * @param fullScreen true:全屏显示，false:非全屏显示
     */
    private void changeScreen(boolean fullScreen) {

        // Landscape uses immersive full screen: status and navigation bars are hidden, and
        // IMMERSIVE_STICKY lets them reappear briefly on a swipe. Portrait clears these and
        // applies the transparent status bar again.
        if (fullScreen) {

            //隐藏状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        } else {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            SystemUtil.setTransparent(this);

        }

    }


    /**
     * Rotation in degrees, read only by the automatic path of changeLandOrPortrait.
     */
    private int mOrientation;
    private LoadingDialog initLoadingDialog;


    @Override
    public void onOfflineListener() {
        // Losing the device closes the camera screen.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onOnlineListener() {
    }

    @Override
    public void onUpdataDeviceListener() {
    }

    @Override
    public void onConnectingListener() {
    }

    @Override
    public void onConnectErrorListener(int errorCode) {
    }

    @Override
    public void onKeyTakePhoto() {
        // Acts only while the app counts as started and this activity is on top, so a key press
        // does not capture from a screen in the background.
        if (WDApplication.getInstance().isCurrentIsStart()) {
            if (UtilTools.checkActivityIsOnTop(CameraShowActivity.this, CameraShowActivity.class.getName())) {
                if (mBaseCameraView == null) {
                    return;
                }
                mHandler.sendEmptyMessage(KEY_DOWN_TO_PHOTO);
            }
        }
    }

    @Override

    public void onKeyRecoderBegin() {
        // Both the begin and end keys post KEY_DOWN_TO_VIDEO; takeVideo then starts or stops,
        // depending on whether the timer is running.
        if (mBaseCameraView == null) {
            return;
        }
        mHandler.sendEmptyMessage(KEY_DOWN_TO_VIDEO);

    }

    @Override

    public void onKeyRecoderEnd() {
        if (mBaseCameraView == null) {
            return;
        }
        mHandler.sendEmptyMessage(KEY_DOWN_TO_VIDEO);
    }

    @Override
    public void onBackground() {
        // Only programme type 6 uses the OTG camera API; it is stopped in the background and
        // restored in the foreground, and other types are not touched.
        if (CameraManager.mProgrammeType == 6) {
            OtgCameraApi.getInstance().stopOtgCamera();
        }
    }

    @Override
    public void onForeground() {
        if (CameraManager.mProgrammeType == 6) {
            OtgCameraApi.getInstance().restoreOtgCamera();
        }
    }

    private void getSystemCameraPermission() {
        // The flag records an earlier permanent denial and is set in onRequestPermissionsResult;
        // once set, the user is sent toward settings because a new request would not show a
        // prompt.
        if (spUtils.getBoolean("SYSTEM_CAMERA_PERMISSION_TAG", false)) {
            showGoSettingPermissionDialog(R.string.App_System_Camera_Permission_Title_Android);
        } else {
            PermissionInstans.getInstance().requestCameraPermission(this);
        }
    }

    //检查存储权限
    private void checkPermission(int currentShowModel) {
        // With storage permission the action runs at once. Without it, a permanent denial leads to
        // the settings dialog; otherwise the action is saved and the permission is requested.
        if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
            if (currentShowModel == TAKE_PHOTO_MODEL) {
                takePhoto();
            } else if (currentShowModel == TAKE_VIDEO_MODEL) {
                takeVideo();
            } else if (currentShowModel == SHOW_ALBUM_MODEL) {
                gotoAlbumList();
            } else if (currentShowModel == PHOTO_EDITING_MODEL) {
                photoEditing();
            }
        } else {
            boolean storagePermissionDenied = new SpUtils(this).getBoolean("STORAGE_PERMISSION_TAG", false);
            if (storagePermissionDenied) {
                showGoSettingPermissionDialog(R.string.App_Permission_Title);

            } else {
                CURRENT_SHOW_MODEL = currentShowModel;

                PermissionInstans.getInstance().requestStoragePermission(this);
            }
        }
    }

    private void showGoSettingPermissionDialog(int title) {
        // The title decides which request code goSettingPermission will use, so that
        // onActivityResult checks the right permission again.
        if (title == R.string.App_Permission_Title) {
            currentGoSettingCode = GO_SETTING_STORAGE;
        } else if (title == R.string.App_System_Camera_Permission_Title_Android) {
            currentGoSettingCode = GO_SETTING_CAMERA;
        }
        GeneralDialog dialog = new GeneralDialog(this, mHandler, title);
        dialog.show();
        dialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    private static final int GO_SETTING_STORAGE = 131;
    private static final int GO_SETTING_CAMERA = 132;
    private int currentGoSettingCode;

    /**
     * Opens this app's system details page, using currentGoSettingCode as the request code.
     */
    private void goSettingPermission() {
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(localIntent, currentGoSettingCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PermissionInstans.REQUEST_STORAGE:
                //存储权限
                if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
                    // Resumes a pending photo, video or album action saved by checkPermission,
                    // after creating the temporary cache directory that needs storage.
                    WDApplication.getInstance().createTempCacheDir();
                    if (CURRENT_SHOW_MODEL == TAKE_PHOTO_MODEL) {
                        takePhoto();
                    } else if (CURRENT_SHOW_MODEL == TAKE_VIDEO_MODEL) {
                        takeVideo();
                    } else if (CURRENT_SHOW_MODEL == SHOW_ALBUM_MODEL) {
                        gotoAlbumList();
                    }
                } else {
                    // After a denial, shouldShowRequestPermissionRationale returns false when the
                    // system will not prompt again. The flag is then saved so later checks go
                    // straight to the settings dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, PermissionInstans.STORAGE[0])) {
                        spUtils.putBoolean("STORAGE_PERMISSION_TAG", true);
                    }
                }
                break;
            case PermissionInstans.REQUEST_CAMERA:
                //系统相机权限
                if (PermissionInstans.getInstance().isHavaSystemCameraPermission(this)) {
                    if (mBaseCameraView != null) {
                        mBaseCameraView.getSystemCameraPermissionEnd();
                    }
                } else {
                    // The camera case also opens the settings dialog right away, while the storage
                    // case waits for the next user action.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        spUtils.putBoolean("SYSTEM_CAMERA_PERMISSION_TAG", true);
                        showGoSettingPermissionDialog(R.string.App_System_Camera_Permission_Title_Android);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_CANCELED return is treated as coming back from settings. If the permission is
        // now granted, the permanent-denial flag is cleared; if not, the dialog shows again.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == GO_SETTING_STORAGE) {
                if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
                    spUtils.putBoolean("STORAGE_PERMISSION_TAG", false);
                    WDApplication.getInstance().createTempCacheDir();

                } else {
                    showGoSettingPermissionDialog(R.string.App_Permission_Title);
                }

            } else if (requestCode == GO_SETTING_CAMERA) {
                if (PermissionInstans.getInstance().isHavaSystemCameraPermission(this)) {
                    spUtils.putBoolean("SYSTEM_CAMERA_PERMISSION_TAG", false);
                    if (mBaseCameraView != null) {
                        mBaseCameraView.getSystemCameraPermissionEnd();
                    }
                } else {
                    showGoSettingPermissionDialog(R.string.App_System_Camera_Permission_Title_Android);
                }
            }
        } else if (requestCode == 1210) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                UtilTools.showResultToastForPortrait(CameraShowActivity.this, true);
            } else {
                UtilTools.showResultToastForLand(CameraShowActivity.this, true);
            }
            if (mBaseCameraView != null && !isFinishing() && !isDestroyed()) {
                mBaseCameraView.saveFileFinish(photoEditPath, true);
            }

        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The shutter stays disabled until TAKE_PHOTO_VIDEO_END enables it again, which blocks a
        // second capture while one is being saved.
        mTakePhotoOrRecorder.setEnabled(false);
        CameraManager.getInstance().takePhoto(mBitmap, this);
    }

    private void photoEditing() {
        Intent intent = new Intent(this, IMGEditActivity.class);
        // The name is "Photo_", then a millisecond timestamp with colons replaced by underscores
        // so it can be used in a file name, then the photo suffix.
        String photoName = "Photo_" + UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_") + (Constant.SAVE_PHOTO_SUFFIX);
        photoEditPath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + photoName;
        try {
            // The bitmap goes through a static cache rather than an intent extra, because extras
            // are limited in size by Binder; EXTRA_IMAGE_BITMAP tells the editor to read it from
            // there.
            IMGCache.cacheBitmap = mBitmap;
            intent.putExtra(IMGConstants.EXTRA_IMAGE_BITMAP, true);
            intent.putExtra(IMGConstants.EXTRA_IMAGE_SAVE_FILE_NAME, photoName);
            intent.putExtra(IMGConstants.EXTRA_IMAGE_SAVE_DIR, "UseePlus");
            intent.putExtra(IMGConstants.EXTRA_IMAGE_SAVE_PATH, photoEditPath);
            startActivityForResult(intent, 1210);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转到相册列表页
     */
    private void gotoAlbumList() {
        MainFrameHandleInstance.getInstance().showAlbumListActivity(CameraShowActivity.this, false);
    }

    /**
     * Created once, the first time a recording is stopped, then reused; it stays on screen until
     * TAKE_PHOTO_VIDEO_END while the video is being saved.
     */
    private LoadingDialog loadingDialog;

    /**
     * 录像
     */
    private void takeVideo() {
        // Clears isAutoStop so that a stop by the user ends recording normally. The tag records
        // the start time, and stop requests within 1 s are ignored: after a start at 5000 ms, a
        // tap at 5600 is dropped and one at 6100 stops.
        isAutoStop = false;
        if (timer == null) {
            mTakeVideoTime.setTag(System.currentTimeMillis());
            startRecoderUI();
            CameraManager.getInstance().startVideoRecoder();
        } else {
            if (mTakeVideoTime.getTag() != null && System.currentTimeMillis() - ((long) mTakeVideoTime.getTag()) < 1000) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            CameraManager.getInstance().stopVideoRecoder(CameraShowActivity.this);
        }
    }

    /**
     * 开始录像的UI（全部的）
     */
    private void startRecoderUI() {
        // Locks back and album while recording, shows the timer row with its blinking dot and
        // starts a timer that counts from 0.
        mBackBtn.setEnabled(false);
        if (mAlbum != null) {
            mAlbum.setEnabled(false);
        }
        if (mBaseCameraView != null) {
            mBaseCameraView.startRecoderUI();
        }

        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
        mTakeVideoTimeDot.startAnimation(alphaAnimation);
        //开始录像时间计数
        timer = new Timer();
        timer.schedule(new ReflashTimerTask(), 0, 1000);

        mBaseCameraView.setTakeVideoing(true);
    }

    /**
     * 结束录像的UI（全部的）
     */
    private void stopRecoderUI() {
        // Undoes startRecoderUI. The message with 0 resets the time label, since the cancelled
        // timer will not send another tick.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        mBackBtn.setEnabled(true);
        if (mAlbum != null) {
            mAlbum.setEnabled(true);
        }
        if (mBaseCameraView != null) {
            mBaseCameraView.stopRecoderUI();
        }

        mTakeVideoTimeRl.setVisibility(View.GONE);
        mTakeVideoTimeDot.clearAnimation();

        Message message = Message.obtain();
        message.obj = 0;
        message.what = TAKE_VIDEO_REFLASH_TIME;
        mHandler.sendMessage(message);

        mBaseCameraView.setTakeVideoing(false);

    }

    /**
     * 录像计时任务（每秒刷新一次录像时间）
     */
    private class ReflashTimerTask extends TimerTask {
        /**
         * Each task counts from 0, so a new timer also resets the elapsed time. The value is sent
         * before the increment, so the first tick reports 0.
         */
        private int mRecoderTime = 0;

        @Override
        public void run() {
            Message message = Message.obtain();
            message.obj = mRecoderTime;
            message.what = TAKE_VIDEO_REFLASH_TIME;
            mHandler.sendMessage(message);
            mRecoderTime++;
            //触摸控制器定时器重置
            if (mBaseCameraView != null) {
                mBaseCameraView.reflashTouchTimer();
            }
        }

    }

    @Override
    public void onKeyZoom(boolean isZoom) {
        LogWD.writeMsg(this, 2, "onKeyZoom：");
        if (mBaseCameraView != null) {
            mBaseCameraView.changeRatios(isZoom);

        }
    }

    @Override
    public void onKeyZoomSignal() {
        LogWD.writeMsg(this, 2, "onKeyZoomSignal：");
        if (mBaseCameraView != null) {
            mBaseCameraView.changeRatios(true);
        }
    }

    @Override
    public void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath, int type) {
        if (!isDestroyed() && !isFinishing()) {
            if (isSuccessful) {
                spUtils.putString(Constant.SAVE_FILE_LAST_PATH, savePath);
            }

            //录像自动结束后重新开始
            if (isSuccessful && type == 2 && isAutoStop) {
                isAutoStop = false;
                mHandler.sendEmptyMessage(RECODER_AUTO_END);
                return;
            }

            LogWD.writeMsg(this, 2, "isSuccessful： = " + isSuccessful + "   savePath： = " + savePath + "   takeType： = " + type);
            Message message = Message.obtain();
            message.what = CameraShowActivity.TAKE_PHOTO_VIDEO_END;
            message.obj = savePath;
            message.arg1 = type;
            message.arg2 = isSuccessful ? 0 : 1;
            mHandler.sendMessage(message);
        }
    }
}

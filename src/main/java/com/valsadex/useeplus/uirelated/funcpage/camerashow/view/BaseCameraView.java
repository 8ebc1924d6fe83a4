/*
 * Abstract base layout for the camera preview screens. It holds protected references to the
 * preview image, capture buttons, recording timer, album thumbnail and top and bottom bars, plus
 * mode flags for photo or video, recording in progress, double lens and gyroscope. Nothing in this
 * class assigns the widget fields, so each getter returns null unless a subclass has set that
 * field. Outside code reads the widgets through the getters and drives the screen through the hook
 * methods, such as startRecoderUI, stopRecoderUI, saveFileFinish and the lifecycle hooks. Those
 * hooks are empty here, so only the ones a subclass overrides have any effect.
 */
package com.valsadex.useeplus.uirelated.funcpage.camerashow.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;

public abstract class BaseCameraView extends RelativeLayout {

    protected Context mContext;
    //回退
    protected ImageView mBackBtn;
    /**全屏按钮*/
    protected ImageView mScreeBtn;
    //水平镜头 拍照
    protected ImageView mTakePhoto;
    //水平镜头 录像
    protected ImageView mTakeRecord;
    //时间
    protected RelativeLayout mTakeVideoTimeRl;
    //时间提示文字
    protected TextView mTakeVideoTime;
    //时间红色点
    protected View mTakeVideoTimeDot;
    //最下方条
    protected RelativeLayout mBottomBar;
    protected RelativeLayout mAlbumRl;
    //视频图像
    protected ImageView mCameraShow;
    //双镜头 拍照
    protected ImageView mDoubleLensTakePhoto;
    //双镜头 录像
    protected RelativeLayout mDoubleLensTakeVideo;
    /**
     * Starts in photo mode. This class has only a getter for the flag, so only subclass code can
     * switch it.
     */
    protected boolean isTakePhoto = true;
    //是否正在录像
    protected boolean isTakeVideoing = false;
    /** 镜头语言切换（主界面和全屏共用）*/
    protected ImageView mBwBtn;
    /**
     * 陀螺仪小球转动
     */
    protected ImageView mRotateBtn;
    /* * 陀螺仪 */
    protected boolean mGyroscopeSwitch;
    /** 头部导航条 */
    protected LinearLayout mTopBar;
    protected View mZh1;
    protected View mZh2;
    protected ImageView mTakePhotoOrRecorder;
    protected ImageView mEditing;
    protected ImageView mCircleZhezhao;
    /**
     * 是否双镜头模式
     */
    protected boolean isDoubleLensModel = false;
    /**
     * 双镜头录像时间
     */
    protected TextView mDoubleLensTakeVideoTime;
    /**
     * 双镜头录像 时间 前的红点
     */
    protected View mDoubleLensTakeVideoTimeDot;
    /**
     * 上一个文件
     */
    protected ImageView mLastFile;
    /**
     * 相册
     */
    protected ImageView mAlbum;
    /**
     * 找新鲁奇的入口
     */
    protected RelativeLayout mFindNewLic;
    protected TextView mFindNewLicTv;

    protected ImageView mSetting;
    //电量表
    protected ImageView mBatteryIcon;
    /**
     * The seven codes 140 to 146 each have a distinct value, so a receiver comparing against them
     * can tell every one apart.
     */
    public static final int GYROSCOPE_INITIAL_ANGLE = 140;
    public static final int GYROSCOPE_CHANGE_ANGLE = 141;
    public static final int ACCEPT_THRESHOLD  = 142;
    public static final int ACCEPT_BATTARY_INFO  = 143;
    public static final int LONG_TIME_PROMPT  = 144;
    public static final int REFLASH_TIME  = 145;
    public static final int REFLASH_ALBUM  = 146;

    /**
     * Three distinct mode codes, numbered 1 to 3.
     */
    public static final int HORIZONTAL_LENS = 1;
    public static final int STILL_SHOT = 2;
    public static final int SYSTEM_CAMERA = 3;

    /**
     * Neither the getter nor the setter checks the range, so any int a caller stores is returned
     * unchanged.
     */
    protected int mOtgZoomIndex = 1;//default zoom1X

    public int getmOtgZoomIndex() {
        return mOtgZoomIndex;
    }

    public void setmOtgZoomIndex(int mOtgZoomIndex) {
        this.mOtgZoomIndex = mOtgZoomIndex;
    }

    public BaseCameraView(Context context) {
        super(context);
    }
    /**
     * The cast needs an Activity context and throws ClassCastException for any other Context.
     * IMMERSIVE_STICKY lets a swipe show the navigation bar briefly, and it then hides again
     * without the view being told.
     */
    protected void hideBottomUIMenu(Context context) {
        {
            //隐藏虚拟按键，沉浸式
            ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * Reads a global flag rather than per-view state, so every instance reports the same value.
     */
    public boolean ismIsLock() {
        return Constant.CAMERASHOW_IS_SCREEN;
    }

    /**
     * Empty hook: it does nothing unless a subclass overrides it.
     */
    public void refreshBitmap() {
    }

    public ImageView getmCameraShow() {
        return mCameraShow;
    }

    public RelativeLayout getmTakeVideoTimeRl() {
        return mTakeVideoTimeRl;
    }

    public TextView getmTakeVideoTime() {
        return mTakeVideoTime;
    }

    public View getmTakeVideoTimeDot() {
        return mTakeVideoTimeDot;
    }

    public ImageView getmTakePhoto() {
        return mTakePhoto;
    }

    public ImageView getmTakeRecord() {
        return mTakeRecord;
    }

    public ImageView getmBackBtn() {
        return mBackBtn;
    }

    public ImageView getmScreeBtn() {
        return mScreeBtn;
    }

    public ImageView getmEditing() {
        return mEditing;
    }

    public ImageView getmCircleZhezhao() {
        return mCircleZhezhao;
    }

    public boolean isTakePhoto() {
        return isTakePhoto;
    }

    public ImageView getmSetting() {
        return mSetting;
    }

    public ImageView getmAlbum() {
        return mAlbum;
    }

    public boolean isTakeVideoing() {
        return isTakeVideoing;
    }

    /**
     * Only stores the flag. The visible recording state changes only through startRecoderUI and
     * stopRecoderUI, so callers must keep the two in step.
     */
    public void setTakeVideoing(boolean takeVideoing) {
        isTakeVideoing = takeVideoing;
    }

    public boolean ismGyroscopeSwitch() {
        return mGyroscopeSwitch;
    }

    public RelativeLayout getmAlbumRl() {
        return mAlbumRl;
    }

    public ImageView getmDoubleLensTakePhoto() {
        return mDoubleLensTakePhoto;
    }

    public RelativeLayout getmDoubleLensTakeVideo() {
        return mDoubleLensTakeVideo;
    }

    public TextView getmDoubleLensTakeVideoTime() {
        return mDoubleLensTakeVideoTime;
    }

    public View getmDoubleLensTakeVideoTimeDot() {
        return mDoubleLensTakeVideoTimeDot;
    }

    public boolean isDoubleLensModel() {
        return isDoubleLensModel;
    }

    /**
     * Only stores the flag. No layout change follows unless a subclass reacts to it elsewhere.
     */
    public void setDoubleLensModel(boolean doubleLensModel) {
        isDoubleLensModel = doubleLensModel;
    }

    /**
     * Empty hook for orientation changes. The argument is true for landscape, going by its name.
     */
    public void changeLandOrPortrait(boolean isLand) {
    }
    /** 修改拍照模式 */
    public void updateUi(boolean isShot) {
    }

    /**
     * <图片被删除了，界面也要做出反应>
     */
    public void albumRefresh() {
    }
    /**
     * <界面切换时，重置陀螺仪角度>
     */
    public void recoverOringal() {
    }
    /**
     * <handleState>
     * <播放状态 改变屏幕大小>
     */
    public void changeRatios(boolean isZoom) {
    }

    /**
     * <updateTime>
     * <录像时间更新>
     */
    public void reflashTouchTimer() {
    }
    /**
     * Empty hook. Calling it on a view that doesn't override it has no effect.
     */
    public void zoomDeviceKey() {
    }

    /**
     * <刷新相册>
     */
    public void onRefreshAlbum() {
    }

    /**
     * <functionChange>
     * <功能切换>
     */
    public void functionChange(boolean record) {
    }

    /**
     * 保存图片之后 更改小图片
     * @param filePath
     * @param isPhoto
     */
    public void saveFileFinish(String filePath, boolean isPhoto) {

    }

    public void changeLanguage() {
    }
    /**
     * <开始录像时的界面>
     */
    public void startRecoderUI() {

    }
    /**
     * <停止录像时的界面>
     */
    public void stopRecoderUI() {

    }


    /**
     * Empty hook, like the other no-op methods in this class.
     */
    public void licCheckFiald() {
    }

    /**
     * Lifecycle hooks onResume, onStop and onDestory do nothing here. The hosting screen has to
     * call them itself, because a View is not sent these callbacks automatically.
     */
    public void onResume() {

    }

    public void onStop() {

    }

    public ImageView getmTakePhotoOrRecorder() {
        return mTakePhotoOrRecorder;
    }

    public ImageView getmLastFile() {
        return mLastFile;
    }

    /**
     * Empty hooks for the end of the permission request and for the device going offline.
     */
    public void getSystemCameraPermissionEnd() {
    }

    public void deviceOffline() {
    }

    public void onDestory() {
    }
}

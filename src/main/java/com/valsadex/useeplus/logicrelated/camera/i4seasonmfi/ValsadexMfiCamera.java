/*
 * Drives one USB OTG camera through OtgCameraApi and relays its frames, key presses and state
 * changes to a CameraEventObserver. isHasOtgDevice picks a USB device, secures camera and USB
 * permission, registers a receiver for permission results and detach, and opens the camera on a
 * background thread; a successful open sets the online status to 33. While the status is 33,
 * setData passes each frame through zoom, crop, gyroscope, mirror, rotation and black-white steps,
 * then shows it and, while recording, feeds it to RecodeInstans. Photos and videos are saved at a
 * size derived from the frame's aspect ratio and then handed to a shared media scanner;
 * mSavedFilePath carries the latest saved path between these steps.
 */
package com.valsadex.useeplus.logicrelated.camera.i4seasonmfi;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.valsadex.useeplus.logicrelated.camera.CameraConstant;
import com.valsadex.useeplus.logicrelated.camera.CameraEventObserver;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.camera.ICameraProgramme;
import com.valsadex.useeplus.logicrelated.camera.bean.ResolutionInfo;
import com.valsadex.useeplus.logicrelated.encoder.RecodeInstans;
import com.valsadex.useeplus.logicrelated.encoder.RecordParams;
import com.valsadex.useeplus.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.rensabex.OtgCameraApi;
import com.rensabex.OtgCameraInfo.OtgCameraPic;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;

public class ValsadexMfiCamera implements ICameraProgramme {
    /**
     * Action of mPermissionIntent, so the USB permission result comes back to mUsbReceiver under
     * this action; ACTION_OTG_PERMISSION is only added to the receiver's filter.
     */
    public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";
    public static final String ACTION_OTG_PERMISSION = "com.application.action.USB_PERMISSION";//申请权限
    private CameraEventObserver mCameraEventObserver;//相机事件监听
    private OtgCameraPic mOtgCameraPic;
    private boolean mDevViceoFirstClick = true;
    private Bitmap mBitmap;
    private byte[] mRecoderData;
    private boolean mIsRecording = false;
    /**
     * Starts at 31, the same value releaseCamera and a detach set; setData drops every frame until
     * a successful open sets 33.
     */
    private int mOnlineStatus = 31;
    private Context mContext;

    private boolean mIsScamError = false;
    /**
     * Holds the latest absolute gyroscope angle from a frame; the rotation applied is this
     * absolute angle, while the difference from the previous angle is only logged.
     */
    private float mLastAngle = 0;
    private int ACCEPT_NUM = 0;
    private PendingIntent mPermissionIntent;
    private UsbManager mUsbManager;
    /**
     * Static flag that licenseCheck reports as is; nothing in this class assigns it.
     */
    public static boolean LICENSE_CHECK_ISOK = false;
    int mOutputWidth = 0, mOutputHeight = 0;
    private String mVideoSavePath = "";
    private String mSavedFilePath = "";
    private Timer timer;
    private boolean mIsThreshold = true;

    /**
     * The observer given here receives every event the class produces, each call tagged with a
     * fixed source argument.
     */
    public ValsadexMfiCamera(CameraEventObserver mCameraEventObserver) {
        this.mCameraEventObserver = mCameraEventObserver;
        mOtgCameraPic = new OtgCameraPic();

        // 高优先级空转线程
        Thread spinThread = new Thread(() -> {
            while (true) {
                SystemClock.sleep(1);
            }
        });
        spinThread.setPriority(Thread.MAX_PRIORITY);
        spinThread.start();
    }

    /**
     * Stores the context for later audio, file and scanner calls, so this must run before
     * takePhoto or recording.
     */
    public boolean isHasOtgDevice(Context context) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Intent intent = new Intent(ValsadexMfiCamera.ACTION_USB_PERMISSION);
        intent.setPackage(context.getPackageName());
        // The intent targets this package and is mutable, because the system fills in the device
        // and permission-granted extras that requestPremissionHandler reads.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        if (mUsbManager == null)
            return false;
        UsbDevice usbDevice = acceptOTGDeviceInfo(mUsbManager);
        if (usbDevice != null)
            initDeviceSDK(context, usbDevice);
        // True means only that some USB device was attached, not that it is a camera or that it
        // opened; opening completes asynchronously.
        return usbDevice != null;
    }

    //usb读取
    private UsbDevice acceptOTGDeviceInfo(UsbManager usbManager) {
        UsbDevice mUsbDevice = null;
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        // Takes the first device the map yields; HashMap order is unspecified, so with several
        // attached devices the pick is arbitrary.
        if (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            mUsbDevice = usbDevice;
            LogWD.writeMsg(this, 2, "符合厂商型号: " + usbDevice.getProductId() + " " + usbDevice.getVendorId());
        }
        return mUsbDevice;
    }

    //usb 请求
    private void initDeviceSDK(Context context, UsbDevice usbDevice) {
        // When the SDK reports an OTG camera but the app lacks the Android camera permission, it
        // only asks for it and returns without registering the receiver; a later isHasOtgDevice
        // call must repeat the attempt.
        if (OtgCameraApi.getInstance().is_otgcamera(usbDevice) == 1 && !PermissionInstans.getInstance().isHavaSystemCameraPermission(context)) {//是OTG相机但没有拍照权限
            PermissionInstans.getInstance().requestCameraPermission(context);
            return;
        }
        // The receiver is registered before any permission request so the result broadcast is not
        // missed.
        registerOTGReceiver(context);
        if (mUsbManager.hasPermission(usbDevice)) {//判断是否有权限
            LogWD.writeMsg(this, 1, "initDeviceSDK：OTGDeviceHandle发现OTG设备授权成功！");
            openOtgCamera(context, usbDevice);

        } else {
            LogWD.writeMsg(this, 1, "tryAttcheOTGDeviceHandle：OTG没有权限，请求授权！");
            mUsbManager.requestPermission(usbDevice, mPermissionIntent);
        }
    }

    private void openOtgCamera(Context context, UsbDevice usbDevice) {
        LogWD.writeMsg(this, 4, "opencamrea()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Restoring the camera's properties before opening keeps settings from an earlier
                // session from leaking into this one.
                OtgCameraApi.getInstance().restoreOtgCamera();   //打开之前先恢复属性
                int ret = OtgCameraApi.getInstance().openOtgCamera(context, usbDevice); //打开相机
                LogWD.writeMsg(this, 4, "opencamrea() code: " + ret);
                // Only a zero return marks the camera online; any other code is just logged and
                // the status stays as it was.
                if (ret == 0) {
                    //打开成功
                    cameraOnlineOrOffline(33);
                }
            }
        }
        ).start();
    }

    @Override
    public void releaseCamera() {
        // Only moves from 33 to 31, so repeated release calls neither resend the offline event nor
        // stop recording again.
        if (mOnlineStatus == 33) {
            cameraOnlineOrOffline(31);
        }
    }

    //接受图像的数据
    private void acceptImageData(OtgCameraPic data, Bitmap bitmap) {
        // An empty frame returns before mOtgCameraPic is replaced and before key states are read.
        if (data.data.length == 0) return;
        mOtgCameraPic = data;
        // Key states are handled before the null-bitmap check, so button presses still reach the
        // observer when no image is decoded.
        physicalKeysHandler(data.picbutton, data.zoom, data.zoomdown, data.zoomup);
        if (bitmap == null) {
            LogWD.writeMsg(this, 2, "数据可能会不对");
            return;
        }
        // The raw frame size is stored here, before crop and rotation, because updateOutputSize
        // derives the save size from it.
        Constant.BITMAP_WIDTH = bitmap.getWidth();
        Constant.BITMAP_HEIGHT = bitmap.getHeight();
        mRecoderData = data.data;
        // Zoom crop comes first; every later step works on the already zoomed frame.
        Bitmap frame = ImgUtil.cuttingZoom(bitmap, FunctionSwitch.zoomRratios);
        if (data.hasg == 1) {
            // With hasg == 1 the zoomed image is cropped further, so the zoom ratio still applies.
            frame = ImgUtil.cropBitmap(frame);
            if (CameraConstant.GYROSCOPE_SWITCH) {
                float currentAngle = data.angle;
                float changeAngle = currentAngle - mLastAngle;
                mLastAngle = currentAngle;
                LogWD.writeMsg(this, 2, "角度：" + currentAngle + "  变化角度： " + changeAngle + "  mLastAngle： " + mLastAngle);
                // Rotates by the absolute angle, then crops to a circle so the rotated corners are
                // not shown.
                frame = ImgUtil.toRoundBitmap(ImgUtil.rotateBitmap(frame, mLastAngle));
            }
        }
        if (isMirrorSwitch()) {
            frame = ImgUtil.mirrorBitmap(frame, true, false);  //镜像
        }
        // rotating cycles 90, 180, 270, 360, so 360 also reaches this call.
        if (rotating > 0)
            frame = ImgUtil.rotateBitmapByRightAngles(frame, rotating);
        if (isBlackWhiteModel()) {
            frame = ImgUtil.handleImageEffect(frame, false, 0, true, 0, false, 0);

        }
        showBitmap(frame);
    }

    /**
     * Returns the input unchanged when timestamps are off; otherwise draws on a mutable copy and
     * leaves the input untouched.
     */
    private Bitmap addTimeStr(Bitmap bitmap) {
        if (!CameraManager.getInstance().cameraTimestamp)
            return bitmap;
        String currentTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // 复制原始Bitmap，得到可绘制的新Bitmap
        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
        // 在新的Bitmap上创建一个Canvas对象，以便在其上绘制水印
        Canvas canvas = new Canvas(newBitmap);
        // 创建一个Paint对象，用于定义水印的样式
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true); // 抗锯齿
        // Portrait frames use a smaller text size: a 1920x1080 frame gets 1080/15 = 72 px text, a
        // 1080x1920 frame 1920/23 ≈ 83 px instead of 128.
        float textSizeDivisor = 15.0f;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            textSizeDivisor = 23.0f;
        }
        paint.setTextSize(bitmap.getHeight() / textSizeDivisor); // 可根据需要调整文字大小
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)); // 设置文字样式

        Rect bounds = new Rect();
        paint.getTextBounds(currentTimeStr, 0, currentTimeStr.length(), bounds);
        // Right-aligned with a 20 px margin: on a 1920-wide frame with 600 px wide text, x is
        // 1920-600-20 = 1300, and the baseline sits 20 px above the bottom.
        canvas.drawText(currentTimeStr, (newBitmap.getWidth() - bounds.width()) - 20, (newBitmap.getHeight()) - 20, paint);
        return newBitmap;
    }

    /**
     * Each flag is checked on its own, so one frame with several flags set sends several key
     * events, in this fixed order.
     */
    private void physicalKeysHandler(int picButton, int zoom, int zoomDown, int zoomUp) {
        if (picButton == 1) {
            LogWD.writeMsg(this, 2, "物理拍摄按键");
            acceptKeyPressStatus(20);
        }
        if (picButton == 2) {
            LogWD.writeMsg(this, 2, "物理录制按键 开始");
            acceptKeyPressStatus(21);
        }
        if (zoom == 1) {
            LogWD.writeMsg(this, 2, "物理 放大 单键");
            acceptKeyPressStatus(25);
        }
        if (zoomDown == 1) {
            LogWD.writeMsg(this, 2, "物理 缩小 按键");
            acceptKeyPressStatus(24);
        }
        if (zoomUp == 1) {
            LogWD.writeMsg(this, 2, "物理 放大 按键");
            acceptKeyPressStatus(23);
        }
    }

    /**
     * 物理按键捕捉到
     *
     * @param keyType
     */
    @Override
    public void acceptKeyPressStatus(int keyType) {
        LogWD.writeMsg(this, 2, "acceptKeyPressStatus keyType: " + keyType);
        // Both physical keys and other callers end here; the observer decides what each key code
        // triggers.
        mCameraEventObserver.sendAllEventKeyPressStatus2KeyObserver(keyType, 6);
    }

    @Override
    public void resolutionSet(ResolutionInfo resolutionInfo) {

    }

    @Override
    public void sendLowerBattery(int levelValues) {

    }

    @Override
    public void sendBatteryAndChargingStatus(int batteryPercent, float batteryVoltage, int isCharging) {

    }

    @Override
    public void acceptCurrentResolution() {

    }

    @Override
    public void acceptResolutionList() {

    }

    @Override
    public void acceptThreshold(int threshold) {
        LogWD.writeMsg(this, 2, "sendAllEventResponse2ThresoldObserver threshold: " + threshold);
        // Only every other call is forwarded, starting with the first: the first, third and fifth
        // thresholds reach the observer, the second and fourth are dropped.
        if (mIsThreshold)
            mCameraEventObserver.sendAllEventResponse2ThresoldObserver(threshold, 6);
        mIsThreshold = !mIsThreshold;
    }

    @Override
    public void acceptFwInfo() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    //   *****************************I4season私有的************************
    @Override
    public void resetConnect2DevChange() {
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // mBitmap keeps the processed frame, which updateOutputSize falls back to for unusual
        // aspect ratios.
        mBitmap = bitmap;
        videoRecorder(bitmap);
        LogWD.writeMsg(this, 2, "showBitmap mIsOnline: ");
        mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(bitmap, 6);
    }
    //拍摄 录像

    /**
     * 拍照的数据
     *
     * @param photo
     */
    @Override
    public void takePhoto(Bitmap photo) {
        // The shutter sound plays on the calling thread; saving runs on a new thread so the caller
        // is not blocked by scaling and JPEG encoding.
        LogWD.writeMsg(this, 16, "take photo");
        //播放拍照音频
        UtilTools.playTakePhotoAudio(mContext);
        new Thread() {
            @Override
            public void run() {
                boolean isSuccful = false;
                // A null photo is reported as failed, with whatever path mSavedFilePath still
                // holds from an earlier save.
                if (photo != null)
                    isSuccful = isSavePhotoSuccful(photo);
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(isSuccful, mSavedFilePath, 1);
            }
        }.start();
    }

    private boolean isSavePhotoSuccful(Bitmap photo) {
        boolean isTakePhotoSucceful = false;
        try {
            // Output size depends on the raw frame size stored by acceptImageData and on the
            // current rotation, so a frame must have arrived first.
            updateOutputSize();
            Bitmap bitmap = photo;
            // Scales to the size from updateOutputSize. The timestamp is drawn after scaling, so its
            // size matches the saved image.
            if (photo.getWidth() != mOutputWidth || photo.getHeight() != mOutputHeight) {
                bitmap = ImgUtil.zoomBitmapNoRecyled(photo, mOutputWidth, mOutputHeight);
            }
            bitmap = addTimeStr(bitmap);
            // Colons in the time string become underscores so it can be used as a file name.
            String nowTime = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
            String savePhotoPath = AppPathInfo.getSaveCameraDataPath2AndroidO();
            String photoName = "Photo_" + nowTime + Constant.SAVE_PHOTO_SUFFIX;
            if (!new File(savePhotoPath).exists()) {
                UtilTools.createFolderInSdcard(savePhotoPath);
            }
            mSavedFilePath = savePhotoPath + File.separator + photoName;
            isTakePhotoSucceful = FileUtil.saveBitmapAsJpeg(bitmap, mSavedFilePath);
            if (isTakePhotoSucceful) {
                // The scanner is created once and reconnected for each save. connectionClient
                // scans whatever mSavedFilePath holds when the connection completes.
                if (mMediaScanner == null)
                    mMediaScanner = new MediaScannerConnection(mContext, connectionClient);
                mMediaScanner.connect();
            }
            LogWD.writeMsg(this, 16, "take photo save: " + isTakePhotoSucceful);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTakePhotoSucceful;
    }

    /**
     * Shared by photo and video saves: on connect it scans the current mSavedFilePath, and after
     * the scan it disconnects so the next save can connect again.
     */
    private MediaScannerConnection.MediaScannerConnectionClient connectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMediaScanner.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            mMediaScanner.scanFile(mSavedFilePath, "");
        }
    };
    private MediaScannerConnection mMediaScanner;

    /**
     * Creates the file at the full JPEG path, writes it, and on success records the path and adds
     * it to the app's media database.
     */
    private boolean takePhoto2LowerVersion(String nowTime, Bitmap bitmap) {
        String savePhotoPath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Photo_" + nowTime
                + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg(this, 16, "take photo savePath: " + savePhotoPath);
        boolean isCreatSu = UtilTools.createFileInfSdcard(savePhotoPath);
        LogWD.writeMsg(this, 16, "take photo creat savePath: " + isCreatSu);
        boolean isTakePhotoSucceful = FileUtil.saveBitmapAsJpeg(bitmap, savePhotoPath);
        if (isTakePhotoSucceful) {
            mSavedFilePath = savePhotoPath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, savePhotoPath);
        }
        return isTakePhotoSucceful;
    }

    /**
     * Saves through FileUtil with the context and base name, then on success records the JPEG path
     * under the camera data folder and registers it in the media database.
     */
    private boolean takePhoto2HightVersion(String nowTime, Bitmap bitmap) {
        boolean isTakePhotoSucceful = FileUtil.saveBitmap(mContext, bitmap, "Photo_" + nowTime);
        if (isTakePhotoSucceful) {
            String savePhotoPath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Photo_" + nowTime
                    + Constant.SAVE_PHOTO_SUFFIX;
            mSavedFilePath = savePhotoPath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, savePhotoPath);
        }
        return isTakePhotoSucceful;
    }

    /**
     * 开始自主录像
     */
    @Override
    public void startVideoRecoder() {
        startSendRecoder();
    }

    /**
     * 停止自主录像
     */
    @Override
    public void stopVideoRecoder() {
        sendFinishRecoder();
    }

    private void startSendRecoder() {
        String nowTime = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
        String saveRecoderPath = AppPathInfo.getSaveCameraDataPath2AndroidO();
        // The name has no extension; the recorder decides the final file name.
        String recoderOutPath = "Video_" + nowTime;
        if (!new File(saveRecoderPath).exists()) {
            UtilTools.createFolderInSdcard(saveRecoderPath);
        }
        // The path has no extension. The recorder reports the final file path in recoderEnd, which
        // replaces mSavedFilePath.
        mVideoSavePath = saveRecoderPath + File.separator + recoderOutPath;
        mSavedFilePath = mVideoSavePath;
        updateOutputSize();
        int videoWidth = mOutputWidth;
        int videoHeight = mOutputHeight;
        //谷歌pixel 3a 旋转90°/270°时交换录像宽高
        String model = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
        // On this model, with rotation 90 or 270 the video keeps landscape size, e.g. 1920x1080
        // instead of 1080x1920, and videoRecorder rotates each frame back to match.
        if (model.contains("Google_Pixel 3a")) {
            if (rotating == 90 || rotating == 270) {
                videoWidth = mOutputHeight;
                videoHeight = mOutputWidth;
            }
        }
        RecordParams recordParams = new RecordParams();
        recordParams.setRecordPath(mVideoSavePath);
        // Zero duration and closed voice are passed to the recorder as they are; recording
        // continues until stopVideoRecoder.
        recordParams.setRecordDuration(0);
        recordParams.setVoiceClose(true);
        RecodeInstans.getInstance().startRecording(recordParams, videoWidth, videoHeight, 15, new RecodeInstans.RecodeEndInterface() {
            @Override
            public void recoderEnd(String mp4FilePath) {
                mSavedFilePath = mp4FilePath;
                File file = new File(mp4FilePath);
                // A file that fails the check is deleted and reported as failed with an empty
                // path; only a valid file is scanned and reported with its path.
                if (!FileUtil.checkVideoFile(mp4FilePath)) {
                    file.delete();
                    mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(false, "", 2);
                } else {
                    if (mMediaScanner == null)
                        mMediaScanner = new MediaScannerConnection(mContext, connectionClient);
                    mMediaScanner.connect();
                    mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(true, mSavedFilePath, 2);
                }
            }

            @Override
            public void initMediaCodecFaild(int openType, int width, int height, int fps) {
            }
        });
        // Set after startRecording returns, so frames shown before then are not sent to the
        // recorder.
        mIsRecording = true;
        LogWD.writeMsg(this, 16, "startAviVideoRecord: ");
    }

    private void videoRecorder(Bitmap bitmap) {
        LogWD.writeMsg(this, 16, "videoRecorder: " + mIsRecording);
        if (mIsRecording) {
            Bitmap frame = bitmap;
            // Undoes the right-angle rotation on the model whose video size was swapped in
            // startSendRecoder, so frame and video dimensions agree.
            if (rotating == 90 || rotating == 270) {
                String model = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
                if (model.contains("Google_Pixel 3a"))
                    frame = ImgUtil.rotateBitmapByRightAngles(frame, -rotating);
            }
            frame = addTimeStr(frame);
            RecodeInstans.getInstance().setFram(frame);
        }
    }

    private void sendFinishRecoder() {
        // The flag makes repeated stops harmless, which matters because going offline calls this
        // as well.
        if (mIsRecording) {
            mIsRecording = false;
            RecodeInstans.getInstance().stopRecording();
        }
    }

    @Override
    public void setGyroscopeSwitch(boolean isClose) {
    }

    @Override
    public void gyroscopeChangeAngle(float anglex, float angley) {
    }

    @Override
    public void sendLongTimePrompt(boolean isEnable) {
        mCameraEventObserver.sendAllEventResponse2LongTimeObserver(isEnable);
    }

    //    ********************MFi******************
    @Override
    public void setData(int w, OtgCameraPic dataResult, Bitmap bitmap) {
        LogWD.writeMsg(this, 2, "setData mIsOnline: " + mOnlineStatus
                + "     图像监听： " + mCameraEventObserver.getOnAcceptBitmapListenerList().size());
        try {
            // Frames are processed only while online and while at least one bitmap listener is
            // registered; exceptions are logged and the frame is dropped.
            if (mOnlineStatus == 33 && !mCameraEventObserver.getOnAcceptBitmapListenerList().isEmpty()) {
                acceptImageData(dataResult, bitmap);
            }
        } catch (Exception e) {
            LogWD.writeMsg(this, 2, e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void disconnectDev() {
        OtgCameraApi.getInstance().destoryUStorageDeviceModule();
    }

    @Override
    public void cameraOnlineOrOffline(int status) {
        // Going to 31 also ends any recording in progress before the observer hears of the change.
        mOnlineStatus = status;
        if (mOnlineStatus == 31) {
            stopVideoRecoder();
        }
        mCameraEventObserver.cameraOnlineOrOffline(status, 6);
    }

    @Override
    public void licenseCheck() {
        mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(LICENSE_CHECK_ISOK, 1);
    }

    public void setmOnlineStatus(int mOnlineStatus) {
        this.mOnlineStatus = mOnlineStatus;
    }

    public void mirrorSwitch(boolean switchStatus) {
        mirrorSwitch = switchStatus;
    }

    private boolean mirrorSwitch = false;
    private boolean isPullOutLine = false;
    private boolean blackWhiteModel = false;
    private int rotating = 0;

    public boolean isMirrorSwitch() {
        return mirrorSwitch;
    }

    public boolean isPullOutLine() {
        return isPullOutLine;
    }

    public void setPullOutLine(boolean pullOutLine) {
        isPullOutLine = pullOutLine;
    }

    public boolean isBlackWhiteModel() {
        return blackWhiteModel;
    }

    public void setBlackWhiteModel(boolean blackWhiteModel) {
        this.blackWhiteModel = blackWhiteModel;
    }

    /**
     * Steps by 90 degrees; the reset happens only once 360 is reached, so the sequence is 0, 90,
     * 180, 270, 360, 90.
     */
    public void setRotating() {
        if (rotating == 360) {
            rotating = 0;
        }
        rotating += 90;
    }

    public int getRotating() {
        return rotating;
    }

    public void clearRotating() {
        rotating = 0;
    }

    //    --------------------usb-------------
    public int getOnlineStatus() {
        LogWD.writeMsg(this, 8, "getOnlineStatus： " + mOnlineStatus);
        return mOnlineStatus;
    }

    /**
     * Permission results go to requestPremissionHandler; a detach tears down the SDK module and
     * marks the camera offline; other actions, including ACTION_OTG_PERMISSION, do nothing.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + action);
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    requestPremissionHandler(context, intent);
                }
            } else {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    OtgCameraApi.getInstance().destoryUStorageDeviceModule();
                    cameraOnlineOrOffline(31);
                }
            }
        }
    };

    // The application the receiver is registered with; once per application, on it and not on a screen.
    private Context mReceiverContext;

    private void registerOTGReceiver(Context context) {
        // Registering on the application context keeps the receiver alive beyond any single
        // screen, and this check registers it only once for that context.
        if (context.getApplicationContext() == mReceiverContext) return;
        mReceiverContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ACTION_OTG_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // Above API 33 the receiver is registered as not exported, since only the system and this
        // app send these broadcasts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU)
            mReceiverContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            mReceiverContext.registerReceiver(mUsbReceiver, filter);
    }

    /**
     * OTG授权回调-决策树---申请USB授权操作后
     *
     * @param intent
     */
    private void requestPremissionHandler(Context context, Intent intent) {
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // Opens the camera only when permission was granted and both the manager and the device
        // are present; a denial is only logged.
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            if ((mUsbManager != null) && (usbDevice != null)) {
                openOtgCamera(context, usbDevice);
            }
        } else {
            LogWD.writeMsg(this, 1, "requestPremissionHandler：OTG授权失败！，device" + usbDevice);
        }
    }

    private void updateOutputSize() {
        LogWD.writeMsg(this, 1, "Constant.BITMAP_WIDTH: " + Constant.BITMAP_WIDTH + "   Constant.BITMAP_HEIGHT: " + Constant.BITMAP_HEIGHT);
        // Uses the raw frame size stored by acceptImageData, taken before zoom, crop and rotation.
        float aspectRatio = (float) Constant.BITMAP_WIDTH / Constant.BITMAP_HEIGHT;
        LogWD.writeMsg(this, 1, "aspectRatio: " + aspectRatio);
        // Rounds to one decimal: 1920/1080 = 1.777 gives 1.8 and 1.080 HD saves as 1920x1080;
        // 640/480 = 1.333 gives 1.3 and saves as 1920x1440; rotations of 90 or 270 swap the pair.
        float roundedRatio = Math.round(aspectRatio * 10.0f) / 10.0f;
        LogWD.writeMsg(this, 1, "roundedRatio: " + roundedRatio);
        if (roundedRatio == 1.8f) {
            if (rotating != 90 && rotating != 270) {
                mOutputWidth = 1920;
                mOutputHeight = 1080;
            } else {
                mOutputWidth = 1080;
                mOutputHeight = 1920;
            }
        } else if (roundedRatio == 1.3f) {
            if (rotating != 90 && rotating != 270) {
                mOutputWidth = 1920;
                mOutputHeight = 1440;
            } else {
                mOutputWidth = 1440;
                mOutputHeight = 1920;
            }
        } else {
            // Any other ratio keeps the size of the last processed frame, so a frame must have
            // been shown before this runs.
            mOutputWidth = mBitmap.getWidth();
            mOutputHeight = mBitmap.getHeight();
        }
        LogWD.writeMsg(this, 1, "updateOutputSize: " + mOutputWidth + "---" + mOutputHeight);
    }
}

/*
 * Wires the one camera programme to the screens. initProgrammeSdk builds the event observer and
 * the ValsadexMfiCamera programme, and routes the OtgCameraApi frame callback into the programme's
 * setData. The other methods either register and remove listeners on the observer's lists or pass
 * straight through to the programme. initProgrammeSdk must therefore run before any of them, since
 * both fields are null until then.
 */
package com.valsadex.useeplus.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.rensabex.OtgCameraApi;
import com.valsadex.useeplus.logicrelated.camera.i4seasonmfi.ValsadexMfiCamera;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.List;

/**
 * Entry to the camera for the screens: holds the one camera programme of the process and its
 * event observer, registers listeners and forwards the frame settings.
 */
public class CameraManager {
    /** 6 once the ValsadexMfiCamera programme is set up. */
    public static int mProgrammeType = 0;
    /** Draw the time on saved photos and recorded frames (the settings' timestamp switch). */
    public boolean cameraTimestamp = false;
    private CameraEventObserver mCameraEventObserver;
    private ValsadexMfiCamera mValsadexMfiCamera;

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class CameraManagerHolder {
        private static final CameraManager instance = new CameraManager();
    }

    public static CameraManager getInstance() {
        return CameraManagerHolder.instance;
    }

    /** Loads the timestamp setting; the first call creates the programme and takes the device's frames. */
    public void initProgrammeSdk(Context context) {
        // Read on every call, before the early return, so calling again after a settings change
        // refreshes the timestamp switch.
        cameraTimestamp = new SpUtils(context).getBoolean(Constant.CAMERA_TIMESTAMP, false);
        // Later calls keep the existing programme, observer and listeners, and do not set the
        // frame callback again.
        if (mValsadexMfiCamera != null) return;
        mCameraEventObserver = new CameraEventObserver();
        mValsadexMfiCamera = new ValsadexMfiCamera(mCameraEventObserver);
        OtgCameraApi.getInstance().setFrameCallback(mValsadexMfiCamera::setData);
        mProgrammeType = 6;
    }

    public boolean checkOtgCamera(Context context) {
        return mValsadexMfiCamera.isHasOtgDevice(context);
    }

    /** 33 online, 31 offline */
    public int getDeviceOnlineStatus() {
        return mValsadexMfiCamera.getOnlineStatus();
    }

    public void setOnOfflineListener(CameraEventObserver.OfflineListener listener) {
        CameraEventObserver.add(mCameraEventObserver.mOfflineListeners, listener);
    }

    /** isOnly: the listener replaces those registered before. */
    public void setOnAcceptBitmapListener(CameraEventObserver.OnAcceptBitmapListener listener, boolean isOnly) {
        // With isOnly, every earlier bitmap listener is dropped first, leaving this one as the
        // only receiver of frames; a null listener with isOnly just empties the list.
        if (isOnly) mCameraEventObserver.mBitmapListeners.clear();
        CameraEventObserver.add(mCameraEventObserver.mBitmapListeners, listener);
    }

    public void setOnOnKeyPhotoOrRecoderListener(CameraEventObserver.OnKeyPhotoOrRecoderListener listener) {
        CameraEventObserver.add(mCameraEventObserver.mKeyListeners, listener);
    }

    public void setOnOnKeyZoomListener(CameraEventObserver.OnKeyZoomListener listener) {
        CameraEventObserver.add(mCameraEventObserver.mZoomListeners, listener);
    }

    /** type: 2 offline, 3 bitmap, 5 photo/record result, 6 key photo/record, 12 key zoom */
    public void removeEventObserverListenser(int type, Object listener) {
        // Codes outside 2, 3, 5, 6 and 12 leave list null, so the call does nothing; for example,
        // type 4 removes no listener.
        List<?> list = null;
        switch (type) {
            case 2: list = mCameraEventObserver.mOfflineListeners; break;
            case 3: list = mCameraEventObserver.mBitmapListeners; break;
            case 5: list = mCameraEventObserver.mTakeListeners; break;
            case 6: list = mCameraEventObserver.mKeyListeners; break;
            case 12: list = mCameraEventObserver.mZoomListeners; break;
            default: break;
        }
        if (list != null) list.remove(listener);
    }

    public void takePhoto(Bitmap bitmap, CameraEventObserver.OnTakePhotoOrRecoderListener listener) {
        // The listener goes into a list that persists, so it also hears later photo and record
        // results until it is removed with type 5; the add skips a repeat of the same listener.
        CameraEventObserver.add(mCameraEventObserver.mTakeListeners, listener);
        mValsadexMfiCamera.takePhoto(bitmap);
    }

    public void startVideoRecoder() {
        mValsadexMfiCamera.startVideoRecoder();
    }

    public void stopVideoRecoder(CameraEventObserver.OnTakePhotoOrRecoderListener listener) {
        CameraEventObserver.add(mCameraEventObserver.mTakeListeners, listener);
        mValsadexMfiCamera.stopVideoRecoder();
    }

    public void mirrorSwitch(boolean switchStatus) {
        mValsadexMfiCamera.mirrorSwitch(switchStatus);
    }

    public boolean isMirrorSwitch() {
        return mValsadexMfiCamera.isMirrorSwitch();
    }

    public void changeBlackWhiteModel(boolean blackWhiteModel) {
        mValsadexMfiCamera.setBlackWhiteModel(blackWhiteModel);
    }

    public boolean isBlackWhiteModel() {
        return mValsadexMfiCamera.isBlackWhiteModel();
    }

    public void setRotating() {
        mValsadexMfiCamera.setRotating();
    }

    public int getRotating() {
        return mValsadexMfiCamera.getRotating();
    }

    public void clearRotating() {
        mValsadexMfiCamera.clearRotating();
    }
}

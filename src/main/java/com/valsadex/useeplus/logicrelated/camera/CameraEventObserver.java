/*
 * Fans the camera programme's events out to five listener lists, turning numeric status and key
 * codes into calls of the matching listener method. CameraManager adds and removes listeners
 * directly on the package-visible lists, and the send methods iterate them. Copy-on-write lists
 * let a listener be added or removed while an event is being delivered, since each loop works on a
 * snapshot.
 */
package com.valsadex.useeplus.logicrelated.camera;

import android.graphics.Bitmap;

import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the camera programme's events to the registered listeners. The last int of each send
 * method is the programme type that raised it. Events arrive on the programme's threads, so the
 * lists are safe to change meanwhile.
 */
public class CameraEventObserver {
    public interface OfflineListener {
        void onConnectingListener();

        void onConnectErrorListener(int errorCode);

        void onOfflineListener();

        void onOnlineListener();

        void onUpdataDeviceListener();
    }

    public interface OnAcceptBitmapListener {
        void onAcceptBitmap(Bitmap bitmap);
    }

    public interface OnTakePhotoOrRecoderListener {
        /** type 1 photo, 2 video */
        void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath, int type);
    }

    public interface OnKeyPhotoOrRecoderListener {
        void onKeyTakePhoto();

        void onKeyRecoderBegin();

        void onKeyRecoderEnd();
    }

    public interface OnKeyZoomListener {
        void onKeyZoom(boolean isZoom);

        void onKeyZoomSignal();
    }

    final List<OfflineListener> mOfflineListeners = new CopyOnWriteArrayList<>();
    final List<OnAcceptBitmapListener> mBitmapListeners = new CopyOnWriteArrayList<>();
    final List<OnTakePhotoOrRecoderListener> mTakeListeners = new CopyOnWriteArrayList<>();
    final List<OnKeyPhotoOrRecoderListener> mKeyListeners = new CopyOnWriteArrayList<>();
    final List<OnKeyZoomListener> mZoomListeners = new CopyOnWriteArrayList<>();

    /**
     * Skips null listeners and ones already in the list, so registering twice does not deliver
     * events twice.
     */
    static <T> void add(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) list.add(listener);
    }

    /** 33 online, 31 offline */
    public void cameraOnlineOrOffline(int status, int programmeType) {
        // Status values other than 33 and 31 still run the loop but call no listener method.
        for (OfflineListener l : mOfflineListeners) {
            if (status == 33) l.onOnlineListener();
            else if (status == 31) l.onOfflineListener();
        }
    }

    public void sendAllEventResponse2ShowBitmapObserver(Bitmap bitmap, int programmeType) {
        for (OnAcceptBitmapListener l : mBitmapListeners) l.onAcceptBitmap(bitmap);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter who receives frames.
     */
    public List<OnAcceptBitmapListener> getOnAcceptBitmapListenerList() {
        return mBitmapListeners;
    }

    public void sendAllTakePhotoRecoder2FWObserver(boolean isSuccessful, String savePath, int type) {
        for (OnTakePhotoOrRecoderListener l : mTakeListeners)
            l.onTakePhotoOrRecoderListener(isSuccessful, savePath, type);
    }

    /** 20 photo, 21 record begin, 22 record end, 23 zoom in, 24 zoom out, 25 the single zoom key */
    public void sendAllEventKeyPressStatus2KeyObserver(int keyType, int programmeType) {
        // The one key code goes to both lists, but only one branch can match. Codes 20 to 22 reach
        // only the photo and record listeners, and 23 to 25 reach only the zoom listeners; for
        // example, 23 calls onKeyZoom(true) on each zoom listener. Other codes call nothing.
        for (OnKeyPhotoOrRecoderListener l : mKeyListeners) {
            if (keyType == 20) l.onKeyTakePhoto();
            else if (keyType == 21) l.onKeyRecoderBegin();
            else if (keyType == 22) l.onKeyRecoderEnd();
        }
        for (OnKeyZoomListener l : mZoomListeners) {
            if (keyType == 23) l.onKeyZoom(true);
            else if (keyType == 24) l.onKeyZoom(false);
            else if (keyType == 25) l.onKeyZoomSignal();
        }
    }

    // The three below have no listener in the app: they are only logged.
    public void sendAllEventResponse2ThresoldObserver(int threshold, int programmeType) {
        LogWD.writeMsg(this, 2, "threshold: " + threshold);
    }

    public void sendAllEventResponse2LongTimeObserver(boolean isEnable) {
        LogWD.writeMsg(this, 2, "long time prompt: " + isEnable);
    }

    public void sendAllEventResponse2LicenseCheckObserver(boolean isOk, int programmeType) {
        LogWD.writeMsg(this, 2, "license check: " + isOk);
    }
}

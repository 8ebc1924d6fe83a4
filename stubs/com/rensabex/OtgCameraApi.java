// Stand-in for the camera maker's USB OTG camera SDK (a device driven by a native library).
package com.rensabex;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.rensabex.OTGCameraHandle.OtgResolution;
import com.rensabex.OtgCameraInfo.OtgCameraPic;

import java.io.ByteArrayOutputStream;

/**
 * Opens any attached USB device as the camera and hands on the frames that a run or test pushes
 * (pushFrame) to the registered callback while the camera is open and not stopped.
 */
public class OtgCameraApi {
    private static final OtgCameraApi instance = new OtgCameraApi();
    /** 1 hides the system-camera switch, 2 shows the resolution button. */
    public int ctype = 2;
    private boolean mLogSwitch;
    private volatile boolean mOpened, mStopped;
    private static final String SUPPORTED_SIZE = "1920*1080*1,1280*720*1,640*480*1";
    private OtgResolution mResolution = size(1920, 1080, 1);
    private OnFrameCallback mFrameCallback;

    public interface OnFrameCallback {
        void onFrame(int width, OtgCameraPic pic, Bitmap bitmap);
    }

    public static OtgCameraApi getInstance() {
        return instance;
    }

    public void setFrameCallback(OnFrameCallback callback) {
        mFrameCallback = callback;
    }

    public void setLog_switch(boolean logSwitch) {
        mLogSwitch = logSwitch;
    }

    public int is_otgcamera(UsbDevice usbDevice) {
        return usbDevice != null ? 1 : 0;
    }

    public int openOtgCamera(Context context, UsbDevice usbDevice) {
        if (usbDevice == null) return -1;
        mOpened = true;
        log("open " + usbDevice.getDeviceName());
        return 0;
    }

    public void restoreOtgCamera() {
        mStopped = false;
    }

    public void stopOtgCamera() {
        mStopped = true;
    }

    public void destoryUStorageDeviceModule() {
        mOpened = false;
    }

    /** The device's sizes, "W*H*TYPE" joined by ",". */
    public String GetSupportedSize() {
        return SUPPORTED_SIZE;
    }

    public OtgResolution GetResolutin() {
        return mResolution;
    }

    public void SetPreviewSize(int w, int h, int type) {
        mResolution = size(w, h, type);
        log("preview size " + w + "*" + h + "*" + type);
    }

    /**
     * The device's next frame; pic's flags stand for its keys. A null pic.data is filled with the
     * frame as JPEG, the raw bytes the device sends. Returns false when the camera is not open.
     */
    public boolean pushFrame(Bitmap bitmap, OtgCameraPic pic) {
        if (!mOpened || mStopped || mFrameCallback == null) return false;
        if (pic.data == null && bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            pic.data = out.toByteArray();
        }
        mFrameCallback.onFrame(bitmap == null ? 0 : bitmap.getWidth(), pic, bitmap);
        return true;
    }

    private static OtgResolution size(int w, int h, int type) {
        OtgResolution r = new OtgResolution();
        r.wWidth = w;
        r.wHeight = h;
        r.type = type;
        return r;
    }

    private void log(String msg) {
        if (mLogSwitch) Log.d("OtgCameraApi", msg);
    }
}

/*
 * Declares the calls a camera programme answers: connection and online state, key presses,
 * resolution, battery, firmware, threshold and licence events, frame delivery through setData and
 * showBitmap, photo and video capture, and the gyroscope switch and angle.
 */
package com.valsadex.useeplus.logicrelated.camera;

import android.graphics.Bitmap;

import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.valsadex.useeplus.logicrelated.camera.bean.ResolutionInfo;

/**
 * One camera programme (the device family that CameraManager drives).
 */
public interface ICameraProgramme {
    void releaseCamera();

    void acceptKeyPressStatus(int keyType);

    void resolutionSet(ResolutionInfo resolutionInfo);

    void sendLowerBattery(int levelValues);

    void sendBatteryAndChargingStatus(int batteryPercent, float batteryVoltage, int isCharging);

    void acceptCurrentResolution();

    void acceptResolutionList();

    void acceptThreshold(int threshold);

    void acceptFwInfo();

    void resetConnect2DevChange();

    void showBitmap(Bitmap bitmap);

    void takePhoto(Bitmap photo);

    void startVideoRecoder();

    void stopVideoRecoder();

    void setGyroscopeSwitch(boolean isClose);

    void gyroscopeChangeAngle(float anglex, float angley);

    void sendLongTimePrompt(boolean isEnable);

    void setData(int w, OtgCameraPic dataResult, Bitmap bitmap);

    void disconnectDev();

    void cameraOnlineOrOffline(int status);

    void licenseCheck();
}

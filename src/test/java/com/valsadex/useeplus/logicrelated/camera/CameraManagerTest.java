/*
 * A Robolectric test that writes CAMERA_TIMESTAMP through SpUtils, reruns initProgrammeSdk, and
 * checks that CameraManager's cameraTimestamp follows the stored value.
 */
package com.valsadex.useeplus.logicrelated.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    @Test
    public void timestampSwitchIsReadFromTheSettingAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        new SpUtils(app).putBoolean(Constant.CAMERA_TIMESTAMP, true);
        CameraManager.getInstance().initProgrammeSdk(app);
        assertTrue(CameraManager.getInstance().cameraTimestamp);
        // The second round flips the setting on the same singleton, so a value read only once, or
        // kept from the first call, would fail here.
        new SpUtils(app).putBoolean(Constant.CAMERA_TIMESTAMP, false);
        CameraManager.getInstance().initProgrammeSdk(app);
        assertFalse(CameraManager.getInstance().cameraTimestamp);
    }
}

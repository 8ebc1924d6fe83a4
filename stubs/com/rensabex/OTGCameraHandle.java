// Stand-in for the camera maker's SDK (native library): the device's frame size record.
package com.rensabex;

public class OTGCameraHandle {
    public static class OtgResolution {
        public int wWidth, wHeight, type;

        public OtgResolution() {
        }
    }
}

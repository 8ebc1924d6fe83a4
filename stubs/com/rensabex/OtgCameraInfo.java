// Stand-in for the camera maker's SDK (native library): the frame record the device sends.
package com.rensabex;

public class OtgCameraInfo {
    /** One frame from the device: its raw bytes and the states of the device's keys. */
    public static class OtgCameraPic {
        public byte[] data;
        public int picbutton, zoom, zoomdown, zoomup, hasg;
        public float angle;
    }
}

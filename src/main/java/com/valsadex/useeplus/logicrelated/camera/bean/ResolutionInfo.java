package com.valsadex.useeplus.logicrelated.camera.bean;

/**
 * A frame size of the camera, the parameter of ICameraProgramme.resolutionSet.
 */
public class ResolutionInfo {
}

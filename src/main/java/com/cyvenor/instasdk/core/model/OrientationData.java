package com.cyvenor.instasdk.core.model;

/**
 * The type of the VR and stitched-video players' orientationData/textureLoader fields, which
 * nothing reads or writes.
 */
public class OrientationData {
}

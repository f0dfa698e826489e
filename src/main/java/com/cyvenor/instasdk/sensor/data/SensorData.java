package com.cyvenor.instasdk.sensor.data;

/**
 * The type of MediaPlayerVideoActivity's sensorData field, which nothing reads or writes.
 */
public class SensorData {
}

package com.cyvenor.explore.ui;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

/**
 * A renderer that follows the screen's head tracker in its gyroscope mode.
 */
interface GyroControl {
    void setGyroHelper(HeadTracker tracker);
}

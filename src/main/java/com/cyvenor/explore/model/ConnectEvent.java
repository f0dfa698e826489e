/*
 * Carries one connection-state flag, set by the constructor and publicly mutable afterward.
 */
package com.cyvenor.explore.model;

public class ConnectEvent {
    public boolean isConnected = false;

    public ConnectEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}

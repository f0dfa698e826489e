package com.cyvenor.explore.model;

/**
 * A Wi-Fi network in the camera list: its SSID and the password to join it with.
 */
public class InstaWifi {
    private String ssid;
    private String password;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

package com.cyvenor.explore.model;

/**
 * The update server's answer, read with Gson: the latest app or firmware version, whether the
 * update is forced ("1") and where to download it.
 */
public class Version {
    private String versionCode;
    private String versionName;
    private String forced;
    private String downloadUrl;
    private String versionHtmlNote;
    private String versionEnHtmlNote;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getForced() {
        return forced;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionHtmlNote() {
        return versionHtmlNote;
    }

    public String getVersionEnHtmlNote() {
        return versionEnHtmlNote;
    }
}

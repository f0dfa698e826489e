package com.cyvenor.explore.model;

/**
 * One row of a settings list: its title, an optional version text, and whether it shows the
 * "new" tip mark.
 */
public class Setting {
    private String title;
    private String version;
    private boolean tips;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isTips() {
        return tips;
    }

    public void setTips(boolean tips) {
        this.tips = tips;
    }
}

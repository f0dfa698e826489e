package com.cyvenor.explore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One panoramic photo or video: its file name, where it can be fetched, where its cached copy
 * lives and its size in bytes. Parcelable so lists of it can travel in intent extras, and
 * Serializable for the list adapters' saved state.
 */
public class PanoMedia implements Parcelable, Serializable {
    private String name;
    private String url;
    private String cachePath;
    private long size;

    public PanoMedia() {
    }

    protected PanoMedia(Parcel in) {
        name = in.readString();
        url = in.readString();
        cachePath = in.readString();
        size = in.readLong();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(cachePath);
        dest.writeLong(size);
    }

    public static final Creator<PanoMedia> CREATOR = new Creator<PanoMedia>() {
        @Override
        public PanoMedia createFromParcel(Parcel in) {
            return new PanoMedia(in);
        }

        @Override
        public PanoMedia[] newArray(int size) {
            return new PanoMedia[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }
}

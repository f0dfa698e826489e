/*
 * Value emitted by the file watch. It holds the raw FileObserver mask decoded into FileEventFlag
 * values, plus the event path, which FileObserver gives relative to the watched path and can pass
 * as null.
 */
package com.cyvenor.explore.filewatch;

import java.util.EnumSet;

public class UsbDirMessage {
    private EnumSet<FileEventFlag> events;
    private String path;
    public static UsbDirMessage of(int event, String path) {
        return new UsbDirMessage(event, path);
    }
    private UsbDirMessage(int event, String path) {
        events = FileEventFlag.fromMask(event);
        this.path = path;
    }
    /**
     * PathObserver completes its stream when this returns true.
     */
    public boolean isDeleteSelf() {
        return events.contains(FileEventFlag.DELETE_SELF);
    }

    @Override
    public String toString() {
        return "FileEvent{" +
                "event=" + events.toString() +
                ", path='" + path + '\'' +
                '}';
    }
}

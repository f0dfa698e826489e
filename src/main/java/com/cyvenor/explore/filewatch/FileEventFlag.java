/*
 * Enum mirror of the FileObserver event bits. A static table maps each FileObserver constant to
 * its enum value. fromMask uses that table to split a raw event mask from FileObserver.onEvent
 * into the set of flags it holds, which UsbDirMessage stores.
 */
package com.cyvenor.explore.filewatch;

import android.os.FileObserver;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FileEventFlag {

    ACCESS,
    MODIFY,
    ATTRIB,
    CLOSE_WRITE,
    CLOSE_NOWRITE,
    OPEN,
    MOVED_FROM,
    MOVED_TO,
    CREATE,
    DELETE,
    DELETE_SELF,
    MOVE_SELF;

    /**
     * Filled once in the static block below; each key is the FileObserver constant for the event
     * named by its value.
     */
    private static final HashMap<Integer, FileEventFlag> flagToEvent;

    static {
        flagToEvent = new HashMap<Integer, FileEventFlag>();

        flagToEvent.put(FileObserver.ACCESS, FileEventFlag.ACCESS);
        flagToEvent.put(FileObserver.MODIFY, FileEventFlag.MODIFY);
        flagToEvent.put(FileObserver.ATTRIB, FileEventFlag.ATTRIB);
        flagToEvent.put(FileObserver.CLOSE_WRITE, FileEventFlag.CLOSE_WRITE);
        flagToEvent.put(FileObserver.CLOSE_NOWRITE, FileEventFlag.CLOSE_NOWRITE);
        flagToEvent.put(FileObserver.OPEN, FileEventFlag.OPEN);
        flagToEvent.put(FileObserver.MOVED_FROM, FileEventFlag.MOVED_FROM);
        flagToEvent.put(FileObserver.MOVED_TO, FileEventFlag.MOVED_TO);
        flagToEvent.put(FileObserver.CREATE, FileEventFlag.CREATE);
        flagToEvent.put(FileObserver.DELETE, FileEventFlag.DELETE);
        flagToEvent.put(FileObserver.DELETE_SELF, FileEventFlag.DELETE_SELF);
        flagToEvent.put(FileObserver.MOVE_SELF, FileEventFlag.MOVE_SELF);
    }

    /**
     * Returns every flag whose bits are all set in the mask; bits not in the table are ignored,
     * and a mask of 0 gives an empty set. For FileObserver.CREATE | FileObserver.OPEN the result
     * is {OPEN, CREATE}, in declaration order, because EnumSet iterates in that order and not in
     * HashMap order.
     */
    public static EnumSet<FileEventFlag> fromMask( int eventMask ) {

        EnumSet<FileEventFlag> events= EnumSet.noneOf(FileEventFlag.class);
        for ( Map.Entry<Integer, FileEventFlag> entry: flagToEvent.entrySet() ) {
            int bitmask = entry.getKey();
            // The int result is compared with the unboxed Integer key, so this is a value test,
            // not a reference test.
            if ( (bitmask & eventMask) == entry.getKey() ) {
                FileEventFlag event = entry.getValue();
                events.add( event );
            }
        }
        return events;
    }

}

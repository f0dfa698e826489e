/*
 * watchFile returns a cold Observable: each subscription starts its own FileObserver on the given
 * path.
 */
package com.cyvenor.explore.filewatch;

import rx.Observable;

public class MediaDeleter {

    public static Observable<UsbDirMessage> watchFile(String insta360Path) {
        return Observable.create(new FileWatchOnSubscribe(insta360Path));
    }
}

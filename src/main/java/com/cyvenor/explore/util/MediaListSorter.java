/*
 * Sorts the given list in place with SuffixComparator and returns that same list, not a copy.
 */
package com.cyvenor.explore.util;

import com.cyvenor.explore.model.PanoMedia;

import java.util.ArrayList;
import java.util.Collections;

public class MediaListSorter {
    public static ArrayList<PanoMedia> sortMedia(ArrayList<PanoMedia> mediaList) {
        Collections.sort(mediaList, new SuffixComparator());
        return mediaList;
    }
}

/*
 * Orders PanoMedia by the part of the name after the first "_", or the whole name when there is
 * none. The order is descending by string comparison, so "x_9" sorts before "x_10" and "a_b"
 * before "b_a".
 */
package com.cyvenor.explore.util;

import com.cyvenor.explore.model.PanoMedia;

import java.util.Comparator;

final class SuffixComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        return compareBySuffix((PanoMedia) arg0, (PanoMedia) arg1);
    }

    public int compareBySuffix(PanoMedia v0, PanoMedia v1) {
        String fileNameV0 = v0.getName();
        String fileNameV1 = v1.getName();
        String suffixV0 = fileNameV0.substring(fileNameV0.indexOf("_") + 1);
        String suffixV1 = fileNameV1.substring(fileNameV1.indexOf("_") + 1);
        return suffixV1.compareTo(suffixV0);

    }
}

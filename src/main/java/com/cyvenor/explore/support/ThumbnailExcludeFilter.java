package com.cyvenor.explore.support;

import java.io.File;
import java.io.FilenameFilter;

// Skips the thumbnail folder when clearing the cache.
final class ThumbnailExcludeFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        // Exact, case-sensitive match on the entry name alone, at any depth.
        return !name.equals("thumbnail");
    }
}

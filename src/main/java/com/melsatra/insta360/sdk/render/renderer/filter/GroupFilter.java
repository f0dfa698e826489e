/*
 * Chains child filters into one. getMergedFilters flattens the children, nested groups included,
 * into a single ordered list of passes. Output size changes reach the group and then every child.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Several filters applied one after another, in the order they were added.
 */
public class GroupFilter extends RenderFilter {
    private final List<RenderFilter> filters = new ArrayList<>();

    public GroupFilter() {
        super(-1, -1);
    }

    public void addFilter(RenderFilter filter) {
        filters.add(filter);
    }

    public List<RenderFilter> getFilters() {
        return filters;
    }

    @Override
    public List<RenderFilter> getMergedFilters() {
        List<RenderFilter> merged = new ArrayList<>();
        for (RenderFilter filter : filters) {
            // Each child expands through its own getMergedFilters. For example, a group holding a
            // group G and then a filter z yields G's list followed by z's list.
            merged.addAll(filter.getMergedFilters());
        }
        return merged;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (RenderFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }
}

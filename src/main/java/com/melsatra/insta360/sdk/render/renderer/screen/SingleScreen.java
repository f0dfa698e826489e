/*
 * Lays out one render layer covering the whole surface size given to build.
 */
package com.melsatra.insta360.sdk.render.renderer.screen;

import com.melsatra.insta360.sdk.render.renderer.filter.RenderFilter;
import com.melsatra.insta360.sdk.render.renderer.layer.RenderLayer;

import java.util.ArrayList;
import java.util.List;

public class SingleScreen extends BaseScreen {
    private String name;
    private RenderLayer layer;

    public SingleScreen()
    {
        this("single");
    }

    public SingleScreen(String name) {
        this.name = name;
    }

    @Override
    public List<RenderLayer> getRenderLayers() {
        List<RenderLayer> cameraList = new ArrayList<>();
        // Each call replaces the stored layer. setFilter reaches only the most recent layer, so
        // getRenderLayers must run before setFilter.
        layer = new RenderLayer(name, 0, 0, width, height, width, height);
        cameraList.add(layer);
        return cameraList;
    }

    @Override
    public void setFilter(RenderFilter filter) {
        super.setFilter(filter);
        layer.setFilter(filter);
    }
}

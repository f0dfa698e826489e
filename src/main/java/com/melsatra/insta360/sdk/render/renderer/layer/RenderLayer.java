/*
 * Places a screen quad over a pixel rectangle of the viewport and gives it its own render target,
 * whose texture the quad shows through its own material or through an optional filter. setFilter
 * only queues filter changes, and render applies them on the render thread before the quad is
 * drawn. onSizeChanged keeps the layer's share of the viewport when the viewport is resized.
 */
package com.melsatra.insta360.sdk.render.renderer.layer;

import android.opengl.GLES20;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.sdk.render.renderer.filter.RenderFilter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.primitives.ScreenQuad;
import org.rajawali3d.renderer.RenderTarget;

public class RenderLayer extends ScreenQuad {
    protected double x,y,width,height;
    protected double viewportWidth, viewportHeight;

    protected String layerName;

    /**
     * Guarded by its own lock: postRunnable fills it from any thread and render drains it.
     */
    private final LinkedList<Runnable> pendingRunnables = new LinkedList();
    protected void postRunnable(Runnable runnable){
        synchronized (pendingRunnables){
            this.pendingRunnables.addLast(runnable);
        }

    }
    private Material material;
    protected RenderTarget renderTarget;

    protected Map<String, RenderTarget> namedTargets = new HashMap();

    protected RenderFilter filter;

    /**
     *
     * @param x opengl window给定了大致范围，将最小值坐标赋值为0，x为向右增加的maxx
     * @param y opengl window给定了大致范围，给定绘制区域后，将y最大值坐标赋值为0，y为向下增加的maxy
     * @param width RenderLayer宽度
     * @param height RenderLayer高度
     */
    public RenderLayer(String layerName, double x, double y, double width, double height, double viewportWidth, double viewportHeight) {
        Logger.log("xym", "x :" + x +" y:" + y + " width:" + width +" height:" + height
                + " viewportwidth:" + viewportWidth + "viewPortHeight:" + viewportHeight);

        this.layerName = layerName;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        setName(layerName);
        applyLayout();
        createMaterial();
        createRenderTarget();
        setMaterial(material);
        bindTexture(material, renderTarget);
        if(filter != null) {
            filter.onOutputSizeChanged((int) this.width, (int) this.height);
        }
    }

    /**
     * 应用布局信息
     */
    private void applyLayout() {
        // The scale is the layer's fraction of the viewport, and the offset moves the quad's
        // centre to the rectangle's centre, with Y negated because layer y grows downward. In a
        // 1000×500 viewport, a layer at 0,0 sized 500×500 gets scales 0.5 and 1, X
        // (0+250-500)/1000 = -0.25 and Y 0.
        this.setScaleX(width / viewportWidth);
        this.setScaleY(height / viewportHeight);
        this.setX((x + (width) / 2 - (viewportWidth) / 2) / viewportWidth);//x平移至中点
        this.setY(-(y + (height) / 2 - (viewportHeight) / 2) / viewportHeight);//y轴正方向反向
    }

    /**
     * 创建纹理材质
     */
    private void createMaterial(){
        material = new Material();
        // A colour influence of 0 leaves the target texture as the only colour source.
        material.setColorInfluence(0.0f);
    }

    /**
     * The assignment only happens when the queued runnable runs, before the layer's next draw.
     * Until then the old filter stays active, and the output size comes from width and height at
     * that moment.
     */
    public void setFilter(final RenderFilter filter){
        postRunnable(new Runnable() {
            @Override
            public void run() {
                RenderLayer.this.filter = filter;
                if(filter != null){
                    filter.onOutputSizeChanged((int) width, (int) height);
                }
                // The layer shows its target through the filter's material, or its own without one.
                setMaterial(filter != null ? filter.getMaterial() : material);
            }
        });
    }

    /**
     * Runs the queued changes on the render thread, before the layer is drawn.
     */
    @Override
    public void render(Camera camera, Matrix4 vpMatrix, Matrix4 projMatrix, Matrix4 vMatrix, Matrix4 parentMatrix, Material sceneMaterial) {
        synchronized (pendingRunnables) {
            // The runnables run while the lock is held, so a postRunnable call on another thread
            // waits until the queue is drained.
            while (!pendingRunnables.isEmpty()) {
                pendingRunnables.removeFirst().run();
            }
        }
        if (filter != null && isVisible()) {
            // A screen hands one filter to each of its layers, so the filter's material is given
            // the target of the layer being drawn.
            List<ATexture> textures = filter.getMaterial().getTextureList();
            textures.clear();
            textures.add(renderTarget.getTexture());
        }
        super.render(camera, vpMatrix, projMatrix, vMatrix, parentMatrix, sceneMaterial);
    }
    /**
     * 创建RenderTarget，视口与目标大小一致时为全屏
     */
    private void createRenderTarget(){
        // The target is sized in whole pixels by truncating width and height.
        renderTarget = new RenderTarget(layerName+"_RenderTarget", (int) width, (int) height);
        if(viewportWidth == width && viewportHeight == height)
            renderTarget.setFullscreen(true);
        else
            renderTarget.setFullscreen(false);
    }

    public void bindTexture(Material material, RenderTarget target){
        try {
            //使用纹理
            material.addTexture(target.getTexture());
        } catch (ATexture.TextureException exception) {
            // A failed add is only printed, which leaves the material without the target texture.
            exception.printStackTrace();
        }
    }

    public void onSizeChanged(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
        // The scale set by applyLayout keeps the layer's fraction, so a scale of 0.5 and a new
        // viewport width of 1200 give a width of 600. The position and the target's full-screen
        // flag are not recomputed here.
        this.width = viewportWidth * getScaleX();
        this.height = viewportHeight * getScaleY();

        this.renderTarget.setWidth((int) this.width);
        this.renderTarget.setHeight((int) this.height);
        if(filter != null){
            filter.onOutputSizeChanged((int) this.width, (int) this.height);
        }
    }

    public void setViewPortSize(){
        // The GL viewport covers only the layer's size from the origin, which matches its render
        // target rather than the whole screen.
        GLES20.glViewport(0, 0, (int) width, (int) height);
    }

    public RenderTarget getRenderTarget() {
        return renderTarget;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}

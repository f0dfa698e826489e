/*
 * Base of the filters: it holds vertex and fragment shader resource ids and builds a Material from
 * them on the first getMaterial call. Subclasses call super.loadMaterial and then send their
 * stored parameters as uniforms, since uniformProgram is null until this runs. It also records the
 * output size and drains a queue of pending tasks. Callbacks in runOnDraw get the fragment program
 * handle each time its params are applied.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.material.BasicShaderProgram;
import com.melsatra.insta360.sdk.render.material.UniformShaderProgram;
import com.melsatra.insta360.sdk.render.util.IndexCallback;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.rajawali3d.materials.Material;

/**
 * 滤镜基类
 */
public class RenderFilter {

    protected BasicShaderProgram shaderProgram;
    protected UniformShaderProgram uniformProgram;

    // 滤镜材质
    protected Material material;

    protected int outputWidth;
    protected int outputHeight;
    protected boolean materialLoaded;

    /**
     * A value of -1 means no id. When only one id is -1, loadMaterial fills in the simple shader
     * for that slot.
     */
    private int vertexShaderId = -1;
    private int fragmentShaderId = -1;


    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    /**
     * Steps that set extra GL state for the given program before each draw; they run once the
     * fragment program's own uniforms are applied.
     */
    protected final List<IndexCallback> runOnDraw = new LinkedList<>();


    public RenderFilter(int vertexShaderId, int fragmentShaderId) {
        this.vertexShaderId = vertexShaderId;
        this.fragmentShaderId = fragmentShaderId;
        materialLoaded = false;
    }

    /**
     * A single filter is treated as a list of one. The list returned by Arrays.asList is
     * fixed-size.
     */
    public List<RenderFilter> getMergedFilters() {
        return Arrays.asList(this);
    }

    public void runPendingOnRenderTasks() {
        while (!pendingTasks.isEmpty()) {
            // Removes each task before running it, so tasks run oldest first. Any task queued
            // while draining also runs in this call.
            pendingTasks.removeFirst().run();
        }
    }

    public void loadMaterial() {
        // Set first, so later getMaterial calls do not rebuild the material. Calling loadMaterial
        // directly does build a new one.
        materialLoaded = true;
        // When both ids are -1, the material gets no custom programs and both program fields keep
        // their earlier values, which are null if nothing was loaded before.
        if (vertexShaderId == -1 && fragmentShaderId == -1) {
            material = new Material();
        } else {
            if (vertexShaderId == -1) {
                vertexShaderId = R.raw.simple_vertex_shader;
            }
            if (fragmentShaderId == -1) {
                fragmentShaderId = R.raw.simple_fragment_shader;
            }
            shaderProgram = new BasicShaderProgram(vertexShaderId);
            uniformProgram = new UniformShaderProgram(fragmentShaderId) {
                private int program;

                @Override
                public void setLocations(int programHandle) {
                    super.setLocations(programHandle);
                    // Keeps the handle so applyParams can pass it to each runOnDraw callback.
                    program = programHandle;
                }

                @Override
                public void applyParams() {
                    super.applyParams();
                    for (IndexCallback callback : runOnDraw) {
                        callback.callback(program);
                    }
                }
            };
            shaderProgram.setNeedsBuild(false);
            uniformProgram.setNeedsBuild(false);
            material = new Material(shaderProgram, uniformProgram);
        }
        material.setColorInfluence(0.0f);
    }

    public Material getMaterial() {
        if (!materialLoaded) {
            loadMaterial();
        }
        return material;
    }

    public void onOutputSizeChanged(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

}

package org.rajawali3d.scene;

import org.rajawali3d.Object3D;
import org.rajawali3d.renderer.RajawaliRenderer;

/**
 * The panorama renderer's scene: models come and go as sources change. Additions and removals are
 * queued and take effect when the next frame renders; refresh() has the scene hand its lights to
 * the materials of the models it now holds.
 */
public class ModelScene extends RajawaliScene {

    public ModelScene(RajawaliRenderer renderer) {
        super(renderer);
    }

    public boolean addModel(Object3D model) {
        return addChild(model);
    }

    public boolean removeModel(Object3D model) {
        return removeChild(model);
    }

    public void refresh() {
        markLightingDirty();
    }
}

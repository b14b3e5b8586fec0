/*
 * Material observer that routes each update, with the material and its change type, to one of
 * three static MyProjectX handlers chosen by kind: root, layout or video-layer child changes.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;

public final class MaterialUpdateDispatcher implements MaterialObserver {
    public final int kind;
    /**
     * The project every update is reported to, whichever material fired it.
     */
    public final MyProjectX project;

    public MaterialUpdateDispatcher(MyProjectX project, int kind) {
        this.kind = kind;
        this.project = project;
    }

    @Override
    public void onMaterialUpdated(Material material, MaterialChangeType materialChangeType) {
        // Any kind other than 0 or 1 is handled as a video-layer child change.
        switch (kind) {
            case 0:
                MyProjectX.onRootMaterialChange(project, material, materialChangeType);
                break;
            case 1:
                MyProjectX.onLayoutMaterialChange(project, material, materialChangeType);
                break;
            default:
                MyProjectX.onVideoLayerChildChange(project, material, materialChangeType);
                break;
        }
    }
}

/*
 * Sorts the project's root composite into three shared lists and one cover slot, which a renderer
 * reads while drawing. Each child of the composite goes to the video-layer list or the cover slot,
 * and anything else goes to the "other" list. Each entry of the composite's material list goes to
 * the background-wrapper list or to the "other" list. Only MATERIAL_CHANGE events trigger this
 * rebuild.
 */
package biz.renvania.ffplayerlibx.view;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import app.material.BgWrapperPart;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 素材渲染层
 */
public final class MaterialLayer implements ProjectEventListener {

    /**
     * 背景包装素材
     */
    public final CopyOnWriteArrayList<BgWrapperPart> effectMaterials = new CopyOnWriteArrayList<>();

    /**
     * 图层素材内容
     */
    public final CopyOnWriteArrayList<VideoLayerMaterial> layerMaterials = new CopyOnWriteArrayList<>();

    /**
     * 其他素材
     */
    public final CopyOnWriteArrayList<Material> otherMaterials = new CopyOnWriteArrayList<>();

    /**
     * Set to the last CoverMaterial child found by onUpdate; read by the renderer and visited
     * after all three lists.
     */
    public Material primaryMaterial;


    public MaterialLayer() {

    }


    @Override
    public final void onUpdate(ProjectX project, ProjectEvent event) {
        if (event != ProjectEvent.MATERIAL_CHANGE) {
            return;
        }
        // Example: children [VideoLayer A, Cover C, X] and materials [BgWrapper B, Y] give effect
        // [B], layer [A], other [X, Y] and primary C.
        CompositeMaterial composite = project.getRootMaterial();

        // The full result is built in local lists first, so the shared lists are only cleared and
        // refilled after both scans finish.
        ArrayList<BgWrapperPart> bgWrapperParts = new ArrayList<>();
        ArrayList<VideoLayerMaterial> videoLayerMaterials = new ArrayList<>();
        ArrayList<Material> restMaterials = new ArrayList<>();
        int trackSize = composite.getChildSize();
        for (int i = 0; i < trackSize; i++) {
            Material material = composite.getChild(i);
            if (material instanceof VideoLayerMaterial) {
                videoLayerMaterials.add((VideoLayerMaterial) material);
            } else if (material instanceof CoverMaterial) {
                primaryMaterial = material;
            } else {
                // Non-layer, non-cover children are added before the non-wrapper materials of the
                // second loop, which fixes their order in otherMaterials.
                restMaterials.add(material);
            }
        }

        int materialSize = composite.getMaterialSize();
        for (int i = 0; i < materialSize; i++) {
            Material m = composite.getMaterial(i);
            if (m instanceof BgWrapperPart) {
                bgWrapperParts.add((BgWrapperPart) m);
            } else {
                restMaterials.add(m);
            }
        }

        // Each copy-on-write list is cleared and refilled as a unit; an iterator a reader already
        // holds keeps walking the snapshot it started with.
        effectMaterials.clear();
        effectMaterials.addAll(bgWrapperParts);
        layerMaterials.clear();
        layerMaterials.addAll(videoLayerMaterials);
        otherMaterials.clear();
        otherMaterials.addAll(restMaterials);
    }
}

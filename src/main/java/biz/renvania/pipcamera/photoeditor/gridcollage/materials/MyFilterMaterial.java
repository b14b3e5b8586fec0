/*
 * A filter material that skips drawing when its parent has no children. A filter with no parent,
 * or whose parent has at least one child, draws through the base class, and clones keep this
 * subtype.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import render.FilterRenderContext;
import render.FilterRenderer;

public class MyFilterMaterial extends FilterMaterial {
    /**
     * 父素材没有子素材时不绘制滤镜
     */
    @Override
    public void drawFilter(FilterRenderer renderer, FilterRenderContext context) {
        Material parent = getParent();
        if (parent != null && parent.getChildSize() == 0) {
            return;
        }
        super.drawFilter(renderer, context);
    }

    @Override
    public Material instanceCloneMaterial() {
        return new MyFilterMaterial();
    }
}

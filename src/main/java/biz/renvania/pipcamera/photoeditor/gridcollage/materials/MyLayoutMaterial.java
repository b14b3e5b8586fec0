/*
 * Adds a LayoutTemplate and a padding flag to the library layout material; they default to a fresh
 * template and true.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.template.LayoutTemplate;

public class MyLayoutMaterial extends LayoutMaterial {
    private LayoutTemplate template;
    private boolean usePadding = true;

    @Override
    public void onIniMaterial() {
        super.onIniMaterial();
        // The template is created only after base initialisation, so getTemplate returns null
        // until onIniMaterial has run, unless setTemplate was called first.
        template = new LayoutTemplate();
    }

    public boolean isUsePadding() {
        return usePadding;
    }

    public void setUsePadding(boolean usePadding) {
        this.usePadding = usePadding;
    }

    public LayoutTemplate getTemplate() {
        return template;
    }

    public void setTemplate(LayoutTemplate template) {
        this.template = template;
    }
}

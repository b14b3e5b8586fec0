/*
 * Implements LayoutMaterialBuilder.LoopLayoutChildListener. Each onPart call forwards the given
 * SpaceMaterial, together with the name and listener stored at construction, to one of four static
 * LayoutMaterialBuilder attach methods. The method is picked by the side code held in type, so one
 * instance always attaches to the same side.
 */
package biz.renvania.ffplayerlibx.collage;

import layout.HintLayoutListener;

public final class LayoutChildDispatcher implements LayoutMaterialBuilder.LoopLayoutChildListener {

    public final int type;

    public final String name;

    public final HintLayoutListener hintLayout;

    public LayoutChildDispatcher(String name, HintLayoutListener listener, int type) {
        this.type = type;
        this.name = name;
        this.hintLayout = listener;
    }

    @Override
    public final void onPart(SpaceMaterial material) {
        // Codes 0, 1 and 2 select left, right and top. Every other value, not only 3, falls
        // through to the bottom attachment.
        switch (this.type) {
            case 0:
                LayoutMaterialBuilder.attachLeftLayout(this.name, this.hintLayout, material);
                return;
            case 1:
                LayoutMaterialBuilder.attachRightLayout(this.name, this.hintLayout, material);
                return;
            case 2:
                LayoutMaterialBuilder.attachTopLayout(this.name, this.hintLayout, material);
                return;
            default:
                LayoutMaterialBuilder.attachBottomLayout(this.name, this.hintLayout, material);
                return;
        }
    }
}

/*
 * Receives callbacks from the layout panel, space panel and media chooser listener interfaces and
 * forwards each one to a static MyMaterialTouchView method, passing the stored touch view as the
 * first argument so that method acts on that view.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import biz.renvania.ffplayerlibx.materials.base.Material;

public final class MaterialTouchForwarder implements LayoutPanel.LayoutPanelListener, SpacePanel.SpacePanelListener, MyMaterialChooser.AddMediaListener {

    /**
     * The view that every forwarded callback is applied to; it is set once in the constructor.
     */
    public final MyMaterialTouchView touchView;

    public MaterialTouchForwarder(MyMaterialTouchView touchView) {
        this.touchView = touchView;
    }

    @Override
    public final void onCancelPanel() {
        MyMaterialTouchView.invokeCancelPanel(touchView);
    }

    @Override
    public final void onClickAddButton(Material material) {
        MyMaterialTouchView.invokeAddMediaClick(touchView, material);
    }

    @Override
    public final void onLongPress(SpacePanel panel, Material material) {
        MyMaterialTouchView.invokeSpaceLongPress(touchView, panel, material);
    }
}

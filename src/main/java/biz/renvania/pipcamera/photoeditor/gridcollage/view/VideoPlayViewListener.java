/*
 * Lets one VideoPlayViewX receive three kinds of player callbacks by forwarding each to a static
 * dispatch method on that view: size changes, panel selection and the end of a panel swap. It
 * holds no state beyond the view reference.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.PanelSelectionListener;
import biz.renvania.ffplayerlibx.view.SizeChangeListener;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.SwapPanel;

public final class VideoPlayViewListener implements SizeChangeListener, PanelSelectionListener, SwapPanel.SwapPanelListener {
    public final VideoPlayViewX videoView;

    public VideoPlayViewListener(VideoPlayViewX videoPlayViewX) {
        this.videoView = videoPlayViewX;
    }

    @Override
    public final void onSwapFinish(Material material) {
        VideoPlayViewX.dispatchSwapFinished(this.videoView, material);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Arguments keep their order: new width and height first, then the old ones.
        VideoPlayViewX.dispatchMaterialSizeChanged(this.videoView, w, h, oldW, oldH);
    }

    @Override
    public final void onPanelSelected(MaterialPanel materialPanel) {
        VideoPlayViewX.dispatchPanelChanged(this.videoView, materialPanel);
    }
}

/*
 * Single adapter that lets one CameraActivity act as the listener for panel selection, player
 * size, layout and space panels, media adding, record-text back presses and project change events.
 * Each callback is forwarded to a static CameraActivity method, with its arguments in the same
 * order and the stored activity as the first argument. No state is kept here beyond that
 * reference, so all effects land in the activity.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.PanelSelectionListener;
import biz.renvania.ffplayerlibx.view.SizeChangeListener;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.LayoutPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.MyMaterialChooser;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.SpacePanel;

import java.util.List;

import mobi.alriro.systextlib.RecordTextView;

public final class CameraActivityListener implements PanelSelectionListener, SizeChangeListener, LayoutPanel.LayoutPanelListener, MyMaterialChooser.AddMediaListener, SpacePanel.SpacePanelListener, RecordTextView.BackListener, MyProjectX.PIPChangeListener, MyProjectX.MediaChangeListener {
    /**
     * The activity every callback acts on; it is fixed at construction, so one instance serves
     * exactly one activity.
     */
    public final CameraActivity activity;

    public CameraActivityListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSelected(MaterialPanel materialPanel) {
        CameraActivity.onPanelChanged(activity, materialPanel);
    }

    /**
     * All four size values go through unchanged and in this order; any handling of zero or
     * negative sizes is left to onPlayerSizeChanged.
     */
    @Override
    public void onSizeChanged(int width, int height, int container, int content) {
        CameraActivity.onPlayerSizeChanged(activity, width, height, container, content);
    }

    @Override
    public void onCallBack() {
        CameraActivity.clearRecordText(activity);
    }

    @Override
    public void onCancelPanel() {
        CameraActivity.onLayoutPanelCancelled(activity);
    }

    /**
     * Both the long-pressed panel and its material are handed on to showSwapPanelFor, after the
     * activity.
     */
    @Override
    public void onLongPress(SpacePanel spacePanel, Material material) {
        CameraActivity.showSwapPanelFor(activity, spacePanel, material);
    }

    @Override
    public void onClickAddButton(Material material) {
        CameraActivity.onAddMediaRequest(activity, material);
    }

    /**
     * The two onChange overloads differ only in parameters. The two-list form goes to
     * onPipPartsChanged and the no-argument form to postRecordRefresh.
     */
    @Override
    public void onChange(List addPartList, List removePartList) {
        CameraActivity.onPipPartsChanged(activity, addPartList, removePartList);
    }

    @Override
    public void onChange() {
        CameraActivity.postRecordRefresh(activity);
    }
}

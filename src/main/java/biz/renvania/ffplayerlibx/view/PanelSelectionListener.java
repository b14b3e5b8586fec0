/*
 * Single-method callback that passes a MaterialPanel to its implementer.
 */
package biz.renvania.ffplayerlibx.view;

import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;

public interface PanelSelectionListener {
    void onPanelSelected(MaterialPanel panel);
}

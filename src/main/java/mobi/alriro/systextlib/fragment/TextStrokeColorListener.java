/*
 * Handles the stroke fragment's color strip. A tapped color, or a change in the free color picker,
 * switches the stroke on if needed, sets its color, then refreshes the fragment, requests a
 * render, notifies the change listener and updates the keyframe. The picker panel and the list
 * chooser are both placed in the current RecordTextView's color-select frame. A list pick comes
 * back through ColorChangeDispatcher into changeColorList. The fragment's colorPickerPanelView and
 * selectorView fields mark which overlay is open, and each closing path clears its own field.
 */
package mobi.alriro.systextlib.fragment;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.Map;

import biz.renvania.ffplayerlibx.ProjectEvent;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;

/**
 * Handles text color list interaction for stroke editing.
 */
class TextStrokeColorListener implements TextColorSelectorAdapter.TextColorSelectorListener {
    final TextStrokeFragment fragment;

    public TextStrokeColorListener(TextStrokeFragment fragment) {
        this.fragment = fragment;
    }

    // Entry point used by ColorChangeDispatcher when a color list is chosen
    public static void applyColorChange(TextStrokeColorListener listener, FrameLayout colorSelect, int pos) {
        listener.changeColorList(colorSelect, pos);
    }

    @Override
    public void onShowColorPicker() {
        // Without a current RecordTextView there is no frame to host the picker, so nothing is
        // shown.
        if (RecordTextView.geNowTextView() == null) {
            return;
        }

        final FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();

        if (fragment.getTextMaterial() == null) {
            return;
        }

        // The picker starts at the stroke color when a stroke is on, otherwise at -1.
        int startColor = -1;
        if (fragment.getTextMaterial().hasBorder) {
            startColor = fragment.getTextMaterial().borderColor;
        }
        fragment.colorPickerPanelView = new ColorPickerPanelView(fragment.activity);
        fragment.colorPickerPanelView.setColor(startColor);
        fragment.colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
            @Override
            public void onColorChanged(int color) {
                if (fragment.getTextMaterial() == null) {
                    return;
                }

                // Picking a color while the stroke is off turns it on at width 20 and alpha 255,
                // so the new color shows at once instead of on an invisible stroke.
                if (!fragment.getTextMaterial().hasBorder) {
                    fragment.openTextStroke();
                    fragment.getTextMaterial().setBorderWidth(20);
                    fragment.getTextMaterial().setBorderAlpha(255);
                }
                fragment.getTextMaterial().setBorderColor(color);

                fragment.updateTextStroke();
                fragment.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                if (fragment.changeListener != null) {
                    fragment.changeListener.change();
                }
                fragment.updateKeyFrame();
            }

            @Override

            public void done() {
                // colorSelect is the frame captured when the picker opened, not one looked up
                // again at close.
                colorSelect.removeView(fragment.colorPickerPanelView);
                colorSelect.setVisibility(View.GONE);
                fragment.colorPickerPanelView = null;
            }
        });
        colorSelect.addView(fragment.colorPickerPanelView);
        fragment.setShowAnimToView(colorSelect);
        colorSelect.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectColor(int color) {
        if (fragment.getTextMaterial() == null) {
            return;
        }

        // Same sequence as the picker's onColorChanged, so a tapped color and a picked color leave
        // the material in the same state.
        if (!fragment.getTextMaterial().hasBorder) {
            fragment.openTextStroke();
            fragment.getTextMaterial().setBorderWidth(20);
            fragment.getTextMaterial().setBorderAlpha(255);
        }
        fragment.getTextMaterial().setBorderColor(color);
        fragment.updateTextStroke();
        fragment.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (fragment.changeListener != null) {
            fragment.changeListener.change();
        }
        fragment.updateKeyFrame();
    }

    @Override
    public void onSelectColorChange() {
        if (RecordTextView.geNowTextView() == null) {
            return;
        }
        final FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
        if (fragment.selectorView == null) {
            fragment.selectorView = new ColorChangeSelectorViewNew(fragment.getContext());
        }
        // Kind 3 sends the dispatcher to its default branch, which calls applyColorChange on this
        // listener.
        fragment.selectorView.setSelectorListener(new ColorChangeDispatcher(this, colorSelect, 3));
        colorSelect.addView(fragment.selectorView);
        colorSelect.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the chosen list in the strip and moves the selection: if the current stroke color lies
     * in that list, its index is selected, otherwise item 0. For example, with the stroke color at
     * index 4 of list 2, choosing list 2 selects 4 and choosing list 1 selects 0.
     */
    private void changeColorList(FrameLayout colorSelect, int pos) {
        TextColorManager manager = TextColorManager.getInstance();
        fragment.adapter.setDataList(manager.getMap().get(pos));
        Map<Integer, Integer> mapResult = fragment.initColors();
        // initColors always returns exactly one entry, so reading the first key and breaking is
        // enough.
        Iterator<Integer> iterator = mapResult.keySet().iterator();
        while (iterator.hasNext()) {
            int index = iterator.next();
            Integer showPosValue = mapResult.get(index);
            final Integer showPos = showPosValue != null ? showPosValue : -1;
            if (index == pos) {
                fragment.adapter.setSelectPos(showPos == -1 ? 0 : showPos);
            } else {
                fragment.adapter.setSelectPos(0);
            }
            break;
        }

        colorSelect.removeView(fragment.selectorView);
        colorSelect.setVisibility(View.GONE);
        fragment.selectorView = null;
    }
}

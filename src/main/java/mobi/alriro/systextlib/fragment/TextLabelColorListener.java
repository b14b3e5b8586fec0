/*
 * Responds to the three actions of the label tab's colour list: picking a swatch, choosing another
 * palette, and opening the free colour picker. The swatch and picker paths both switch the
 * background on when it is off, store bgColor, refresh the tab, request a render, notify
 * changeListener and update the key frame. The palette selector and the picker panel are kept in
 * the fragment's fields and shown inside the current text view's colour-select FrameLayout. Each
 * is removed and its field nulled when it closes. onColorCategoryChosen is the static route into
 * changeColorList.
 */
package mobi.alriro.systextlib.fragment;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;

/**
 * Handles text color list interaction for the label (background) tab.
 */
class TextLabelColorListener implements TextColorSelectorAdapter.TextColorSelectorListener {
    /**
     * The tab whose text material, adapter and panel fields this listener reads and writes.
     */
    final TextLabelFragment fragment;

    public TextLabelColorListener(TextLabelFragment fragment) {
        this.fragment = fragment;
    }

    // Entry point used by ColorChangeDispatcher when a color list is chosen
    public static void onColorCategoryChosen(TextLabelColorListener listener, FrameLayout colorSelect, int position) {
        listener.changeColorList(colorSelect, position);
    }

    @Override
    public void onSelectColor(int colori) {
        if (fragment.getTextMaterial() == null) {
            return;
        }
        // Picking a color while the background is off turns it on at full opacity.
        if (!fragment.getTextMaterial().useBackground) {
            // The background is opened first, then bgAlpha is set to TEXT_DEFAULT_SHADOW_OPACITY.
            // When the background is already on, its alpha is left unchanged.
            fragment.openBackground();
            fragment.getTextMaterial().setBgAlpha(fragment.TEXT_DEFAULT_SHADOW_OPACITY);
        }
        fragment.getTextMaterial().setBgColor(colori);
        fragment.updateBackground();
        // A render is requested before listeners are told and before the key frame is updated.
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
        FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
        // The selector is reused while the field holds it. changeColorList clears the field, so
        // the first open after a palette choice builds a new view.
        if (fragment.selectorView == null) {
            fragment.selectorView = new ColorChangeSelectorViewNew(fragment.getContext());
        }
        // Choosing a group swaps the color list. The stored color stays selected only when
        // it lies in that group; otherwise index 0 is selected.
        fragment.selectorView.setSelectorListener(new ColorChangeDispatcher(this, colorSelect, 1));

        // Added on each open; changeColorList removes it again.
        colorSelect.addView(fragment.selectorView);
        colorSelect.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowColorPicker() {
        if (RecordTextView.geNowTextView() == null) {
            return;
        }
        FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
        if (fragment.getTextMaterial() == null) {
            return;
        }
        // -1 is passed to the picker when the background is off.
        int colori = -1;
        // With the background on, the picker starts from the stored bgColor.
        if (fragment.getTextMaterial().useBackground) {
            colori = fragment.getTextMaterial().bgColor;
        }
        // setColor is not called here but later, in the posted Runnable below.
        fragment.colorPickerPanelView = new ColorPickerPanelView(fragment.activity);

        fragment.colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
            @Override
            public void onColorChanged(int color) {
                if (fragment.getTextMaterial() == null) {
                    return;
                }
                // Runs the same steps in the same order as onSelectColor, for each colour the
                // picker reports while it is open.
                if (!fragment.getTextMaterial().useBackground) {
                    fragment.openBackground();
                    fragment.getTextMaterial().setBgAlpha(fragment.TEXT_DEFAULT_SHADOW_OPACITY);
                }
                fragment.getTextMaterial().setBgColor(color);
                fragment.updateBackground();
                fragment.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

                if (fragment.changeListener != null) {
                    fragment.changeListener.change();
                }

                fragment.updateKeyFrame();
            }

            @Override
            public void done() {
                // done only closes the panel; colours already reported stay applied to the
                // material.
                colorSelect.removeView(fragment.colorPickerPanelView);
                fragment.colorPickerPanelView = null;
                colorSelect.setVisibility(View.GONE);
            }
        });

        colorSelect.addView(fragment.colorPickerPanelView);
        fragment.setShowAnimToView(colorSelect);
        colorSelect.setVisibility(View.VISIBLE);
        // Copied into an effectively final local so the Runnable can capture it.
        int finalColori = colori;
        // Deferred with post so the color is set after the panel has been added and made
        // visible.
        fragment.colorPickerPanelView.post(new Runnable() {
            @Override
            public void run() {
                // Reads the fragment field when the Runnable runs, not when it is posted.
                fragment.colorPickerPanelView.setColor(finalColori);
            }
        });
    }

    /**
     * Runs when a palette is chosen in the selector.
     */
    private void changeColorList(FrameLayout colorSelect, int position) {
        TextColorManager colorManager = TextColorManager.getInstance();
        // Swaps in the chosen palette's colours from TextColorManager, looked up by the selector
        // position.
        fragment.adapter.setDataList(colorManager.getMap().get(position));

        // The key is compared with the chosen palette position, and the value is used as the
        // swatch index to highlight.
        Map<Integer, Integer> map = fragment.initColors();
        Iterator<Integer> iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            Integer key = iterator.next();

            Integer value = map.get(key);
            value = value != null ? value : -1;

            // A missing value and -1 both end as 0. Example: with {2 -> 5}, choosing palette 2
            // highlights 5 and choosing palette 3 highlights 0; with {2 -> -1}, either choice
            // highlights 0.
            if (value == -1) {
                value = 0;
            }

            if (key == position) {
                fragment.adapter.setSelectPos(value);
            } else {
                fragment.adapter.setSelectPos(0);
            }

            // initColors returns one entry, so only the first pass is needed.
            break;
        }
        // Closes the selector once the palette and highlight are applied.
        colorSelect.removeView(fragment.selectorView);
        colorSelect.setVisibility(View.GONE);
        fragment.selectorView = null;
    }
}

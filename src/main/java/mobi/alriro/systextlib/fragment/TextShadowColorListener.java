/*
 * Responds to the shadow tab's colour list. A swatch tap and each colour from the picker both
 * switch the shadow on, store shadowColor, refresh the tab, request a render, notify
 * changeListener, update the key frame and unselect the cancel button. Choosing a palette reloads
 * the adapter and picks which swatch to highlight. The palette selector and the picker panel are
 * kept in the fragment's fields and shown in the current text view's colour-select FrameLayout,
 * then removed and nulled when they close. applyColorListSelection is the static route into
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
import android.graphics.Color;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * Handles text color list interaction for the shadow tab.
 */
class TextShadowColorListener implements TextColorSelectorAdapter.TextColorSelectorListener {
    /**
     * The tab that owns the text material, adapter, cancel button and panel fields used here.
     */
    final TextShadowFragment fragment;

    public TextShadowColorListener(TextShadowFragment fragment) {
        this.fragment = fragment;
    }

    // Entry point used by ColorChangeDispatcher when a color list is chosen
    public static void applyColorListSelection(TextShadowColorListener listener, FrameLayout frameLayout, int position) {
        listener.changeColorList(frameLayout, position);
    }

    @Override
    public void onSelectColor(int color) {
        if(fragment.getTextMaterial() == null) return;

        // openTextShadow is called on every pick, even when the shadow is already on, and always
        // before the colour is stored.
        fragment.openTextShadow();
        fragment.getTextMaterial().setShadowColor(color);
        fragment.updateTextShadow();
        fragment.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (fragment.changeListener != null) {
            fragment.changeListener.change();
        }
        fragment.updateKeyFrame();
        // The cancel button is shown unselected once a shadow colour has been applied.
        fragment.cancelBtn.setSelected(false);
    }

    @Override
    public void onSelectColorChange() {
        if(RecordTextView.geNowTextView() == null) return;

        FrameLayout frameLayout = RecordTextView.geNowTextView().getColorSelect();
        // Reused while the field holds it. changeColorList nulls the field, so the first open
        // after a palette choice builds a new view.
        if (fragment.selectorView == null) {
            fragment.selectorView = new ColorChangeSelectorViewNew(fragment.getContext());
        }
        fragment.selectorView.setSelectorListener(new ColorChangeDispatcher(this, frameLayout, 2));
        frameLayout.addView(fragment.selectorView);
        frameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowColorPicker() {
        if(RecordTextView.geNowTextView() == null) return;

        FrameLayout frameLayout = RecordTextView.geNowTextView().getColorSelect();
        if(fragment.getTextMaterial() == null) return;

        // With the shadow off, the picker starts at white, not at the stored shadowColor.
        int defaultColor = Color.WHITE;
        // Any align other than NONE counts as shadow on, and then the stored colour is shown
        // instead.
        if(fragment.getTextMaterial().shadowAlign != TextDrawer.SHADOWALIGN.NONE){
            defaultColor = fragment.getTextMaterial().shadowColor;
        }
        fragment.colorPickerPanelView = new ColorPickerPanelView(fragment.activity);
        // The start colour is set right away, before the listener is attached and before the panel
        // is added to the layout.
        fragment.colorPickerPanelView.setColor(defaultColor);
        fragment.colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
            @Override
            public void onColorChanged(int color) {
                if(fragment.getTextMaterial() == null) return;

                // Repeats the onSelectColor steps, in the same order, for each colour the picker
                // reports while it is open.
                fragment.openTextShadow();
                fragment.getTextMaterial().setShadowColor(color);
                fragment.updateTextShadow();
                fragment.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                if (fragment.changeListener != null) {
                    fragment.changeListener.change();
                }
                fragment.updateKeyFrame();
                fragment.cancelBtn.setSelected(false);
            }

            @Override
            public void done() {
                // Closing only removes the panel; reported colours stay on the material.
                frameLayout.removeView(fragment.colorPickerPanelView);
                frameLayout.setVisibility(View.GONE);
                fragment.colorPickerPanelView = null;
            }
        });
        frameLayout.addView(fragment.colorPickerPanelView);
        fragment.setShowAnimToView(frameLayout);
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when a palette is chosen in the selector.
     */
    private void changeColorList(FrameLayout frameLayout, int position) {
        TextColorManager textColorManager = TextColorManager.getInstance();
        // Loads the chosen palette's colours into the list before the highlight is set, so the
        // index applies to the new list.
        fragment.adapter.setDataList(textColorManager.getMap().get(position));

        Map<Integer, Integer> map = fragment.initColors();
        for (Integer key : map.keySet()) {
            Integer value = map.get(key);
            // initColors returns exactly one entry, so this loop only looks at the
            // first key. A missing or -1 index becomes 0.
            value = value != null ? value : -1;
            // Example: if initColors gives {1 -> 4}, choosing palette 1 highlights 4 and choosing
            // palette 0 highlights 0; {1 -> -1} highlights 0 in both cases.
            if (value == -1) {
                value = 0;
            }
            // The matched index applies only when the chosen group holds the current
            // colour. Any other group selects its first item.
            if(key == position){
                fragment.adapter.setSelectPos(value);
            }else {
                fragment.adapter.setSelectPos(0);
            }
            break;
        }

        // The view is removed and the field cleared, so the next open builds a fresh
        // selector.
        frameLayout.removeView(fragment.selectorView);
        // The selector is hidden along with the frame, which also hosts the picker panel.
        frameLayout.setVisibility(View.GONE);
        fragment.selectorView = null;
    }
}

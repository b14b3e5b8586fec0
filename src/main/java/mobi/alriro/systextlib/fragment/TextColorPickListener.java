/*
 * Applies the text colour tab's choices to the fragment's current text material. A swatch tap sets
 * the colour, refreshes the fragment's colour view and keyframe, tells the change listener and
 * asks for a render. The palette item opens a palette selector in the current text view's colour
 * frame; choosing there reaches changeColorList, which loads that palette and closes the selector.
 * The picker item opens a colour panel whose every move applies the colour the same way, and whose
 * done button closes it.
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
 * Handles text color list interaction for the text colour tab.
 */
class TextColorPickListener implements TextColorSelectorAdapter.TextColorSelectorListener {
    /**
     * Its selectorView and colorPickerPanelView fields are set while their overlay is shown and
     * reset to null when it closes.
     */
    final TextColorFragment fragment;

    public TextColorPickListener(TextColorFragment fragment) {
        this.fragment = fragment;
    }

    // Entry point used by ColorChangeDispatcher when a color list is chosen
    public static void invokeSelectColorChange(TextColorPickListener listener, FrameLayout colorSelect, int position) {
        listener.changeColorList(colorSelect, position);
    }

    @Override
    public void onSelectColor(int color) {

        if (fragment.getTextMaterial() == null) {
            return;
        }

        TextMaterial textMaterial = fragment.getTextMaterial();
        // updateText rebuilds the text from the new colour before the fragment refreshes its views
        // and keyframe; the render request comes last so the next frame shows the result.
        textMaterial.textColor = color;
        textMaterial.updateText();

        fragment.updateTextColor();
        fragment.updateKeyFrame();

        if (fragment.changeListener != null) {
            fragment.changeListener.change();
        }

        if (fragment.getProjectX() != null) {
            fragment.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }


    }

    @Override
    public void onSelectColorChange() {

        if (RecordTextView.geNowTextView() == null) {
            return;
        }

        FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();

        // The selector is reused while it exists, but a new dispatcher bound to the current colour
        // frame is set on each opening.
        if (fragment.selectorView == null) {
            fragment.selectorView = new ColorChangeSelectorViewNew(fragment.getContext());
        }

        fragment.selectorView.setSelectorListener(new ColorChangeDispatcher(this, colorSelect, 0));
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
        // The panel starts on the current text colour; setColor does not report it, so opening the
        // panel changes nothing.
        int col = fragment.getTextMaterial().textColor;
        fragment.colorPickerPanelView = new ColorPickerPanelView(fragment.activity);
        fragment.colorPickerPanelView.setColor(col);
        fragment.colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
            @Override
            public void onColorChanged(int color) {
                // The material is read again on every move, so a cleared material stops the
                // updates while the panel is still open.
                if(fragment.getTextMaterial() == null){
                    return;
                }
                TextMaterial textMaterial = fragment.getTextMaterial();
                textMaterial.textColor = color;
                textMaterial.updateText();

                fragment.updateTextColor();
                fragment.updateKeyFrame();

                if (fragment.changeListener != null) {
                    fragment.changeListener.change();
                }
                if(fragment.getProjectX() != null){
                    fragment.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

                }
            }

            @Override
            public void done() {
                //方法 done 是完成的按钮。
                //方法 onchanged 会传回来颜色的改变！
                colorSelect.removeView(fragment.colorPickerPanelView);
                colorSelect.setVisibility(View.GONE);
                // Cleared so the next opening builds a new panel.
                fragment.colorPickerPanelView = null;
            }
        });
        colorSelect.addView(fragment.colorPickerPanelView);
        fragment.setShowAnimToView(colorSelect);
        colorSelect.setVisibility(View.VISIBLE);

    }

    /**
     * Runs when a palette is chosen in the selector.
     */
    private void changeColorList(FrameLayout colorSelect, int position) {

        TextColorManager textColorManager = TextColorManager.getInstance();
        fragment.adapter.setDataList(textColorManager.getMap().get(position));

        // Only the first entry the map yields is looked at, as the loop breaks after it. With that
        // entry 1 to 3, position 1 selects item 3 and position 0 selects item 0; a null or -1
        // value also selects item 0.
        Map<Integer, Integer> map = fragment.initColors();
        Set<Integer> keys = map.keySet();
        for (int key : keys) {
            Integer value = map.get(key);
            if (value == null) {
                value = -1;
            }
            if (value == -1) {
                value = 0;
            }

            if (key == position) {
                fragment.adapter.setSelectPos(value);
            } else {
                fragment.adapter.setSelectPos(0);
            }

            break;
        }

        // Dropped after closing, so the next onSelectColorChange builds a new selector.
        colorSelect.removeView(fragment.selectorView);
        colorSelect.setVisibility(View.GONE);
        fragment.selectorView = null;
    }
}

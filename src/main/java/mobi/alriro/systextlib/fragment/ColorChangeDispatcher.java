/*
 * Receives the index of a color list picked in a ColorChangeSelectorViewNew and passes it, with
 * the frame hosting the selector, to one of four listener classes' static entry points chosen by
 * kind. TextStrokeColorListener builds one with itself, its frame and kind 3.
 */
package mobi.alriro.systextlib.fragment;

import android.widget.FrameLayout;

import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;

// Forwards a chosen color list to the fragment listener selected by kind
public final class ColorChangeDispatcher implements ColorChangeSelectorViewNew.ColorChangeSelectorListener {
    public final int kind;
    public final FrameLayout layout;
    public final TextColorSelectorAdapter.TextColorSelectorListener listener;

    public ColorChangeDispatcher(final TextColorSelectorAdapter.TextColorSelectorListener listener, final FrameLayout rootViewarg, final int kindarg) {
        kind = kindarg;
        this.listener = listener;
        layout = rootViewarg;
    }

    @Override
    public final void onClick(int v) {
        // The listener is cast to the class that matches kind, so pairing a kind with a listener
        // of another class throws ClassCastException.
        switch (kind) {
            case 0:
                TextColorPickListener.invokeSelectColorChange((TextColorPickListener) listener, layout, v);

                return;
            case 1:
                TextLabelColorListener.onColorCategoryChosen((TextLabelColorListener) listener, layout, v);

                return;
            case 2:
                TextShadowColorListener.applyColorListSelection((TextShadowColorListener) listener, layout, v);

                return;
            // Any kind other than 0, 1 or 2 lands here, which is how the 3 passed by
            // TextStrokeColorListener reaches its applyColorChange.
            default:
                TextStrokeColorListener.applyColorChange((TextStrokeColorListener) listener, layout, v);
        }
    }
}

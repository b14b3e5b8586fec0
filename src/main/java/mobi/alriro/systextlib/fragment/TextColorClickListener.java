/*
 * Lets one View.OnClickListener class serve four TextColorFragment buttons: kind, fixed at
 * construction, picks the static handler that receives the fragment and the clicked view.
 */
package mobi.alriro.systextlib.fragment;

import android.view.View;

// Routes clicks to the TextColorFragment handler chosen by kind
public final class TextColorClickListener implements View.OnClickListener {
    public final int kind;
    public final TextColorFragment fragment;

    public TextColorClickListener(TextColorFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                TextColorFragment.onFontSizeReduceClick(fragment, v);
                return;
            case 1:
                TextColorFragment.onFontSizeIncreaseClick(fragment, v);
                return;
            case 2:
                TextColorFragment.onOpacityReduceClick(fragment, v);
                return;
            // Kind 3, and any value outside 0 to 2, falls through to the opacity-increase handler.
            default:
                TextColorFragment.onOpacityIncreaseClick(fragment, v);
        }
    }
}

/*
 * Lets one View.OnClickListener class serve three TextLabelFragment buttons, background and the
 * two opacity steps, with kind choosing the static handler that receives the fragment and the
 * clicked view.
 */
package mobi.alriro.systextlib.fragment;

import android.view.View;

// Routes clicks to the TextLabelFragment handler chosen by kind
public final class TextLabelClickListener implements View.OnClickListener {
    public final int kind;
    public final TextLabelFragment fragment;

    public TextLabelClickListener(TextLabelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                TextLabelFragment.onBackgroundClick(fragment, v);
                return;
            case 1:
                TextLabelFragment.onOpacityReduceClick(fragment, v);
                return;
            // Kind 2, and any value other than 0 or 1, ends up here.
            default:
                TextLabelFragment.onOpacityIncreaseClick(fragment, v);
        }
    }
}

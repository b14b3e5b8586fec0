/*
 * Lets one View.OnClickListener class serve both word-spacing buttons of TextCurveEditFragment,
 * with kind picking the static handler that gets the fragment and the view.
 */
package mobi.alriro.systextlib.fragment;

import android.view.View;

// Routes clicks to the TextCurveEditFragment handler chosen by kind
public final class TextCurveClickListener implements View.OnClickListener {
    public final int kind;
    public final TextCurveEditFragment fragment;

    public TextCurveClickListener(TextCurveEditFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                TextCurveEditFragment.reduceWordSpacing(fragment, v);
                return;
            // Any kind other than 0 means increase.
            default:
                TextCurveEditFragment.increaseWordSpacing(fragment, v);
        }
    }
}

/*
 * Routes clicks from the stroke controls to static handlers on TextStrokeFragment. It chooses by
 * the integer fixed at construction and passes the fragment and the clicked view.
 */
package mobi.alriro.systextlib.fragment;

import android.view.View;

public final class TextStrokeClickListener implements View.OnClickListener {

    /**
     * This is final, so a listener keeps one action for its whole life; for example, type 3 always
     * reaches the width reduce handler, while 4, 7 or -1 all reach the width increase.
     */
    public final int type;
    public final TextStrokeFragment fragment;

    public TextStrokeClickListener(TextStrokeFragment textStrokeFragment, int type) {
        this.type = type;
        this.fragment = textStrokeFragment;
    }

    @Override
    public final void onClick(View view) {
        // Types 0 to 3 have their own handlers. Every other value falls to the stroke width increase.
        switch (this.type) {
            case 0:
                TextStrokeFragment.dispatchCancelStrokeClick(this.fragment, view);
                return;
            case 1:
                TextStrokeFragment.dispatchStrokeOpacityReduceClick(this.fragment, view);
                return;
            case 2:
                TextStrokeFragment.dispatchStrokeOpacityIncreaseClick(this.fragment, view);
                return;
            case 3:
                TextStrokeFragment.dispatchStrokeWidthReduceClick(this.fragment, view);
                return;
            default:
                TextStrokeFragment.dispatchStrokeWidthIncreaseClick(this.fragment, view);
                return;
        }
    }
}

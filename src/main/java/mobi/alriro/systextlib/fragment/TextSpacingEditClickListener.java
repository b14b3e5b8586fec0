/*
 * Routes clicks from the text spacing and style controls to static handlers on
 * TextSpacingEditFragment. Each listener carries an integer fixed when it is built, and onClick
 * uses only that integer to pick the handler. It passes the fragment and the clicked view along,
 * but the view plays no part in the choice.
 */
package mobi.alriro.systextlib.fragment;

import android.view.View;

public final class TextSpacingEditClickListener implements View.OnClickListener {

    /**
     * This is final, so a listener always reaches the same handler; a control that needs a
     * different action needs its own listener instance.
     */
    public final int type;
    /**
     * The fragment the handlers act on. The listener only passes it through and holds it for as
     * long as the view keeps the listener.
     */
    public final TextSpacingEditFragment fragment;

    public TextSpacingEditClickListener(TextSpacingEditFragment textSpacingEditFragment, int type) {
        this.type = type;
        this.fragment = textSpacingEditFragment;
    }

    @Override
    public final void onClick(View view) {
        // Types 0 to 13 each map to their own handler. Any other value, including a negative one,
        // falls to the dashed line, so adding a case changes which values still reach it.
        switch (this.type) {
            // Each handler is a static method given the fragment and the view, so the listener
            // itself reads no fragment state.
            case 0:
                TextSpacingEditFragment.dispatchUpClick(this.fragment, view);
                return;
            case 1:
                TextSpacingEditFragment.dispatchDownClick(this.fragment, view);
                return;
            case 2:
                TextSpacingEditFragment.dispatchLeftClick(this.fragment, view);
                return;
            case 3:
                TextSpacingEditFragment.dispatchRightClick(this.fragment, view);
                return;
            case 4:
                TextSpacingEditFragment.dispatchWordSpacingReduceClick(this.fragment, view);
                return;
            case 5:
                TextSpacingEditFragment.dispatchWordSpacingIncreaseClick(this.fragment, view);
                return;
            case 6:
                TextSpacingEditFragment.dispatchLineSpacingReduceClick(this.fragment, view);
                return;
            case 7:
                TextSpacingEditFragment.dispatchLineSpacingIncreaseClick(this.fragment, view);
                return;
            case 8:
                TextSpacingEditFragment.dispatchAlignLeftClick(this.fragment, view);
                return;
            case 9:
                TextSpacingEditFragment.dispatchAlignCenterClick(this.fragment, view);
                return;
            case 10:
                TextSpacingEditFragment.dispatchAlignRightClick(this.fragment, view);
                return;
            case 11:
                TextSpacingEditFragment.dispatchBoldClick(this.fragment, view);
                return;
            case 12:
                TextSpacingEditFragment.dispatchInclineClick(this.fragment, view);
                return;
            case 13:
                TextSpacingEditFragment.dispatchUnderlineClick(this.fragment, view);
                return;
            default:
                TextSpacingEditFragment.dispatchDashedLineClick(this.fragment, view);
                return;
        }
    }
}

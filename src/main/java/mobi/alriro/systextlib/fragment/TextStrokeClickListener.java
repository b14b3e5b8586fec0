package mobi.alriro.systextlib.fragment;

import android.view.View;

/**
 * Click dispatcher for the stroke fragment. The type is fixed at construction.
 */
public final class TextStrokeClickListener implements View.OnClickListener {

    public final int type;
    public final TextStrokeFragment fragment;

    public TextStrokeClickListener(TextStrokeFragment textStrokeFragment, int i2) {
        this.type = i2;
        this.fragment = textStrokeFragment;
    }

    @Override
    public final void onClick(View view) {
        // Types 0 to 3 have their own handlers. Every other value falls to f.
        switch (this.type) {
            case 0:
                TextStrokeFragment.g(this.fragment, view);
                return;
            case 1:
                TextStrokeFragment.b(this.fragment, view);
                return;
            case 2:
                TextStrokeFragment.c(this.fragment, view);
                return;
            case 3:
                TextStrokeFragment.e(this.fragment, view);
                return;
            default:
                TextStrokeFragment.f(this.fragment, view);
                return;
        }
    }
}

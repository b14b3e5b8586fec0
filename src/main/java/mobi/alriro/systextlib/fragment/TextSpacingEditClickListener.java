package mobi.alriro.systextlib.fragment;

import android.view.View;

/**
 * Click dispatcher for the spacing fragment. Each instance serves views with one type, fixed at
 * construction.
 */
public final class TextSpacingEditClickListener implements View.OnClickListener {

    public final int type;
    public final TextSpacingEditFragment fragment;

    public TextSpacingEditClickListener(TextSpacingEditFragment textSpacingEditFragment, int i2) {
        this.type = i2;
        this.fragment = textSpacingEditFragment;
    }

    @Override
    public final void onClick(View view) {
        // Types 0 to 13 each map to their own handler. Any other value, including a negative one,
        // falls to p, so adding a case changes which values still reach p.
        switch (this.type) {
            case 0:
                TextSpacingEditFragment.d(this.fragment, view);
                return;
            case 1:
                TextSpacingEditFragment.l(this.fragment, view);
                return;
            case 2:
                TextSpacingEditFragment.j(this.fragment, view);
                return;
            case 3:
                TextSpacingEditFragment.b(this.fragment, view);
                return;
            case 4:
                TextSpacingEditFragment.g(this.fragment, view);
                return;
            case 5:
                TextSpacingEditFragment.h(this.fragment, view);
                return;
            case 6:
                TextSpacingEditFragment.q(this.fragment, view);
                return;
            case 7:
                TextSpacingEditFragment.e(this.fragment, view);
                return;
            case 8:
                TextSpacingEditFragment.i(this.fragment, view);
                return;
            case 9:
                TextSpacingEditFragment.n(this.fragment, view);
                return;
            case 10:
                TextSpacingEditFragment.f(this.fragment, view);
                return;
            case 11:
                TextSpacingEditFragment.k(this.fragment, view);
                return;
            case 12:
                TextSpacingEditFragment.m(this.fragment, view);
                return;
            case 13:
                TextSpacingEditFragment.c(this.fragment, view);
                return;
            default:
                TextSpacingEditFragment.p(this.fragment, view);
                return;
        }
    }
}

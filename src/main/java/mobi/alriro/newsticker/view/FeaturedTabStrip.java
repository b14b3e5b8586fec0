package mobi.alriro.newsticker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the featured materials pager: the same strip, its taps go through TabClickListener kind 1.
 */
public class FeaturedTabStrip extends StickerPagerSlidingTabStrip {

    public FeaturedTabStrip(Context context) {
        super(context);
    }

    public FeaturedTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeaturedTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTabClickKind() {
        return 1;
    }
}

package mobi.alriro.newsticker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the sticker packs pager: the same strip, its taps go through TabClickListener kind 2.
 */
public class PagerSlidingTabStrip extends StickerPagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTabClickKind() {
        return 2;
    }
}

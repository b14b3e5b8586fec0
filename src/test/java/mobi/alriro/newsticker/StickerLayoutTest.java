/*
 * Builds the in-editor sticker pager inside a sticker menu activity and checks that it has one tab
 * and one page per pack, with no history saved. Clicking a tab moves the pager to the same index,
 * and the banner at that index belongs to the matching pack. The page shown there is a
 * three-column grid of that pack's stickers.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.image.CachedImageRes;
import category.StickerType;
import mobi.alriro.newsticker.activity.StickerMenuActivity;
import mobi.alriro.newsticker.layout.StickerLayout;
import mobi.alriro.newsticker.layout.StickerLayoutFragment;

/** The in-editor sticker pager: one tab and one grid page per pack. */
@RunWith(RobolectricTestRunner.class)
public class StickerLayoutTest {

    @Before
    public void setUp() {
        StickerTestSupport.resetSingletons();
    }

    @Test
    public void tabsPageThroughThePacks() {
        StickerMenuActivity host = Robolectric.buildActivity(StickerMenuActivity.class,
                StickerTestSupport.packIntent(StickerMenuActivity.class, StickerType.POPULAR, 0)).setup().get();
        // The layout needs an activity host and has to be attached to the content view. The looper
        // then idles so that any posted setup runs before the counts are read.
        StickerLayout layout = new StickerLayout(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(layout);
        ShadowLooper.idleMainLooper();

        // no history yet: the nineteen pack banners, one tab each
        assertEquals(19, layout.pagerAdapter.getCount());
        // The tab strip has one child per pager page.
        assertEquals(19, layout.tabStrip.tabsContainer.getChildCount());

        // Tab 11 is clicked, and the pager must move to page 11.
        layout.tabStrip.tabsContainer.getChildAt(11).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(11, layout.viewPager.getCurrentItem());
        CachedImageRes banner = (CachedImageRes) layout.pagerAdapter.bannerManager.getRes(11);
        // The banner's loader is the pack itself, so the twelfth banner is the BIRTHDAY pack.
        assertSame(StickerType.BIRTHDAY, banner.loader);

        StickerLayoutFragment page = (StickerLayoutFragment) layout.pagerAdapter.currentPrimary;
        RecyclerView grid = page.recyclerView;
        // The BIRTHDAY page holds three stickers laid out three to a row.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, page.spanCount);
    }
}

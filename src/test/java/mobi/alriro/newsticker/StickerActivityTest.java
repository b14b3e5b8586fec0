/*
 * Opens a single pack's sticker screen for the SOCIAL pack, selects two grid cells and presses
 * "selected". It checks that the selection keeps tap order, that the screen returns result code
 * 4097 and that it finishes.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import category.StickerType;
import mobi.alriro.newsticker.activity.StickerActivity;

/** One pack's screen: its grid selects stickers and "selected" returns 4097. */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @Before
    public void setUp() {
        // Shared singletons are reset so that state from an earlier test cannot change the grid or
        // the selection.
        StickerTestSupport.resetSingletons();
    }

    @Test
    public void packGridSelectsAndReturns4097() {
        StickerActivity screen = Robolectric.buildActivity(StickerActivity.class,
                StickerTestSupport.packIntent(StickerActivity.class, StickerType.SOCIAL, 0)).setup().get();
        GridView grid = screen.findViewById(R.id.sticker_grid);
        assertEquals(3, grid.getAdapter().getCount());

        StickerTestSupport.tapCell(grid, 1);
        StickerTestSupport.tapCell(grid, 2);
        assertEquals(2, screen.selectedItems.size());
        // Cell 1 was tapped first and holds the file numbered 02, so the list keeps tap order and
        // files are numbered from 01.
        assertEquals("stickers/social_social_02.png", screen.selectedItems.get(0));

        screen.findViewById(R.id.btn_selected).performClick();
        // 4097 sets this screen's result apart from the 4098 that the sticker menu returns.
        assertEquals(4097, shadowOf(screen).getResultCode());
        assertEquals(true, screen.isFinishing());
    }
}

/*
 * Opens the sticker menu with a pack type and a "remove" flag in its intent, then idles the main
 * looper so posted work finishes. It checks the drawer of packs, which offers history next to DIY
 * once a used sticker is stored, and the grid's tap-to-toggle selection. It also checks the
 * 20-sticker limit, which refuses a 21st tap with a toast, and the 4098 result that carries the
 * pack and its sticker indexes. Preferences decide both the history entry and whether the ad
 * overlay shows.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import category.StickerType;
import mobi.alriro.newsticker.activity.StickerMenuActivity;

/** The sticker menu: its drawer of packs, the grid's multi-select and the result it returns. */
@RunWith(RobolectricTestRunner.class)
public class StickerMenuTest {

    @Before
    public void setUp() {
        StickerTestSupport.resetSingletons();
    }

    /**
     * The "remove" extra is set on top of the shared pack intent. The looper idles after setup so
     * anything posted during creation has run before the caller looks at the views.
     */
    private StickerMenuActivity open(StickerType type, boolean remove) {
        android.content.Intent intent = StickerTestSupport.packIntent(StickerMenuActivity.class, type, 0);
        intent.putExtra("remove", remove);
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return menu;
    }

    @Test
    public void menuListsPacksAndReturnsTheSelection() {
        // one used sticker in the history, so the drawer offers the history pack next to DIY
        StickerTestSupport.app().getSharedPreferences("new_sticker_history", 0).edit()
                .putString("{\"name\":\"flower_1\",\"iconPath\":\"stickers/flower/flower_01.png\","
                        + "\"imagePath\":\"stickers/flower/flower_01.png\",\"locationType\":\"ASSERT\"}", "3")
                .commit();
        // The history entry must be stored before the menu opens, because the drawer is filled
        // when the menu is created.
        StickerMenuActivity menu = open(StickerType.POPULAR, true);

        RecyclerView packs = menu.findViewById(R.id.menu_list);
        // With one history entry the drawer holds two packs: HISTORY first and DIY second.
        assertEquals(2, packs.getAdapter().getItemCount());
        assertEquals(StickerType.HISTORY, ((app.image.CachedImageRes) menu.menuAdapter.bannerManager.getRes(0)).loader);
        assertEquals(StickerType.DIY, ((app.image.CachedImageRes) menu.menuAdapter.bannerManager.getRes(1)).loader);

        GridView grid = menu.findViewById(R.id.sticker_grid);
        assertEquals(3, grid.getAdapter().getCount());
        StickerTestSupport.tapCell(grid, 0);
        StickerTestSupport.tapCell(grid, 2);
        // Tapping cell 0 a second time unmarks it, so only cell 2 stays selected and the counter
        // shows "1".
        StickerTestSupport.tapCell(grid, 0);
        TextView number = menu.findViewById(R.id.txt_selected_number);
        assertEquals("1", number.getText().toString());
        assertEquals(1, menu.selectedItems.size());

        menu.findViewById(R.id.btn_selected).performClick();
        // The result carries the pack type and the chosen indexes under "stickerIndex".
        assertEquals(4098, shadowOf(menu).getResultCode());
        assertSame(StickerType.POPULAR, shadowOf(menu).getResultIntent().getSerializableExtra("StickerTypeEnum"));
        assertTrue(shadowOf(menu).getResultIntent().hasExtra("stickerIndex"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aTwentyFirstStickerIsRefused() {
        StickerMenuActivity menu = open(StickerType.EMOJI, false);
        for (int i = 0; i < 20; i++) {
            // Placeholder strings fill the selection straight up to the 20-item limit.
            menu.selectedItems.add("picked_" + i);
        }
        GridView grid = menu.findViewById(R.id.sticker_grid);
        StickerTestSupport.tapCell(grid, 1);

        // The 21st tap is refused: the size stays 20 and the toast asks the user to pick fewer.
        assertEquals(20, menu.selectedItems.size());
        assertEquals(menu.getString(R.string.sticker_dialog_choose), ShadowToast.getTextOfLatestToast());
        View cell = grid.getAdapter().getView(1, null, grid);
        // The refused cell shows no mark when it is built again.
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.item_selected).getVisibility());
    }

    @Test
    public void boughtFlagHidesTheAdOverlay() {
        assertEquals(View.VISIBLE, open(StickerType.FLOWER, false).findViewById(R.id.ad_video_layout).getVisibility());
        StickerTestSupport.app().getSharedPreferences("STICKER", 0).edit()
                .putBoolean(StickerType.FLOWER.prefKey, true).commit();
        // Once the pack's prefKey is true in the "STICKER" preferences, the ad overlay is hidden
        // when the menu is opened again.
        assertEquals(View.GONE, open(StickerType.FLOWER, false).findViewById(R.id.ad_video_layout).getVisibility());
    }
}

/*
 * Drives the DIY sticker flow end to end. The menu's add button asks for a picture with request
 * code 9 and passes the picked URI to the cut-out screen with request code 4098. The cut-out
 * screen loads the picture on the shared task executor, so finishLoad must run after each open
 * before the view has its bitmap. Cutting by shape or by a drawn outline writes one file into the
 * DIY folder on external storage. The menu then lists that folder, deletes files in delete mode
 * and drops empty files while it lists.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import category.StickerType;
import mobi.alriro.cutoutlayout.widget.CutoutView;
import mobi.alriro.newsticker.activity.CutoutActivity;
import mobi.alriro.newsticker.activity.StickerMenuActivity;
import tasks.TaskManager;

/** DIY stickers: pick a picture, cut a shape out of it, find it under DIY and delete it. */
@RunWith(RobolectricTestRunner.class)
public class StickerDiyTest {
    /**
     * This is the folder that the cut-out screen writes to and that the DIY pack lists from, under
     * external storage in a folder named from the package.
     */
    private File diyDir;

    @Before
    public void setUp() {
        StickerTestSupport.resetSingletons();
        String pack = com.bumptech.glide.DisplayUtil.packageFolderName(StickerTestSupport.app().getPackageName());
        diyDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + pack + "/diySticker");
    }

    /** A small PNG on disk, as a picked or shared picture. */
    static Uri picture() throws Exception {
        // The picture is a 40 by 30 PNG in the cache directory. Each call writes it again to the
        // same path.
        File file = new File(StickerTestSupport.app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI, so tests can turn it back into a path with getPath.
        return Uri.fromFile(file);
    }

    /** Lets the shared loader's worker decode the picture, then runs its hand-over on the main thread. */
    static void finishLoad() throws Exception {
        // Shutting down and then awaiting termination waits up to 10 s for the queued decode to
        // finish. A shut-down executor takes no new tasks afterwards.
        TaskManager.instance.executor.shutdown();
        assertTrue(TaskManager.instance.executor.awaitTermination(10, TimeUnit.SECONDS));
        // The decode hands its result over through the main looper, so the looper must idle before
        // the bitmap shows up.
        ShadowLooper.idleMainLooper();
    }

    static CutoutActivity openCutout(Intent intent) throws Exception {
        // setup() runs create, start and resume, which is where the cut-out screen starts loading
        // its picture.
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        finishLoad();
        return cutout;
    }

    @Test
    public void diyAddPicksAPictureAndOpensTheCutout() throws Exception {
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class,
                StickerTestSupport.packIntent(StickerMenuActivity.class, StickerType.DIY, 0)).setup().get();
        View add = menu.findViewById(R.id.btn_add_diy);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();

        ShadowActivity shadow = shadowOf(menu);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The pick request and the cut-out request use different codes, 9 and 4098, so the menu
        // can tell their results apart.
        assertEquals(9, pick.requestCode);

        Uri picked = picture();
        // Feeding the pick result back is what makes the menu start the cut-out screen, with the
        // URI as a string extra.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(picked.toString(), cut.intent.getStringExtra("uri"));
        assertEquals(4098, cut.requestCode);

        // the cut-out screen, started with that intent, shows the picture to cut from
        CutoutActivity cutout = openCutout(cut.intent);
        CutoutView view = cutout.findViewById(R.id.cutout_view);
        // The bitmap is set only after finishLoad has run the worker and the main-looper
        // hand-over.
        assertNotNull(view.bitmap);

        // a saved cut-out closes the menu too, handing the DIY pack to its caller
        shadow.receiveResult(cut.intent, 4098, new Intent());
        // The menu passes code 4098 on to its own caller, along with the DIY type under
        // "StickerTypeEnum".
        assertEquals(4098, shadow.getResultCode());
        assertEquals(StickerType.DIY, shadow.getResultIntent().getSerializableExtra("StickerTypeEnum"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void shapeCutIsSavedListedUnderDiyAndDeleted() throws Exception {
        Intent intent = new Intent(StickerTestSupport.app(), CutoutActivity.class).putExtra("uri", picture().toString());
        CutoutActivity cutout = openCutout(intent);

        cutout.findViewById(R.id.btn_shape).performClick();
        // the sheet slides in 100 ms later
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Idling 200 ms covers the sheet's 100 ms delay, so the sheet is both built and attached.
        assertNotNull(cutout.cutoutLayout);
        assertNotNull(cutout.cutoutLayout.getParent());
        assertEquals(View.VISIBLE, cutout.cutoutLayout.getVisibility());
        // the first shape of the sheet goes over the picture
        cutout.cutoutLayout.shapeList.getChildAt(0).performClick();
        CutoutView view = cutout.findViewById(R.id.cutout_view);
        // The first shape of the sheet is shape 0.
        assertEquals(0, view.shape);

        cutout.findViewById(R.id.btn_cutout).performClick();
        // Cutting removes the shape sheet, so the field is null again.
        assertNull(cutout.cutoutLayout);
        File[] saved = diyDir.listFiles();
        assertEquals(1, saved.length);
        // A non-zero length shows that the encoded sticker was actually written.
        assertTrue(saved[0].length() > 0);
        assertEquals(4098, shadowOf(cutout).getResultCode());
        assertTrue(cutout.isFinishing());

        // the new sticker lists under DIY, and delete mode removes it
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class,
                StickerTestSupport.packIntent(StickerMenuActivity.class, StickerType.DIY, 0)).setup().get();
        GridView grid = menu.findViewById(R.id.sticker_grid);
        // A fresh menu lists the folder again, so the new file shows up as the only cell.
        assertEquals(1, grid.getAdapter().getCount());
        menu.findViewById(R.id.btn_delete).performClick();
        // Passing a null convertView builds a fresh cell, which shows the adapter's current delete
        // mode.
        View cell = grid.getAdapter().getView(0, null, grid);
        View delete = cell.findViewById(R.id.item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertFalse(saved[0].exists());
        // The file is gone from disk and the grid count drops to zero without reopening the menu.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void deletingAStickerKeepsTheMarkOnTheNextOne() throws Exception {
        diyDir.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            // Two copies of the same PNG, so the folder starts with exactly two valid stickers.
            java.nio.file.Files.copy(new File(picture().getPath()).toPath(), new File(diyDir, name).toPath());
        }
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class,
                StickerTestSupport.packIntent(StickerMenuActivity.class, StickerType.DIY, 0)).setup().get();
        GridView grid = menu.findViewById(R.id.sticker_grid);
        StickerTestSupport.tapCell(grid, 1);
        menu.findViewById(R.id.btn_delete).performClick();
        // The delete button of the first cell is clicked, not of the marked second one.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_delete).performClick();

        // the marked sticker moved up into the first cell, and its mark went with it
        assertEquals(1, grid.getAdapter().getCount());
        // After the delete the marked sticker sits at position 0 and still shows its mark, so the
        // mark follows the sticker rather than the cell index.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_selected).getVisibility());
    }

    @Test
    public void anEmptyFileIsDeletedAndNotListed() throws Exception {
        diyDir.mkdirs();
        java.nio.file.Files.copy(new File(picture().getPath()).toPath(), new File(diyDir, "a.png").toPath());
        File empty = new File(diyDir, "b.png");
        // A zero-length file stands for a sticker whose save wrote nothing.
        assertTrue(empty.createNewFile());
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class,
                StickerTestSupport.packIntent(StickerMenuActivity.class, StickerType.DIY, 0)).setup().get();
        GridView grid = menu.findViewById(R.id.sticker_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // Listing the folder deletes the empty file as well as hiding it.
        assertFalse(empty.exists());

        // the editor's DIY page skips it too
        assertTrue(empty.createNewFile());
        // The editor's list manager counts only the valid file, even with the empty one created
        // again.
        assertEquals(1, new sticker.StickerListManager(StickerTestSupport.app(), StickerType.DIY).getCount());
    }

    @Test
    public void drawModeCutsTheOutlineAndNeedsOne() throws Exception {
        Intent intent = new Intent(StickerTestSupport.app(), CutoutActivity.class).putExtra("uri", picture().toString());
        CutoutActivity cutout = openCutout(intent);
        CutoutView view = cutout.findViewById(R.id.cutout_view);

        // no outline yet: nothing is saved and the screen stays
        cutout.findViewById(R.id.btn_cutout).performClick();
        // With no outline drawn, pressing cut only shows the outline warning.
        assertEquals(cutout.getString(R.string.cutout_warning_outline), ShadowToast.getTextOfLatestToast());
        assertFalse(cutout.isFinishing());

        float cx = view.imageRect.centerX();
        float cy = view.imageRect.centerY();
        // A 40 by 40 square centred on the picture's rectangle. For a centre of (180, 120), the
        // corners run from (160, 100) to (200, 140).
        float[][] outline = {{cx - 20, cy - 20}, {cx + 20, cy - 20}, {cx + 20, cy + 20}, {cx - 20, cy + 20}};
        // Every event shares the down time t, and the event times step t + 0 to t + 3 and then t +
        // 9 for the up.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < outline.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, outline[i][0], outline[i][1], 0));
        }
        // The up event at the last corner ends the outline.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, cx - 20, cy + 20, 0));

        cutout.findViewById(R.id.btn_cutout).performClick();
        // Exactly one file, the one made from the drawn outline.
        assertEquals(1, diyDir.listFiles().length);
        assertTrue(cutout.isFinishing());
    }

    @Test
    public void drawButtonTakesTheShapeSheetOff() throws Exception {
        Intent intent = new Intent(StickerTestSupport.app(), CutoutActivity.class).putExtra("uri", picture().toString());
        CutoutActivity cutout = openCutout(intent);
        cutout.findViewById(R.id.btn_shape).performClick();
        // Waits out the sheet's delayed slide-in before switching modes.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        android.view.View sheet = cutout.cutoutLayout;

        cutout.findViewById(R.id.btn_draw).performClick();
        // 400 ms gives the sheet time to leave: the field is cleared and the old view is detached
        // from its parent.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(cutout.cutoutLayout);
        assertNull(sheet.getParent());
        // shape mode again builds a fresh sheet
        cutout.findViewById(R.id.btn_shape).performClick();
        // A second shape click attaches a new sheet straight away, with no idle needed.
        assertNotNull(cutout.cutoutLayout.getParent());
        assertTrue(cutout.cutoutLayout != sheet);
    }
}

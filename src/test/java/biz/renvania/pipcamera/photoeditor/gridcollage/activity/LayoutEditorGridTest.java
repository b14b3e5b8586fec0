/*
 * Drives the collage editor's grid and pip tabs through Robolectric. Each test opens the editor in
 * edit mode and clicks a tab so that its RecyclerView appears under the bottom layout. It then
 * taps strip items by adapter position and checks the project's layout material, aspect ratio and
 * magazine number. Layout and padding changes finish on a background runner, so those checks go
 * through await, which sleeps and drains the main looper until the condition holds or about two
 * seconds pass. The last test writes a frame's files under the online material folder before
 * opening the editor.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import biz.renvania.ffplayerlibx.collage.ShapeSpace;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;

/** The editor's grid and pip tabs: templates, ratio, border, and a frame layout on disk. */
@RunWith(RobolectricTestRunner.class)
public class LayoutEditorGridTest {

    /**
     * setup() creates, starts and resumes the activity. Draining the main looper afterwards lets
     * startup work posted to it run before a test reads any state.
     */
    private static CameraActivity openEditor() {
        // The start key set to the edit value opens the editor in edit mode, the same way the home
        // screen does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, HomeActivity.EDIT_ACTIVITY);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Clicks the tab view and drains the looper so the tab's strip is attached. Returns the first
     * RecyclerView found under the bottom layout, or null if none is there.
     */
    static RecyclerView openTab(CameraActivity activity, int tabId) {
        activity.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        return findList(activity.findViewById(R.id.bottom_layout));
    }

    /**
     * Depth-first search: a view that is itself a RecyclerView wins. Otherwise each child of a
     * group is searched in order and the first hit is returned, so an earlier child's list is
     * preferred. Non-group leaves give null.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric runs no layout pass on its own, so the list is scrolled, measured and laid out
     * at a fixed 1080 by 300 to bind a holder for the position. Without this,
     * findViewHolderForAdapterPosition gives null and the click throws. The click goes to the
     * item's root_layout, and the drain lets work it posted run.
     */
    static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The layout and padding jobs run on the editor's background runner and post back. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds: each sleeps 20 ms for the background runner, then advances the
        // looper clock 100 ms and runs what is due. The wait gives up after roughly 2 s of wall
        // time and the assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void gridTemplateRebuildsTheLayoutWithItsCells() throws InterruptedException {
        CameraActivity activity = openEditor();
        // A fresh editor starts with a single cell.
        assertEquals(1, activity.layoutMaterial.getChildSize());
        RecyclerView grid = openTab(activity, R.id.grid);

        // positions 0 and 1 are the ratio and border items; 7 is the sixth template, four cells
        clickItem(grid, 7);
        await(() -> activity.layoutMaterial.getChildSize() == 4);
        // Strip position 7 minus the two leading items gives template index 5, which is the
        // magazine number.
        assertEquals(5, activity.projectX.getMagazineNumber());
    }

    @Test
    public void ratioItemCyclesTheAspectRatio() {
        CameraActivity activity = openEditor();
        RecyclerView grid = openTab(activity, R.id.grid);

        // Starting from the editor's default, each tap on the ratio item steps the ratio: 0.75,
        // then 0.5625, then back to 1.
        clickItem(grid, 0);
        assertEquals(0.75f, activity.projectX.getAspectRatio(), 0.001f);
        clickItem(grid, 0);
        assertEquals(0.5625f, activity.projectX.getAspectRatio(), 0.001f);
        clickItem(grid, 0);
        assertEquals(1f, activity.projectX.getAspectRatio(), 0.001f);
    }

    @Test
    public void borderItemTogglesThePadding() throws InterruptedException {
        CameraActivity activity = openEditor();
        RecyclerView grid = openTab(activity, R.id.grid);
        // The starting flag is read rather than assumed, so the test holds whichever state the
        // editor opens in.
        boolean before = activity.layoutMaterial.isUsePadding();

        clickItem(grid, 1);
        assertEquals(!before, activity.layoutMaterial.isUsePadding());
        // Padding on means a layout padding of 12 and off means 0. If padding was off before the
        // tap, 12 is expected now.
        float expected = before ? 0f : 12f;
        await(() -> activity.layoutMaterial.getLayoutPadding() == expected);
        // the item, laid out again, shows the state it switched to
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 300);
        ImageView icon = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bg_icon_image);
        // img_seam_01 is expected when the tap turned padding off (before was true), and
        // img_seam_02 when it turned padding on.
        assertEquals(before ? R.mipmap.img_seam_01 : R.mipmap.img_seam_02, shadowOf(icon.getDrawable()).getCreatedFromResId());

        clickItem(grid, 1);
        assertEquals(before, activity.layoutMaterial.isUsePadding());
        // 12 minus expected flips between 12 and 0, so the second tap brings back the padding
        // first seen.
        await(() -> activity.layoutMaterial.getLayoutPadding() == 12f - expected);
    }

    @Test
    public void templateTakesTheBorderItsFlagSaysAndTheFirstTapTakesItOff() throws InterruptedException {
        CameraActivity activity = openEditor();
        RecyclerView grid = openTab(activity, R.id.grid);

        clickItem(grid, 7);
        // This template turns padding on when built, so the wait covers both the four cells and
        // the padding of 12 arriving from the background runner.
        await(() -> activity.layoutMaterial.getChildSize() == 4 && activity.layoutMaterial.getLayoutPadding() == 12f);
        assertTrue(activity.layoutMaterial.isUsePadding());
        // After the template, a single tap on the border item turns padding off.
        clickItem(grid, 1);
        assertFalse(activity.layoutMaterial.isUsePadding());
        await(() -> activity.layoutMaterial.getLayoutPadding() == 0f);
    }

    @Test
    public void frameLayoutOnDiskIsAppliedAndRefusesRatioAndBorder() throws IOException, InterruptedException {
        // pip_01_21 (strip position 7) is on disk: its zip and its unpacked mask; its ratio is 1.58
        File dir = new File(MyApplication.ONLINE_MATERIAL_PATH + "magzines/pip_01_21");
        // Writes an empty zip and the unpacked mask under src, so the frame appears downloaded
        // when the editor opens.
        new File(dir, "src").mkdirs();
        new File(dir, "original.zip").createNewFile();
        try (FileWriter writer = new FileWriter(new File(dir, "src/pip_01_21_a.svg"))) {
            // The mask is 800 by 505 px, and 800 / 505 ≈ 1.58415, the ratio asserted once the
            // frame is applied.
            writer.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"800px\" height=\"505px\">"
                    + "<path d=\"M100,100 L700,100 L400,500 Z\"/></svg>");
        }
        CameraActivity activity = openEditor();
        RecyclerView pip = openTab(activity, R.id.pip);

        clickItem(pip, 7);
        // the layout is rebuilt on the editor's background runner once the play view has the frame's ratio
        await(() -> "pip_01_21".equals(activity.layoutMaterial.getPuzzleExtras().tag));
        // Frames follow the six grid templates, so pip strip position 7 becomes magazine 6 + 7 =
        // 13.
        assertEquals(6 + 7, activity.projectX.getMagazineNumber());
        assertEquals(1.58415f, activity.projectX.getAspectRatio(), 0.001f);
        assertEquals(1, activity.layoutMaterial.getChildSize());
        // A frame yields one cell whose style is a mask shape rather than a rectangle.
        assertTrue(((SpaceMaterial) activity.layoutMaterial.getChild(0)).getSpaceStyle() instanceof ShapeSpace);

        RecyclerView grid = openTab(activity, R.id.grid);
        boolean padding = activity.layoutMaterial.isUsePadding();
        // With a frame applied, the ratio and border items only show the toast and leave ratio and
        // padding unchanged.
        clickItem(grid, 0);
        assertEquals("Currently in Frame style, please select a Layout style.", ShadowToast.getTextOfLatestToast());
        assertEquals(1.58415f, activity.projectX.getAspectRatio(), 0.001f);
        // Clears recorded toasts so the next check sees only the border item's toast.
        ShadowToast.reset();
        clickItem(grid, 1);
        assertEquals("Currently in Frame style, please select a Layout style.", ShadowToast.getTextOfLatestToast());
        assertEquals(padding, activity.layoutMaterial.isUsePadding());
    }

}

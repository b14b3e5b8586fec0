package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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

    private static CameraActivity openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, HomeActivity.EDIT_ACTIVITY);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView openTab(CameraActivity activity, int tabId) {
        activity.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        return findList(activity.findViewById(R.id.bottom_layout));
    }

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

    private static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The layout and padding jobs run on the editor's background runner and post back. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void gridTemplateRebuildsTheLayoutWithItsCells() throws InterruptedException {
        CameraActivity activity = openEditor();
        assertEquals(1, activity.layoutMaterial.getChildSize());
        RecyclerView grid = openTab(activity, R.id.grid);

        // positions 0 and 1 are the ratio and border items; 7 is the sixth template, four cells
        clickItem(grid, 7);
        await(() -> activity.layoutMaterial.getChildSize() == 4);
        assertEquals(5, activity.projectX.getMagazineNumber());
    }

    @Test
    public void ratioItemCyclesTheAspectRatio() {
        CameraActivity activity = openEditor();
        RecyclerView grid = openTab(activity, R.id.grid);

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
        boolean before = activity.layoutMaterial.isUsePadding();

        clickItem(grid, 1);
        assertEquals(!before, activity.layoutMaterial.isUsePadding());
        float expected = before ? 0f : 12f;
        await(() -> activity.layoutMaterial.getLayoutPadding() == expected);
    }

}

/*
 * Runs the editor's picking flow against GalleryMediaStore. Each test starts from the home
 * screen's edit button and takes the gallery activity the editor started for a result. It then
 * taps the first item of the gallery's first page and feeds that activity's result back to the
 * editor by hand. Before each test a small JPEG is written under the app's files directory and
 * registered with the store, so the gallery lists it. Checks read the cell materials of the
 * editor's layout, and the video test carries on into the export with ExportSaveTest's helpers and
 * ExportHost.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.gallery.GalleryMediaStore;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.MyMaterialTouchView;

/** The editor's side of picking: the gallery it starts puts the tapped picture into a cell. */
@RunWith(RobolectricTestRunner.class)
public class GalleryEditorPickTest {
    /**
     * Absolute path of the JPEG; the results of pathIn are compared with it.
     */
    private String picture;
    private GalleryMediaStore store;

    @Before
    public void fillMediaStore() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera/pick.jpg");
        file.getParentFile().mkdirs();
        // A new BufferedImage has all pixels zero, so a black 64x48 picture is written.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        picture = file.getAbsolutePath();
        store = GalleryMediaStore.install();
        store.addImage(picture, 100);
    }

    /** Edit on the home screen, media permissions granted: the editor opens and starts the gallery. */
    static CameraActivity openEditor() {
        // Granting the media permissions first lets the edit click go straight to the editor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.edit).performClick();
        // The editor is built from the intent the home screen started, so it opens in the same
        // mode as on the device.
        Intent edit = shadowOf(home).getNextStartedActivity();
        CameraActivity editor = Robolectric.buildActivity(CameraActivity.class, edit).setup().get();
        // Runs what setup posted, including the editor's request for the gallery.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** The gallery the editor asked for: its first picture is tapped, and its result goes back. */
    private static void pickFirstPicture(CameraActivity editor) throws InterruptedException {
        // Takes the editor's next pending request; after a cancelled first request, this is the
        // one started later.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(GalleryActivity.SELECT_SINGLE, request.requestCode);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        GalleryMediaStore.waitFor(() -> pager.getAdapter() != null);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds page 0.
        Fragment page = gallery.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        GridView grid = page.getView().findViewById(R.id.grid);
        // Waits until the grid has a child view, since performItemClick is given that view.
        GalleryMediaStore.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // The result goes back under the original request intent, so the editor matches it to its
        // request code.
        shadowOf(editor).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds: about 2 s of sleeps and 10 s of main-looper time, then the assert
        // fails if done still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the tree
     * has none.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String pathIn(CameraActivity editor, int cell) {
        // Reads the cell's first child material, so callers wait for the cell to have one first.
        Material photo = editor.layoutMaterial.getChild(cell).getChild(0);
        return photo.getMediaPart().getMediaPath().getPath();
    }

    @Test
    public void editModePutsThePickedPictureIntoTheCell() throws InterruptedException {
        CameraActivity editor = openEditor();
        // In edit mode the first cell starts empty.
        assertEquals(0, editor.layoutMaterial.getChild(0).getChildSize());

        pickFirstPicture(editor);
        await(() -> editor.layoutMaterial.getChild(0).getChildSize() == 1);
        assertEquals(picture, pathIn(editor, 0));
    }

    @Test
    public void plusOfAnEmptyCellFillsThatCellAndBackLeavesItEmpty() throws InterruptedException {
        CameraActivity editor = openEditor();
        // back from the first gallery returns nothing: the cell stays empty
        ShadowActivity.IntentForResult first = shadowOf(editor).getNextStartedActivityForResult();
        // A cancelled result with no data is what back from the gallery delivers.
        shadowOf(editor).receiveResult(first.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, editor.layoutMaterial.getChild(0).getChildSize());

        // the grid tab's second template has two cells, left and right
        editor.findViewById(R.id.grid).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView templates = list(editor.findViewById(R.id.bottom_layout));
        // Measuring and laying out the list at 1080x300 binds its view holders; without it,
        // findViewHolderForAdapterPosition has none to return.
        templates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 1080, 300);
        templates.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.root_layout).performClick();
        await(() -> editor.layoutMaterial.getChildSize() == 2);

        // "+" in the middle of the right cell
        MyMaterialTouchView touch = editor.playView.getTouchView();
        Rect play = touch.getPlayLocationRect();
        long down = SystemClock.uptimeMillis();
        // Three quarters across the play area, at its vertical middle, lands in the middle of the
        // right of the two cells.
        float x = play.left + play.width() * 0.75f;
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, play.exactCenterY(), 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, play.exactCenterY(), 0));
        ShadowLooper.idleMainLooper();
        SpaceMaterial right = (SpaceMaterial) editor.layoutMaterial.getChild(1);
        // The tap marks the right cell as the one the next picked media goes into.
        assertEquals(right, editor.projectX.getAddMediaSpacePart());

        pickFirstPicture(editor);
        await(() -> right.getChildSize() == 1);
        assertEquals(picture, pathIn(editor, 1));
        // The second pick leaves the left cell untouched.
        assertEquals(0, editor.layoutMaterial.getChild(0).getChildSize());
    }

    @Test
    @Config(shadows = {ExportHost.Codec.class, ExportHost.Egl.class, ExportHost.EglExt.class})
    public void pickedClipMakesAVideoProjectThatSavesAnMp4() throws Exception {
        String clip = PlaybackEditor.video();
        // The path check below shows the clip as the gallery's first item, so the pick takes the
        // clip.
        store.add(clip, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", 200, 2000);
        CameraActivity editor = openEditor();
        pickFirstPicture(editor);
        await(() -> editor.layoutMaterial.getChild(0).getChildSize() == 1);
        assertEquals(clip, pathIn(editor, 0));
        // The project becomes a video project some time after the pick, so that state is awaited
        // before the export.
        await(() -> editor.projectX.isOutVideoProject());

        // The export's media store and encoders are set up only after the pick, just before the
        // save.
        ExportMediaStore mp4Store = ExportMediaStore.install();
        ExportHost.install();
        ExportSaveTest.saveAndAwait(ExportSaveTest.openVideoExport(editor));
        assertTrue(ExportSaveTest.videoFile(mp4Store).length() > 0);
    }
}

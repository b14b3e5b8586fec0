/*
 * Opens CameraActivity straight into the editor, fills the two-cell layout with two solid-colour
 * PNGs, then builds MotionEvents by hand and dispatches them to the play view's
 * MyMaterialTouchView. After each event the main looper is advanced a little, so delayed work such
 * as long presses and tap handling fires as Robolectric's clock moves. Taps, drags, two-finger
 * gestures and long presses are composed from one send helper, which shares a down time across the
 * events of one gesture. Assertions read the touch view's current panel, the transforms of the
 * cell photos or of a PIP item, and the cells' location rects.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.material.RotateHolder;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.MyMaterialTouchView;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.PIPTransformPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.SpacePanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.SwapPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.TransPanelButton;
import builder.MaterialFactory;

/** Editing the collage on the canvas: touches on the editor's play view select, move, scale, rotate and swap. */
@RunWith(RobolectricTestRunner.class)
public class CanvasGestureTest {
    private CameraActivity activity;
    private MyMaterialTouchView touch;
    private Rect play;
    /**
     * Set by each ACTION_DOWN and reused by every later event of that gesture, as MotionEvent
     * expects of one gesture.
     */
    private long downTime;
    private String photoA;

    /** The editor opened from HomeActivity with two photos in the two-cell template (left and right halves). */
    @Before
    public void setUp() throws IOException, InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, HomeActivity.EDIT_ACTIVITY);
        activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.projectX.setMagazineNumber(1);
        photoA = photo("a.png", 0xff0000);
        String photoB = photo("b.png", 0x00ff00);
        // picked media are put into the cells on a background thread, as after the gallery
        onWorker(() -> activity.swapMedia(null, Arrays.asList(photoA, photoB), true));
        touch = activity.playView.getTouchView();
        // Read after the photos are in, in view coordinates; every touch position is derived from
        // it.
        play = touch.getPlayLocationRect();
    }

    /** Media load their pictures off the main thread. */
    private static void onWorker(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        // Started and joined so the work is done before the main looper runs what it posted.
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();
    }

    private static String photo(String name, int rgb) throws IOException {
        // A 64 by 48 image filled with one colour.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    private SpaceMaterial cell(int i) {
        return (SpaceMaterial) activity.layoutMaterial.getChild(i);
    }

    private float cellX(int i) {
        // Left cell centre at a quarter of the width, right at three quarters; a rect from 0 to
        // 1000 gives 250 and 750.
        return play.left + play.width() * (i == 0 ? 0.25f : 0.75f);
    }

    private float midY() {
        return play.exactCenterY();
    }

    /** Sends one event of the current gesture; each pair of xy is a finger. */
    private void send(int action, float... xy) {
        // Two floats per finger: four values make fingers with ids 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // After the coordinates come meta state and button state 0, x and y precision 1, and
        // device id, edge flags, source and flags 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        touch.dispatchTouchEvent(event);
        // The event is recycled only after the touch view has handled it.
        event.recycle();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    private void tap(float x, float y) {
        send(MotionEvent.ACTION_DOWN, x, y);
        send(MotionEvent.ACTION_UP, x, y);
        // 400 ms passes the platform's default double-tap timeout of 300 ms, so the tap counts as
        // single and does not pair with the next one.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private void drag(float x, float y, float dx, float dy) {
        send(MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 4; step++) {
            // Four even steps: a dx of 40 moves to 10, 20, 30 and 40.
            send(MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
        }
        send(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Two fingers around (x, y): from half-span and angle to the end ones, in four moves. */
    private void twoFingers(float x, float y, float span0, float span1, double deg0, double deg1) {
        float[] at = fingers(x, y, span0, deg0);
        send(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // The pointer index 1 is packed into the action, and the event carries both fingers.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at);
        for (int step = 1; step <= 4; step++) {
            // Span and angle are interpolated: a span from 100 to 160 goes 115, 130, 145, 160.
            at = fingers(x, y, span0 + (span1 - span0) * step / 4, deg0 + (deg1 - deg0) * step / 4);
            send(MotionEvent.ACTION_MOVE, at);
        }
        // The second finger lifts first, then the first finger ends the gesture.
        send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at);
        send(MotionEvent.ACTION_UP, at[0], at[1]);
    }

    private static float[] fingers(float x, float y, float half, double deg) {
        float dx = (float) (half * Math.cos(Math.toRadians(deg)));
        // y is negated because screen y grows downward; fingers(0, 0, 100, 90) gives (0, 100) and
        // (0, -100).
        float dy = (float) (-half * Math.sin(Math.toRadians(deg)));
        return new float[]{x - dx, y - dy, x + dx, y + dy};
    }

    private SpacePanel selectCell(int i) {
        tap(cellX(i), midY());
        // Any tap on a filled cell must open a SpacePanel.
        assertTrue(touch.getNowPanel() instanceof SpacePanel);
        return (SpacePanel) touch.getNowPanel();
    }

    @Test
    public void touchingAFilledCellSelectsItWithTheSpacePanel() {
        SpacePanel panel = selectCell(1);

        assertSame(cell(1), panel.getSelectMaterial());
        assertSame(panel, activity.playView.getSelectSpacePanel());
    }

    @Test
    public void dragMovesThePhotoInItsCellAndDoubleTapFitsItBack() {
        selectCell(0);
        MatrixTransform photo = cell(0).getChild(0).getTransform();

        drag(cellX(0), midY(), 40, -20);
        // A drag right and up moves the photo to positive x and negative y while the cell stays
        // selected.
        assertTrue(photo.getTranslate()[0] > 0);
        assertTrue(photo.getTranslate()[1] < 0);
        assertSame(cell(0), touch.getNowPanel().getSelectMaterial());

        send(MotionEvent.ACTION_DOWN, cellX(0), midY());
        send(MotionEvent.ACTION_UP, cellX(0), midY());
        // Two taps 50 ms apart make a double tap, which brings the translation back to zero.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        send(MotionEvent.ACTION_DOWN, cellX(0), midY());
        send(MotionEvent.ACTION_UP, cellX(0), midY());
        assertEquals(0f, photo.getTranslate()[0], 0.001f);
        assertEquals(0f, photo.getTranslate()[1], 0.001f);
    }

    /** A tap in another cell moves the selection there; a tap in the selected cell goes back to the chooser. */
    @Test
    public void tapInAnotherCellSelectsItAndTapInTheSelectedCellUnselects() {
        selectCell(0);

        tap(cellX(1), midY());
        assertSame(cell(1), touch.getNowPanel().getSelectMaterial());
        tap(cellX(1), midY());
        // The second tap on the selected cell gives the panel back to the material chooser.
        assertSame(touch.getMaterialChooser(), touch.getNowPanel());
    }

    @Test
    public void pinchScalesAndTwoFingerTurnRotatesThePhoto() {
        selectCell(0);
        MatrixTransform photo = cell(0).getChild(0).getTransform();

        // The half-span goes from 100 to 160, a ratio of 1.6; the assert allows slack down to 1.2.
        twoFingers(cellX(0), midY(), 100, 160, 0, 0);
        float scale = photo.getScale()[0];
        assertTrue("scale " + scale, scale > 1.2f);

        twoFingers(cellX(0), midY(), 120, 120, 0, 40);
        assertNotEquals(0f, photo.getRotate(), 5f);
        // A 40 degree turn at a constant span must rotate without changing the scale.
        assertEquals(scale, photo.getScale()[0], 0.05f);
    }

    @Test
    public void longPressThenDropOnTheOtherCellSwapsTheirPhotos() {
        Material left = cell(0).getChild(0);
        Material right = cell(1).getChild(0);
        selectCell(0);

        send(MotionEvent.ACTION_DOWN, cellX(0), midY());
        // Idling past the long-press timeout while the finger stays down turns the selection into
        // a SwapPanel.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertTrue(touch.getNowPanel() instanceof SwapPanel);
        for (int step = 1; step <= 4; step++) {
            // The held photo is dragged across to the right cell centre in four steps.
            send(MotionEvent.ACTION_MOVE, cellX(0) + (cellX(1) - cellX(0)) * step / 4, midY());
        }
        send(MotionEvent.ACTION_UP, cellX(1), midY());

        // Drop swaps the two photo objects and returns to the chooser.
        assertSame(right, cell(0).getChild(0));
        assertSame(left, cell(1).getChild(0));
        assertSame(touch.getMaterialChooser(), touch.getNowPanel());
    }

    /**
     * Swap rules: a drop outside every cell puts the photo back into its own cell and nothing stays on the
     * canvas; in a one-cell layout a long press starts no swap.
     */
    @Test
    public void dropOutsideTheCellsPutsThePhotoBackAndOneCellLayoutsDontSwap() throws InterruptedException {
        Material left = cell(0).getChild(0);
        Material right = cell(1).getChild(0);
        // During a swap drag one extra material sits on the root, and after the drop the count
        // must be back to this value.
        int rootChildren = activity.projectX.getRootMaterial().getChildSize();
        selectCell(0);

        send(MotionEvent.ACTION_DOWN, cellX(0), midY());
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertEquals(rootChildren + 1, activity.projectX.getRootMaterial().getChildSize());
        send(MotionEvent.ACTION_MOVE, cellX(0), play.bottom + 40);
        // Both points lie below the play rect, outside every cell.
        send(MotionEvent.ACTION_UP, cellX(0), play.bottom + 60);

        assertSame(left, cell(0).getChild(0));
        assertSame(right, cell(1).getChild(0));
        assertEquals(rootChildren, activity.projectX.getRootMaterial().getChildSize());

        // The one-cell template is loaded off the main thread as media loading needs.
        onWorker(() -> activity.iniOlineTemplate(0));
        tap(play.exactCenterX(), midY());
        assertTrue(touch.getNowPanel() instanceof SpacePanel);
        send(MotionEvent.ACTION_DOWN, play.exactCenterX(), midY());
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertTrue(touch.getNowPanel() instanceof SpacePanel);
        // In one cell a long press keeps the SpacePanel and adds nothing to the root.
        assertEquals(rootChildren, activity.projectX.getRootMaterial().getChildSize());
        // Ends the gesture so the touch view does not keep a finger down.
        send(MotionEvent.ACTION_UP, play.exactCenterX(), midY());
    }

    @Test
    public void draggingTheBorderBetweenCellsResizesBoth() {
        selectCell(0);
        RectF leftBefore = new RectF();
        RectF rightBefore = new RectF();
        cell(0).getLocationRect(leftBefore);
        cell(1).getLocationRect(rightBefore);

        // The play centre x is the border between the two halves; dragging it 40 right grows the
        // left cell and moves the right one's left edge.
        drag(play.exactCenterX(), midY(), 40, 0);

        RectF left = new RectF();
        RectF right = new RectF();
        cell(0).getLocationRect(left);
        cell(1).getLocationRect(right);
        assertTrue(left.right > leftBefore.right);
        assertTrue(right.left > rightBefore.left);
        // Resizing the cells leaves the photo's translation at zero.
        assertEquals(0f, cell(0).getChild(0).getTransform().getTranslate()[0], 0.001f);
    }

    @Test
    public void pipItemMovesScalesAndRotates() throws InterruptedException {
        Material[] media = new Material[1];
        // The media material is made on a worker, since media load their pictures off the main
        // thread.
        onWorker(() -> media[0] = MaterialFactory.createMaterial(MaterialFactory.createMediaPath(photoA)));
        RotateHolder pip = new RotateHolder(media[0]);
        activity.projectX.getRootMaterial().addChild(pip);
        // Notifying MATERIAL_CHANGE lets the play view pick up the new root child.
        activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        ShadowLooper.idleMainLooper();
        float x = play.exactCenterX();

        tap(x, midY());
        // A tap on the PIP item over the cells selects it with the PIP transform panel, not a
        // cell's SpacePanel.
        assertTrue(touch.getNowPanel() instanceof PIPTransformPanel);
        assertSame(pip, touch.getNowPanel().getSelectMaterial());

        drag(x, midY(), 30, 30);
        assertNotEquals(0f, pip.getTransform().getTranslate()[0], 0.001f);
        twoFingers(x + 20, midY() + 20, 100, 160, 0, 30);
        assertTrue(pip.getTransform().getScale()[0] > 1.2f);
        assertNotEquals(0f, pip.getTransform().getRotate(), 5f);

        // the handle at the lower right corner turns and scales it with one finger
        float scale = pip.getTransform().getScale()[0];
        float rotate = pip.getTransform().getRotate();
        // The rotate handle is a private field, read by reflection to find its rect on screen.
        Rect handle = ((TransPanelButton) ReflectionHelpers.getField(touch.getNowPanel(), "rotateButton")).getButtonRect();
        drag(handle.exactCenterX(), handle.exactCenterY(), 40, -20);
        // Dragging the handle 40 right and 20 up must both enlarge and turn the item.
        assertTrue(pip.getTransform().getScale()[0] > scale);
        assertNotEquals(rotate, pip.getTransform().getRotate(), 1f);
    }
}

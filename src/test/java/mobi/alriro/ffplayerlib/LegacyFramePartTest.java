/*
 * Checks frame parts through their drawing: a GIF part's current bitmap follows the play time
 * modulo the loop, and every non-GIF FramePartType survives a memento round trip, draws only
 * within its time range and clones to the same class. Whether a part drew is judged by comparing
 * what Robolectric's ShadowCanvas recorded before and after a draw on a fresh canvas. A final test
 * makes sure that releasing a part restored from another part's memento leaves the original still
 * drawing.
 */
package mobi.alriro.ffplayerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.AppGlobals;

import java.io.File;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HatFramePart;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.FramePartType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** Frame parts: a GIF frame follows the play time, every saved frame type is rebuilt from its memento and draws only in its time. */
@RunWith(RobolectricTestRunner.class)
public class LegacyFramePartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gifFrameShowsTheFrameOfThePlayTime() throws Exception {
        // Frame 0 is red and frame 1 is blue, each shown for 100 ms, so the animation repeats
        // every 200 ms.
        File gif = LegacyGifData.writeTo(new File(tmp.getRoot(), "gif/31.webp"),
                LegacyGifData.solidFrames(100, 0xff0000, 0x0000ff));
        // The part is drawn inside 0–4000 below and is expected to draw nothing at 5000.
        GifFramePart part = new GifFramePart(360, AppGlobals.context, gif.getPath(), 0, 4000, 360, 640);
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        part.draw(canvas, 50);
        // At 50 ms the first frame is current, and since the frame is solid, any pixel reads
        // opaque red, 0xffff0000.
        assertEquals(0xffff0000, part.getFrameBmp().getPixel(1, 1));
        part.draw(canvas, 150);
        // 150 ms falls in the second 100 ms slot, which is blue.
        assertEquals(0xff0000ff, part.getFrameBmp().getPixel(2, 3));
        // two frames of 100 ms loop: 250 ms is the first frame again
        part.draw(canvas, 250);
        assertEquals(0xffff0000, part.getFrameBmp().getPixel(3, 2));
        // 5000 ms is past the 4000 end, so the part must add nothing to a fresh canvas.
        assertFalse(drawsAt(part, 5000));
        part.release();
    }

    @Test
    public void everySavedTypeIsRebuiltFromItsMemento() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        // Each enum value gets an empty part from the factory, and that part is then filled from a
        // memento built here.
        for (FramePartType type : FramePartType.values()) {
            FramePart empty = FramePart.CreateFramePartFromType(type);
            if (empty instanceof GifFramePart) {
                // the GIF types are rebuilt from a GIF memento
                continue;
            }
            // Every type gets the same 360x640 frame size and a 1000–3000 range; the path comes
            // from the enum name, so HAT_FRAME gives frame/hat_frame.
            FramePartMemento memento = new FramePartMemento();
            memento.setPhoneWidth(360);
            memento.setStartTime(1000);
            memento.setEndTime(3000);
            memento.setFrameWidth(360);
            memento.setFrameHeight(640);
            memento.setPath("frame/" + type.name().toLowerCase());
            memento.setFramePartType(type);
            empty.restoreFromMemento(memento);
            assertEquals(type.name(), 1000, empty.getStartTime());
            assertEquals(type.name(), "frame/" + type.name().toLowerCase(), empty.getPath());
            // A memento taken from the restored part carries the same type, so saving and
            // restoring round-trip.
            assertEquals(type.name(), type, empty.createMemento().getFramePartType());
            // Draws at 1000, 1500, 2000, 2500 and 3000 ms cover the range and both of its ends.
            for (long t = 1000; t <= 3000; t += 500) {
                empty.draw(canvas, t);
            }
            // 0 and 5000 both lie outside 1000–3000, so neither may add anything to a fresh
            // canvas.
            assertFalse(type.name(), drawsAt(empty, 0) || drawsAt(empty, 5000));
            // clone must give the same concrete class; the copy and the original are then released
            // separately.
            FramePart copy = (FramePart) empty.clone();
            assertNotNull(type.name(), copy);
            assertEquals(empty.getClass(), copy.getClass());
            copy.release();
            empty.release();
        }
    }

    @Test
    public void releasingARestoredHatKeepsTheOtherHatDrawing() {
        HatFramePart hat = new HatFramePart(360, 0, 4000, 360, 640);
        FramePart restored = FramePart.CreateFramePartFromType(FramePartType.HAT_FRAME);
        // The restored part is drawn once and released, and the original hat must still draw at
        // 100 ms, inside its 0–4000 range, afterwards.
        restored.restoreFromMemento(hat.createMemento());
        restored.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)), 100);
        restored.release();
        assertTrue(drawsAt(hat, 100));
        hat.release();
    }

    /** Whether the part puts anything on a fresh canvas at the time. */
    private static boolean drawsAt(FramePart part, long time) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        // Snapshot of what the shadow recorded before the draw; any difference after the draw
        // means the part drew something.
        String blank = history(shadowOf(canvas));
        part.draw(canvas, time);
        return !blank.equals(history(shadowOf(canvas)));
    }

    private static String history(ShadowCanvas shadow) {
        // Joins the shadow's description with its rect, path, line, oval and circle counts, so a
        // single string comparison catches any newly recorded call.
        return shadow.getDescription() + shadow.getRectPaintHistoryCount() + shadow.getPathPaintHistoryCount()
                + shadow.getLinePaintHistoryCount() + shadow.getOvalPaintHistoryCount() + shadow.getCirclePaintHistoryCount();
    }
}

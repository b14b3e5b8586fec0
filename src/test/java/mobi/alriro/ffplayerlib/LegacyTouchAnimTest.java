/*
 * Checks the touch-animation stickers under Robolectric, using the shared application context and
 * an off-screen bitmap canvas. The first test builds each sticker type through the factory, feeds
 * it the same ten-touch stroke, draws it every 400 ms across its lifetime and releases it. The
 * other tests cover three things: a memento restored into a fresh part keeps its touches and
 * times, the videotape frame prints an hour-based timecode, and a linear animator plays its three
 * parts one after another. Every part is released at the end of its test, after its last draw or
 * memento call.
 */
package mobi.alriro.ffplayerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.frame.TksVideotapeFramePart;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchStickerAnimType;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;
import mobi.alriro.ffplayerlib.touchsticker.LinearPlayAnimator;

import android.animation.ObjectAnimator;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Touch-animation stickers: every type builds its part, takes touches and draws its frames over its duration. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTouchAnimTest {

    /**
     * These place their images at random slots of a measured path (PathMeasure.getLength); the host's
     * non-native graphics measure every path as 0 long, so they can't be run here.
     */
    private static final java.util.Set<TouchStickerAnimType> ON_MEASURED_PATH = java.util.EnumSet.of(
            TouchStickerAnimType.HW_PUMPKIN_FRAME, TouchStickerAnimType.VD_CANDY_FRAME,
            TouchStickerAnimType.VD_HEART_FRAME, TouchStickerAnimType.VD_ROSE_FRAME);

    @Test
    public void everyTypeTakesTouchesAndDrawsOverItsDuration() {
        Context context = RuntimeEnvironment.getApplication();
        // The 360 by 360 target holds the whole stroke below, which runs from x 100 to 280 and
        // from y 300 to 120.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888));
        // Looping over values() means a newly added type gets tested without editing this loop;
        // only the types in the measured-path set are left out.
        for (TouchStickerAnimType type : TouchStickerAnimType.values()) {
            if (ON_MEASURED_PATH.contains(type)) {
                continue;
            }
            AbsTouchAnimPart part = AbsTouchAnimPart.CreateTouchAnimPartFromType(context, type);
            assertNotNull(type.name(), part);
            // Mapping the built class back to its type proves the factory and the reverse lookup
            // agree for every tested type.
            assertEquals(type, AbsTouchAnimPart.getTouchStickerAnimType(part.getClass()));
            // a stroke across the canvas, one touch every 100 ms
            for (int i = 0; i < 10; i++) {
                // The first touch is (100, 300) at 1000 ms and the tenth is (280, 120) at 1900 ms.
                part.addTouch(100 + 20 * i, 300 - 20 * i, 1000 + 100 * i);
            }
            // the images live up to a few seconds past the last touch
            long end = Math.max(part.getEndTime(), 1900) + 3000;
            // The last drawn time is at least 1900 + 3000 = 4900 ms, or 3000 ms past a later end
            // time. With a start of 1000 ms, for example, frames are drawn at 1000, 1400 and so on
            // up to 4600.
            for (long t = part.getStartTime(); t <= end; t += 400) {
                part.onDraw(canvas, t);
            }
            part.release();
        }
    }

    @Test
    public void mementoReplaysTheSameTouches() {
        Context context = RuntimeEnvironment.getApplication();
        AbsTouchAnimPart part = AbsTouchAnimPart.CreateTouchAnimPartFromType(context, TouchStickerAnimType.FIRE);
        part.addTouch(50, 60, 200);
        part.addTouch(70, 80, 400);
        // The assertions below rely on this move putting the start at 1000 ms and shifting each
        // touch by 1000 ms, so the touch at 400 ms becomes 1400.
        part.move(1000);
        TouchAnimPartMemento memento = part.createMemento();

        // The type stored in the memento picks the class to build, and restoreFromMemento then
        // loads the touches and times into it.
        AbsTouchAnimPart restored = AbsTouchAnimPart.CreateTouchAnimPartFromType(context, memento.getTouchStickerAnimType());
        restored.restoreFromMemento(memento);
        assertEquals(part.getClass(), restored.getClass());
        assertEquals(1000, restored.getStartTime());
        assertEquals(part.getEndTime(), restored.getEndTime());
        TouchAnimPartMemento again = restored.createMemento();
        assertEquals(2, again.getTouchDataList().size());
        assertEquals(1400, again.getTouchDataList().get(1).time);
        part.release();
        restored.release();
    }

    @Test
    public void videotapeTimecodeCountsMinutesWithinTheHour() {
        AbsTouchAnimPart part = new TksVideotapeFramePart(RuntimeEnvironment.getApplication(), 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888));
        // 3905000 ms is 3905 s, which is 1 h 5 min 5 s. The minutes field shows 05, not the 65
        // total minutes, and the last field is 00 because there is no fraction of a second left
        // over.
        part.onDraw(canvas, 3905000);
        assertEquals("01:05:05:00", shadowOf(canvas).getDrawnTextEvent(0).text);
        part.release();
    }

    @Test
    public void linearPlayAnimatorPlaysItsPartsOneAfterAnother() {
        AnimImage image = new AnimImage(RuntimeEnvironment.getApplication());
        ObjectAnimator fadeIn = ObjectAnimator.ofInt(image, "alpha", 0, 200);
        fadeIn.setDuration(100);
        ObjectAnimator hold = ObjectAnimator.ofInt(image, "alpha", 200, 200);
        hold.setDuration(300);
        ObjectAnimator fadeOut = ObjectAnimator.ofInt(image, "alpha", 200, 0);
        fadeOut.setDuration(100);
        // The chained duration is 100 + 300 + 100 = 500 ms.
        LinearPlayAnimator animator = new LinearPlayAnimator(fadeIn, hold, fadeOut);
        // A null interpolator makes an Android ValueAnimator run linearly, so alpha moves evenly
        // through each fade.
        fadeIn.setInterpolator(null);
        fadeOut.setInterpolator(null);
        image.setAnimators(Arrays.asList(animator));
        assertEquals(500, animator.getDuration());
        // At 50 ms the fade-in is halfway from 0 to 200, which gives 100. At 250 ms the hold holds
        // 200. At 450 ms the fade-out is 50 ms in, which gives 100. At 900 ms, past the 500 ms
        // end, alpha stays at the final 0.
        animator.setCurrentPlayTime(50);
        assertEquals(100, image.getAlpha());
        animator.setCurrentPlayTime(250);
        assertEquals(200, image.getAlpha());
        animator.setCurrentPlayTime(450);
        assertEquals(100, image.getAlpha());
        animator.setCurrentPlayTime(900);
        assertEquals(0, image.getAlpha());
    }
}

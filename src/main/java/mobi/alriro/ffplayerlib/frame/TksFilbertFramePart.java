/*
 * Drives a falling-sticker effect: images picked at random from eight shared bitmaps drop from
 * above the top edge to the bottom while swaying, spinning and fading near the end. onTouch adds
 * six images on its first call, then two more whenever more than a tenth of duration has passed
 * since lastAddTime. Each image lives for duration, starting up to 299 ms after the touch time.
 * The static bitmaps are loaded and recycled under the same create and delete record checks as the
 * other frame parts.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksFilbertFramePart extends AbsTouchAnimPart {

    private static String[] paths = {
            "frame/01_thanks/reunion/01.png",
            "frame/01_thanks/reunion/02.png",
            "frame/01_thanks/reunion/03.png",
            "frame/01_thanks/reunion/04.png",
            "frame/01_thanks/reunion/05.png",
            "frame/01_thanks/reunion/06.png",
            "frame/01_thanks/reunion/07.png",
            "frame/01_thanks/reunion/08.png",
    };

    private long lastAddTime;

    private static Bitmap[] bmps = new Bitmap[paths.length];
    public TksFilbertFramePart(Context c, long time) {
        super(c,time);
        if(addCreateObjectRecord(TksFilbertFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(int x, int y, long time){
        if(bmps == null) return;
        AnimImage ai = null;
        ai = new AnimImage(context);
        ArrayList<Bitmap> bittmp = new ArrayList<>();
        int index = random.nextInt(bmps.length);
        // If the chosen bitmap is missing or recycled, as after onRelease, this image is skipped.
        if(bmps[index] == null||bmps[index].isRecycled())return;
        bittmp.add(bmps[index]);
        ai.setImages(bittmp);
        long begin = time+random.nextInt(300);
        ai.setStartTime(begin);
        ai.setEndTime(begin+duration);
        int defaultWidth = getIValueFromRelative(1080);
        y = getIValueFromRelative(55);
        // The width is the reference 55 plus 0 to 9, scaled to the canvas.
        int showWidth = y+getIValueFromRelative(random.nextInt(10));
        ai.setShowWidth(showWidth);
        // The left edge is random across the reference width and shifted back by half the width,
        // so it is the centre that lands in that range.
        float speedW = random.nextInt(defaultWidth)-(float)showWidth/2;
        ai.setX(speedW);
        ArrayList<ValueAnimator> animatiors = new ArrayList<>();
        ObjectAnimator a1;
        // The starting tilt is -30 to -69 half the time, and 0 to 9 otherwise.
        ai.setRotate(random.nextInt(2)==0? -30-random.nextInt(40): random.nextInt(10));
        a1 = ObjectAnimator.ofFloat(ai, "y", -100, canvasHeight);
        a1.setDuration(duration);
        animatiors.add(a1);

        ObjectAnimator a4;
        // The six keyframes are evenly spaced, so the image stays fully opaque for four fifths of
        // the run and fades to 0 over the last fifth.
        a4 = ObjectAnimator.ofInt(ai, "alpha", 255, 255,255,255,255,0);
        FrameAnimHelpers.setFadeTiming(a4,duration,0);
        animatiors.add(a4);

        ObjectAnimator a3;
        // With one value, x animates from its current value; CycleInterpolator(3) makes it swing
        // three times to either side of speedW, by up to 79 scaled units, and end back at speedW.
        a3 = ObjectAnimator.ofFloat(ai, "x", speedW+(random.nextInt(2)==0? -getIValueFromRelative(random.nextInt(80)): getIValueFromRelative(random.nextInt(80))));
        a3.setDuration(duration);
        a3.setInterpolator(new CycleInterpolator(3));
        animatiors.add(a3);

        ObjectAnimator a5;
        // The total spin is 50 to 349 scaled units in a random direction.
        a5 = ObjectAnimator.ofFloat(ai, "rotate", random.nextInt(2)==0?-getIValueFromRelative(50)-getIValueFromRelative(random.nextInt(300)): getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(300)));
        a5.setDuration(duration);
        FrameAnimHelpers.addFadeAnimator(animatiors,a5,ai,255,animatiors);

        animImages.add(ai);
    }

    private void setAnim(ObjectAnimator a, long l) {
        FrameAnimHelpers.setAnimTiming(a,l,0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(TksFilbertFramePart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }

    }

    private boolean isFirst = true;
    @Override
    public void onTouch(float x, float y, long time) {
        if(isFirst){
            int add = 6;
            for(long i = 0; i < add; i++){
                addAnimImage(0, 0,time-startTime);
            }
            isFirst = false;
            // Setting it here stops the interval check below from adding a second batch in the
            // same call.
            lastAddTime = time;
        }
        // Math.abs also fires when time moves backwards; with a duration of 5000, two more images
        // follow any touch that comes more than 500 ms after the last batch.
        if(Math.abs(time-lastAddTime)>duration/10){
            int add = 2;
            for(long i = 0; i < add; i++){
                addAnimImage(0, 0,time-startTime);
            }
            lastAddTime = time;
        }

    }

    @Override
    public int hashCode() {
        return -1578214866;
    }
}

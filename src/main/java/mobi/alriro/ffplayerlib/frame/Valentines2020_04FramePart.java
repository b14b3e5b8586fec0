/*
 * Builds a frame overlay of a top banner and rising, swaying images, adding animated sprites to
 * the inherited animImages list on touch. The constructor loads the static bitmaps and onRelease
 * recycles them, each only when the inherited record call returns true. The first touch drops
 * bmps[0] in from above. Any touch more than duration/3 after the last batch adds two rising
 * images, cycling through bmps 1 to 3 by a per-instance counter.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Valentines2020_04FramePart extends AbsTouchAnimPart {

    /**
     * Index 0 is the top banner, and indices 1 to 3 are the rising images.
     */
    private static String[] paths = new String[]{
            "frame/valentines_2020_04/01.webp",//蝴蝶结2
            "frame/valentines_2020_04/02.webp",//蝴蝶结1
            "frame/valentines_2020_04/03.webp",//气流
            "frame/valentines_2020_04/04.webp",

    };

    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Counter that picks the next rising image; it is reset to 0 on the first touch.
     */
    private int next;

    public Valentines2020_04FramePart(Context mContext, long startTime) {
        super(mContext, startTime);
        // Bitmaps are decoded only when the record call returns true and are shared by all
        // instances.
        boolean first = addCreateObjectRecord(Valentines2020_04FramePart.class);
        if (first) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    @Override
    public void onRelease() {
        boolean first = delCreateObjectRecord(Valentines2020_04FramePart.class);
        if (first) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        addAnimImage(time);
    }

    private void addAnimImage(long time) {
        if (isFirst) {
            isFirst = false;
            next = 0;
            addTopAnimImage(time - startTime);
        }
        // At most two rising images are added per duration/3 of touch time.
        if (Math.abs(time - lastAddTime) > duration / 3) {
            lastAddTime = time;
            int count = 2;
            for (int i = 0; i < count; i++) {
                addBalloonAnimImage(time - startTime);
            }

        }
    }

    private void addTopAnimImage(long time) {
        if (bmps == null) {
            return;
        }
        Bitmap bitmap = bmps[0];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);

        AnimImage animImage = new AnimImage(context);
        animImage.setImages(bitmaps);
        animImage.setStartTime(time);
        animImage.setEndTime(Long.MAX_VALUE);


        animImage.setShowWidth(canvasWidth);
        animImage.setAlpha(255);


        animImage.setX(0);
        // Starts one image height above the canvas, so the full-width banner slides down into
        // view.
        animImage.setY(-animImage.getShowWidth()/animImage.getWhScale());

        ArrayList<ValueAnimator> animator = new ArrayList<>();

        ObjectAnimator sy = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(),0);
        sy.setDuration(duration/3);
        sy.setInterpolator(new LinearInterpolator());
        sy.setRepeatCount(0);
        animator.add(sy);

        animImage.setAnimators(animator);
        animImages.add(animImage);
    }

    private void addBalloonAnimImage(long time) {
        if (bmps == null) {
            return;
        }
        // Cycles through indices 1, 2, 3, 1, …
        int ran = next++%3+1;
        Bitmap bitmap = bmps[ran];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);

        AnimImage animImage = new AnimImage(context);
        animImage.setImages(bitmaps);
        // Image 3 is drawn at a relative width of 200 to 249, the others at 75 to 124.
        if(ran==3){
            animImage.setShowWidth(getFValueFromRelative(200 + random.nextInt(50)));
        } else{
            animImage.setShowWidth(getFValueFromRelative(75 + random.nextInt(50)));
        }

        animImage.setAlpha(255);

        // Base tilt is between -30 and 19 degrees.
        float rotate = (random.nextInt(50)-30);
        animImage.setRotate(rotate);

        int addTime = random.nextInt((int)duration);
        // Lifetime is duration plus two random parts below duration, so it lies between duration
        // and 3 × duration - 2; with duration 2000, draws of 500 and 700 give 3200 ms.
        long endTime = random.nextInt((int)duration) + addTime + duration;
        animImage.setStartTime(time);
        animImage.setEndTime(time+endTime);

        float x = animImage.getShowWidth()/2;
        // x lies between w/2 and canvasWidth - w - 1, so the right edge stays inside the canvas
        // before sway. This needs canvasWidth > 1.5 × w for a positive nextInt bound.
        float x1 = x + random.nextInt((int)(canvasWidth-animImage.getShowWidth()*1.5f));
        animImage.setX(x1);

        animImage.setY(canvasHeight +getFValueFromRelative(10));

        ArrayList<ValueAnimator> animator = new ArrayList<>();
        // Rises from just below the canvas to one image height above it over the whole lifetime,
        // so longer-lived images rise more slowly.
        ObjectAnimator sy = ObjectAnimator.ofFloat(animImage, "y", getFValueFromRelative(10) + canvasHeight,
                -animImage.getShowWidth() / animImage.getWhScale());
        sy.setDuration(endTime);
        animator.add(sy);

        float v = getFValueFromRelative(20f);
        // Sways by a relative ±20 and rocks by ±10 degrees, each reversing every sixth of the
        // lifetime.
        ObjectAnimator animX = ObjectAnimator.ofFloat(animImage, "x", x1 - v, x1 + v );
        animX.setDuration(endTime/6);
        animX.setRepeatCount(ValueAnimator.INFINITE);
        animX.setRepeatMode(ValueAnimator.REVERSE);
        animator.add(animX);

        ObjectAnimator ary = ObjectAnimator.ofFloat(animImage, "rotate", rotate - 10, rotate + 10 );
        ary.setDuration(endTime/6);
        ary.setRepeatCount(ValueAnimator.INFINITE);
        ary.setRepeatMode(ValueAnimator.REVERSE);
        animator.add(ary);

        animImage.setAnimators(animator);
        animImages.add(animImage);

    }


    @Override
    public int hashCode() {
        return -1293091210;
    }
}

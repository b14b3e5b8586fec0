/*
 * Spawns falling flower and leaf sprites for a touch-driven frame effect. On the first onTouch
 * call, and again whenever more than a quarter of duration has passed since the last batch, the
 * three add methods build new AnimImage objects and append them to the inherited animImages list.
 * Each sprite gets a start and end time, a width, a horizontal slot from a per-method four-step
 * cycle, a downward motion, a three-phase alpha sequence and a rotation. The bitmaps are static
 * and shared by every instance: the constructor decodes them and onRelease recycles them, each
 * only when the inherited object-record call returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;
import mobi.alriro.ffplayerlib.touchsticker.LinearPlayAnimator;

public class MoMFlowerFramePart extends AbsTouchAnimPart {
    /**
     * Asset paths for the two flower images: index 0 is drawn by addFlowerAnimImage and index 1 by
     * addFlowerAnimImage2.
     */
    private static String[] flowerPaths = new String[]{
            "frame/mom_flower/01.png",  "frame/mom_flower/03.png",
    };
    /**
     * Asset paths for the leaf images; addLeafAnimImage picks one of them at random for each leaf.
     */
    private static String[] leafPaths = new String[]{
            "frame/mom_flower/02.png", "frame/mom_flower/04.png",
    };

    /**
     * Static, so the decoded bitmaps are shared by all instances of this class, sized to match the
     * path arrays.
     */
    private static Bitmap[] flowerBmps = new Bitmap[flowerPaths.length];
    private static Bitmap[] leafBmps = new Bitmap[leafPaths.length];

    /**
     * True until the first onTouch call, which always spawns a batch regardless of elapsed time.
     */
    private boolean isFirst = true;
    /**
     * Touch time of the most recent batch, compared against duration / 4 in onTouch to pace later
     * batches.
     */
    private long lastAddTime;

    public MoMFlowerFramePart(Context context, long start_time){
        super(context, start_time);
        // The bitmaps are decoded only when addCreateObjectRecord returns true, so later instances
        // reuse the static arrays already filled.
        if(addCreateObjectRecord(MoMFlowerFramePart.class)){
            for (int i = 0; i < flowerPaths.length; i++) {
                flowerBmps[i] = getImageFromAssets(flowerPaths[i]);
            }
            for (int i = 0; i < leafPaths.length; i++) {
                leafBmps[i] = getImageFromAssets(leafPaths[i]);
            }
        }

    }

    /**
     * Position in the 0→1→2→3→0 slot cycle, kept across calls so consecutive large flowers land in
     * different quarters.
     */
    private int flowerFlag = 0;
    private void addFlowerAnimImage(float tx, float ty, long time){
        if(flowerBmps == null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        bmpList.add(flowerBmps[0]);
        animImage.setImages(bmpList);
        int dur = (int) duration;
        // The start is delayed by a random 0 to duration/4 - 1 ms, which needs duration of at
        // least 4, or nextInt gets a zero bound and throws.
        long startAt = time + random.nextInt((int) duration / 4);
        long endTime = startAt + dur;
        animImage.setStartTime(startAt);
        animImage.setEndTime(endTime);

        int cw = (int) canvasWidth;
        int ch = (int) canvasHeight;
        // Clamping width and height to at least 20 keeps the bounds cw / 4 (≥5) and ch / 2 (≥10)
        // positive for nextInt.
        if(cw < 20){
            cw = 20;
        }
        if(ch < 20){
            ch = 20;
        }
        int showWidth = getIValueFromRelative(120 + random.nextInt(20));
        animImage.setShowWidth(showWidth);
        // Spread successive flowers across the four horizontal quarters of the canvas
        if(flowerFlag == 0){
            animImage.setX(random.nextInt(cw / 4) - showWidth / 2);
            flowerFlag = 1;
        }else if(flowerFlag == 1){
            animImage.setX(cw / 2 + random.nextInt(cw / 4) - showWidth / 2);
            flowerFlag = 2;
        }else if(flowerFlag == 2){
            animImage.setX(cw / 4 + random.nextInt(cw / 4) - showWidth / 2);
            flowerFlag = 3;
        }else if(flowerFlag == 3){
            animImage.setX((cw * 3 / 4 + random.nextInt(cw / 4)) - showWidth / 2);
            flowerFlag = 0;
        }
        // The start y lies in the top half of the canvas, lifted by 200 relative units, so a
        // flower can begin partly above the top edge.
        animImage.setY(random.nextInt(ch / 2) - getFValueFromRelative(200));

        ArrayList<Animator> animList = new ArrayList<>();

        // The flower falls 700 relative units over its whole lifetime.
        ObjectAnimator oa_y = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() + getFValueFromRelative(700));
        setAnim(oa_y, dur);
        animList.add(oa_y);

        // The peak alpha is 80 to 255. The three phases (300 ms fade-in, dur - 900 ms hold, 600 ms
        // fade-out) add up to dur, e.g. 300 + 2100 + 600 = 3000. This needs dur ≥ 900 so the hold
        // is not negative.
        int aa = 80 + random.nextInt(176);
        ObjectAnimator oaA0 = ObjectAnimator.ofInt(animImage, "alpha", 0, aa);
        setAnim(oaA0, 300);
        ObjectAnimator oaA1 = ObjectAnimator.ofInt(animImage, "alpha", aa, aa);
        setAnim(oaA1, dur - 900);
        ObjectAnimator oaA2 = ObjectAnimator.ofInt(animImage, "alpha", aa, 0);
        setAnim(oaA2, 600);
        animList.add(new LinearPlayAnimator(oaA0, oaA1, oaA2));

        // The spin direction is random. The angle goes from ±240 to ±rot, where rot is 240 to 329,
        // so a flower turns between 0 and 89 degrees.
        int rot = 240 + random.nextInt(90);
        int flag = 0;
        if(random.nextInt(2) == 0){
            flag = -1;
        }else {
            flag = 1;
        }
        ObjectAnimator oaR = ObjectAnimator.ofFloat(animImage, "rotate", flag * 240, rot * flag);
        setAnim(oaR, dur);
        // The rotation animator and the collected list are handed to FrameAnimHelpers before the
        // image joins animImages.
        FrameAnimHelpers.addFadeAnimator(animList, oaR, animImage, 0, animList);
        animImages.add(animImage);
    }
    /**
     * Separate slot cycle for the smaller flowers, independent of flowerFlag.
     */
    private int flowerFlag2 = 0;
    /**
     * Same steps as addFlowerAnimImage, but it uses flowerBmps[1], a width of 60–79 relative units
     * instead of 120–139, and lifts the start y by half the width.
     */
    private void addFlowerAnimImage2(float tx, float ty, long time){
        if(flowerBmps == null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        bmpList.add(flowerBmps[1]);
        animImage.setImages(bmpList);
        int dur = (int) duration;
        long startAt = time + random.nextInt((int) duration / 4);
        long endTime = startAt + dur;
        animImage.setStartTime(startAt);
        animImage.setEndTime(endTime);

        int cw = (int) canvasWidth;
        int ch = (int) canvasHeight;
        if(cw < 20){
            cw = 20;
        }
        if(ch < 20){
            ch = 20;
        }
        int showWidth = getIValueFromRelative(60 + random.nextInt(20));
        animImage.setShowWidth(showWidth);
        if(flowerFlag2 == 0){
            animImage.setX(random.nextInt(cw / 4) - showWidth / 2);
            flowerFlag2 = 1;
        }else if(flowerFlag2 == 1){
            animImage.setX(cw / 2 + random.nextInt(cw / 4) - showWidth / 2);
            flowerFlag2 = 2;
        }else if(flowerFlag2 == 2){
            animImage.setX(cw / 4 + random.nextInt(cw / 4) - showWidth / 2);
            flowerFlag2 = 3;
        }else if(flowerFlag2 == 3){
            animImage.setX((cw * 3 / 4 + random.nextInt(cw / 4)) - showWidth / 2);
            flowerFlag2 = 0;
        }
        animImage.setY(random.nextInt(ch / 2) - showWidth / 2);

        ArrayList<Animator> animList = new ArrayList<>();

        ObjectAnimator oa_y = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() + getFValueFromRelative(700));
        setAnim(oa_y, dur);
        animList.add(oa_y);

        int aa = 80 + random.nextInt(176);
        ObjectAnimator oaA0 = ObjectAnimator.ofInt(animImage, "alpha", 0, aa);
        setAnim(oaA0, 300);
        ObjectAnimator oaA1 = ObjectAnimator.ofInt(animImage, "alpha", aa, aa);
        setAnim(oaA1, dur - 900);
        ObjectAnimator oaA2 = ObjectAnimator.ofInt(animImage, "alpha", aa, 0);
        setAnim(oaA2, 600);
        animList.add(new LinearPlayAnimator(oaA0, oaA1, oaA2));

        int rot = 240 + random.nextInt(90);
        int flag = 0;
        if(random.nextInt(2) == 0){
            flag = -1;
        }else {
            flag = 1;
        }
        ObjectAnimator oaR = ObjectAnimator.ofFloat(animImage, "rotate", flag * 240, rot * flag);
        setAnim(oaR, dur);
        FrameAnimHelpers.addFadeAnimator(animList, oaR, animImage, 0, animList);
        animImages.add(animImage);
    }
    /**
     * Slot cycle for leaves, advanced once per leaf in the same 0, 2, 1, 3 quarter order.
     */
    private int leafFlag = 0;
    private void addLeafAnimImage(float tx, float ty, long time){
        if(leafBmps == null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        // Each leaf independently picks one of the leaf bitmaps at random.
        int bi = random.nextInt(leafBmps.length);
        bmpList.add(leafBmps[bi]);
        animImage.setImages(bmpList);
        int dur = (int) duration;
        long startAt = time + random.nextInt((int) duration / 4);
        long endTime = startAt + dur;
        animImage.setStartTime(startAt);
        animImage.setEndTime(endTime);

        int cw = (int) canvasWidth;
        if(cw < 20){
            cw = 20;
        }
        int showWidth = getIValueFromRelative(40 + random.nextInt(20));
        animImage.setShowWidth(showWidth);
        float startX = 0;
        if(leafFlag == 0){
            startX = random.nextInt(cw / 4) - showWidth / 2;
            leafFlag = 1;
        }else if(leafFlag == 1){
            startX = cw / 2 + random.nextInt(cw / 4) - showWidth / 2;
            leafFlag = 2;
        }else if(leafFlag == 2){
            startX = cw / 4 + random.nextInt(cw / 4) - showWidth / 2;
            leafFlag = 3;
        }else if(leafFlag == 3){
            startX = (cw * 3 / 4 + random.nextInt(cw / 4)) - showWidth / 2;
            leafFlag = 0;
        }
        // canvasHeight is not clamped here, so it must be at least 2 for nextInt to get a positive
        // bound.
        float startY = random.nextInt((int) (canvasHeight / 2f)) - showWidth;
        float endX = 0;
        float endY = 0;
        float arcSize = 0;
        int flag = 0;
        if(random.nextInt(2) == 0){
            flag = -1;
        }else {
            flag = 1;
        }
        // The end point drifts 200–399 relative units left or right, following flag, and 360–559
        // units down from the start.
        endX = startX + flag * getIValueFromRelative(random.nextInt(200) + 200);
        endY = startY + getIValueFromRelative(360f) + getIValueFromRelative(random.nextInt(200));
        // arcSize takes the same sign as the drift, so the curve bows consistently with the
        // direction of travel.
        arcSize = flag * getIValueFromRelative(60 + random.nextInt(60));
        // Leaf falls along a curved arc from the start point to the end point
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point is the midpoint shifted by (-arcSize, +arcSize). For example, start
        // (100,0), end (400,500) and arcSize 90 give midpoint (250,250) and control (160,340).
        path.quadTo(endX + (startX - endX) / 2 - arcSize,endY + (startY - endY) / 2 + arcSize,  endX, endY);

        ArrayList<Animator> animList = new ArrayList<>();

        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        // The animator runs a distance from 0 to the path length; the listener converts each
        // distance into a point on the curve with getPosTan and moves the image there.
        ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        setAnim(animator, dur);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float[] point = new float[2];
                pathMeasure.getPosTan(value, point, null);
                animImage.setX(point[0]);
                animImage.setY(point[1]);
            }
        });
        animList.add(animator);
        // The position is set to the path start before any update fires, so the leaf is in place
        // before its first frame.
        animImage.setX(startX);
        animImage.setY(startY);

        // Leaves use full opacity: a 300 ms fade-in, a dur - 600 ms hold and a 300 ms fade-out,
        // which total dur.
        ObjectAnimator oaA0 = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        setAnim(oaA0, 300);
        ObjectAnimator oaA1 = ObjectAnimator.ofInt(animImage, "alpha", 255, 255);
        setAnim(oaA1, dur - 600);
        ObjectAnimator oaA2 = ObjectAnimator.ofInt(animImage, "alpha", 255, 0);
        setAnim(oaA2, 300);
        animList.add(new LinearPlayAnimator(oaA0, oaA1, oaA2));

        // The start angle is 0–89 degrees and the end angle adds 0–139 more; both are mirrored by
        // the new random flag.
        int startRot = random.nextInt(90);
        int rot = startRot + random.nextInt(140);
        flag = 0;
        if(random.nextInt(2) == 0){
            flag = -1;
        }else {
            flag = 1;
        }
        ObjectAnimator oaR = ObjectAnimator.ofFloat(animImage, "rotate", startRot * flag, rot * flag);
        setAnim(oaR, dur);
        FrameAnimHelpers.addFadeAnimator(animList, oaR, animImage, 0, animList);
        animImages.add(animImage);
    }

    @Override
    public void onTouch(float x, float y, long time) {
        // The first call sets lastAddTime = time, so the interval check below is false on that
        // same call and no second batch is added.
        if(isFirst){
            for (int i = 0; i < 3; i++) {
                // time - startTime converts the touch time into a time relative to this part's
                // start, which the add methods use as the sprite start.
                addLeafAnimImage(0, 0, time - startTime);
            }
            for (int i = 0; i < 2; i++) {
                addFlowerAnimImage2(0, 0, time - startTime);
            }
            addFlowerAnimImage(0, 0, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // Math.abs also lets a jump backwards in time trigger a batch. Later batches add one more
        // large flower than the first (3 leaves, 2 small flowers, 2 large flowers).
        if(Math.abs(time - lastAddTime) > duration / 4){
            for (int i = 0; i < 3; i++) {
                addLeafAnimImage(0, 0, time - startTime);
            }
            for (int i = 0; i < 2; i++) {
                addFlowerAnimImage2(0, 0, time - startTime);
            }
            for (int i = 0; i < 2; i++) {
                addFlowerAnimImage(0, 0, time - startTime);
            }


            lastAddTime = time;
        }
    }

    /**
     * Every animator in this class gets its duration through this single helper, with 0 passed as
     * the last argument.
     */
    private void setAnim(ValueAnimator anim, long dur){
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(anim, dur, 0);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are freed only when delCreateObjectRecord returns true. Each one is
        // recycled first, then its slot is set to null so it is not reused.
        if(delCreateObjectRecord(MoMFlowerFramePart.class)) {
            for (Bitmap bitmap : flowerBmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < flowerBmps.length; i++) {
                flowerBmps[i] = null;
            }
            for (Bitmap bitmap : leafBmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < leafBmps.length; i++) {
                leafBmps[i] = null;
            }
        }
    }
    @Override
    public int hashCode() {
        // Every instance returns the same fixed hash code.
        return -570753029;
    }
}

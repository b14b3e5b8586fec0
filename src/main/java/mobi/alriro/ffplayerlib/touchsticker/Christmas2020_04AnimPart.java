/*
 * Spawns one randomly chosen image per throttled touch and sends it down a random quadratic or
 * cubic curve from the touch point while it spins, fades and sometimes grows. onTouch decides when
 * to spawn. addAnimImage builds the AnimImage with its time window, size and animator list, then
 * appends it to animImages. onRelease frees the six bitmaps. The bitmaps and their asset paths are
 * static, so every instance shares them, and both loading and recycling depend on the record calls
 * for this class returning true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class Christmas2020_04AnimPart extends AbsTouchAnimPart{

    /**
     * Every constructor rebuilds these as touchanim/christmas2020_04/1.webp through 6.webp; the
     * array length sets how many bitmaps exist and the range of the random pick.
     */
    private static String[] paths = new String[6];
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public Christmas2020_04AnimPart(Context context, long startTime) {
        super(context, startTime);
        for(int i = 0; i< paths.length; i++){
            paths[i] = "touchanim/christmas2020_04/" + (i + 1) + ".webp";
        }
        // Decoding happens only when addCreateObjectRecord returns true for this class; otherwise
        // the instance uses whatever the shared array already holds.
        if (addCreateObjectRecord(Christmas2020_04AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(float x, float y, long datTime){
        if(bmps == null) return;
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        int n = random.nextInt(bmps.length);
        bmpList.add(bmps[n]);
        animImage.setImages(bmpList);
        // The image lives from its spawn offset datTime, measured from startTime, until one and a
        // half durations later; e.g. datTime 500 and duration 2000 give aadEnd 3500.
        long aadEnd = datTime + duration + (duration / 2);
        // Pushes the part's endTime out so it never ends before its latest image does.
        if(endTime < startTime + aadEnd){
            endTime = startTime + aadEnd;
        }
        // The returned value becomes the duration of every animator of this image below.
        long time = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aadEnd, datTime, animImage, datTime, aadEnd);
        animImage.setAlpha(255);
        // Height is one of two size classes, 70 minus 15 or 70 plus 10 relative units, each with
        // even odds.
        int h = (random.nextInt(2) == 0 ? - getIValueFromRelative(15) : getIValueFromRelative(10))
                + getIValueFromRelative(70);
        // h / 2 and the value applyShowWidth returns for h feed the horizontal placement; the
        // result w is then passed to placeImageYAndWidth, whose returned list collects all
        // animators of the image.
        int w = TouchAnimHelper.setImageXAndRatio(x, h / 2, animImage,
                com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, h), 2);
        ArrayList<ValueAnimator> animators = TouchAnimHelper.placeImageYAndWidth(y, w, animImage, h);
        // Picks one of seven motion styles: types 0 to 5 follow a quadratic curve whose control
        // point lies right of and below the touch, and type 6 (the else branch) a cubic curve;
        // each starts at the touch point and ends 700 to 1099 pixels lower, with types 4 and 5
        // ending another 200 or 400 lower.
        int type = random.nextInt(7);
        ObjectAnimator alpha = null;
        ObjectAnimator rotate = null;
        ObjectAnimator xScale = null;
        ObjectAnimator yScale = null;
        Path path = new Path();
        if(type == 0){
            path.moveTo(x, y);
            // For a touch at (100, 200) with draws 300, 150, 200 and 200, the curve bends toward
            // control point (400, 450) and ends at (-100, 1100).
            float anchorX = x + random.nextInt(600);
            float anchorY = y + 100 + random.nextInt(300);
            float lastX = x - random.nextInt(600);
            float lastY = y + 700 + random.nextInt(400);
            path.quadTo(anchorX, anchorY, lastX, lastY);
            alpha = ObjectAnimator.ofInt(animImage, "alpha", 100, 255);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0, 360);
        }else if(type == 1){
            path.moveTo(x, y);
            float anchorX = x + random.nextInt(600);
            float anchorY = y + 100 + random.nextInt(300);
            // Types 1 to 4 move the end point further left at each step: 300, 500, 700 and 900
            // pixels left of the touch, minus up to 599 more.
            float lastX = x - 600 + 300 - random.nextInt(600);
            float lastY = y + 700 + random.nextInt(400);
            path.quadTo(anchorX, anchorY, lastX, lastY);
            // With one value, ObjectAnimator takes the start from the property's current value;
            // after setAlpha(255) this holds alpha at 255.
            alpha = ObjectAnimator.ofInt(animImage, "alpha", 255);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 360, 0);
            xScale = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.3f);
            yScale = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.3f);
        }else if(type == 2){
            path.moveTo(x, y);
            float anchorX = x + random.nextInt(600);
            float anchorY = y + 100 + random.nextInt(300);
            float lastX = x - 1000 + 500 - random.nextInt(600);
            float lastY = y + 700 + random.nextInt(400);
            path.quadTo(anchorX, anchorY, lastX, lastY);
            alpha = ObjectAnimator.ofInt(animImage, "alpha", 255);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 150, 260);
            xScale = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.2f);
            yScale = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.2f);
        }else if(type == 3){
            path.moveTo(x, y);
            float anchorX = x + random.nextInt(600);
            float anchorY = y + 100 + random.nextInt(300);
            float lastX = x - 1400 + 700 - random.nextInt(600);
            float lastY = y + 700 + random.nextInt(400);
            path.quadTo(anchorX, anchorY, lastX, lastY);
            alpha = ObjectAnimator.ofInt(animImage, "alpha", 255);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 300, 100);
            // Three keyframes shrink the image to half size over the first half of the
            // interpolated run and hold it there.
            xScale = ObjectAnimator.ofFloat(animImage, "xScale", 1, 0.5f, 0.5f);
            yScale = ObjectAnimator.ofFloat(animImage, "yScale", 1, 0.5f, 0.5f);
        }else if(type == 4){
            path.moveTo(x, y);
            float anchorX = x + random.nextInt(600);
            float anchorY = y + 100 + random.nextInt(300);
            float lastX = x - 1800 + 900 - random.nextInt(600);
            float lastY = y + 700 + random.nextInt(400) + 200;
            path.quadTo(anchorX, anchorY, lastX, lastY);
            alpha = ObjectAnimator.ofInt(animImage, "alpha", 255);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0, 260);
        }else if(type == 5){
            path.moveTo(x, y);
            float anchorX = x + random.nextInt(600);
            float anchorY = y + 100 + random.nextInt(300);
            float lastX = x - 300 - random.nextInt(600);
            float lastY = y + 700 + random.nextInt(400) + 400;
            path.quadTo(anchorX, anchorY, lastX, lastY);
            // Keyframes at 0, 1/3, 2/3 and 1 keep full alpha for the first third, then fade to 130
            // and 100.
            alpha = ObjectAnimator.ofInt(animImage, "alpha", 255, 255, 130, 100);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 90, 200);
            xScale = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.4f);
            yScale = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.4f);
        }else{
            path.moveTo(x, y);
            // s runs from 0 to -99, so the first control point sits up to 99 pixels left of the
            // touch.
            int s = 0 - random.nextInt(100);
            float anchorX = x + s;
            float anchorY = y + 400 + random.nextInt(300);
            float startX = x + random.nextInt(300);
            float startY = y + 300 + random.nextInt(400);
            float lastX = x - random.nextInt(300);
            float lastY = y + 700 + random.nextInt(400);
            path.cubicTo(anchorX, anchorY, startX, startY, lastX, lastY);
            alpha = ObjectAnimator.ofInt(animImage, "alpha", 255, 200);
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0, 300);
            xScale = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.4f);
            yScale = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.4f);
        }
        // Types 0 and 4 create no scale animators, so their scale is not animated.
        if(xScale != null && yScale != null) {
            xScale.setDuration(time);
            yScale.setDuration(time);
            xScale.setInterpolator(new AccelerateInterpolator());
            yScale.setInterpolator(new AccelerateInterpolator());
            animators.add(xScale);
            animators.add(yScale);
        }
        if(alpha != null) {
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(alpha, time, animators, alpha);
        }
        if(rotate != null) {
            // The spin period is time minus 200 plus 0 to 199 ms and repeats forever; e.g. time
            // 3000 gives 2800 to 2999 ms per turn.
            rotate.setDuration(time - 200 + random.nextInt(Math.round(200)));
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(ValueAnimator.INFINITE);
            rotate.setRepeatMode(ValueAnimator.RESTART);
            animators.add(rotate);
        }
        // forceClosed false measures only the open curve, so pathAnim animates the distance
        // travelled from 0 to the curve's length.
        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        final ValueAnimator pathAnim = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
        setAnim(pathAnim, time);
        pathAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float[] points = new float[2];
                pathMeasure.getPosTan(value, points, null);
                animImage.setX(points[0]);
                animImage.setY(points[1]);
            }
        });
        animators.add(pathAnim);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Sets duration through AnimatorHelpers with a third argument of 0; in this class only the
     * path animator uses it.
     */
    private void setAnim(ValueAnimator animator, long time){
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(animator, time, 0);
    }

    /**
     * Scales a size given against a 1080-unit reference to the canvas; e.g. canvasHeight 1920 and
     * size 540 give 960.
     */
    public float getFHeightFromRelative(float size){
        return canvasHeight * (size / 1080.f);
    }

    /**
     * Same scaling on the width; e.g. canvasWidth 720 and size 108 give 72.
     */
    public float getFWidthFromRelative(float size){
        return canvasWidth * (size / 1080.f);
    }

    @Override
    public void onRelease() {
        // Recycles the shared bitmaps only when delCreateObjectRecord returns true for this class;
        // nulling the slots afterwards drops the references to the recycled bitmaps.
        if (delCreateObjectRecord(Christmas2020_04AnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long dat) {
        // The first touch always spawns an image; because lastAddTime then equals dat, the check
        // below cannot add a second one for the same event while duration / 100 is not negative.
        if(isFirst){
            addAnimImage(x, y, dat - startTime);
            isFirst = false;
            lastAddTime = dat;
        }
        // Later touches spawn only when more than a hundredth of duration has passed since the
        // last spawn, in either direction of time; e.g. duration 2000 needs a gap of over 20 ms.
        if(Math.abs(dat - lastAddTime) > duration / 100){
            addAnimImage(x, y, dat - startTime);
            lastAddTime = dat;
        }
    }

    @Override
    public int hashCode() {
        return -284256439;
    }
}

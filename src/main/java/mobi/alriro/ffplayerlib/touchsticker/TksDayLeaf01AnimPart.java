/*
 * Spawns one falling leaf sprite at a touch point, picks one of seven motion variants for it, and
 * keeps spawning while touches keep coming. onTouch limits how often addAnimImage runs.
 * addAnimImage picks a random shared bitmap and size, builds a path plus alpha, rotation and scale
 * animators, and adds a ValueAnimator that moves the sprite along the path. The bitmaps are static
 * and shared: the constructor loads them only when addCreateObjectRecord returns true, and
 * onRelease frees them only when delCreateObjectRecord returns true. Each spawn can push endTime
 * later so the part lasts until its newest leaf finishes.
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

public class TksDayLeaf01AnimPart extends AbsTouchAnimPart{
    //树叶
    private static String[] paths = new String[8];

    /**
     * Shared by every instance, with one slot per path.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * Maps a value given against a 1080-wide reference onto the canvas width, e.g. canvasWidth 540
     * and fromW 100 give 50.
     */
    public float getFWidthFromRelative(float fromW) {
        return canvasWidth * (fromW / 1080f);
    }

    /**
     * Also divides by 1080, so the height reference is the same 1080 units as the width.
     */
    public float getFHeightFromRelative(float fromHeight) {
        return canvasHeight * (fromHeight / 1080f);
    }


    public TksDayLeaf01AnimPart(Context context, long offsetTime) {
        super(context, offsetTime);
        // 初始化图片路径并加载图片
        for(int i = 0; i < paths.length; i++) {
            // Uses i+1 so the names run from 1.png to 8.png; the array is rewritten on every
            // construction with the same values.
            paths[i] = "touchanim/01_thanks/wild/" + (i+1) + ".png";
        }
        // Bitmaps load only when the record call returns true; otherwise the instance reuses
        // whatever the static array already holds.
        if(addCreateObjectRecord(TksDayLeaf01AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(final float fromX, final float fromY, long offsetTime){
        if(bmps == null){
            return;
        }
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        int i = random.nextInt(bmps.length);
        images.add(bmps[i]);
        animImage.setImages(images);
        // Lifetime is 1.5 × duration plus this touch's offset from the part start, e.g. duration
        // 2000 and offset 500 give 3500.
        long animTime = duration + duration / 2 + offsetTime;
        // Moves the part's end later so it is not considered finished before this leaf's animation
        // ends.
        if(endTime < startTime + animTime){
            this.endTime = startTime + animTime;
        }
        // The value returned here is the duration used for every animator built below.
        long animTmie = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(animTime, offsetTime, animImage, offsetTime, animTime);
        animImage.setAlpha(255);
        // Size is 70 reference units, then randomly either 15 units smaller (55) or 10 units
        // larger (80).
        int size = getIValueFromRelative(70) + (random.nextInt(2) == 0 ? -getIValueFromRelative(15) : getIValueFromRelative(10));
        int ratio = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, (float) size);
        // The placement helpers return the starting animator list; every animator built below is
        // appended to it.
        ArrayList animators = TouchAnimHelper.placeImageYAndWidth(fromY,
                TouchAnimHelper.setImageXAndRatio(fromX, size / 2, animImage, ratio, 2), animImage, (float) size);
        ObjectAnimator alpha = null;
        ObjectAnimator xScaler = null;
        ObjectAnimator yScaler = null;
        ObjectAnimator rotate = null;
        ObjectAnimator xScale2 = null;
        ObjectAnimator yScale2 = null;
        Path path = null;
        //path
        int num = random.nextInt(7);
        if(num == 0){
            path = new Path();
            float fenX = 0;
            float fenY = 0;
            path.moveTo(fromX, fromY);
            fenX = fromX + random.nextInt(600);
            fenY = 100 + fromY + random.nextInt(300);
            float toX = fromX - random.nextInt(600);
            float toY = fromY + 700 + random.nextInt(400);
            // Control point is 0..599 px right and 100..399 px below; the end is 0..599 px left
            // and 700..1099 px below, e.g. from (500,200) with all randoms 0 it curves via
            // (500,300) to (500,900).
            path.quadTo(fenX, fenY,toX,toY);
            //alpha
            alpha = ObjectAnimator.ofInt(animImage, "alpha",new int[] {100, 255});
            float from = 0;
            float to = 360;
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[] {from, to});
            //空翻
            yScale2 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0.2f,1.0f});
        }else if(num == 1){
            //右移
            path = new Path();
            float fenX = 0;
            float fenY = 0;
            path.moveTo(fromX, fromY);
            fenX = fromX + random.nextInt(600);
            fenY = 100 + fromY + random.nextInt(300);
            float toX = fromX - random.nextInt(600);
            float toY = fromY + 700 + random.nextInt(400);
            // Same curve as variant 0, but the end point is pushed 700 px to the right.
            path.quadTo(fenX, fenY,toX + 700,toY);
            //alpha
            alpha = ObjectAnimator.ofInt(animImage, "alpha",new int[] {255});
            float from = 360;
            float to = 0;
            //rotate旋转
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[] {from, to});
            //空翻
            yScale2 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f,0.2f});
            xScaler = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.0f,1.3f});
            yScaler = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f,1.3f});
        } else if(num == 2){

            //左移下降
            path = new Path();
            float fenX = 0;
            float fenY = 0;
            path.moveTo(fromX, fromY);
            fenX = fromX + random.nextInt(600);
            fenY = 100 + fromY + random.nextInt(300);
            float toX = fromX - random.nextInt(600);
            float toY = fromY + 700 + random.nextInt(400);
            // End point is pushed 500 px further left, giving a drift to the left.
            path.quadTo(fenX, fenY,toX  -  500,toY);
            //alpha
            alpha = ObjectAnimator.ofInt(animImage, "alpha",new int[] {255});

            //rotate旋转
            float from = 150;
            float to = 260;
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[] {from, to});
            //空翻
            xScale2 = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.0f,0.2f});
            xScaler = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.0f,1.2f});
            yScaler = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f,1.2f});
        }else if(num == 3){
            //左移下降
            path = new Path();
            float fenX = 0;
            float fenY = 0;
            path.moveTo(fromX, fromY);
            fenX = fromX + random.nextInt(600);
            fenY = 100 + fromY + random.nextInt(300);
            float toX = fromX - random.nextInt(600);
            float toY = fromY + 700 + random.nextInt(400);
            // End point is pushed 700 px further left. The scale keyframes have three values, so
            // they are evenly spaced at 0, 0.5 and 1 of the duration.
            path.quadTo(fenX, fenY,toX  -  700,toY);
            //alpha
            alpha = ObjectAnimator.ofInt(animImage, "alpha",new int[] {255});

            //rotate旋转
            float to = 300;
            float from = 100;
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[] {to, from});
            //空翻
            xScale2 = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{0.2f,1.0f,0.2f});
            xScaler = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.0f,0.5f,0.5f});
            yScaler = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f,0.5f,0.5f});
        }else if(num == 4){
            //下降左移
            path = new Path();
            float fenX = 0;
            float fenY = 0;
            path.moveTo(fromX, fromY);
            fenX = fromX + random.nextInt(600);
            fenY = 100 + fromY + random.nextInt(300);
            float toX = fromX - random.nextInt(600);
            float toY = fromY + 700 + random.nextInt(400);
            // End point is 900 px further left and 200 px lower than the shared range.
            path.quadTo(fenX, fenY,toX  -  900,toY + 200);
            //alpha
            alpha = ObjectAnimator.ofInt(animImage, "alpha",new int[] {255});

            //rotate旋转
            float from = 0;
            float to = 260;
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[] {from, to});
            //空翻
            yScaler = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f,0.3f,0.3f});


        }else if(num == 5){
            //弧度
            path = new Path();
            float fenX = 0;
            float fenY = 0;
            path.moveTo(fromX, fromY);
            fenX = fromX + random.nextInt(600);
            fenY = 100 + fromY + random.nextInt(300);
            float toX = fromX - random.nextInt(600);
            float toY = fromY + 700 + random.nextInt(400);
            // End point is 300 px further left and 400 px lower. The alpha keyframes fade from 255
            // to 100 over the last two thirds.
            path.quadTo(fenX, fenY,toX  -  300,toY + 400);
            //alpha
            alpha = ObjectAnimator.ofInt(animImage, "alpha",new int[] {255,255,130,100});

            //rotate旋转
            float from = 90;
            float to = 200;
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[] {from, to});
            //空翻
            yScale2 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0.3f,1.0f,0.2f});
            xScaler = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1f,1.4f});
            yScaler = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1f,1.4f});
        }else if(num == 6){
            //曲线下降
            path = new Path();
            float fenX = 0;
            float fenY = 0;
            path.moveTo(fromX, fromY);
            fenX = fromX - random.nextInt(100);
            fenY = 400 + fromY + random.nextInt(300);
            float toX = fromX + random.nextInt(300);
            float toY = fromY + 300 + random.nextInt(400);
            float moveToX = fromX - random.nextInt(300);
            float moveToY = fromY + 700 + random.nextInt(400);

            // Cubic curve that first swings up to 99 px left and 400..699 px down. It then passes
            // a second control point 0..299 px right and 300..699 px down. It ends 0..299 px left
            // and 700..1099 px below the touch point.
            path.cubicTo(fenX, fenY,toX,toY,moveToX,moveToY);
            //alpha
            alpha = ObjectAnimator.ofInt(animImage, "alpha",new int[] {255,200});

            //rotate旋转
            float from = 0;
            float to = 300;
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[] {from, to});
            //空翻
            xScale2 = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{0.2f,1.0f,0.2f});
            xScaler = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1f,1.4f});
            yScaler = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1f,1.4f});
        }
        // Grow scaling is added only as a pair, with both axes accelerating over the full
        // duration.
        if(xScaler != null && yScaler != null){
            xScaler.setDuration(animTmie);
            yScaler.setDuration(animTmie);
            xScaler.setInterpolator(new AccelerateInterpolator());
            yScaler.setInterpolator(new AccelerateInterpolator());
            animators.add(xScaler);
            animators.add(yScaler);
        }
        if(alpha != null){
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(alpha, animTmie, animators , alpha);
        }
        if(rotate != null){
            // Rotation lasts animTmie − 200 plus 0..199 ms and restarts forever, so each leaf
            // spins at a slightly different rate.
            rotate.setDuration(animTmie - 200 + random.nextInt(Math.round(200f)));
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(ValueAnimator.INFINITE);
            rotate.setRepeatMode(ValueAnimator.RESTART);
            animators.add(rotate);
        }
        if(yScale2 != null){
            // The flip scale runs back and forth forever, each pass lasting animTmie.
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setLoopTiming(yScale2, animTmie, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
            animators.add(yScale2);
        }
        if(xScale2 != null){
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setLoopTiming(xScale2, animTmie, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
            animators.add(xScale2);
        }
        // The motion animates a distance along the path, from 0 to its total length, rather than
        // animating x and y directly.
        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        ValueAnimator va = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        setAnim(va, animTmie);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // 获取当前点坐标封装到mCurrentPosition
                float[] mCurrentPosition = new float[2];// 长度为2数组坐标
                // Converts the travelled distance into a point on the path; the tangent is not
                // needed, so it is passed as null.
                pathMeasure.getPosTan(value, mCurrentPosition, null);
                animImage.setX(mCurrentPosition[0]);
                animImage.setY(mCurrentPosition[1]);
            }
        });
        animators.add(va);
        animImage.setAnimators(animators);

        // Adds the sprite to the base class list, where it joins the other active leaves.
        animImages.add(animImage);
    }

    /**
     * 统一的 速度
     * @param va
     * @param during
     */
    private void setAnim(ValueAnimator va, long during){
        // Passes the shared duration and a repeat value of 0 to the helper for the path-motion
        // animator.
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(va, during, 0);
    }
    @Override
    public void onRelease() {
        // The static bitmaps are recycled and their slots cleared only when the record call
        // returns true.
        if(delCreateObjectRecord(TksDayLeaf01AnimPart.class)){
            for(Bitmap b : bmps){
                if(b != null && !b.isRecycled()){
                    b.recycle();
                }
            }
            for(int i = 0; i < bmps.length; i++){
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long offsetTime) {

        // The first touch always spawns a leaf and seeds lastAddTime, so the check below sees a
        // gap of 0 and does not spawn a second one.
        if(isFirst){
            addAnimImage(x, y, offsetTime - startTime);
            isFirst = false;
            lastAddTime = offsetTime;
        }
        // Later touches spawn only when more than duration/180 ms have passed, e.g. duration 1800
        // allows one leaf per more than 10 ms. The offset passed is relative to the part's start.
        if(Math.abs(offsetTime - lastAddTime) > duration / 180){
            addAnimImage(x, y, offsetTime - startTime);
            lastAddTime = offsetTime;
        }


    }



    @Override
    public int hashCode() {
        // Fixed value, identical for every instance of this class.
        return 188111363;
    }
}

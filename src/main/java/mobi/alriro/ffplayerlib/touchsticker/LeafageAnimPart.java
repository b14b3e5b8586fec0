/*
 * Releases leaves that fall from a touch point along a curved path across and down the canvas,
 * each picked at random from eight bitmaps held in static arrays shared by every instance. onTouch
 * spawns one leaf on the first call and then one every 40 ms or more. addAnimImage sets each
 * leaf's life window and builds a quadratic Path. A ValueAnimator samples that path through
 * PathMeasure to move the leaf, alongside a fade. Bitmaps are loaded in the constructor and
 * recycled in onRelease only under the base class's create and delete record checks.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

public class LeafageAnimPart extends AbsTouchAnimPart {
    private static String[] paths = new String[] {"touchanim/01_thanks/falling/1.png", "touchanim/01_thanks/falling/2.png", "touchanim/01_thanks/falling/3.png", "touchanim/01_thanks/falling/4.png", "touchanim/01_thanks/falling/5.png", "touchanim/01_thanks/falling/6.png", "touchanim/01_thanks/falling/7.png", "touchanim/01_thanks/falling/8.png"};
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public LeafageAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(LeafageAnimPart.class)){
            for(int i = 0,len = paths.length;i < len;i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(float x,float y, long startTime){
        if(bmps == null) return;
        int index = random.nextInt(bmps.length);

        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        bmpList.add(bmps[index]);
        animImage.setImages(bmpList);

        animImage.setAlpha(255);
        long startTime3 = startTime;
        // Each leaf lives one and a half durations from its spawn time, for example 1500 ms for a
        // duration of 1000, and the part's endTime is pushed out to cover it.
        long endTime3 = startTime + duration + duration/2;
        long ev = endTime3;
        if(this.endTime < this.startTime + ev){
            this.endTime = this.startTime + ev;
        }

        animImage.setStartTime(startTime3);
        animImage.setEndTime(endTime3);

        // The list starts from FrameAnimHelpers.newAnimatorList, and the fade and path animators
        // are appended to it.
        ArrayList<ValueAnimator> animators = com.google.android.gms.ads.internal.client.FrameAnimHelpers.newAnimatorList(animImage, getIValueFromRelative(50));
        // Start X lies within a sixth of the canvas width on either side of the touch. Example:
        // width 900 and x 450 give 300 to 599. A width under 3 makes the nextInt bound zero, which
        // throws.
        float startX = random.nextInt((int)(canvasWidth/3f)) - canvasWidth/6f + x;
        float endX;
        float endY;
        // One leaf in five (when nextInt(5) returns 1) is tilted 315 degrees and blown right by
        // 0.7 of the width, landing one to one and a half widths lower. The rest go left by 0.7 of
        // the width and land a width lower, give or take a quarter width.
        if(random.nextInt(5) == 1){
            animImage.setRotate(315);
            endX = startX + 0.7f * canvasWidth;
            endY = y + canvasWidth + random.nextInt((int)(canvasWidth/2f));
        }else{
            endX = startX - 0.7f * canvasWidth;
            endY = y + canvasWidth + (random.nextInt((int)(canvasWidth/2f)) - canvasWidth/4f);
        }
        final Path path = new Path();
        path.moveTo(startX, y);
        // The control point, at half the start X and at half the end Y plus
        // getFValueFromRelative(500), bends the fall into a curve.
        path.quadTo(startX/2f, endY/2f + getFValueFromRelative(500), endX, endY);
        //测量路径
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);

        //根据路径得到图片的位置
        final float[] pos = new float[2];
        // Animates distance along the path. Each update turns it into a point with getPosTan and
        // moves the image there, so X and Y are never animated separately.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
        // As a ValueAnimator, this call binds to the overload at the bottom of the class, while
        // the ObjectAnimator fade below binds to the other overload. Both run a fixed 2300 ms
        // whatever duration is.
        setAnim(animator, 2300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animator.getAnimatedValue();
                pathMeasure.getPosTan(v, pos, null);
                animImage.setX(pos[0]);
                animImage.setY(pos[1]);
            }
        });

        // Fades in, holds opaque, and reaches 0 at the seventh of eight steps, so the leaf is
        // invisible for the final eighth of the 2300 ms.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, 255, 255, 255, 255, 255, 255, 0,0});
        setAnim(objectAnimator2, 2300);
        animators.add(objectAnimator2);
        animators.add(animator);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator opa, long time){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(opa, time, 0);
    }

    @Override
    public void onRelease() {
        // Each loaded bitmap is recycled and its slot nulled.
        if(delCreateObjectRecord(LeafageAnimPart.class)){
            for(int i = 0,len = bmps.length;i < len;i++) {
                if(bmps[i] != null) {
                    bmps[i].recycle();
                    bmps[i] = null;
                }
            }
        }
    }

    @Override
    public void onTouch(float uiX, float uiY, long time) {
        if(isFirst){
            addAnimImage(uiX, uiY, time - this.startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // The spawn gap here is a fixed 40 ms and uses >=. The first call has already set
        // lastAddTime, so it adds no second leaf.
        if(Math.abs(time - lastAddTime) >= 40){
            addAnimImage(uiX, uiY, time - this.startTime);
            lastAddTime = time;
        }
    }
    @Override
    public int hashCode() {
        // The same constant for every instance.
        return -1071671120;
    }
    /**
     * ValueAnimator overload: a fixed duration, AccelerateDecelerate easing and no repeats.
     */
    private void setAnim(ValueAnimator opa, long time){
        opa.setDuration(time);
        opa.setInterpolator(new AccelerateDecelerateInterpolator());
        opa.setRepeatCount(0);
    }
}

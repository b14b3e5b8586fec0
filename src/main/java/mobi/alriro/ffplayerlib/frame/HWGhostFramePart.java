/*
 * Spawns ghost images that drift along curves across the frame while they fade in and out, driven
 * by touch events. Six asset bitmaps sit in a static array that all instances share; the
 * constructor loads them and onRelease recycles them, each guarded by its object-record call.
 * addAnimImage picks a bitmap, and the same index selects the motion path. Paths are written in a
 * 1080-unit reference space and scaled to the canvas by the getF*FromRelative helpers. A
 * ValueAnimator walks the path by length through PathMeasure and moves the image on each update,
 * while an ObjectAnimator drives alpha.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class HWGhostFramePart extends AbsTouchAnimPart {
    private static String[] paths = {
            "frame/wh_ghost/001.webp","frame/wh_ghost/002.webp","frame/wh_ghost/003.webp",
            "frame/wh_ghost/004.webp","frame/wh_ghost/005.webp","frame/wh_ghost/006.webp"
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private boolean isFirst = true;

    public HWGhostFramePart(Context context, long startTime) {
        super(context, startTime);
        // Skips loading when the record call returns false, keeping the shared static bitmaps as
        // they are.
        if(!addCreateObjectRecord(HWGhostFramePart.class))return;

        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long time) {
        if (bmps == null) {
            return;
        }
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> list = new ArrayList<>();

        int num=random.nextInt(bmps.length);
        // Gives up on this ghost when the chosen bitmap has been released or recycled, for example
        // after onRelease.
        if(bmps[num]==null||bmps[num].isRecycled())return;
        list.add(bmps[num]);
        animImage.setImages(list);
        // A fixed display width of 2.5 times the bitmap's own pixel width; no animator changes it.
        final float endSize = list.get(0).getWidth() * 2.5f;
        // Start jitter is 0 up to half the duration, so ghosts from one batch are staggered. The
        // display window then lasts exactly duration from that start.
        time += random.nextInt((int)duration / 2);
        long sHowtime = time;
        long eShowtime = sHowtime + duration;
        animImage.setStartTime(sHowtime);
        animImage.setEndTime(eShowtime);
        final int dTemp = (int) duration;
        ArrayList<ValueAnimator> list1 = new ArrayList<>();

        // 二阶贝塞尔曲线
        Path path = new Path();

        int floatRange1;
        int floatBase1;

        int floatRange2;
        int floatBase2;

        float startX = 0f;
        float startY = 0f;
        // Bitmap 0 starts in the lower right (x 900 to 1179, y 540 to 1039) and curves 1100 left
        // and 600 up. The control point sits below the start height, so the curve dips before
        // rising.
        if(num==0){
            // 第一个帧路径
            floatRange1 = random.nextInt(280);
            floatBase1 = 900 + floatRange1;

            floatRange2 = random.nextInt(500);
            floatBase2 = 540 + floatRange2;

            startX = getFWidthFromRelative(floatBase1);
            startY = getFHeightFromRelative(floatBase2);
            float endX = getFWidthFromRelative(floatBase1-1100);
            float endY = getFHeightFromRelative(floatBase2-600);
            path.moveTo(startX, startY);
            path.quadTo(endX+getFWidthFromRelative(100),startY+getFHeightFromRelative(140), endX,endY);

        }else if(num==1){
            // Bitmap 1 starts just off the left edge (x -300 to -201) and curves 1280 right and
            // 700 up.
            floatRange1 = random.nextInt(100);
            floatBase1 = -300 + floatRange1;

            floatRange2 = random.nextInt(380);
            floatBase2 = 700 + floatRange2;

            startX = getFWidthFromRelative(floatBase1);
            startY = getFHeightFromRelative(floatBase2);
            float endX = getFWidthFromRelative(floatBase1+1280);
            float endY = getFHeightFromRelative(floatBase2-700);
            path.moveTo(startX, startY);
            path.quadTo(endX-getFWidthFromRelative(300),startY-getFHeightFromRelative(140), endX,endY);
        }else if(num==2){
            // Bitmap 2 starts with x from 100 down to -99 and rises 1100 while moving 680 right.
            // The control point sits directly above the end, so the path bends into a vertical
            // climb.
            floatRange1 = random.nextInt(200);
            floatBase1 = 100-floatRange1;

            floatRange2 = random.nextInt(200);
            floatBase2 = 800 + floatRange2;

            startX = getFWidthFromRelative(floatBase1);
            startY = getFHeightFromRelative(floatBase2);
            float endX = getFWidthFromRelative(floatBase1+680);
            float endY = getFHeightFromRelative(floatBase2-1100);
            path.moveTo(startX, startY);
            path.quadTo(endX,startY-getFHeightFromRelative(500), endX,endY);
        }else if(num==3){
            // Bitmap 3 starts off the left edge and ends at the top edge (y 0 to -199), at an x of
            // 700 to 1099 chosen independently of the start.
            floatRange1 = random.nextInt(100);
            floatBase1 = -300 + floatRange1;

            floatRange2 = random.nextInt(380);
            floatBase2 = 500 + floatRange2;

            int floatRange3 = random.nextInt(400);
            int floatBase3 = 700 + floatRange3;

            int floatRange4 = random.nextInt(200);
            int floatBase4 = -floatRange4;

            startX = getFWidthFromRelative(floatBase1);
            startY = getFHeightFromRelative(floatBase2);
            float endX0 = getFWidthFromRelative(floatBase3);
            float endY0 = getFHeightFromRelative(floatBase4);

            path.moveTo(startX, startY);
            path.quadTo(endX0-getFWidthFromRelative(200),startY-getFHeightFromRelative(280), endX0,endY0);
        }else if(num==4){
            // Bitmap 4 rises in a straight vertical line at a fixed x of 150 to 1079, from low on
            // the frame to 300 to 399 above the top.
            floatRange1 = random.nextInt(930);
            floatBase1 = 150 + floatRange1;

            floatRange2 = random.nextInt(380);
            floatBase2 = 900 + floatRange2;

            int floatRange4 = random.nextInt(100);
            int floatBase4 = -300 - floatRange4;

            startX = getFWidthFromRelative(floatBase1);
            startY = getFHeightFromRelative(floatBase2);
            float endX0 = getFWidthFromRelative(floatBase1);
            float endY0 = getFHeightFromRelative(floatBase4);

            path.moveTo(startX, startY);
            path.lineTo(endX0,endY0);
        }else if(num==5){
            // Bitmap 5 follows an arc of an oval sweeping 190 degrees from 60 degrees; on the
            // y-down canvas it runs clockwise from lower right. The random inset num2 shrinks the
            // oval from all sides. startX and startY stay 0 here until the first update places the
            // ghost on the arc.
            float num2=getFValueFromRelative(random.nextInt(50));
            RectF oval = new RectF(num2+getFWidthFromRelative(-50), num2+getFHeightFromRelative(-80), getFWidthFromRelative(900)-num2,getFHeightFromRelative(800)-num2);
            float startAngle = 60f;
            float arcAngle = 190f;
            path.addArc(oval, startAngle, arcAngle);
        }

        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        // Animates the distance travelled from 0 to the full path length. With the ease-in and
        // ease-out interpolator from setAnim, the ghost slows near both ends.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, pathMeasure.getLength());
        setAnim(valueAnimator, dTemp);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                float[] pos = new float[2];
                // Converts the animated distance into a point on the path; the tangent is not
                // needed, so null is passed.
                pathMeasure.getPosTan(value, pos, null);
                animImage.setX(pos[0]);
                animImage.setY(pos[1]);
            }

        });
        list1.add(valueAnimator);
        animImage.setShowWidth(Math.round(endSize));
        animImage.setX(startX);
        animImage.setY(startY);

        // Seven keyframes make six equal steps: the ghost fades in over the first sixth, stays
        // opaque, and fades out over the last sixth.
        int[] anioNum = new int[7];
        anioNum[0] = (0);
        anioNum[1] = (255);
        anioNum[2] = (255);
        anioNum[3] = (255);
        anioNum[4] = (255);
        anioNum[5] = (255);
        anioNum[6] = (0);
        ObjectAnimator anim2 = ObjectAnimator.ofInt(animImage, "alpha", anioNum);
        setAnim(anim2, dTemp);
        // Must follow setAnim, which installs an ease-in and ease-out interpolator; linear keeps
        // the fade keyframes evenly timed.
        anim2.setInterpolator(new LinearInterpolator());
        list1.add(anim2);

        animImage.setAlpha(0xFF);
        animImage.setAnimators(list1);

        animImages.add(animImage);
    }

    private void setAnim(ValueAnimator anim, long dTemp) {
        anim.setDuration(dTemp);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(0);
    }

    /**
     * Scales a value in the 1080 reference space to the canvas; for example, 900 on a 720-high
     * canvas gives 600.
     */
    public float getFHeightFromRelative(float val) {
        return val / 1080f * canvasHeight;
    }

    public float getFWidthFromRelative(float val) {
        return val / 1080f * canvasWidth;
    }

    public int getIWidthFromRelative(float val) {
        return Math.round(val / 1080f * canvasWidth);
    }

    public float getIHeightFromRelative(float val) {
        return val / 1080f * canvasHeight;
    }

    @Override
    public int hashCode() {
        // A fixed constant, so every instance of this class hashes alike.
        return 105740320;
    }

    @Override
    public void onRelease() {
        if(!delCreateObjectRecord(HWGhostFramePart.class))return;

        // The array is static, so recycling affects every instance; addAnimImage then skips the
        // recycled bitmaps.
        for (Bitmap bmp : bmps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }
    }

    private long lastAddTime;
    @Override
    public void onTouch(float x, float y, long timediff) {
        // The first touch spawns two ghosts at once and starts the spacing clock.
        if (isFirst) {
            for(int x1=0;x1<2;x1++){
                addAnimImage(timediff - startTime);
            }
            isFirst = false;
            lastAddTime = timediff;
        }
        // Later batches of two need more than a quarter of the duration since the last batch,
        // measured in either direction; with duration 4000, more than 1000.
        if (Math.abs(timediff - lastAddTime) > duration / 4) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(timediff - startTime);
            }
            lastAddTime = timediff;
        }
    }



}

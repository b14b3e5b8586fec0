/*
 * Places candy images one at a time around a rectangle inset from the canvas edges. Each candy
 * gets a separate slot and pops in by scaling from 0.2 to full size; each also gets a small star
 * placed inward of the rectangle. onTouch adds one candy and one star per call, spaced by
 * addOffsetTime. valueAnimator, seeked to the relative time, shrinks that gap from 300 toward 60
 * ms, and adding stops once every slot is filled. The rectangle path and slot count are computed
 * once, in the first addAnimImage call, and addAnimImage2 then reuses pathMeasure.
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
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class VDCandyFramePart extends AbsTouchAnimPart {

    /**
     * Filled in the constructor by AnimatorHelpers.appendNumberedName; the static array is
     * rewritten each time an instance is built.
     */
    private static String[] paths = new String[8];
    private static String[] pathStar = new String[] {
            "frame/vd_candy/09.webp"
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap[] bmpStar = new Bitmap[pathStar.length];
    private long lastAddTime;
    private boolean isFirst = true;
    private PathMeasure pathMeasure;
    private float pathMeasureLength = 0f;
    private int addOffsetTime;

    public VDCandyFramePart(Context context, long startTime) {
        super(context,startTime);

        for(int i = 0 ; i < paths.length ; ){
            StringBuilder builder = new StringBuilder("frame/vd_candy/0");
            // The helper returns the next index to fill, so the loop advances by that value rather
            // than i++.
            int next = AnimatorHelpers.appendNumberedName(i, 1, builder, ".webp");
            paths[i] = builder.toString();
            i = next;
        }

        if(addCreateObjectRecord(VDCandyFramePart.class)) {
            for(int i = 0 ; i < paths.length ; i++){
                bmps[i] = getImageFromAssets(paths[i]);
            }

            for(int i = 0 ; i < pathStar.length ; i++){
                bmpStar[i] = getImageFromAssets(pathStar[i]);
            }
        }
        // Non-repeating, 1000 ms. Seeking it in onTouch writes the current value into
        // addOffsetTime, the minimum gap between additions.
        valueAnimator = ValueAnimator.ofInt(300,60);
        valueAnimator.setDuration(1000);
        AnimatorHelpers.setLinearForSeek(valueAnimator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                addOffsetTime = value;
            }
        });

    }

    /**
     * rose counts the candies placed so far, and aL holds the slot indices already taken. maxRose
     * and distance start as defaults and are replaced by the real slot count and pixel spacing
     * once the path is measured.
     */
    private int rose = 0;
    private int maxRose = 10;
    private float distance = 130f;
    ArrayList<Integer> aL = new ArrayList<>();
    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long time){
        if(bmps == null){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> list = new ArrayList<>();
        int rand = random.nextInt(bmps.length);
        if(bmps[rand] == null || bmps[rand].isRecycled()){
            return;
        }
        list.add(bmps[rand]);
        animImage.setImages(list);

        long startTime = time;
        // End time Long.MAX_VALUE keeps every candy on screen for the rest of playback.
        long endTime = Long.MAX_VALUE;
        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);

        animImage.setRotate(random.nextInt(180)-90);

        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Width is the bitmap's own width times 1.2, in relative units, plus up to 20 random
        // units.
        int canvasWidth = random.nextInt(getIValueFromRelative(20f))+ getIValueFromRelative(bmps[rand].getWidth() * 1.2f);
        // The returned value is used below to centre the image vertically on its slot.
        int desWidth = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, canvasWidth);

        if(pathMeasure == null){
            Path path = new Path();
            float left = getIValueFromRelative(80f);
            // getFWidthFromRelative(1080f) is the full canvas width, so the rectangle is inset 80
            // units on every side.
            float right = getFWidthFromRelative(1080f) - getIValueFromRelative(80f);
            float top = getIValueFromRelative(80f);
            float bottom = getFHeightFromRelative(1080f) - getIValueFromRelative(80f);
            path.addRect(new RectF(left,top,right,bottom), Path.Direction.CW);
            path.close();
            pathMeasure = new PathMeasure();
            pathMeasure.setPath(path,true);
            pathMeasureLength = pathMeasure.getLength();
            // Slots are spaced evenly around the whole perimeter. Worked example: perimeter 3600
            // and 130 units equal to 130 give maxRose round(27.69) = 28 and distance 3600 / 28 ≈
            // 128.57. The distance field now holds a pixel value, not relative units.
            maxRose  = Math.round(pathMeasureLength / getIValueFromRelative(distance));
            distance = pathMeasureLength / maxRose;
        }

        float[] pos = new float[2];
        int pointAt ;
        // Draws slot indices until it finds one not in aL, so no two candies share a slot. onTouch
        // stops calling this once rose reaches maxRose.
        do{
            pointAt = random.nextInt(maxRose);
        }while (aL.contains(pointAt));

        aL.add(pointAt);
        pathMeasure.getPosTan(distance * pointAt, pos, null);

        animImage.setShowWidth(canvasWidth);
        // Jitter of -10 to 9 units on each axis keeps the ring of candies from looking rigid.
        float offsetX = getIValueFromRelative(random.nextInt(20)-10);
        float offsetY = getIValueFromRelative(random.nextInt(20)-10);
        animImage.setX(pos[0]-canvasWidth / 2f+offsetX);
        animImage.setY(pos[1]-desWidth / 2f+offsetY);

        ObjectAnimator imageAnim_4 = ObjectAnimator.ofFloat(animImage,"xScale",new float[]{0.2f,1f});
        imageAnim_4.setDuration(500);
        animators.add(imageAnim_4);
        ObjectAnimator imageAnim_5 = ObjectAnimator.ofFloat(animImage,"yScale",new float[]{0.2f,1f});
        imageAnim_5.setDuration(500);
        animators.add(imageAnim_5);


        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
        rose++;

    }

    private void addAnimImage2(long time){
        if(bmps == null){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> list = new ArrayList<>();
        int rand = random.nextInt(bmpStar.length);
        if(bmpStar[rand] == null || bmpStar[rand].isRecycled()){
            return;
        }
        list.add(bmpStar[rand]);
        animImage.setImages(list);

        long startTime = time;
        long endTime = Long.MAX_VALUE;
        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);

        animImage.setRotate(random.nextInt(60)-30);

        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Stars are 15 to 29 units wide, much smaller than the candies.
        int canvasWidth = random.nextInt(getIValueFromRelative(15f))+ getIValueFromRelative(15f);
        int desWidth = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, canvasWidth);

        float[] pos = new float[2];
        int pointAt ;
        // Stars use their own 60-unit spacing along the same perimeter and do not record slots, so
        // two stars may share a position.
        pointAt = random.nextInt(Math.round(pathMeasureLength / getIValueFromRelative(60f))) ;
        pathMeasure.getPosTan(getIValueFromRelative(60f)*pointAt, pos, null);


        animImage.setShowWidth(canvasWidth);
        float offsetX,offsetY;
        // Pushes the star toward the inside of the rectangle. To the right of the middle it shifts
        // left by 50 to 149 units; otherwise it shifts right by 70 to 169 units. The same rule
        // applies vertically.
        if(pos[0] > getFWidthFromRelative(540f)){
            offsetX = -getIValueFromRelative(random.nextInt(100))-getIValueFromRelative(50f);
        }else{
            offsetX = getIValueFromRelative(120f)+getIValueFromRelative(random.nextInt(100))-getIValueFromRelative(50f);
        }
        if(pos[1] > getFHeightFromRelative(540f)){
            offsetY = -getIValueFromRelative(random.nextInt(100))-getIValueFromRelative(50f);
        }else{
            offsetY = getIValueFromRelative(120f)+getIValueFromRelative(random.nextInt(100))-getIValueFromRelative(50f);
        }
        animImage.setX(pos[0]-canvasWidth / 2f+offsetX);
        animImage.setY(pos[1]-desWidth / 2f+offsetY);

        ObjectAnimator imageAnim_4 = ObjectAnimator.ofFloat(animImage,"xScale",new float[]{0.6f,1f});
        imageAnim_4.setDuration(500);
        animators.add(imageAnim_4);
        ObjectAnimator imageAnim_5 = ObjectAnimator.ofFloat(animImage,"yScale",new float[]{0.6f,1f});
        imageAnim_5.setDuration(500);
        animators.add(imageAnim_5);


        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);

    }

    private void setAnim(ObjectAnimator anim,  long duration){
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Scales a value from a 1080 reference to the canvas height; with a 1920-high canvas, 540 maps
     * to 960.
     */
    public float getFHeightFromRelative(float relativePixel) {
        return canvasHeight * (relativePixel / 1080.0f);
    }
    public float getFWidthFromRelative(float relativePixel) {
        return canvasWidth * (relativePixel / 1080.0f);
    }
    public int getIWidthFromRelative(float relativePixel) {
        // Same scaling as getFWidthFromRelative but rounded to the nearest int.
        return Math.round(canvasWidth * (relativePixel / 1080.0f));
    }

    @Override
    public void onRelease() {
        // Both shared bitmap arrays are recycled first and their slots then nulled, so
        // addAnimImage and addAnimImage2 return early if they are called afterwards.
        if(delCreateObjectRecord(VDCandyFramePart.class)) {
            for(Bitmap b : bmps){
                if(b != null && !b.isRecycled()){
                    b.recycle();
                }
            }

            for(Bitmap b : bmpStar){
                if(b != null && !b.isRecycled()){
                    b.recycle();
                }
            }

            for(int i = 0 ; i < bmps.length ; i++){
                bmps[i] = null;
            }
            for(int i = 0 ; i < bmpStar.length ; i++){
                bmpStar[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        // The first touch places a candy and a star right away, before the gap rule applies.
        if(isFirst) {
            addAnimImage(time - startTime);
            addAnimImage2(time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // Seeked with the relative time so addOffsetTime is up to date before the gap check below.
        valueAnimator.setCurrentPlayTime(time-startTime);
        if (Math.abs(time - lastAddTime) > addOffsetTime) {
            if(rose < maxRose) {
                addAnimImage(time - startTime);
                addAnimImage2(time - startTime);

            }
            // lastAddTime moves forward even when all slots are full, so the gap check stays
            // relative to the latest interval.
            lastAddTime = time;
        }
    }

    private ValueAnimator valueAnimator;

    @Override
    public int hashCode() {
        // Every instance returns the same fixed hash.
        return -1471579543;
    }
}

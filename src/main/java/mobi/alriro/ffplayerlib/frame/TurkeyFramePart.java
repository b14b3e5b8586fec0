/*
 * Drops turkey images from above the top edge to below the bottom. Each touch adds one image once
 * the time gap exceeds duration / 20; the first touch always adds one. The three bitmaps are
 * static and shared by every instance, loaded when addCreateObjectRecord returns true and recycled
 * when delCreateObjectRecord returns true. The flag field steps through six x placements, so
 * images spread across the width instead of clustering. Each image is built in addAnimImage and
 * added to the base animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TurkeyFramePart extends AbsTouchAnimPart {
    private static String[] paths = new String[] {
            "frame/turkey/img_turkey_01.png",
            "frame/turkey/img_turkey_02.png",
            "frame/turkey/img_turkey_03.png"
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private long lastAddTime;
    /**
     * Placement step from 0 to 5; each call to addAnimImage uses the current step and moves to the
     * next, wrapping from 5 back to 0.
     */
    private int flag = 0;
    private boolean isFirst = true;

    public TurkeyFramePart(Context context, long startTime) {
        super(context,startTime);
        if(addCreateObjectRecord(TurkeyFramePart.class)) {
            for(int i = 0 ; i < paths.length ; i++){
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(),paths[i]);
            }
        }
    }

    private void addAnimImage(float x, float y, long time){
        if(bmps == null){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> list = new ArrayList<>();
        // Picks one of the three bitmaps at random; the chosen index also picks the size range
        // further down.
        int rand = random.nextInt(bmps.length);
        list.add(bmps[rand]);
        animImage.setImages(list);

        long startTime = time;
        // Adds a random delay of 0 to 149 ms so images added in quick succession do not start in
        // lockstep. Each one lives for the base duration.
        startTime +=  random.nextInt(150);
        long endTime = startTime + duration;
        long animDuration = FrameAnimHelpers.setTimeWindow(endTime, startTime, animImage, startTime, endTime);

        int canvasWidth = (int) this.canvasWidth;
        // The clamp keeps canvasWidth / 6 at 3 or more, so random.nextInt always gets a positive
        // bound even before the canvas size is known.
        if (canvasWidth < 20) {
            canvasWidth = 20;
        }

        int desWidth ;
        // Index 2 gets a base width 10 units larger (129 instead of 119); both add a random extra
        // of up to 20 units.
        if(rand == 2){
            desWidth = getIValueFromRelative(129f) + random.nextInt(getIValueFromRelative(20f));
        }else{
            desWidth = getIValueFromRelative(119f) + random.nextInt(getIValueFromRelative(20f));
        }
        float showWidth = desWidth;

        int desHeight = FrameAnimHelpers.applyShowWidth(animImage,showWidth);
        int desMargin = 0 ;

        if(flag == 0){
            // Step 0 picks x in the first sixth of the width and step 2 in the second sixth; the
            // other steps pass a centre of w/2, 2w/3, w/3 or 5w/6 to randomSpread. Worked example
            // with width 1080: step 0 gives x in [0, 180) minus half of desHeight, and step 2
            // gives x in [180, 360) minus half of desHeight.
            desMargin = random.nextInt(canvasWidth/6) - desHeight/2 ;
            animImage.setX(desMargin);
            flag = 1 ;
        }else if(flag == 1){
            desMargin = FrameAnimHelpers.randomSpread(canvasWidth,6,random,canvasWidth/2) - desHeight/2 ;
            animImage.setX(desMargin);
            flag = 2 ;
        }else if(flag == 2){
            desMargin = (canvasWidth/6) + random.nextInt(canvasWidth/6) - desHeight/2 ;
            animImage.setX(desMargin);
            flag = 3 ;
        }else if(flag == 3){
            desMargin = FrameAnimHelpers.randomSpread(canvasWidth,6,random,canvasWidth*2/3) - desHeight/2 ;
            animImage.setX(desMargin);
            flag = 4 ;
        }else if(flag == 4){
            desMargin = FrameAnimHelpers.randomSpread(canvasWidth,6,random,canvasWidth/3) - desHeight/2 ;
            animImage.setX(desMargin);
            flag = 5 ;
        }else if(flag == 5){
            desMargin = FrameAnimHelpers.randomSpread(canvasWidth,6,random,canvasWidth*5/6) - desHeight/2 ;
            animImage.setX(desMargin);
            flag = 0 ;
        }

        ArrayList animators = FrameAnimHelpers.newAnimatorList(animImage,showWidth);
        // Shrinks the image by 20 units over its lifetime.
        ObjectAnimator imageAnim_1 = ObjectAnimator.ofFloat(animImage,"showWidth",new float[]{showWidth, desWidth - getIValueFromRelative(20f)});
        setAnim(imageAnim_1,animDuration);
        animators.add(imageAnim_1);
        // Moves y from 160 units above the top to 300 units below the bottom, so each image enters
        // and leaves fully outside the canvas.
        ObjectAnimator imageAnim_2 = ObjectAnimator.ofFloat(animImage,"y",new float[]{-getIValueFromRelative(160f),canvasHeight+getIValueFromRelative(300f)});
        setAnim(imageAnim_2,animDuration);
        FrameAnimHelpers.addFadeAnimator(animators, imageAnim_2, animImage, 255, animators);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim,  long duration){
        FrameAnimHelpers.setAnimTiming(anim, duration, 0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(TurkeyFramePart.class)) {
            // The bitmaps are recycled first and the shared array slots are then nulled. The array
            // itself stays, so a later instance can refill it.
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

    @Override
    public void onTouch(float x, float y, long time) {
        if (isFirst) {
            addAnimImage(0, 0, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // Worked example: with duration 4000 ms a new image is added when more than 200 ms have
        // passed since the last one. The abs lets a backward seek also trigger one.
        if (Math.abs(time - lastAddTime) > duration / 20) {
            addAnimImage(0, 0, time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return -862431570;
    }
}

/*
 * Spawns batches of falling, rotating snowflakes when touched, using six asset bitmaps shared by
 * every instance. The first onTouch adds 10 flakes. Later touches add 10 more whenever the touch
 * time differs from the previous batch by more than an eighth of the duration. Each flake picks a
 * random image, which sets its base width, and starts after a random delay below 200. Its lane
 * comes in turn from four horizontal positions, and it shrinks in width while it falls past the
 * canvas and turns from 0 to 90. The bitmaps are decoded when addCreateObjectRecord reports true
 * for this class and recycled when delCreateObjectRecord reports true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class SnowFramePart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{
            "frame/snow/snow_01.png",
            "frame/snow/snow_02.png",
            "frame/snow/snow_03.png",
            "frame/snow/snow_04.png",
            "frame/snow/snow_05.png",
            "frame/snow/snow_06.png",
    };
    /**
     * Static array indexed like paths and shared by all instances.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private long lastAddTime;
    /**
     * Lane selector that cycles 0 to 3, advancing once per flake.
     */
    private int flag = 0;
    private boolean isFirst = true;

    public SnowFramePart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(SnowFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(),paths[i]);

            }
        }
    }

    private void addAnimImage( float x,  float y, long starTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();

        // Each of the six images is equally likely, and every index has its own width branch
        // below.
        int index = random.nextInt(bmps.length);
        images.add(bmps[index]);

        animImage.setImages(images);

        // Random start delay in [0, 200) relative to the touch time, so the flakes in a batch
        // appear staggered.
        long animStarTime = starTime + random.nextInt(200);
        long animEndTime = animStarTime + duration;
        long animDuration = FrameAnimHelpers.setTimeWindow(animEndTime, animStarTime, animImage, animStarTime, animEndTime);

        int canvasWidth = (int) this.canvasWidth;
        // Raising the width to at least 20 keeps canvasWidth/4 positive for nextInt.
        if (canvasWidth < 20)
            canvasWidth = 20;

        int s = getIValueFromRelative(20f);
        int g = 0;
        int widthV = 0;

        // Base widths for images 0 to 5 are relative 70, 7, 15, 25, 30 and 10, each plus a random
        // extra below relative 20. For example, if the relative helper returned its argument
        // unchanged, image 0 would get a width from 70 to 89.
        if (index == 0) {
            g = getIValueFromRelative(70f);
            widthV = random.nextInt(s);
            widthV = g + widthV;

        } else if (index == 1) {
            g = getIValueFromRelative(7f);
            widthV = random.nextInt(s);
            widthV = g + widthV;

        }  else if (index == 2) {
            g = getIValueFromRelative(15f);
            widthV = random.nextInt(s);
            widthV = g + widthV;
        }else if (index == 3) {
            g = getIValueFromRelative(25f);
            widthV = random.nextInt(s);
            widthV = g + widthV;
        }else if (index == 4) {
            g = getIValueFromRelative(30f);
            widthV = random.nextInt(s);
            widthV = g + widthV;
        }else if (index == 5) {
            g = getIValueFromRelative(10f);
            widthV = random.nextInt(s);
            widthV = g + widthV;
        }

       // Flags 0 and 2 place the flake randomly in the first or second quarter of the width. Flags
       // 1 and 3 spread around the half and three-quarter marks, and subtracting widthV/2 centres
       // the flake on that x.
       if(flag==0){
           animImage.setX(random.nextInt(canvasWidth/4) - widthV/2);
           flag = 1;
       }else if(flag==1){
           animImage.setX(FrameAnimHelpers.randomSpread(canvasWidth, 4, random, canvasWidth/2) - widthV/2);
           flag = 2;
       }else if(flag==2){
           animImage.setX(random.nextInt(canvasWidth/4)+canvasWidth/4 - widthV/2);
           flag = 3;
       }else if(flag==3){
           animImage.setX(FrameAnimHelpers.randomSpread(canvasWidth, 4, random, (canvasWidth*3)/4) - widthV/2);
           flag = 0;
       }


        ArrayList<ValueAnimator> animators = FrameAnimHelpers.newAnimatorList(animImage, (float) widthV);
        // The shown width shrinks by relative 20 over the animation.
        ObjectAnimator oaWidth = ObjectAnimator.ofFloat(animImage, "showWidth", widthV, widthV - getIValueFromRelative(20f));
        setAnim(oaWidth, animDuration);
        animators.add(oaWidth);
        // The fall starts relative 100 above the top and ends relative 300 below the canvas
        // height.
        ObjectAnimator oaY = ObjectAnimator.ofFloat(animImage, "y", -getIValueFromRelative(100f), canvasHeight+getIValueFromRelative(300f));
        setAnim(oaY, animDuration);
        animators.add(oaY);
        // The rotation from 0 to 90 is timed with setFadeTiming instead of setAnim, then passed to
        // addFadeAnimator together with the list.
        ObjectAnimator oaAngle = ObjectAnimator.ofFloat(animImage, "rotate", 0, 90);
        FrameAnimHelpers.setFadeTiming(oaAngle, animDuration, 1);
        FrameAnimHelpers.addFadeAnimator(animators, oaAngle, animImage, 255, animators);


        animImages.add(animImage);
    }


    private void setAnim(ObjectAnimator animator, long duration) {
        FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and their slots nulled only when delCreateObjectRecord
        // reports true.
        if (delCreateObjectRecord(SnowFramePart.class)) {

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
    public void onTouch(float x, float y, long millisecond) {
        if(isFirst){
            for (int i=0;i<10;i++) {
                addAnimImage(0f,0f,millisecond - startTime );
            }
            isFirst = false;
            lastAddTime = millisecond;
        }
        // The absolute difference means a jump backwards by more than an eighth of the duration
        // also starts a batch.
        if(Math.abs(millisecond - lastAddTime)>duration/8){
            for (int i=0;i<10;i++) {
                addAnimImage(0f,0f,millisecond - startTime );
            }
            lastAddTime = millisecond;
        }

    }

    @Override
    public int hashCode() {
        // Constant value, so all instances hash equal.
        return 3535235;
    }
}

/*
 * Spawns batches of falling sprites when touched, using six asset bitmaps shared by every
 * instance. The first onTouch adds 15 sprites. Later touches add another 15 once the touch time
 * differs from the previous batch by more than a quarter of the duration. Each sprite gets a
 * random image, start delay and width, and a horizontal lane taken in turn from four positions
 * across the canvas. Each sprite also shrinks in width while it falls from above the top to below
 * the bottom. The bitmaps are decoded when addCreateObjectRecord reports true for this class and
 * recycled when delCreateObjectRecord reports true.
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

public class SantaclausFramePart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{
            "frame/santaclaus/01.png",
            "frame/santaclaus/02.png",
            "frame/santaclaus/03.png",
            "frame/santaclaus/04.png",
            "frame/santaclaus/05.png",
            "frame/santaclaus/06.png"
    };
    /**
     * Static array indexed like paths and shared by all instances.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private long lastAddTime;
    /**
     * Lane selector that steps 0, 1, 2, 3, 0 and so on, one step per sprite, so consecutive
     * sprites spread across the width.
     */
    private int flag = 0;
    /**
     * When true, the next sprite uses image 0. It starts true and each later batch sets it again,
     * so the first sprite of every batch uses image 0.
     */
    private boolean isAdd = true;
    private boolean isFirst =true;

    public SantaclausFramePart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(SantaclausFramePart.class)) {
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
        // nextInt(length-1)+1 yields 1 to 5, so image 0 appears only through the isAdd path.
        int index = random.nextInt(bmps.length-1)+1;
        if(isAdd) {
            isAdd = false;
            index = 0;
        }
        images.add(bmps[index]);
        animImage.setImages(images);



        // Delays the sprite's start by a random amount below a quarter of the duration, so the
        // sprites in a batch do not all appear together.
        long animStarTime = starTime + random.nextInt((int) duration / 4);
        long animEndTime = animStarTime + duration;
        if(index!=0){
            animEndTime = animEndTime - (random.nextInt(100)-200);
        }
        long animDuration = FrameAnimHelpers.setTimeWindow(animEndTime, animStarTime, animImage, animStarTime, animEndTime);

        int canvasWidth = (int) this.canvasWidth;
        // Raising the width to at least 20 keeps canvasWidth/4 at 5 or more, so the nextInt bounds
        // below stay positive.
        if (canvasWidth < 20)
            canvasWidth = 20;
        int s = getIValueFromRelative(20f);
        int g = 0;
        int widthV = 0;

        // Image 0 gets a base width of relative 200, image 4 gets 75, image 5 gets 50, and the
        // rest get 25. Each also adds a random extra below relative 20.
        if (index == 0) {
            g = getIValueFromRelative(200f);
            widthV = random.nextInt(s);
        } else if (index == 4) {
            g = getIValueFromRelative(75f);
            widthV = random.nextInt(s);
        }else if(index == 5){
            g = getIValueFromRelative(50f);
            widthV = random.nextInt(s);
        }else{
            g = getIValueFromRelative(25f);
            widthV = random.nextInt(s);
        }
        widthV = g + widthV;

       // Flags 0 and 2 pick a random x in the first or second quarter; for example, with a width
       // of 800 these are [0,200) and [200,400). Flags 1 and 3 spread around the half and
       // three-quarter marks. Subtracting widthV/2 centres the sprite on the chosen x.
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
        // y runs from relative 240 above the top to relative 300 below the canvas height, so the
        // sprite enters and leaves out of view.
        ObjectAnimator oaY = ObjectAnimator.ofFloat(animImage, "y", -getIValueFromRelative(240f), canvasHeight+getIValueFromRelative(300f));
        setAnim(oaY, animDuration);
        FrameAnimHelpers.addFadeAnimator(animators, oaY, animImage, 255, animators);

        animImages.add(animImage);
    }


    private void setAnim(ObjectAnimator animator, long duration) {
        FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and their slots nulled only when delCreateObjectRecord
        // reports true, so they stay available while other instances remain.
        if (delCreateObjectRecord(SantaclausFramePart.class)) {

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
            for (int i=0;i<15;i++) {
                addAnimImage(0f,0f,millisecond - startTime );
            }
            isFirst = false;
            lastAddTime = millisecond;
        }
        // Uses the absolute difference, so a jump backwards in time by more than a quarter of the
        // duration also starts a new batch.
        if(Math.abs(millisecond - lastAddTime)>duration/4){
            isAdd = true;
            for (int i=0;i<15;i++) {
                addAnimImage(0f,0f,millisecond - startTime );
            }
            lastAddTime = millisecond;
        }

    }

    @Override
    public int hashCode() {
        // Constant value, so all instances hash equal.
        return 824950665;
    }
}

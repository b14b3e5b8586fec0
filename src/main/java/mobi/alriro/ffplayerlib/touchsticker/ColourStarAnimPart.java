/*
 * Scatters spinning star sprites from the exact touch point. When addCreateObjectRecord returns
 * true, the constructor fills a static array of eleven images shared by all instances. Each
 * onTouch call adds five stars, each using one random image at its native pixel width, spinning
 * ten turns while drifting a short way, for a lifetime of a quarter of duration plus up to 99 ms.
 * Start and end times are set directly on each AnimImage, and addAnimImage does not change
 * endTime. onRelease recycles the images when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class ColourStarAnimPart extends AbsTouchAnimPart{
    private static String[] paths={
            "touchanim/colourstar/stars1.png",
            "touchanim/colourstar/stars2.png",
            "touchanim/colourstar/stars3.png",
            "touchanim/colourstar/stars4.png",
            "touchanim/colourstar/stars5.png",
            "touchanim/colourstar/stars6.png",
            "touchanim/colourstar/stars7.png",
            "touchanim/colourstar/stars8.png",
            "touchanim/colourstar/stars9.png",
            "touchanim/colourstar/stars10.png",
            "touchanim/colourstar/stars11.png"
    };
    private static Bitmap bmps[]= new Bitmap[paths.length];
    public ColourStarAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(ColourStarAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                synchronized (bmps) {
                    bmps[i] =getImageFromAssets(paths[i]);
                }
            }

        }
    }

    /**
     * 添加动画图片
     */
    private void addAnimImage(float x, float y,long curTime) {
        if(bmps==null){
            return;
        }
        int pos = random.nextInt(paths.length);
        random.nextInt(360);
        ArrayList<Bitmap> bmps=new ArrayList<>();
        bmps.add(ColourStarAnimPart.bmps[pos]);
        AnimImage animImage = new AnimImage(context);
        animImage.setX(x);
        animImage.setY(y);
        animImage.setImages(bmps);
        // Display width is the bitmap's own pixel width, so the star is not scaled to the canvas
        // size.
        animImage.setShowWidth(ColourStarAnimPart.bmps[pos].getWidth());
        animImage.setAlpha(255);

        // Lifetime is duration/4 plus 0..99 ms, starting at the relative touch time curTime; e.g.
        // duration 1600 gives 400..499 ms.
        long s = random.nextInt(100);
        long e = duration/4 + s;
        animImage.setStartTime(curTime);
        animImage.setEndTime(curTime+e);
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // 360*10 degrees makes ten full turns over the lifetime e.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(animImage, "rotate",0,(360*10));
        setAnim(anim2, e);
        // Drifts -50..+49 relative units on each axis.
        ObjectAnimator animY = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(),
                animImage.getY() - getIValueFromRelative(50) + random.nextInt(getIValueFromRelative(100)));
        setAnim(animY, e);
        animators.add(animY);
        ObjectAnimator animX = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(),
                animImage.getX() - getIValueFromRelative(50) + random.nextInt(getIValueFromRelative(100)));
        setAnim(animX, e);
        animators.add(animX);
        animators.add(anim2);
        animators.add(animY);
        animators.add(animX);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator obj,long duration){
        FrameAnimHelpers.setAnimTiming(obj,duration,0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(ColourStarAnimPart.class)){
            for(Bitmap bitmap:ColourStarAnimPart.bmps ){
                if(bitmap!=null&&!bitmap.isRecycled()){
                    bitmap.recycle();
                }

            }
            // Clears slots after recycling, so no recycled bitmap is handed to a new AnimImage.
            for (int i=0;i<ColourStarAnimPart.bmps.length;i++){
                ColourStarAnimPart.bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long curTime) {

        // Every touch clears isFirst and emits five stars with no time throttle.
        isFirst=false;
        for(int i=0;i<5;i++) {
            addAnimImage(x, y, curTime-startTime);
        }
        lastAddTime=curTime;
    }

    @Override
    public int hashCode() {
        return 1563139618;
    }

}

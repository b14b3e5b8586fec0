/*
 * Spawns tinted heart sprites around each touch point. The constructor loads one heart bitmap
 * shared by all instances, onTouch emits pairs of hearts at a throttled rate, and addAnimImage
 * gives each heart a random tint, time window, size, position, drift and fade before appending it
 * to animImages. Each new heart can push endTime later, so the part lasts until its last heart
 * ends. onRelease recycles the shared bitmap only when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class ColorHeartAnimPart extends AbsTouchAnimPart{
    /**
     * Hex RGB strings. One is picked per heart and split into three channels scaled to 0..1 for
     * setRGB, and the index picked also selects the alpha curve below.
     */
    private String[] colors={"FF003D","FF003D","F6FF24","00FFCE","8D00FF","FF003D","FF003D"};
    /**
     * Static, so every instance shares one decoded heart. It is loaded only when
     * addCreateObjectRecord returns true and freed in onRelease.
     */
    private static Bitmap bmp;
    public ColorHeartAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(ColorHeartAnimPart.class)) {
            bmp = getImageFromAssets("touchanim/heart/heart_default.webp");
        }
    }

    /**
     * 添加动画图片
     */
    private void addAnimImage(float x, float y,long curTime) {
        // No heart is spawned once the shared bitmap has been released or failed to load.
        if(bmp==null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps=new ArrayList<>();
        bmps.add(bmp);
        animImage.setImages(bmps);
        int rgbpos = random.nextInt(colors.length);
        float r = FrameAnimHelpers.hexChannel(colors[rgbpos], 0, 2, 16)/255f;
        float g = FrameAnimHelpers.hexChannel(colors[rgbpos], 2, 4, 16)/255f;
        float b = FrameAnimHelpers.hexChannel(colors[rgbpos], 4, 6, 16)/255f;
        animImage.setRGB(r,g,b);
        // Start is jittered up to duration/16 after the touch. The end adds duration plus
        // 101..200, because nextInt(100)-200 lies in -200..-101; with duration 1600, s = t+0..99
        // and e = s+1701..1800.
        long s = curTime+random.nextInt((int) duration / 16);
        long e = s + duration -(random.nextInt(100) - 200);
        // curTime here is relative to startTime, so the absolute end is startTime + e. Keeping the
        // maximum lets endTime cover the longest-lived heart.
        if (this.endTime < this.startTime + e) {//全部图片动画的结束时长；
            this.endTime = this.startTime + e;
        }

        long animSpeed = FrameAnimHelpers.setTimeWindow(e, s, animImage, s,e);
        float endX =x+ getFValueFromRelative(100f);
        float endY =y+  getFValueFromRelative(100f);
        // Clamps the spawn box to the canvas: x and y are at least 0, and the far corner (100
        // relative units right and down) is at most canvasWidth and canvasHeight.
        if(x<0)
            x=0;
        if(endX>canvasWidth)
            endX=canvasWidth;
        if(y<0)
            y=0;
        if(endY>canvasHeight)
            endY=canvasHeight;
        int iniW = getIValueFromRelative(20f);
        int baseW = getIValueFromRelative(99f);
        int addW =baseW+random.nextInt(iniW);

        int showW = FrameAnimHelpers.applyShowWidth(animImage, addW);
        int animW = (int) (endX - x);
        // A box squeezed to zero or less at the canvas edge falls back to 10 px, so nextInt below
        // gets a positive bound; e.g. x = canvasWidth gives endX - x = 0, so animW = 10.
        if (animW < 1) {
            animW = 10;
        }
        int animH = (int) (endY - y);
        if (animH < 1) {
            animH = 10;
        }
        // Picks a random point in the box and subtracts half the width, so the heart is centred on
        // it horizontally.
        float startX = x + random.nextInt(animW)-addW/2;
        float startY = y + random.nextInt(animH) ;

        animImage.setX(startX);
        ArrayList<ValueAnimator> animators = TouchAnimHelper.placeImageYAndWidth(startY, showW / 2, animImage, addW);

        // Drifts -100..+99 relative units on each axis from the placed position over animSpeed.
        ObjectAnimator animY = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(),
                animImage.getY() - getIValueFromRelative(100f) + random.nextInt(getIValueFromRelative(200f)));
        setAnim(animY, animSpeed);
        animators.add(animY);
        ObjectAnimator animX = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(),
                animImage.getX() - getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(200f)));
        setAnim(animX, animSpeed);
        animators.add(animX);
        // Tint indexes 0 and 1 start at lower opacity (128 and 64), and all others start fully
        // opaque; every curve ends at 0.
        if(rgbpos==0){
            ObjectAnimator animA = ObjectAnimator.ofInt(animImage, "alpha", 128,120,110,0);
            setAnim(animA, animSpeed);
            animators.add(animA);
        }else if(rgbpos==1){
            ObjectAnimator animA = ObjectAnimator.ofInt(animImage, "alpha", 64,60,50,0);
            setAnim(animA, animSpeed);
            animators.add(animA);
        }else {
            ObjectAnimator animA = ObjectAnimator.ofInt(animImage, "alpha", 255,250,240,0);
            setAnim(animA, animSpeed);
            animators.add(animA);
        }


        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator obj,long duration){
        FrameAnimHelpers.setAnimTiming(obj,duration,0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(ColorHeartAnimPart.class)){
            if(bmp!=null&&!bmp.isRecycled()){
                bmp.recycle();
                bmp = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long curTime) {
        // The first touch emits two hearts at once and stamps lastAddTime, so the throttle check
        // below fails for this same call.
        if(isFirst){
            for(int i=0;i<2;i++) {
                addAnimImage(x, y, curTime-startTime);
            }
            isFirst=false;
            lastAddTime=curTime;
        }
        // Later touches emit another pair only after more than duration/16 ms since the last pair,
        // which limits density during a drag.
        if(Math.abs(curTime-lastAddTime)>duration/16) {
            for(int i=0;i<2;i++) {
                addAnimImage(x, y,curTime-startTime);
            }
            lastAddTime=curTime;
        }

    }

    @Override
    public int hashCode() {
        return 1962995079;
    }

}

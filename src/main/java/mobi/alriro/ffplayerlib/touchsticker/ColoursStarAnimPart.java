/*
 * Sprays spinning, fading star sprites that drift mostly up and left from each touch. When
 * addCreateObjectRecord returns true, the constructor loads eleven shared images. onTouch emits
 * ten stars on the first touch, then ten more whenever over duration/40 ms have passed.
 * addAnimImage gives each star a random image, a jittered time window that may extend endTime, a
 * width scaled from canvas width, drift, a late fade and a random rotation. onRelease recycles the
 * shared images when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class ColoursStarAnimPart extends AbsTouchAnimPart{
    private static String[] paths={
            "touchanim/colourstar/stars1.webp",
            "touchanim/colourstar/stars2.webp",
            "touchanim/colourstar/stars3.webp",
            "touchanim/colourstar/stars4.webp",
            "touchanim/colourstar/stars5.webp",
            "touchanim/colourstar/stars6.webp",
            "touchanim/colourstar/stars7.webp",
            "touchanim/colourstar/stars8.webp",
            "touchanim/colourstar/stars9.webp",
            "touchanim/colourstar/stars10.webp",
            "touchanim/colourstar/stars11.webp"
    };
    private static Bitmap bmps[]= new Bitmap[paths.length];
    public ColoursStarAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(ColoursStarAnimPart.class)) {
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
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps=new ArrayList<>();
        int pos = random.nextInt(paths.length);
        bmps.add(ColoursStarAnimPart.bmps[pos]);
        animImage.setImages(bmps);
        animImage.setAlpha(255);
        // Start jitter is up to duration/40. The end adds duration plus 101..200, since
        // nextInt(100)-200 lies in -200..-101.
        long s = curTime+random.nextInt((int) duration / 40);
        long e = s + duration -(random.nextInt(100) - 200);
        if (this.endTime < this.startTime + e) {//全部图片动画的结束时长；
            this.endTime = this.startTime + e;
        }

        long animSpeed = FrameAnimHelpers.setTimeWindow(e, s, animImage, s,e);
        animImage.setX(x);
        animImage.setY(y);
        // Base width is 30 on a 1080-wide scale plus 0..19 px; the sum is handed to
        // newAnimatorList with the image.
        float ifo = getIWidthFromRelative(30f);
        int sx = random.nextInt(20);
        ArrayList<ValueAnimator> animators = FrameAnimHelpers.newAnimatorList(animImage,(int)(sx+ifo));
        // Offsets run from -150 to +49 relative units, so stars tend to drift up and left.
        ObjectAnimator animY = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(),
                animImage.getY() - getIValueFromRelative(150) + random.nextInt(getIValueFromRelative(200)));
        setAnim(animY, animSpeed);
        ObjectAnimator animX = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(),
                animImage.getX() - getIValueFromRelative(150) + random.nextInt(getIValueFromRelative(200)));
        setAnim(animX, animSpeed);
        // Six keyframes are spread evenly, so opacity stays 255 through four of five intervals and
        // drops to 0 only in the last fifth.
        ObjectAnimator animA = ObjectAnimator.ofInt(animImage, "alpha", 255,255,255,255,255,0);
        setAnim(animA, animSpeed);
        // With one value, the animator starts from the current rotate value read through its
        // getter and turns to a random 0..719 degrees.
        ObjectAnimator animR = ObjectAnimator.ofFloat(animImage, "rotate",random.nextInt(360*2));
        setAnim(animR, animSpeed);
        animators.add(animY);
        animators.add(animX);
        animators.add(animA);
        animators.add(animR);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator obj,long duration){
        FrameAnimHelpers.setAnimTiming(obj,duration,0);
    }

    /**
     * Scales r against a 1080-pixel reference width: canvasWidth 720 and r 30 give round(720 * 30
     * / 1080) = 20.
     */
    public int getIWidthFromRelative(float r) {
        return  Math.round(canvasWidth*(r/1080));
    }

    @Override
    public void onRelease() {
        // Frees the shared images and nulls every slot only when delCreateObjectRecord returns
        // true.
        if(delCreateObjectRecord(ColoursStarAnimPart.class)){
            for(Bitmap bitmap:ColoursStarAnimPart.bmps ){
                if(bitmap!=null&&!bitmap.isRecycled()){
                    bitmap.recycle();
                }

            }
            for (int i=0;i<ColoursStarAnimPart.bmps.length;i++){
                ColoursStarAnimPart.bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long curTime) {
        // The first touch emits ten stars and stamps lastAddTime, so the throttle check in the
        // same call does not fire.
        if(isFirst){
            for(int i=0;i<10;i++) {
                addAnimImage(x, y, curTime-startTime);
            }
            isFirst=false;
            lastAddTime=curTime;
        }
        // After that, ten more stars are added only when over duration/40 ms have passed since the
        // last burst.
        if(Math.abs(curTime-lastAddTime)>duration/40) {
            for(int i=0;i<10;i++) {
                addAnimImage(x, y, curTime-startTime);
            }
            lastAddTime=curTime;
        }


    }

    @Override
    public int hashCode() {
        return 278673341;
    }

}

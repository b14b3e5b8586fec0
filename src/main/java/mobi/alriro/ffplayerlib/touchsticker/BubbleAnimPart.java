/*
 * Emits rising, shrinking bubbles around a touch point. Each spawn adds three AnimImages that
 * share one static bitmap. addAnimImage gives each bubble a random start, a random spot in a box
 * above the finger that is clipped to the canvas, and a random width. Each bubble then drifts
 * upward, shrinks, fades in over 600 and fades out over the rest of its window, and its end is
 * folded into endTime. The constructor loads the bitmap and onRelease recycles it, each only when
 * its record call returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class BubbleAnimPart extends AbsTouchAnimPart{
    private static Bitmap bitmap=null;
    public BubbleAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(BubbleAnimPart.class)) {
            bitmap = getImageFromAssets("touchanim/bubble/01.webp");
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        if(isFirst){
            // Every spawn adds three bubbles; their random values give each one its own position
            // and timing.
            for (int i = 0; i < 3; i++) {
                addAnimImage(x,y,time - startTime);
            }
            isFirst=false;
            lastAddTime=time;
        }
        // Later bursts come at most once per quarter of duration, so they come four times as often
        // as in the single-image parts.
        if(Math.abs(time-lastAddTime)>duration/4){
            for (int i = 0; i < 3; i++) {
                addAnimImage(x,y,time - startTime);
            }
            lastAddTime=time;
        }
    }

    private void addAnimImage(float x, float y, long start) {
        if(bitmap==null){
            return;
        }
        AnimImage image=new AnimImage(context);
        ArrayList<Bitmap> bitmaps=new ArrayList<>();
        bitmaps.add(bitmap);
        image.setImages(bitmaps);


        // With duration 1000, st is start plus 0..249. A duration below 4 makes the nextInt bound
        // 0, and nextInt throws.
        long st=start + random.nextInt((int) duration/4);
        // Each life runs from duration to just under twice duration; with 1000 it is 1000..1999.
        long ed=st + duration+random.nextInt((int) duration);
        // The half duration added here gives the fade-out time to finish; this later end is what
        // extends endTime.
        long ed2=ed + duration/2;
        if(endTime<startTime + ed2)endTime=startTime + ed2;

        long bcdur= com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(ed2,st,image,st,ed2);

        //活动展示的坐标范围
        float a= x - getFValueFromRelative(100);
        float b= x + getFValueFromRelative(100);
        float c= y - getFValueFromRelative(300);
        float d= y;
        // Each edge is clamped to the canvas, so a box near a border can shrink to nothing.
        if(a<0)a=0;
        if(b>canvasWidth)b=canvasWidth;
        if(c<0)c=0;
        if(d>canvasHeight)d=canvasHeight;

        //图片大小
        float midd=getIValueFromRelative(100);
        float wd= getIValueFromRelative(50.0f);
        float bgwd= midd + random.nextInt((int) wd);
        int imgha= com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image,bgwd);





        //图片左右展示
        int wx=(int)(b-a);
        // nextInt needs a positive bound, so a box collapsed by clamping falls back to a span of
        // 10.
        if(wx<1)wx=10;
        int hy=(int)(d-c);
        if(hy<1)hy=10;
        // Subtracting half the width centres the bubble on the random point, not on its left edge.
        image.setX(a+random.nextInt(wx) - ((int) bgwd/2));



        ArrayList<ValueAnimator> list= TouchAnimHelper.placeImageYAndWidth(c+random.nextInt(hy), imgha/2, image, bgwd);

        ObjectAnimator animatorwd=ObjectAnimator.ofFloat(image,"showWidth",bgwd,bgwd-getIValueFromRelative(25));
        setAnim(animatorwd,bcdur);
        list.add(animatorwd);

        // The rise starts from the y that placeImageYAndWidth has just set, and climbs a relative
        // 300 over the full window.
        ObjectAnimator objectAnimatory=ObjectAnimator.ofFloat(image,"y",image.getY(),image.getY()-getIValueFromRelative(300));
        setAnim(objectAnimatory,bcdur);
        list.add(objectAnimatory);

        ObjectAnimator animatorOut=ObjectAnimator.ofInt(image,"alpha",255,0 );
        // The fade-out gets whatever time is left after the 600 fade-in.
        setAnim(animatorOut,bcdur-600);
        ObjectAnimator animatoral=ObjectAnimator.ofInt(image,"alpha",0,255 );
        setAnim(animatoral,600);

        // The two alpha animators are wrapped into one entry, with the fade-in first, so that they
        // do not both drive alpha as separate list items.
        list.add(new LinearPlayAnimator(animatoral,animatorOut));
        image.setAnimators(list);
        animImages.add(image);
    }
    private void setAnim(ObjectAnimator animator,long duration){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(animator,duration,0);
    }

    @Override
    public void onRelease() {
        // The shared bitmap is recycled and cleared only when delCreateObjectRecord returns true.
        if(delCreateObjectRecord(BubbleAnimPart.class)){
            if (bitmap != null&&!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap=null;
        }
    }

    @Override
    public int hashCode() {
        return -1378241396;
    }
}

/*
 * Sprays small tinted dots around the touch point that drift, grow and brighten a little, then
 * fade out. One asset bitmap is held in a static field shared by all instances, loaded only when
 * addCreateObjectRecord returns true and recycled only when delCreateObjectRecord returns true.
 * onTouch adds a burst of ten dots on the first touch and again whenever more than duration/40 ms
 * have passed. Each dot draws its own random start offset, size, drift and brightness range, and
 * extends endTime to cover its end.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class GoldDotAnimPart extends AbsTouchAnimPart {
    private static Bitmap bmp;
    /**
     * Only one colour string is listed, so the random pick below always returns index 0.
     */
    private String[] colors ={
            "FEE253"
    };
    public GoldDotAnimPart(Context context, long drawTime) {
      super(context,drawTime);
      if(addCreateObjectRecord(GoldDotAnimPart.class)){
          bmp=getImageFromAssets("touchanim/colorstar/03.webp");
      }
    }

    private void addAnimImage(float x, float y, long eventTime){
        if(bmp==null) return;
        AnimImage animImage=new AnimImage(context);
        ArrayList<Bitmap> list=new ArrayList<>();
        list.add(bmp);
        animImage.setImages(list);

        int index=random.nextInt(colors.length);
        // The three hexChannel calls read character ranges 0–2, 2–4 and 4–6 of the string with
        // radix 16, and dividing by 255 turns each into the 0..1 fraction setRGB takes.
        animImage.setRGB((float) com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index],0,2,16)/255,(float)com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index],2,4,16)/255,(float)com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index],4,6,16)/255);
        // Random start offset of 0 to duration/40-1 ms; duration must be at least 40, since
        // nextInt throws on a bound of 0.
        eventTime += random.nextInt((int)duration/40); //下雪的片段   随机出现在时间轴上
        // Subtracting (n-200) for n in 0..99 adds 101–200 ms, so with duration 1000 each dot lasts
        // 1101–1200 ms.
        long delayTime = eventTime + duration - (random.nextInt(100)-200); //下雪到地面的时间随机
        if(endTime<startTime+delayTime){
            endTime=startTime+delayTime;
        }
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(delayTime, eventTime, animImage, eventTime, delayTime);

        //初始大小
        int basewidth = getIValueFromRelative(20);
        int base_Y = getIValueFromRelative(5);
        // Dot width is 5 to 9 relative units.
        int width = base_Y + random.nextInt(getIValueFromRelative(5));
        float widthF= width;
        int height=com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage,widthF);

        // Scatters the dot 0–19 relative units right of the touch point, with the width/2 offset
        // keeping its centre there.
        animImage.setX(x + random.nextInt(basewidth) - (width / 2));

        int dh=height/2;

        // The same 0–19 unit scatter is applied to y before vertical placement.
        ArrayList<Animator> animators=TouchAnimHelper.placeImageYAndWidth(y + random.nextInt(basewidth), dh, animImage, widthF);

        //大小渐变
        ObjectAnimator showWidthAnim = ObjectAnimator.ofFloat(animImage, "showWidth", new float[]{widthF, width + random.nextInt(basewidth)});
        setAnim(showWidthAnim,animDuration);
        animators.add(showWidthAnim);
        //位置偏移
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y",animImage.getY(),
                animImage.getY() - getIValueFromRelative(50) + random.nextInt(getIValueFromRelative(100))   ) ;
        setAnim(yAnim,animDuration);
        animators.add(yAnim);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x",animImage.getX(),
                animImage.getX() - getIValueFromRelative(50) + random.nextInt(getIValueFromRelative(100))   ) ;
        setAnim(xAnim,animDuration);
        animators.add(xAnim);

        //透明度渐变
        ObjectAnimator showAnim = ObjectAnimator.ofInt(animImage, "alpha",255,250,240,0);
        setAnim(showAnim,animDuration);
        animators.add(showAnim);

        //明亮度渐变
        ObjectAnimator brightnessAnim = null;
        int brightnessYes = random.nextInt(2);
        // Half of the dots end at brightness 80, the rest at 90, both starting from 70.
        if(brightnessYes == 0){
            brightnessAnim = ObjectAnimator.ofInt(animImage, "brightness", 70,80);
        }else{
            brightnessAnim = ObjectAnimator.ofInt(animImage, "brightness", 70,90);
        }
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(brightnessAnim, animDuration,0);
        animators.add(brightnessAnim);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(GoldDotAnimPart.class)){
            // The static bitmap is cleared only once it has been recycled here.
            if(bmp!=null&&!bmp.isRecycled()){
                bmp.recycle();
                bmp=null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long eventTime) {
        if(isFirst){
            // Ten dots at once make each touch a visible burst instead of a single point.
            for(int i=0;i<10;i++){
                addAnimImage(x,y,eventTime-startTime);
            }
            isFirst=false;
            lastAddTime = eventTime;
        }

        if(Math.abs(eventTime-lastAddTime)> duration/40){
            for(int i=0;i<10;i++){
                addAnimImage(x,y,eventTime-startTime);
            }
            lastAddTime = eventTime;
        }
    }
    private void setAnim(ObjectAnimator animator,long duration){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animator,duration,0);
    }

    @Override
    public int hashCode() {
        return -139027091;
    }
}

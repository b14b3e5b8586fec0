/*
 * Scatters gold flakes around the touch point that spin, drift, grow and fade out, some also
 * flipping along y. The constructor decodes seven assets into a static array shared by all
 * instances, only when addCreateObjectRecord returns true. It then paints a blurred copy of the
 * last image into the centre of each of the other six, replacing them with mutable copies.
 * addAnimImage draws only from the first six. onTouch adds bursts of seven flakes on the first
 * touch and whenever more than duration/60 ms have passed, and onRelease recycles the array only
 * when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class GoldSnowAnimPart extends AbsTouchAnimPart {
    private static String[] paths ={
            "touchanim/goldsnow/01.webp","touchanim/goldsnow/02.webp","touchanim/goldsnow/01.webp",
            "touchanim/goldsnow/02.webp","touchanim/goldsnow/03.webp","touchanim/goldsnow/04.webp",
            "touchanim/colorstar/03.webp"
    };

    /**
     * Entries 0–5 are flakes; entry 6 serves only as the glow source and is never picked for
     * display.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];
    public GoldSnowAnimPart(Context context, long drawTime) {
      super(context,drawTime);
      if(addCreateObjectRecord(GoldSnowAnimPart.class)){
          for (int i = 0; i < paths.length; i++) {
              // Each slot is written while holding the array's lock.
              synchronized (bmps) {
                  bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
              }
          }

          // The glow pass runs only when the glow image decoded successfully.
          if(paths.length>4&&bmps[paths.length-1]!=null){

              // The glow comes from the last image, which the loop leaves untouched, so every
              // image gets the same glow.
              for (int i = 0; i < paths.length -1; i++) { //最后一张不处理
                  Bitmap bitmapX = bmps[i];
                  // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a
                  // mutable bitmap.
                  Bitmap updateBitmap = bitmapX.copy(Bitmap.Config.ARGB_8888, true);
                  if(updateBitmap!=null) {
                      // 在图片中央叠加一层模糊的光晕
                      Canvas canvasTemp = new Canvas(updateBitmap);
                      Paint paint = new Paint();
                      // A blur radius of 50 softens the glow's edges instead of stamping a sharp
                      // copy.
                      paint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));
                      // Centres a half-size rectangle: for a 100-pixel-wide image, ovside is
                      // (100-50)/2 = 25, so the glow covers 25..75.
                      int ovside = (canvasTemp.getWidth() - (canvasTemp.getWidth() / 2)) / 2;
                      int ovsideY = (canvasTemp.getHeight() - (canvasTemp.getHeight() / 2)) / 2;
                      Bitmap glow = bmps[paths.length - 1];
                      Rect src = new Rect(0, 0, glow.getWidth(), glow.getHeight());
                      RectF dest = new RectF(0 + ovside, 0 + ovsideY, 0 + ovside + (canvasTemp.getWidth() / 2), 0 + ovsideY + (canvasTemp.getHeight() / 2));
                      canvasTemp.drawBitmap(glow, src, dest, paint);

                      bmps[i] = updateBitmap;
                  }
                }
          }

      }
    }

    private void addAnimImage(float x, float y, long eventTime){
        if(bmps==null) return;
        AnimImage animImage=new AnimImage(context);
        // The bound of 6 keeps the glow image at index 6 out of the draw.
        int index=random.nextInt(6);
        ArrayList<Bitmap> list=new ArrayList<>();
        list.add(bmps[index]);
        animImage.setImages(list);

        // Start jitter is 0 to duration/60-1 ms, so duration must be at least 60 for nextInt to
        // accept the bound.
        eventTime += random.nextInt((int)duration/60); //下雪的片段   随机出现在时间轴上
        // Adds 101–200 ms on top of duration, so each flake outlasts the burst timing slightly.
        long delayTime = eventTime + duration - (random.nextInt(100)-200); //下雪到地面的时间随机
        if(endTime<startTime+delayTime){
            endTime=startTime+delayTime;
        }
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(delayTime, eventTime, animImage, eventTime, delayTime);

        //初始大小
        int basewidth = getIValueFromRelative(10);
        int width = 0;
        // Flakes 4 and 5 start at 20–29 relative units; the others start at 10–14.
        if(index == 4 || index == 5){
            width = getIValueFromRelative(20) + random.nextInt(getIValueFromRelative(10));
        }else{
            width = getIValueFromRelative(10) + random.nextInt(getIValueFromRelative(5));
        }

        float widthF= width;
        int height=com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage,widthF);

        // Scatters the flake 0–9 units right of the touch point while keeping its centre there.
        animImage.setX(x + random.nextInt(basewidth) - (width / 2));

        int dh=height/2;

        ArrayList<Animator> animators=TouchAnimHelper.placeImageYAndWidth(y + random.nextInt(basewidth), dh, animImage, widthF);

        //金色
        animImage.setRGB(Integer.valueOf("FE", 16).intValue() / 255.f, Integer.valueOf("E2", 16).intValue() / 255.f, Integer.valueOf("53", 16).intValue() / 255.f);

        ObjectAnimator showWidthAnim = null;
        // Small flakes grow by up to 4 units; flakes 4 and 5 grow by up to 29 units plus 20 more
        // from twice basewidth.
        if(index != 4 && index != 5){
            //越来越大
            showWidthAnim = ObjectAnimator.ofFloat(animImage, "showWidth", new float[]{widthF, width + getIValueFromRelative(random.nextInt(5))});
        }else{
            showWidthAnim = ObjectAnimator.ofFloat(animImage, "showWidth", new float[]{widthF, width + getIValueFromRelative(random.nextInt(30)) + basewidth*2});
        }
        setAnim(showWidthAnim,animDuration);
        animators.add(showWidthAnim);


        //位置偏移
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y",animImage.getY(),
                animImage.getY() - getIValueFromRelative(50) + random.nextInt(getIValueFromRelative(100))   ) ;
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(yAnim,animDuration,0);
        animators.add(yAnim);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x",animImage.getX(),
                animImage.getX() - getIValueFromRelative(50) + random.nextInt(getIValueFromRelative(100))   ) ;
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(xAnim,animDuration,0);
        animators.add(xAnim);

        //旋转渐变
        ObjectAnimator animRotate;
        // Three outcomes: 0 spins from 0 to 360, while 1 and 2 spin the other way, so reverse spin
        // is twice as likely.
        int rotateYes = random.nextInt(3);
        if(rotateYes == 0){
            animRotate = ObjectAnimator.ofFloat(animImage, "rotate", 0f, 360f);
        }else {
            animRotate = ObjectAnimator.ofFloat(animImage, "rotate", 360f, 0f);
        }
        // The period is slightly shorter than the lifetime, at a linear rate, so each flake makes
        // just over one turn before it fades.
        animRotate.setDuration(animDuration-random.nextInt(Math.round(200)));
        animRotate.setInterpolator(new LinearInterpolator());
        animRotate.setRepeatCount(ValueAnimator.INFINITE);
        animRotate.setRepeatMode(ObjectAnimator.RESTART);
        animators.add(animRotate);

        // Only flakes 4 and 5 flip, and only when rotateYes is 0 or 1; with 2, animYScale stays
        // null and nothing is added.
        if(index >= 4){//yScale
            ObjectAnimator animYScale = null;
            if (rotateYes == 0)
                animYScale = ObjectAnimator.ofFloat(animImage, "yScale", 0.1f, 1f);
            else if (rotateYes == 1)
                animYScale = ObjectAnimator.ofFloat(animImage, "yScale", 1f, 0.1f);
            if(animYScale != null) {
                // Each flip lasts between a tenth and a fifth of the lifetime and reverses
                // forever, so animDuration must be at least 10 for nextInt.
                animYScale.setDuration(animDuration/10 + random.nextInt((int)animDuration/10));
                animYScale.setInterpolator(new LinearInterpolator());
                animYScale.setRepeatCount(ValueAnimator.INFINITE);
                animYScale.setRepeatMode(ObjectAnimator.REVERSE);
                animators.add(animYScale);
            }
        }


        //透明度渐变
        ObjectAnimator showAnim = ObjectAnimator.ofInt(animImage, "alpha",255,250,240,0);
        setAnim(showAnim,animDuration);
        animators.add(showAnim);

        //明亮度渐变
        ObjectAnimator brightnessAnim = null;
        int brightnessYes = random.nextInt(2);
        if(brightnessYes == 0){
            // Brightness rises from 50 to 90 or to 110 over the first third of the lifetime and
            // then holds.
            brightnessAnim = ObjectAnimator.ofInt(animImage, "brightness", 50,90);
        }else{
            brightnessAnim = ObjectAnimator.ofInt(animImage, "brightness", 50,110);
        }
        brightnessAnim.setDuration(animDuration/3);
        brightnessAnim.setInterpolator(new LinearInterpolator());
        brightnessAnim.setRepeatCount(0);
        animators.add(brightnessAnim);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(GoldSnowAnimPart.class)){
            for(Bitmap bmp:bmps){
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i]=null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long eventTime) {
        if(isFirst){
            // Seven flakes per touch make a burst; later bursts follow once more than duration/60
            // ms have passed.
            for(int i=0;i<7;i++){
                addAnimImage(x,y,eventTime-startTime);
            }
            isFirst = false;
            lastAddTime = eventTime;
        }

        if(Math.abs(eventTime-lastAddTime)> duration/60){
            for(int i=0;i<7;i++){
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
        // A fixed value per class, so all instances share one hash code.
        return 524866791;
    }
}

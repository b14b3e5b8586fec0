/*
 * Emits purple flame particles that shoot mostly upward from the touch point while spinning,
 * dimming and fading. Two bitmaps are decoded into a static array shared by all instances when
 * addCreateObjectRecord returns true, and recycled when delCreateObjectRecord returns true.
 * onTouch calls addFireAnim twice per accepted touch; each call builds an AnimImage from the first
 * bitmap, gives it a random lifetime and motion, and appends it to animImages. endTime tracks the
 * latest finish across all particles.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class PurpleFireAnimPart extends AbsTouchAnimPart{

    private static String[] paths={"touchanim/fire/tex_fire_flame_purple.webp",
            "touchanim/fire/tex_fullscreen_fog.webp"};
    private static Bitmap[] bmps=new Bitmap[paths.length];

    public PurpleFireAnimPart(Context context, long startTime) {
        super(context, startTime);

        if(addCreateObjectRecord(PurpleFireAnimPart.class)){

            for (int i=0; i<paths.length;i++){
                // Loading locks on the shared static array, so concurrent constructors don't write
                // it at the same time.
                synchronized (bmps){
                    bmps[i]=getImageFromAssets(paths[i]);
                }
            }
        }
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(PurpleFireAnimPart.class)){
            for (Bitmap bmp:bmps) {
                if(bmp!=null && !bmp.isRecycled())bmp.recycle();
            }
            for (int i = 0; i< paths.length; i++){
                bmps[i]=null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long deltaTime) {
        // Any touch at least one time unit after the last spawn emits two particles; there is no
        // first-touch branch here.
        if(Math.abs(deltaTime-lastAddTime)>=1){
            for (int i=0; i<2; i++){
                addFireAnim(x,y,deltaTime-startTime);
            }
            lastAddTime = deltaTime;
        }
    }

    private void setAnim(ObjectAnimator anim, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(anim, duration, 0);
    }

    /**
     * 添加火焰动画图片
     */
    private void addFireAnim(float x, float y, long createTime){

        // Each particle uses only the first bitmap.
        if(bmps==null){
            return;
        }

        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bmps[0]);
        animImage.setImages(images);

        //设置本次动画的起始时间
        createTime=createTime+random.nextInt(100);

        // The lifetime is duration plus a random extra below twice duration; the cast applies to
        // duration before doubling, so duration must be positive for nextInt. With a duration of
        // 1000, finishTime lands 1000 to 2999 after createTime.
        long finishTime=createTime+duration+ random.nextInt((int) duration*2);
        // endTime is absolute while finishTime is relative to startTime, so startTime is added
        // before comparing.
        if(endTime<startTime+finishTime){//记录最后一个动画的时间
            endTime=startTime+finishTime;
        }
        long animDuration=com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(finishTime, createTime, animImage, createTime, finishTime);
        animImage.setAlpha(255);

        int width = getIValueFromRelative(100);
        // Height is width multiplied by getWhScale.
        int height = Math.round(width * animImage.getWhScale());

        // The two helpers position the image around the touch point and return the animator list
        // that the animators below are appended to.
        ArrayList animators=TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x,
                        width/2,animImage,height,2),animImage,width);

        int beVa=10;
        // Angles of 80 to 89 degrees keep the motion close to vertical; e.g. 85 degrees with a
        // distance of 600 gives a sideways drift of about 600 × 0.087 ≈ 52.
        int angleV = random.nextInt(beVa) + 80;
        int beDis=getIValueFromRelative(500);
        // Distance runs from the relative 500 up to just under twice that.
        int distanceV = beDis + random.nextInt(beDis);
        // The horizontal drift gets a random sign, so particles lean left or right.
        double addX= distanceV*(Math.cos(Math.toRadians(angleV)))*(random.nextInt(2)==0?-1:1);
        double addY= com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(angleV, distanceV);
        ObjectAnimator animX= ObjectAnimator.ofFloat(animImage, "x", animImage.getX(),animImage.getX()+(Math.round(addX)));
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animX,animDuration,0);
        animators.add(animX);
        // The image moves to a smaller y by addY, and the accelerate interpolator makes it speed
        // up as it travels.
        ObjectAnimator animY= ObjectAnimator.ofFloat(animImage, "y", animImage.getY(),animImage.getY()-(Math.round(addY)));
        animY.setDuration(animDuration);
        animY.setInterpolator(new AccelerateInterpolator());
        animY.setRepeatCount(0);
        animators.add(animY);
        // The width grows by 10 during the first quarter of the lifetime only.
        ObjectAnimator animWidth =ObjectAnimator.ofFloat(animImage, "showWidth",width-10,width);
        animWidth.setDuration(animDuration/4);
        animWidth.setInterpolator(new LinearInterpolator());
        animWidth.setRepeatCount(0);
        animators.add(animWidth);
        ObjectAnimator changeAlphaAnim= ObjectAnimator.ofInt(animImage,
                "alpha",//动画的目标属性
                250,0
        );
        setAnim(changeAlphaAnim,animDuration);
        animators.add(changeAlphaAnim);
        // Spins at least one full turn and up to 959 degrees.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(animImage, "rotate",0,360 +  random.nextInt(600));
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(animRotate,animDuration,1);
        animators.add(animRotate);
        // Brightness falls from 90 to either 0 or 20, chosen at random.
        ObjectAnimator animBright= ObjectAnimator.ofInt(animImage,
                "brightness",
                90,random.nextInt(2)==0?0:20
        );
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(animBright,animDuration,0);
        animators.add(animBright);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    @Override
    public int hashCode() {
        return -1175434250;
    }
}

/*
 * Throws star sprites from the touch point along near-vertical paths. onTouch adds a star whenever
 * time has moved, and addStarAnim picks a preloaded image at random and sizes it by its index. It
 * gives each star a flight, growth from half to full width, continuous spin and a late fade, and
 * extends endTime until that star ends. The bitmaps are static and shared by all instances, loaded
 * in the constructor and recycled in onRelease under the create and delete record checks.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * 星星部分动画
 */
public class StarAnimPart extends AbsTouchAnimPart {

    /**
     * Indices 1 and 2 load the same asset, so that image comes up in two of five picks, at widths
     * 100 and 60.
     */
    private static String[] paths = new String[]{
            "touchanim/star/01.webp",
            "touchanim/star/02.webp",
            "touchanim/star/02.webp",
            "touchanim/star/03.webp",
            "touchanim/star/04.webp"
    };
    /**
     * onRelease only nulls the entries, so the array persists and is refilled by the next
     * constructor whose addCreateObjectRecord returns true.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public StarAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(StarAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                Bitmap bmp = getImageFromAssets(paths[i]);
                bmps[i] = bmp;
            }
        }
    }

    private void addStarAnim(float x, float y, long scheduleDelay) {
        if (bmps == null) return;
        AnimImage starIma = new AnimImage(context);
        int rand = random.nextInt(bmps.length);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bmps[rand]);
        starIma.setImages(bitmaps);

        long startDelay = scheduleDelay + random.nextInt(100);
        // Example: duration 1000, touch at 0, nextInt(100) = 40 and nextInt(2000) = 600 give
        // startDelay 40 and showTime 1640; duration must be positive for nextInt.
        long showTime = duration + random.nextInt((int)duration*2) + startDelay;
        if(endTime < startTime + showTime){
            endTime = startTime + showTime;
        }
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(showTime, startDelay, starIma, startDelay, showTime);
        starIma.setAlpha(255);
        // Width follows the random index: 0 gives 110, 1 gives 100, 2 gives 60, 3 gives 50, and
        // index 4 keeps this default of 100.
        int showWidth = getIValueFromRelative(100f);
        if(rand == 0){
            showWidth = getIValueFromRelative(110f);
        }else if(rand == 1){
            showWidth = getIValueFromRelative(100f);
        }else if(rand == 2){
            showWidth = getIValueFromRelative(60f);
        }else if(rand == 3){
            showWidth = getIValueFromRelative(50f);
        }

        int showHeight = Math.round(showWidth*starIma.getWhScale());
        ArrayList<ValueAnimator> anims = TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x, showWidth/2, starIma, showHeight, 2), starIma, showWidth);

        // An angle of 80..89 degrees keeps ax at most about 0.17·c; only ax gets a random sign, so
        // stars veer left or right.
        int jiao = random.nextInt(10)+80;
        int c =  getIValueFromRelative(500f) + random.nextInt(getIValueFromRelative(100f));
        double ax = Math.cos(Math.toRadians(jiao))*c;
        double ay = com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(jiao, c);
        ax *= (random.nextInt(2)==0 ? -1 : 1);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(starIma, "x",
                starIma.getX(), starIma.getX()+Math.round(ax));
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(xAnim, animDuration, 0);
        anims.add(xAnim);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(starIma, "y",
                starIma.getY(), starIma.getY()-Math.round(ay));
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(yAnim, animDuration, 0);
        anims.add(yAnim);

        ObjectAnimator anim = ObjectAnimator.ofFloat(starIma, "showWidth", showWidth/2, showWidth);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, animDuration, 0);
        anims.add(anim);

        ObjectAnimator rotateAnim;
        if(random.nextInt(2) == 0){
            rotateAnim = ObjectAnimator.ofFloat(starIma, "rotate", 0, 360);
        }else{
            rotateAnim = ObjectAnimator.ofFloat(starIma, "rotate", 360, 0);
        }
        // The spin period falls between animDuration − 200 and animDuration − 1 ms and restarts
        // forever; animDuration must be at least 200 for setDuration to accept it.
        rotateAnim.setDuration(animDuration-200 + random.nextInt((int)200));
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.setRepeatMode(ValueAnimator.RESTART);
        anims.add(rotateAnim);

        // Four evenly spaced keyframes keep the star nearly opaque for two thirds of animDuration
        // and fade it to 0 in the last third.
        anim = ObjectAnimator.ofInt(starIma, "alpha", 255, 250, 240, 0);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, animDuration, 0);
        anims.add(anim);

        starIma.setAnimators(anims);
        animImages.add(starIma);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(StarAnimPart.class)) {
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

    private PointF lastPoint;

    @Override
    public void onTouch(float touchX, float touchY, long time) {
        if (isFirst) {
            addStarAnim(touchX, touchY, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // Any change in time adds a star; equal times, including right after the first add, add
        // none.
        if (Math.abs(time - lastAddTime) >= 1) {
            addStarAnim(touchX, touchY, time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant.
        return 3540562;
    }
}

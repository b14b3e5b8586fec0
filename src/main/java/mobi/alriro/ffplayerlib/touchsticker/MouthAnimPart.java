/*
 * Spawns bursts of one shared mouth bitmap that fly outward from the touch point while fading. The
 * bitmap is static: it is loaded when addCreateObjectRecord reports true and recycled when
 * delCreateObjectRecord reports true. onTouch adds six images per burst. addAnimImage gives each
 * image a random start delay, lifetime, tilt and direction, then appends it to animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class MouthAnimPart extends AbsTouchAnimPart {

    private static Bitmap bitmap;

    public MouthAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(MouthAnimPart.class)) {
            bitmap = getImageFromAssets("touchanim/mouth/mouth.webp");
        }
    }

    @Override
    public int hashCode() {
        return 104086727;
    }

    private void addAnimImage(float x,float y,long curtime) {
        if (bitmap == null) {
            return ;
        }
         AnimImage image = new AnimImage(context);

        ArrayList<Bitmap> imglist = new ArrayList<Bitmap>();
        imglist.add(bitmap);

        image.setImages(imglist);

        // A random delay in [0, duration/4) staggers the six images of a burst. duration must be
        // at least 4, because nextInt rejects a zero bound.
        curtime += random.nextInt((int)duration / 4);
        // Together with the next line, lifetime falls in [1.5, 2.5) durations. With duration 800,
        // the delay is 0 to 199 and the lifetime is 1200 to 1999.
        long lifetime = duration + random.nextInt((int)duration);
        lifetime = duration / 2 + lifetime;
        if (endTime < startTime + curtime + lifetime) {
            endTime = startTime + curtime + lifetime;
        }
        long starttime = curtime;

        curtime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(starttime + lifetime, starttime, image, starttime, starttime + lifetime);

        // Tilt falls between -14 and 15 degrees.
        image.setRotate(15 - random.nextInt(30));
        image.setAlpha(255);

        int iw = getIValueFromRelative(100);
        int ih = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, iw);

        float ix = TouchAnimHelper.setImageXAndRatio(x, iw / 2, image, ih, 2);
        ArrayList animators = TouchAnimHelper.placeImageYAndWidth(y, ix, image, iw);

        // xy 位置坐标动画
        int dtor = random.nextInt(90);
        // Travel distance is 120 relative units plus up to 100 more, at an angle below 90 degrees.
        // The x and y signs are drawn separately, so images scatter in different directions.
        int dd = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(100));
        double ux = Math.cos(Math.toRadians(dtor)) * dd *
                (random.nextInt(2) == 0 ? -1 : 1);
        double uy = com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(dtor, dd) *
                (random.nextInt(2) != 0 ? 1 : -1);

        ObjectAnimator an10 = ObjectAnimator.ofFloat(image,"x"
                ,new float[]{image.getX(),image.getX() + Math.round(ux)});
        setAnim(an10, curtime);
        animators.add(an10);

        ObjectAnimator an11 = ObjectAnimator.ofFloat(image,"y"
                , new float[]{image.getY(),image.getY() + Math.round(uy)});
        setAnim(an11, curtime);
        animators.add(an11);
        //透明

        ObjectAnimator an2 = ObjectAnimator.ofInt(image,"alpha",new int[]{220,0});
        setAnim(an2, curtime);
        animators.add(an2);


        image.setAnimators(animators);

        animImages.add(image);
    }

    private void setAnim(ObjectAnimator objanim,long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(objanim, duration, 0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(MouthAnimPart.class)) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();

            }
            bitmap = null;
        }
    }

    @Override
    public void onTouch(float x,float y,long curtime) {
        if (isFirst) {
            for (int i = 0;i < 6;i++) {
               addAnimImage(x,y,curtime - startTime);
            }
            isFirst = false;
            lastAddTime = curtime;
        }

        // A new burst of six starts only after more than a quarter duration has passed since the
        // last one.
        if (Math.abs(curtime - lastAddTime) > duration / 4) {
                for (int i = 0;i < 6;i++) {
                    addAnimImage(x,y,curtime - startTime);
                }
            lastAddTime = curtime;
        }
    }
}

/*
 * Spawns fading flower stickers at touch points. The constructor decodes six static bitmaps from
 * assets only when addCreateObjectRecord reports true, and onRelease recycles and clears them only
 * when delCreateObjectRecord reports true, so every instance draws from the same array. Each
 * onTouch call may call addAnimImage. That method picks one bitmap at random, sets its display
 * window, places it over the touch point, attaches an alpha fade, appends it to animImages and
 * pushes endTime forward.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

//图形动画 - 母亲节
public class MotherFlowerAnimPart extends AbsTouchAnimPart {

    private static String[] paths = {"touchanim/motherflower/01.webp","touchanim/motherflower/02.webp",
            "touchanim/motherflower/03.webp", "touchanim/motherflower/06.webp",
            "touchanim/motherflower/04.png","touchanim/motherflower/05.png"};
    /**
     * Static, so loaded bitmaps are shared by every instance and stay in use until the releasing
     * instance recycles them.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public MotherFlowerAnimPart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(MotherFlowerAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    @Override
    public int hashCode() {
        // Returns a constant, so all instances hash alike.
        return 3506511;
    }

    private void addAnimImage(float x,float y,long curtime,int type) {

        if (bmps == null) {
            return;
        }

        AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> imglist = new ArrayList<Bitmap>();
        int j = random.nextInt(bmps.length);
        imglist.add(bmps[j]);
        image.setImages(imglist);
        // Each flower lives one and a half durations, so duration 1000 gives 1500. endTime is
        // raised so the part lasts until its latest flower ends, measured from startTime.
        long lifetime = duration + duration / 2;
        if (endTime < startTime + curtime + lifetime) {
            endTime = startTime + curtime + lifetime;
        }

        long starttime = curtime;
        // The returned value replaces curtime and becomes the total fade time that is split below.
        curtime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow
                (starttime + lifetime, starttime, image, starttime, starttime + lifetime);

        int iw = getIValueFromRelative(imglist.get(0).getWidth());
        int ih = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, iw);

        if (type == 0) {
            float dy = TouchAnimHelper.setImageXAndRatio(x, iw / 2, image, ih, 2);
            image.setY(y - dy);
        } else {
            // Each axis shifts independently, either by 1 or by -(130 to 149) relative units.
            image.setX(x - iw / 2 + (random.nextBoolean() ? 1 : getIValueFromRelative(random.nextInt(20) + 130) * -1));
            image.setY(y - ih / 2 + (random.nextBoolean() ? 1 : getIValueFromRelative(random.nextInt(20) + 130) * -1));
        }

        ArrayList animators = com.google.android.gms.ads.internal.client.FrameAnimHelpers.newAnimatorList(image, iw);

        //透明
        ObjectAnimator an2 = ObjectAnimator.ofInt(image,"alpha", 255, 255, 255, 255, 255, 255, 255, 255, 255, 255,0);
        // Ten of the eleven keyframes hold full opacity, so the fade-out falls in the last tenth;
        // this duration and the 600 ms fade-in add up to curtime.
        setAnim(an2, curtime - 600);
        ObjectAnimator an1 = ObjectAnimator.ofInt(image,"alpha",0,255);
        setAnim(an1, 600);
        animators.add(new LinearPlayAnimator(an1,an2));

        image.setAnimators(animators);

        animImages.add(image);
    }

    private void setAnim(ObjectAnimator objanim,long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(objanim, duration, 0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(MotherFlowerAnimPart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                    Log.i("MyData"," mother flower onRelease ");
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
            Log.i("MyData"," mother flower onRelease ");
        }
    }

    @Override
    public void onTouch(float x,float y,long curtime) {
        if (isFirst) {
            addAnimImage(x,y,curtime - startTime,0);
            isFirst = false;
            lastAddTime = curtime;
        }

        // After the first touch, lastAddTime equals curtime, so this check fails on the same call
        // and no second flower is added. Later flowers appear at most once every 100 ms of touch
        // time.
        if (Math.abs(curtime - lastAddTime) >= 100) {
            addAnimImage(x,y,curtime - startTime,0);
            lastAddTime = curtime;
        }
    }
}

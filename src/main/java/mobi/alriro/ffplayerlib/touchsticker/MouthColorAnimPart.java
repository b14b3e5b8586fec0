/*
 * Scatters colored mouth images around the touch point; each one shrinks, drifts away and fades.
 * The six bitmaps are static and shared: they are loaded when addCreateObjectRecord reports true,
 * and recycled and nulled when delCreateObjectRecord reports true. onTouch adds four images per
 * burst. addAnimImage picks a random bitmap, delay and lifetime, places the image inside a box
 * around the touch, builds width, position and alpha animators, and appends it to animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class MouthColorAnimPart extends AbsTouchAnimPart {
    private static String[] paths = {"touchanim/mouth_color/201.webp","touchanim/mouth_color/202.webp"
            ,"touchanim/mouth_color/203.webp","touchanim/mouth_color/204.webp","touchanim/mouth_color/205.webp"
            ,"touchanim/mouth_color/206.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public MouthColorAnimPart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(MouthColorAnimPart.class)) {
            for (int i = 0;i < paths.length;i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    @Override
    public int hashCode() {
        return 71537856;
    }

    private void addAnimImage(float x,float y,long curtime) {
        if (bmps == null) {
            return ;
        }
        AnimImage image = new AnimImage(context);

        ArrayList<Bitmap> imglist = new ArrayList<Bitmap>();
        int j = random.nextInt(bmps.length);
        imglist.add(bmps[j]);

        image.setImages(imglist);
        // The delay is in [0, duration/4) and the lifetime in [1.5, 2.5) durations. duration must
        // be at least 4 so that both nextInt bounds are positive.
        curtime += random.nextInt((int)duration / 4);
        long lifetime = duration + random.nextInt((int)duration);
        lifetime = duration / 2 + lifetime;
        if (endTime < startTime + curtime + lifetime) {
            endTime = startTime + curtime + lifetime;
        }
        long starttime = curtime;

        curtime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(starttime + lifetime, starttime, image, starttime, starttime + lifetime);
        image.setAlpha(255);

        int iw = getIValueFromRelative(180);
        int ih = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, iw);

        // The spawn box extends 60 relative units each way around the touch, clipped to the canvas
        // edges.
        float startx = x - getFValueFromRelative(60);
        float endx = x + getFValueFromRelative(60);
        float starty = y - getFValueFromRelative(60);
        float endy = y + getFValueFromRelative(60);

        startx = startx < 0 ? 0: startx;
        endx = endx > canvasWidth ? canvasWidth : endx;
        starty = starty < 0 ? 0 : starty;
        endy = endy > canvasHeight ? canvasHeight : endy;

        int w = (int)(endx - startx);
        // Clipping can leave an empty box. For example, a touch more than 60 units past the right
        // edge makes endx smaller than startx. In that case the size falls back to 10, so nextInt
        // still gets a positive bound.
        w = w < 1 ? 10 : w;

        int h = (int)(endy - starty);
        h = h < 1 ? 10 : h;

        // Subtracting half the width centres the image horizontally on the random point.
        image.setX(startx + random.nextInt(w) - iw / 2);
        ArrayList animators = TouchAnimHelper.placeImageYAndWidth(starty + random.nextInt(h),
                ih / 2, image, iw);

        //缩
        ObjectAnimator an6 = ObjectAnimator.ofFloat(image,"showWidth",new float[]{iw,getIValueFromRelative(80)});
        // Width shrinks from 180 to 80 relative units over the whole animation time.
        setAnim(an6, curtime);
        animators.add(an6);

        // 位置坐标动画
        int dtor = random.nextInt(180);
        // The angle is in [0, 180) and the distance is 120 plus up to 60 relative units. Each
        // component gets its own random sign.
        int dd = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(60));
        double ux = Math.cos(Math.toRadians(dtor)) * dd *
                (random.nextInt(2) == 0 ? -1 : 1);
        double uy = com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(dtor,dd) *
                (random.nextInt(2) != 0 ? 1 : -1);

        ObjectAnimator an10 = ObjectAnimator.ofFloat(image,"x"
                ,new float[]{image.getX(),image.getX() + Math.round(ux)});
        setAnim(an10, curtime);
        animators.add(an10);

        ObjectAnimator an11 = ObjectAnimator.ofFloat(image,"y"
                ,new float[]{image.getY(),image.getY() + Math.round(uy)});
        setAnim(an11, curtime);
        animators.add(an11);

        // Opacity eases from 255 to 220 over most keyframes, then drops to 10 in the last step.
        ObjectAnimator an2 = ObjectAnimator.ofInt(image,"alpha",new int[]{255, 240, 230, 220, 10});
        setAnim(an2, curtime);
        animators.add(an2);

        image.setAnimators(animators);

        animImages.add(image);
    }

    private void setAnim(ObjectAnimator objanim,long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(objanim, duration, 0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(MouthColorAnimPart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }

            for (int i = 0;i < bmps.length;i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x,float y,long curtime) {
        if (isFirst) {
            for (int i = 0;i < 4;i++) {
                addAnimImage(x,y,curtime - startTime);
            }
            isFirst = false;
            lastAddTime = curtime;
        }

        // Bursts repeat only after more than a quarter duration has passed since the last one.
        if (Math.abs(curtime - lastAddTime) > duration / 4) {

            for (int i = 0;i < 4;i++) {
                addAnimImage(x,y,curtime - startTime);

            }
            lastAddTime = curtime;
        }
    }

}

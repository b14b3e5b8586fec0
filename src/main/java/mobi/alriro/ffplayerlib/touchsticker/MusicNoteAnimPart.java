/*
 * Emits small music notes near the touch point; each note grows, rises, turns and fades in and
 * out. Every constructor call fills the five asset paths into a static array before loading the
 * shared bitmaps. The bitmaps load only when addCreateObjectRecord reports true, and onRelease
 * recycles them when delCreateObjectRecord reports true. onTouch adds two notes per burst.
 * addAnimImage sets each note's random bitmap, timing, position and animators, then appends it to
 * animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

//音符
public class MusicNoteAnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[5];
    /**
     * Sized from paths, which already has five slots, so this array has length five even before
     * the paths are filled.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public MusicNoteAnimPart(Context context, long startTime) {
        super(context, startTime);

        for (int i = 0;i < paths.length;i++) {
            // Builds 01.webp to 05.webp. Each construction writes the same values, so the shared
            // array does not change.
            paths[i] = "touchanim/music_note/0" + (i + 1) + ".webp";
        }

        if (addCreateObjectRecord(MusicNoteAnimPart.class)) {
            for (int i = 0;i < paths.length;i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    @Override
    public int hashCode() {
        return 652959847;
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

        // The delay is in [0, duration/4) and the lifetime in [1.5, 2.5) durations. For example,
        // duration 400 gives a delay under 100 and a lifetime of 600 to 999.
        curtime += random.nextInt((int)duration / 4);
        long lifetime = duration + random.nextInt((int)duration);
        lifetime = duration / 2 + lifetime;
        if (endTime < startTime + curtime + lifetime) {
            endTime = startTime + curtime + lifetime;
        }
        long starttime = curtime;

        curtime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(starttime + lifetime, starttime, image, starttime, starttime + lifetime);
        image.setAlpha(255);

        // Notes start very narrow at 10 relative units, and the scale animators below grow them
        // fivefold.
        int iw = getIValueFromRelative(10);
        int ih = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, iw);

        // The spawn box extends only 10 relative units each way and is clipped to the canvas. If
        // clipping empties it, a width or height of 10 is used instead.
        float startx = x - getFValueFromRelative(10);
        float endx = x + getFValueFromRelative(10);
        float starty = y - getFValueFromRelative(10);
        float endy = y + getFValueFromRelative(10);

        startx = startx < 0 ? 0: startx;
        endx = endx > canvasWidth ? canvasWidth : endx;
        starty = starty < 0 ? 0 : starty;
        endy = endy > canvasHeight ? canvasHeight : endy;

        int w = (int)(endx - startx);
        w = w < 1 ? 10 : w;

        int h = (int)(endy - starty);
        h = h < 1 ? 10 : h;

        image.setX(startx + random.nextInt(w) - iw / 2);
        ArrayList animators = TouchAnimHelper.placeImageYAndWidth(starty + random.nextInt(h),
                ih / 2, image, iw);
        //xy放大
        ObjectAnimator an31 = ObjectAnimator.ofFloat(image,"xScale", 1, 5);
        setAnim(an31, curtime);
        animators.add(an31);
        ObjectAnimator an32 = ObjectAnimator.ofFloat(image,"yScale", 1, 5);
        setAnim(an32, curtime);
        animators.add(an32);
        // xy 位置坐标动画
        int dtor = 25 + random.nextInt(130);
        // The angle runs from 25 to 154 degrees, so its sine is positive. With a positive
        // distance, uy is negative and notes move toward smaller y, while ux takes a random sign
        // to lean left or right.
        int dd = getIValueFromRelative(80) + random.nextInt(getIValueFromRelative(40));
        double ux = Math.cos(Math.toRadians(dtor)) * dd *
                (random.nextBoolean() ? -1 : 1);
        double uy = -Math.sin(Math.toRadians(dtor)) * dd;
        ObjectAnimator an10 = ObjectAnimator.ofFloat(image,"x"
                ,new float[]{image.getX(),image.getX() + Math.round(ux)});
        setAnim(an10, curtime);
        animators.add(an10);
        ObjectAnimator an11 = ObjectAnimator.ofFloat(image,"y"
                , new float[]{image.getY(),image.getY() +Math.round(uy)});
        setAnim(an11, curtime);
        animators.add(an11);
        //旋转
        ObjectAnimator an6 = random.nextBoolean()? ObjectAnimator.ofFloat(image,"rotate",new float[]{0,30})
                : ObjectAnimator.ofFloat(image,"rotate",new float[]{15,60});
        // Rotation runs either from 0 to 30 or from 15 to 60 degrees, chosen at random for each
        // note.
        setAnim(an6, curtime);
        animators.add(an6);

        // Fades in from 10, holds full opacity through the middle keyframes, and fades back to 10
        // at the end.
        ObjectAnimator an2 = ObjectAnimator.ofInt(image,"alpha"
                ,new int[]{10, 255, 255, 255, 255, 10});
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
        if (delCreateObjectRecord(MusicNoteAnimPart.class)) {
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
            for (int i = 0;i < 2;i++) {
                addAnimImage(x,y,curtime - startTime);
            }
            isFirst = false;
            lastAddTime = curtime;
        }

        // A new pair of notes is added once more than a tenth of duration has passed, more often
        // than the quarter-duration bursts of the mouth parts.
        if (Math.abs(curtime - lastAddTime) > duration / 10) {

            for (int i = 0;i < 2;i++) {
                addAnimImage(x,y,curtime - startTime);
            }
            lastAddTime = curtime;
        }
    }
}

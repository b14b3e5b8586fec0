/*
 * Spawns falling, spinning candy pieces in waves while touch events arrive. The constructor loads
 * thirteen asset bitmaps into a static array that every instance shares, and onRelease recycles
 * them; each of these steps runs only when its object-record call returns true. onTouch decides
 * when to spawn, and addAnimImage builds one piece at a time. Each piece gets a random bitmap, a
 * jittered start, a random size and a horizontal zone, then width, fall and rotation animators,
 * and is appended to animImages.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class HWCandyFramePart extends AbsTouchAnimPart {
    private static String[] paths = {
            "frame/hw_candy/1.webp","frame/hw_candy/2.webp","frame/hw_candy/3.webp",
            "frame/hw_candy/4.webp","frame/hw_candy/5.webp","frame/hw_candy/6.webp",
            "frame/hw_candy/7.webp","frame/hw_candy/8.webp","frame/hw_candy/9.webp",
            "frame/hw_candy/10.webp","frame/hw_candy/11.webp","frame/hw_candy/12.webp",
            "frame/hw_candy/13.webp"
    };
    /**
     * Selects the placement branch for the next piece, which addAnimImage steps through 0, 1, 2, 3
     * and back to 0, so consecutive pieces use different horizontal zones.
     */
    private int flag=0;
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private boolean isFirst=true;

    public HWCandyFramePart(Context context, long startTime) {
        super(context, startTime);
        // Returns before loading when addCreateObjectRecord gives false, leaving the shared static
        // bmps untouched.
        if(!addCreateObjectRecord(HWCandyFramePart.class))return;

        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    private void addAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> list = new ArrayList<>();
        int num=random.nextInt(bmps.length);
        list.add(bmps[num]);
        animImage.setImages(list);
        // Adds 0 to 199 to the start, so the six pieces of one batch do not appear at the same
        // moment.
        time += random.nextInt(200);
        long sHowtime = time;
        long eShowtime = sHowtime + duration;
        long durationTemp =  FrameAnimHelpers.setTimeWindow(eShowtime, sHowtime, animImage, time, eShowtime);

        int sWidth=(int)canvasWidth;
        // The floor of 20 keeps sWidth/4 at 5 or more, so the bounds passed to nextInt below stay
        // positive even while the canvas width is still tiny or zero.
        if(sWidth<20){
            sWidth=20;
        }
        int base=getIValueFromRelative(30);
        int baseCenter=getIValueFromRelative(60);
        // The width falls in [baseCenter, baseCenter+base), for example 60 to 89 if the relative
        // values map one to one.
        int showWidth=random.nextInt(base)+baseCenter;
        // Spread the pieces over four horizontal zones in turn
        if (flag==0){
            // The first quarter of the width; subtracting half of showWidth centres the piece on
            // the random x. For example, sWidth 1080, nextInt(270)=100 and showWidth 80 give x=60.
            animImage.setX(random.nextInt(sWidth/4)-showWidth/2);
            flag=1;
        } else if (flag==1){
            int zoneCenter=sWidth/2;
            int offset=FrameAnimHelpers.randomSpread(sWidth, 4, random, zoneCenter);
            animImage.setX(offset-showWidth/2);
            flag=2;
        } else if(flag==2){
            int zoneCenter=sWidth/4;
            // The second quarter: the centre lies anywhere from sWidth/4 up to just below
            // sWidth/2.
            animImage.setX(zoneCenter+(random.nextInt(zoneCenter))-showWidth/2);
            flag=3;
        } else if(flag==3){
            int zoneCenter=sWidth*3/4;
            int offset=FrameAnimHelpers.randomSpread(sWidth, 4, random, zoneCenter);
            animImage.setX(offset-showWidth/2);
            flag=0;
        }

        ArrayList list1 = FrameAnimHelpers.newAnimatorList(animImage, showWidth);
        ObjectAnimator anim2 = null;
        // Shrinks the piece by a relative 20 over its lifetime.
        anim2 = ObjectAnimator.ofFloat(animImage, "showWidth", new float[]{showWidth,showWidth-getIValueFromRelative(20)});
        setAnim(anim2, durationTemp);
        list1.add(anim2);

        ObjectAnimator anim5= null;
        // Starts above the top edge and ends below the bottom, so each piece enters and leaves off
        // screen.
        anim5 = ObjectAnimator.ofFloat(animImage, "y", new float[]{-getIValueFromRelative(300), canvasHeight+getIValueFromRelative(300)});
        setAnim(anim5, durationTemp);
        list1.add(anim5);

        ObjectAnimator anim6 = null;
        // A coin flip picks clockwise or counter-clockwise spin.
        if (random.nextInt(2) == 0) {
            anim6 = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0f,360f});
        } else {
            anim6 = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{360f, 0f});
        }

        // One turn takes half the display time plus up to 199. The linear interpolator with
        // infinite restarts keeps the spin speed even across turns.
        anim6.setDuration(durationTemp/2+random.nextInt(Math.round(200f)));
        anim6.setInterpolator(new LinearInterpolator());
        anim6.setRepeatCount(Animation.INFINITE);
        anim6.setRepeatMode(Animation.RESTART);
        list1.add(anim6);

        animImage.setAlpha(0xFF);
        animImage.setAnimators(list1);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long dTemp) {
        FrameAnimHelpers.setAnimTiming(anim,dTemp,0);
    }

    @Override
    public int hashCode() {
        // A fixed constant, so all instances of this class hash alike.
        return 94427237;
    }

    @Override
    public void onRelease() {
        if(!delCreateObjectRecord(HWCandyFramePart.class))return;

        // The bitmaps are static, so recycling here affects every instance that still holds this
        // array.
        for (Bitmap bmp : bmps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }
    }

    private long lastAddTime;
    @Override
    public void onTouch(float x, float y, long timediff) {
        // The first touch spawns a single piece at once and starts the spacing clock.
        if (isFirst) {
                addAnimImage(0, 0, timediff - startTime);
            isFirst = false;
            lastAddTime = timediff;
        }
        // Abs means a jump back in time also triggers a batch. With duration 4000, six pieces
        // spawn whenever more than 500 has passed since the last batch.
        if (Math.abs(timediff - lastAddTime) > duration / 8) {
            for (int i = 0; i < 6; i++) {
                addAnimImage(0, 0, timediff - startTime);
            }
            lastAddTime = timediff;
        }
    }



}

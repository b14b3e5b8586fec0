/*
 * Builds a touch-driven frame effect that stacks rows of one image upward over time. Each onTouch
 * call measures the time since startTime and maps it to a layer through layerTime. Entering a new
 * layer calls addAnimImage eight times, once per column. Each image slides up into its row, fades
 * in, then bobs without end, and it never expires because its end time is Long.MAX_VALUE. The
 * bitmaps are static and shared by every instance: the constructor loads them when
 * addCreateObjectRecord returns true, and onRelease recycles them when delCreateObjectRecord
 * returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksDogFramePart extends AbsTouchAnimPart {
    private static String[] paths = {

            "frame/02_thanks/barrage/01.png",
            "frame/02_thanks/barrage/02.png",
            "frame/02_thanks/barrage/03.png",
            "frame/02_thanks/barrage/04.png",
            "frame/02_thanks/barrage/05.png",
            "frame/02_thanks/barrage/06.png",
            "frame/02_thanks/barrage/07.png",
            "frame/02_thanks/barrage/08.png",
            "frame/02_thanks/barrage/09.png",
            "frame/02_thanks/barrage/10.png",
            "frame/02_thanks/barrage/11.png"
    };
    /**
     * Upper bounds of the six layers, in ms after startTime; layer i covers times up to
     * layerTime[i], and after 2500 no layer matches, so no more rows are added.
     */
    private int[] layerTime = new int[]{600,1100,1500,1900,2300,2500};
    /**
     * Starts at -1, so the first touch within 600 ms always counts as entering layer 0.
     */
    private int layerIndex = -1;
    private static Bitmap[] bmps = new Bitmap[paths.length];
    public TksDogFramePart(Context c, long time) {
        super(c,time);
        if(addCreateObjectRecord(TksDogFramePart.class)){
            for(int i = 0;i<paths.length;i++){
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(int x, int y, long time,int count){
        if(bmps == null) return;
        AnimImage ai = null;
        ai = new AnimImage(context);
        ArrayList<Bitmap> bittmp = new ArrayList<>();
        int index = 0;
        // Only the first bitmap is used; if it is missing or recycled, for example after
        // onRelease, no image is added.
        if(bmps[index] == null||bmps[index].isRecycled())return;
        bittmp.add(bmps[index]);
        ai.setImages(bittmp);
        // Staggers each start by up to 199 ms so the images of one row do not all appear at the
        // same moment.
        ai.setStartTime(time+random.nextInt(200));
        ai.setEndTime(Long.MAX_VALUE);
        int showWidth = getIValueFromRelative(230);
        // Columns are 1080/7 reference units apart, so count 0 to 7 spans the 1080 width from
        // right to left, and each image is shifted left by half its shown width.
        float fx = 1080-(154.28571428571428571428571428571f)*(count)-showWidth/2;
        float amp = 20+random.nextInt(20);
        // Rows climb by 1080/6 per layer: layer 0 sits at 1080, layer 1 at 900, and layer 5 at
        // 180.
        float fy = 1080-(1080.f/layerTime.length*layerIndex);
        fx = getFValueFromRelative(fx);
        amp = getFValueFromRelative(amp);
        fy = getFValueFromRelative(fy-showWidth);
        ai.setShowWidth(showWidth);
        ai.setX(fx);
        ai.setY(fy-showWidth);
        ArrayList<ValueAnimator> animatiors = new ArrayList<>();
        ObjectAnimator a1;

        // The slide-in lasts only as long as this layer: layer 0 takes 600 ms, and layer 2 takes
        // 1500 - 1100 = 400 ms.
        long duaration = layerTime[layerIndex];
        if(layerIndex>0){
            duaration = duaration-layerTime[layerIndex-1];
        }
        // Rises from one shown width below its row up to the row position.
        a1 = ObjectAnimator.ofFloat(ai, "y", (float)showWidth+fy,fy);
        FrameAnimHelpers.setFadeTiming(a1,duaration,0);

        // Starts once the slide-in ends and moves between fy and fy + amp, reversing every 400 ms
        // without end.
        ObjectAnimator a5 = ObjectAnimator.ofFloat(ai, "y",  fy,amp+fy,fy );
        a5.setStartDelay(duaration);
        a5.setDuration(400);
        a5.setInterpolator(new LinearInterpolator());
        a5.setRepeatCount(ObjectAnimator.INFINITE);
        a5.setRepeatMode(ValueAnimator.REVERSE);

        animatiors.add(a1);
        animatiors.add(a5);
        ObjectAnimator a4;
        a4 = ObjectAnimator.ofInt(ai, "alpha", 0, 255);
        setAnim(a4,400);
        animatiors.add(a4);

        // Starts invisible, so the alpha animator controls the fade-in from 0 to 255.
        ai.setAlpha(0);
        ai.setAnimators(animatiors);

        // newest images go to the front of the list
        ArrayList<AnimImage>ails = new ArrayList<>(animImages);
        animImages.clear();
        animImages.add(ai);
        animImages.addAll(ails);
    }

    private void setAnim(ObjectAnimator a, long l) {
        FrameAnimHelpers.setAnimTiming(a,l,0);
    }

    /**
     * These helpers map a value on the 1080 reference scale to the canvas size; only the int width
     * form rounds, so with canvasWidth 720, getIWidthFromRelative(540) returns 360.
     */
    public float getFHeightFromRelative(float value){return canvasHeight*(value/1080);}
    public float getFWidthFromRelative(float value){return canvasWidth*(value/1080);}
    public float getIHeightFromRelative(float value){return canvasHeight*(value/1080);}
    public int getIWidthFromRelative(float value){return Math.round(canvasWidth*(value/1080));}

    @Override
    public void onRelease() {
        // The bitmaps are recycled and cleared only when delCreateObjectRecord returns true,
        // because every instance uses the same static array.
        if(delCreateObjectRecord(TksDogFramePart.class)){
            for(Bitmap b:bmps){
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for(int i=0;i<bmps.length;i++){
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        long curtime = time-startTime;
        long add = 0;

        // a new row of images is added once per entered layer
        for(int i = 0;i<layerTime.length;i++){
            // Skips layers whose bound has passed; a time equal to a bound still counts as inside,
            // so 600 ms is in layer 0.
            if(curtime>layerTime[i])continue;
            // A row is added only when the index changes, so touches that jump past a whole layer
            // never add that layer's row.
            if(layerIndex!=i){
                layerIndex = i;
                add = 8;
            }
            break;
        }
        if(add==0)return;

        for(long i = 0; i < add; i++){
            addAnimImage(0, 0,time-startTime , (int) i);
        }
    }

    @Override
    public int hashCode() {
        // The value is a constant, so every instance has the same hash.
        return -2073943040;
    }
}

/*
 * Places a fixed-size sprite at each accepted touch, using one of three shared asset bitmaps, and
 * animates only its alpha. A 600 ms fade-in and a long hold-then-fade are both wrapped in one
 * LinearPlayAnimator, with the fade-in passed first. The shared bitmaps are loaded and recycled
 * under the same record checks as the other touch parts.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class TksDayPumpkinAnimPart extends AbsTouchAnimPart{
    private static Bitmap[] bmps = new Bitmap[3];
    private static String[] paths = new String[3];
    static {
        for (int i = 0; i < paths.length; i++) {
            // The literal "0" prefix gives names 01.png to 03.png.
            paths[i] = "touchanim/02_thanks/pumpkin/0" + (i + 1) + ".png";
        }
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(TksDayPumpkinAnimPart.class)){
            for (Bitmap bmp : bmps) {
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    public TksDayPumpkinAnimPart(Context context, long offsetTime) {
        super(context, offsetTime);
        if(addCreateObjectRecord(TksDayPumpkinAnimPart.class)){
            for (int i = 0; i < paths.length; i++) {
                // Decodes through DisplayUtil.decodeAsset with the context's resources instead of
                // getImageFromAssets.
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    private void addAnimImage(float x,float y,long offsetTime){
        if(bmps==null){
            return;
        }
        AnimImage ai=new AnimImage(context);
        ArrayList<Bitmap> bmpList=new ArrayList<Bitmap>();
        int rNum;
        rNum=random.nextInt(bmps.length);
        bmpList.add(bmps[rNum]);
        ai.setImages(bmpList);

        long aiSD = duration + offsetTime;
        // Same timing as the leaf part: each sprite ends half a duration after its start offset.
        long aiED = aiSD + duration / 2;
        if(endTime < startTime + aiED ){
            endTime = startTime + aiED;
        }
        long aiLiveTime=com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aiED, offsetTime, ai, offsetTime, aiED);
        ai.setAlpha(255);
        int wh = getIValueFromRelative(120);
        int ht = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(ai,wh);
        ArrayList aiAnims = TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x,wh/2,ai,ht,2),ai,wh);

        ObjectAnimator oaAlpha;
        // Ten 255 keyframes then 0 keep the sprite opaque for about nine tenths of the run. With
        // aiLiveTime 4600 this part lasts 4000 ms and fades over the last 400, and the 600 ms
        // fade-in makes up the rest.
        oaAlpha=ObjectAnimator.ofInt(ai,"alpha", 255,255,255,255,255,255,255,255,255,255,0);
        setAnim(oaAlpha,aiLiveTime-600);
        ObjectAnimator oaAlpha1;
        oaAlpha1=ObjectAnimator.ofInt(ai,"alpha", 0,255);
        setAnim(oaAlpha1,600);
        LinearPlayAnimator lpAnim=new LinearPlayAnimator(oaAlpha1,oaAlpha);
        aiAnims.add(lpAnim);
        ai.setAnimators(aiAnims);
        animImages.add(ai);
    }

    private void setAnim(ObjectAnimator animName,long animationDuration){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animName,animationDuration,0);
    }
    @Override
    public void onTouch(float x, float y, long offsetTime) {
        if (isFirst) {
            addAnimImage(x, y, offsetTime - startTime);
            isFirst = false;
            lastAddTime = offsetTime;
        }
        // Spawns only after more than duration/18 ms; with duration 3600 that is over 200 ms, ten
        // times sparser than the leaf part.
        if(Math.abs(offsetTime-lastAddTime)>duration/18){
            addAnimImage(x, y, offsetTime - startTime);
            lastAddTime = offsetTime;
        }
    }

    @Override
    public int hashCode() {
        return -311888948;
    }
}

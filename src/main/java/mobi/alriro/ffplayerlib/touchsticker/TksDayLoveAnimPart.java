/*
 * Spawns two sprites per accepted touch. Each shows one of two shared webp bitmaps, tinted with a
 * random color from a hex list and jittered around the touch point. Each is animated by a falling
 * alpha, a brief rotation and growing x/y scale. The shared bitmaps follow the same record-gated
 * load and recycle as the other touch parts.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

public class TksDayLoveAnimPart extends AbsTouchAnimPart{
    private static Bitmap[] bmps = new Bitmap[2];
    private static String[] paths = new String[]{
            "touchanim/tks_day_love/02.webp",
            "touchanim/tks_day_love/03.webp",
    };
    /**
     * Six-digit hex strings read in character pairs 0–2, 2–4 and 4–6 with radix 16; each result is
     * divided by 255f before setRGB.
     */
    private String[] colors = new String[]{"FF6A6A", "CD3333", "FF3030", "CD2626", "FF0000"};

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(TksDayLoveAnimPart.class)){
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

    public TksDayLoveAnimPart(Context context, long offsetTime) {
        super(context, offsetTime);
        if(addCreateObjectRecord(TksDayLoveAnimPart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(float x,float y,long offsetTime){
        if(bmps==null){
            return;
        }
        AnimImage ai = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        int rNum;
        rNum = random.nextInt(bmps.length);
        bmpList.add(bmps[rNum]);
        ai.setImages(bmpList);
        int rdNum = random.nextInt(colors.length);
        ai.setRGB(com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[rdNum], 0, 2, 16)/255f,
                com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[rdNum], 2, 4, 16)/255f,
                com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[rdNum], 4, 6, 16)/255f);

        long aiSD = duration + offsetTime;
        // Unlike the leaf, the end offset equals the start offset, so endTime becomes at least
        // startTime + duration + offsetTime.
        long aiED = aiSD ;
        if(endTime < startTime + aiED ){
            endTime = startTime + aiED;
        }
        long aiLiveTime=com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aiSD, offsetTime, ai, offsetTime, aiED);
        ai.setAlpha(255);
        int wh = getIValueFromRelative(60);
        int ht = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(ai,wh);
        float rx = x-wh/2;
        float ry = y-ht/2;
        // Jitters each axis by up to ±24 px, because nextInt(25) returns 0–24.
        rx=rx+(random.nextInt(2)==0?-random.nextInt(25):random.nextInt(25));
        ry=ry+(random.nextInt(2)==0?-random.nextInt(25):random.nextInt(25));
        ai.setX(rx);
        ai.setY(ry);
        ArrayList aiAnims = com.google.android.gms.ads.internal.client.FrameAnimHelpers.newAnimatorList(ai,wh+random.nextInt(10));
        // The alpha falls, briefly rises back to 205, then drops to 0; its duration is 300 ms
        // shorter than the scale animators, so the sprite is gone before scaling ends.
        ObjectAnimator oaAlpha=ObjectAnimator.ofInt(ai,"alpha",
                255,230,200,180,150,100,205,150,100,30,0);
        oaAlpha.setDuration(aiLiveTime-300);
        oaAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        aiAnims.add(oaAlpha);
        // The angle lies between -29 and 29 degrees. With a single value, the animator runs from
        // the current rotate value to it, playing twice over 50 ms each.
        float min=random.nextInt(2)==0?-random.nextInt(30):random.nextInt(30);
        ObjectAnimator oaRotate=ObjectAnimator.ofFloat(ai,"rotate",min);
        oaRotate.setDuration(50);
        oaRotate.setRepeatCount(1);
        oaRotate.setRepeatMode(ValueAnimator.RESTART);
        aiAnims.add(oaRotate);
        //宽度变化时长
        ObjectAnimator oaWScale=ObjectAnimator.ofFloat(ai,"xScale",
                1f,1.6f,1.1f,2.1f,2.1f,2.1f,2.1f);
        oaWScale.setDuration(aiLiveTime);
        oaWScale.setInterpolator(new AccelerateDecelerateInterpolator());
        aiAnims.add(oaWScale);

        // Height keyframes start at 1.1 rather than 1, so the sprite starts slightly taller than
        // wide; both scales hold their last value from the fourth keyframe on.
        ObjectAnimator oaHScale=ObjectAnimator.ofFloat(ai,"yScale",
                1.1f,1.8f,1.3f,2.3f,2.3f,2.3f,2.3f);
        oaHScale.setDuration(aiLiveTime);
        oaHScale.setInterpolator(new AccelerateDecelerateInterpolator());
        aiAnims.add(oaHScale);
        ai.setAnimators(aiAnims);

        animImages.add(ai);
    }

    private void setAnim(ObjectAnimator animName, long animationDuration){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animName,animationDuration,0);
    }
    @Override
    public void onTouch(float x, float y, long offsetTime) {
        // Each spawn event adds two sprites.
        int loop = 2;
        if (isFirst) {
            for (int i = 0; i < loop; i++) {
                addAnimImage(x, y, offsetTime - startTime);
            }
            isFirst = false;
            lastAddTime = offsetTime;
        }
        // Any change in offsetTime spawns two more sprites; there is no minimum gap as in the
        // other parts.
        if(Math.abs(offsetTime-lastAddTime)>0){
            for (int i = 0; i < loop; i++) {
                addAnimImage(x, y, offsetTime - startTime);
            }
            lastAddTime = offsetTime;
        }
    }

    @Override
    public int hashCode() {
        return 2144432278;
    }
}

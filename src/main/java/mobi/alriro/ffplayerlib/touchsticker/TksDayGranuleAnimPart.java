/*
 * Emits tinted particles from the touch point. Each particle gets a random colour from colors,
 * starts 150 relative units wide, shrinks to 10 while moving outward in a random direction, and
 * fades from alpha 220 to 0. After the first touch, a new particle is added only when more than
 * duration/18 has passed since the last one. As in the other touch parts, the static bitmap array
 * is decoded and recycled under the base class's create and delete records.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class TksDayGranuleAnimPart extends AbsTouchAnimPart {
    /**
     * The single path is rebuilt by every constructor, before the create-record check, so it is
     * set even when decoding is skipped.
     */
    private static String[] paths = new String[1];
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private String[] colors = {
            "FEE253", "4ef9d8", "4ef990",
            "aaf94e", "eaf94e", "9c84ee",
            "f9884e", "f94e65", "f94ea1",
            "f94eef", "b94ef9", "644ef9",
            "4e9cf9", "4ed8f9"};

    public TksDayGranuleAnimPart(Context context, long videoTime) {
        super(context, videoTime);
        for (int i = 0; i < paths.length; i++) {
            final int idx = i+1;
            // With one path, idx is 1 and the file is 01.png.
            paths[i] = "touchanim/tks_day_granule/" + ("0"+idx) + ".png";
        }
        if(addCreateObjectRecord(TksDayGranuleAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    private void addAnimImage(float startX, float startY, long clickOffsetTime) {
        if(bmps == null) return;
        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
        // The sprite gets every bitmap in the shared array, which here is one.
        for (int i = 0; i < bmps.length; i++) {
            imgs.add(bmps[i]);
        }
        animImage.setImages(imgs);

        int rgbIndex = random.nextInt(colors.length);
        // Each two-character pair of the chosen string (offsets 0–2, 2–4 and 4–6, radix 16) is
        // turned into a 0–1 channel by dividing by 255; for "FEE253", FE is 254, giving about
        // 0.996.
        animImage.setRGB(com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[rgbIndex],0,2,16)/255.0f,
                com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[rgbIndex],2,4,16)/255.0f,
                com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[rgbIndex],4,6,16)/255.0f);

        // The start is delayed by a random amount below duration/30; nextInt throws if that bound
        // casts to 0 or less, which happens when duration is under 30.
        long startTime = clickOffsetTime + random.nextInt((int) (duration / 30));
        // Subtracting (nextInt(100) − 200) adds 101 to 200 ms; if nextInt returns 50, endTime is
        // startTime + duration + 150.
        long endTime = startTime + duration - (random.nextInt(100)-200);
        if(this.endTime < this.startTime + endTime){
            this.endTime =this.startTime + endTime ;
        }
        // Unlike the flower part, this passes the jittered startTime as the window start.
        long showTime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(endTime, startTime, animImage, startTime, endTime);

        animImage.setAlpha(225);

        int initWidth = getIValueFromRelative(150);
        int initHeight = Math.round(initWidth / animImage.getWhScale());
        animImage.setX(startX);
        animImage.setY(startY);
        animImage.setShowWidth(initWidth);

        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();

        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(animImage,"showWidth",new float[]{initWidth,getIValueFromRelative(10)});
        setAnim(scaleAnim,showTime);
        anims.add(scaleAnim);

        // The angle is 0–89 degrees; the random sign applied to each axis below spreads it over
        // all four quadrants. The distance is 120 plus up to 99 relative units, and nextInt throws
        // if getIValueFromRelative(100) is 0 or less.
        int disRandom = random.nextInt(90);
        int dis = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(100));

        // With an angle of 60 and dis 200, the cosine term is 100 before the sign is applied.
        double xDis = Math.cos(Math.toRadians(disRandom)) * dis * (random.nextInt(2)==0? -1 :1);
        double yDis = com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(disRandom, dis) * (random.nextInt(2)!=0? 1 :-1);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x"
                , new float[]{animImage.getX(), animImage.getX()+Math.round(xDis)});
        setAnim(xAnim,showTime);
        anims.add(xAnim);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage,"y"
                , new float[]{animImage.getY(), animImage.getY()+Math.round(yDis)});
        setAnim(yAnim,showTime);
        anims.add(yAnim);

        // Starts at 220 even though the sprite was set to 225 above, so the first frame drops
        // slightly.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage,"alpha", new int[]{220, 0});
        setAnim(alphaAnim, showTime);
        anims.add(alphaAnim);

        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long showTime) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, showTime, 0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(TksDayGranuleAnimPart.class)) {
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

    @Override
    public void onTouch(float x, float y, long onTouchTime) {
        if (isFirst) {
            addAnimImage(x, y, onTouchTime -startTime);
            isFirst = false;
            lastAddTime = onTouchTime;
        }

        // With duration 1800 the gap is 100 ms; because the test is strict, the first touch adds
        // only one particle, since its gap is 0.
        long offTimeMin = duration/18;
        if(Math.abs(onTouchTime - lastAddTime) > offTimeMin){
            addAnimImage(x, y, onTouchTime -startTime);
            lastAddTime = onTouchTime;
        }
    }

    // Constant hash for this animation type
    @Override
    public int hashCode() {
        return 1492429242;
    }
}

/*
 * Scatters cookie sprites away from a touch path. The constructor builds nine asset paths and
 * loads a shared static bitmap for each when addCreateObjectRecord returns true. onTouch spawns a
 * cookie on the first touch and afterwards whenever more than duration/20 has passed. Each cookie
 * starts near the finger at a random size, then accelerates outward on both axes while fading out.
 * onRelease recycles the bitmaps when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;

public class CDCookiesAnimPart extends AbsTouchAnimPart {
    /**
     * Nine slots, filled with names by the constructor, which fixes the bitmap count at nine too.
     */
    private static String[] paths = new String[9];

    private static Bitmap[] bmps=new Bitmap[paths.length];

    public CDCookiesAnimPart(Context context, long startTime) {
        super(context, startTime);
        // The loop has no increment of its own. i moves only to the value appendNumberedName
        // returns, so that value must exceed i or the loop never ends.
        for (int i = 0; i < paths.length; ) {
            StringBuilder builder = new StringBuilder("touchanim/cd_cookies/0");
            int next = androidx.fragment.app.AnimatorHelpers.appendNumberedName(i, 1, builder, ".webp");
            // The paths are rebuilt by every instance, but the bitmaps are loaded only when the
            // record call below allows it.
            paths[i]=builder.toString();
            i = next;
        }
        if(addCreateObjectRecord(CDCookiesAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long time) {


        if(isFirst){
            addAnimImage(x,y,time - startTime);
            isFirst=false;
            lastAddTime=time;
        }
        // Cookies come at most once per twentieth of duration; with 1000 that is every 50.
        if(Math.abs(time-lastAddTime)>duration/20){
            addAnimImage(x,y,time - startTime);
            lastAddTime=time;
        }
    }
    private void addAnimImage(float x, float y, long start) {
        if(bmps==null){
            return;
        }
        AnimImage image=new AnimImage(context);
        ArrayList<Bitmap> bitmaps=new ArrayList<>();
        int index=random.nextInt(bmps.length);
        bitmaps.add(bmps[index]);
        image.setImages(bitmaps);

        // A cookie's life is one and a half durations, and its absolute end extends endTime.
        long ed=start + duration+duration/2;
        if(endTime<startTime + ed)endTime=startTime + ed;

        image.setStartTime(start);
        image.setEndTime(ed);
        image.setAlpha(255);

        //图片大小
        int bgwd= getIValueFromRelative(109.0f)+(random.nextInt(2)==0?-getIValueFromRelative(15.0f):getIValueFromRelative(15.0f));
        int imgha= com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image,bgwd);

        // The start point moves up to a relative 49 either way on each axis, so cookies do not
        // stack exactly on the finger.
        float f1=(random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(50)):getIValueFromRelative(random.nextInt(50)));
        float f2=(random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(50)):getIValueFromRelative(random.nextInt(50)));

        float x1=x - (bgwd/2)+f1,y1=y-imgha/2+f2;
        image.setX(x1);
        image.setY(y1);
        image.setShowWidth(bgwd);

        //a1动画阵列
        ArrayList<ValueAnimator> a1=new ArrayList<>();
        float ax1,ax2;
        // On each axis the move has a random sign and a size of a relative 50 plus 0..99. Every
        // cookie therefore travels at least 50 away from its start.
        if(random.nextInt(2)==0)ax1=-getIValueFromRelative(50.0f)-getIValueFromRelative(random.nextInt(100));
        else ax1=getIValueFromRelative(50.0f)+getIValueFromRelative(random.nextInt(100));

        if(random.nextInt(2)==0)ax2=-getIValueFromRelative(50.0f)-getIValueFromRelative(random.nextInt(100));
        else ax2=getIValueFromRelative(50.0f)+getIValueFromRelative(random.nextInt(100));

        //移动的动画
        ObjectAnimator animatorX=ObjectAnimator.ofFloat(image,"x",x1,x1+ax1);
        animatorX.setDuration(duration);
        // The accelerating curve makes a cookie start slowly and then fly off faster and faster.
        animatorX.setInterpolator(new AccelerateInterpolator());
        a1.add(animatorX);

        ObjectAnimator animatorY=ObjectAnimator.ofFloat(image,"y",y1,y1+ax2);
        animatorY.setDuration(duration);
        animatorY.setInterpolator(new AccelerateInterpolator());
        a1.add(animatorY);

        //消失的动画
        ObjectAnimator animatorOut=ObjectAnimator.ofInt(image,"alpha",255,0 );
        animatorOut.setDuration(duration);
        a1.add(animatorOut);

        image.setAnimators(a1);
        animImages.add(image);
    }
    private void setAnim(ObjectAnimator animator,long duration){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animator,duration,0);
    }

    @Override
    public void onRelease() {
        // The bitmaps are shared, so they are recycled and their slots nulled only when
        // delCreateObjectRecord returns true.
        if(delCreateObjectRecord(CDCookiesAnimPart.class)){
            for (Bitmap bm:bmps) {
                if (bm != null&&!bm.isRecycled()) {
                    bm.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i]=null;
            }
        }
    }

    @Override
    public int hashCode() {
        return -20147534;
    }
}

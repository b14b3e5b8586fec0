/*
 * Spawns bone sprites along a touch path. onTouch decides when to spawn, and addAnimImage builds
 * one AnimImage from one of two shared bitmaps, giving it a random delay, width, growth and
 * fade-in before appending it to animImages. addAnimImage also pushes endTime out so that it
 * covers the new image. The bitmaps are static: the constructor loads them and onRelease recycles
 * them, each step only when its record call returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class BoneAnimPart extends AbsTouchAnimPart {
    private static String[] paths = {"touchanim/bone/01.webp", "touchanim/bone/02.webp",};
    /**
     * Static, so every instance shares these slots: the constructor fills them and onRelease
     * empties them.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];

    public BoneAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(BoneAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long time) {
        // The first touch spawns at once and starts the spacing clock.
        if(isFirst){
            addAnimImage(x,y,time - startTime);
            isFirst=false;
            lastAddTime=time;
        }
        // Later touches spawn only after more than duration has passed since the last spawn.
        // Because of Math.abs, a backward jump in time of that size also counts.
        if(Math.abs(time-lastAddTime)>duration){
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
        // With two bitmaps, index is 0 or 1, and it later picks both the lifetime tweak and the
        // base width.
        int index=random.nextInt(bmps.length);
        bitmaps.add(bmps[index]);
        image.setImages(bitmaps);


        // The cast binds to duration before the division. With duration 1000 the delay is 0 to
        // 249; with a duration below 4 the bound is 0 and nextInt throws.
        long st=start + random.nextInt((int) duration/4);
        long ed=st + duration;
        if(index!=0){
            // nextInt(100) - 200 lies in -200..-101, so subtracting it lengthens the second
            // bitmap's life by 101 to 200.
            ed-=(random.nextInt(100) - 200);
        }
        // endTime keeps the latest absolute end of any spawned image; ed is relative, so startTime
        // is added first.
        if(endTime<startTime + ed)endTime=startTime + ed;

        // The value returned here becomes the duration of the width animator below.
        long bcdur= com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(ed,st,image,st,ed);

        //图片大小
        getFValueFromRelative(200.0f);
        float wd= getIValueFromRelative(20.0f);
        float bgwd=0;
        // Index 0 gets a relative width of 300 and index 1 gets 350, each plus a random extra
        // below the relative 20.
        if(index==0){ bgwd= getIValueFromRelative(300.0f) + random.nextInt((int) wd);}
        else if(index==1){bgwd= getIValueFromRelative(350.0f) + random.nextInt((int) wd);}
        int imgha= com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image,bgwd);

        //图片左右展示
        ArrayList<ValueAnimator> list= TouchAnimHelper.placeImageYAndWidth(y, TouchAnimHelper.setImageXAndRatio(x,(int)(bgwd/2), image, imgha, 2), image, bgwd);

        // Over the window returned by setTimeWindow, the image widens by a relative 100 from its
        // starting width.
        ObjectAnimator animatorwd=ObjectAnimator.ofFloat(image,"showWidth",bgwd,bgwd+getIValueFromRelative(100f));
        setAnim(animatorwd,bcdur);
        list.add(animatorwd);

        // The fade-in lasts a fixed 200, whatever duration is.
        ObjectAnimator animatoral=ObjectAnimator.ofInt(image,"alpha",0,255 );
        setAnim(animatoral,200);
        list.add(animatoral);

        image.setAnimators(list);
        animImages.add(image);
    }
    private void setAnim(ObjectAnimator animator,long duration){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animator,duration,0);
    }

    @Override
    public void onRelease() {
        // The bitmaps are shared, so they are recycled only when delCreateObjectRecord returns
        // true. Their slots are then nulled so that no recycled bitmap stays reachable through the
        // static array.
        if(delCreateObjectRecord(BoneAnimPart.class)){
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
        return -705619800;
    }
}

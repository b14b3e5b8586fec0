/*
 * Spawns batches of rising sticker images on touch, each drawn from a set of fifteen asset bitmaps
 * kept in a static array that all instances share. The constructor decodes that array when
 * addCreateObjectRecord returns true, and onRelease recycles and clears it when
 * delCreateObjectRecord returns true. onTouch throttles spawning to batches of ten. addAnimImage
 * picks a bitmap, a start time and a horizontal band for each image, attaches a rise and a
 * fade-in, and appends it to the inherited animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class MotherLoveFramePart extends AbsTouchAnimPart {
    private static String [] paths=new String[]{"frame/motherlove/01.png","frame/motherlove/02.png","frame/motherlove/03.webp","frame/motherlove/04.webp","frame/motherlove/05.webp",
            "frame/motherlove/06.webp","frame/motherlove/07.webp","frame/motherlove/08.webp","frame/motherlove/09.webp","frame/motherlove/10.png","frame/motherlove/11.webp","frame/motherlove/12.webp",
            "frame/motherlove/13.webp","frame/motherlove/14.png","frame/motherlove/15.webp"};

    /**
     * Shared by every instance; slots stay null until the constructor decodes them, and onRelease
     * nulls them again.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];
    private boolean isFirst = true;
    private long lastAddTime=0;
    /**
     * Cycles 0, 1, 2, 3, 0 across calls, so consecutive images land in different horizontal bands.
     */
    private int flag;
    public MotherLoveFramePart(Context context, long startTime) {
        super(context, startTime);


        if(addCreateObjectRecord(MotherLoveFramePart.class)){
            for(int i=0;i<paths.length;i++){
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(),paths[i]);
            }
        }

    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long curTime, int firstType){
        if(bmps==null)return;

        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> bmpList=new ArrayList<>();
        int index;
        if(firstType==0){
            index=random.nextInt(paths.length);
        }else{
            int ch=3;
            index=random.nextInt(ch)+6;
        }

        // After onRelease the slots are null, so images are skipped rather than drawn from a
        // recycled bitmap.
        if(bmps[index]==null||bmps[index].isRecycled())return;
        bmpList.add(bmps[index]);
        animImage.setImages(bmpList);

        // The cast binds to duration before halving, so the offset lies in [0, duration/2); with a
        // duration of 4000 the image starts 0 to 1999 ms after curTime. Random.nextInt needs a
        // positive bound, so duration must be at least 2.
        long startTime = curTime+random.nextInt((int)duration/2);
        long endTime = startTime+duration;

        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);

        int mX=1080;
        mX=getIValueFromRelative(mX);
        int w= Math.round(bmpList.get(0).getWidth()*0.8f);
        // With mX 1080 and w 200, flag 0 gives x in [-100, 169] and flag 2 gives
        // nextInt(270)+270-100, i.e. [170, 439]; flags 1 and 3 spread around the half and
        // three-quarter marks.
        if(flag==0){
            animImage.setX(random.nextInt(mX/4)-w/2);
            flag=1;
        }else if(flag==1){
            animImage.setX( FrameAnimHelpers .randomSpread(mX, 4, random,mX/ 2)-w/2);
            flag=2;
        }else if(flag==2){
            animImage.setX(random.nextInt(mX/4)+mX/4-w/2);
            flag=3;
        }else if(flag==3){
            animImage.setX( FrameAnimHelpers .randomSpread(mX, 4, random,mX* 3 /4)-w/2);
            flag=0;
        }


        ArrayList<ValueAnimator> animators = FrameAnimHelpers . newAnimatorList(animImage, w);

        ObjectAnimator aY = ObjectAnimator.ofFloat(animImage,"y",getIValueFromRelative(600),-getIValueFromRelative(300));
        setAnim(aY, duration);
        animators.add(aY);


        // Six values split the animation into five equal intervals, so opacity climbs from 0 to
        // 255 in the first interval and then holds.
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha", 0,255,255,255,255,255);
        FrameAnimHelpers . setFadeTiming(alpha, duration, 0);
        FrameAnimHelpers . addFadeAnimator(animators, alpha, animImage, 0, animators);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long duration){
        FrameAnimHelpers . setAnimTiming(anim, duration, 0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(MotherLoveFramePart.class)){
            for(Bitmap bmp:bmps){
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for(int i=0;i<bmps.length;i++){
                bmps[i]=null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long currentTime) {
        if (isFirst){
            for(int i=0;i<10;i++){
                addAnimImage(currentTime-startTime,0);
            }
            isFirst = false;
            lastAddTime = currentTime;
        }
        // lastAddTime was just set on the first touch, so this check cannot add a second batch in
        // that call; with a duration of 4000, touches at 0, 1000 and 2500 ms produce batches at 0
        // and 2500.
        if(Math.abs(currentTime-lastAddTime)> duration /2){
            for(int i=0;i<10;i++){
                addAnimImage(currentTime-startTime,0);
            }
            lastAddTime = currentTime;
        }
    }

    @Override
    public int hashCode() {
        return -597678949;
    }
}

/*
 * Adds two black letterbox bars on the first touch, one sliding down to the top edge and one
 * sliding up to the bottom edge, each an eighth of the canvas height. Both bars use one bitmap
 * created at that moment, and both stay until Long.MAX_VALUE. Later touches do nothing.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class MovieSenseFramePart extends AbsTouchAnimPart {
    /**
     * Both slots end up pointing at the same bitmap, so onRelease recycles it on the first pass
     * and skips it on the second.
     */
    private static Bitmap[] bmps = new Bitmap[2];
    public MovieSenseFramePart(Context context, long startTime) {
        super(context, startTime);
    }

    private void addUpAnimImage(long curTime){

        int w = (int) canvasWidth;
        // The cast applies before the division, so a 1920 canvas gives 240. Bitmap.createBitmap
        // throws for a zero width or height, so by the first touch the canvas must be at least 8
        // high and nonzero wide.
        int h = (int) canvasHeight/8;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.parseColor("#000000"));

        bmps[0] = bmp;
        bmps[1] = bmp;

        for (int i = 0; i < bmps.length; i++) {
            ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
            bmpList.add(bmp);
            AnimImage animImage = new AnimImage(context);
            animImage.setImages(bmpList);
            animImage.setBmpIndex(0);

            animImage.setStartTime(curTime);
            animImage.setEndTime(Long.MAX_VALUE);
            animImage.setAlpha(255);

            ArrayList<ValueAnimator> animators = FrameAnimHelpers . newAnimatorList(animImage, canvasWidth);

            if (i == 0 ){
                animImage.setY(-canvasHeight);
                animImage.setX(0);
                // For a 1920 canvas the top bar moves from -240 to 0, sliding into view from
                // above.
                ObjectAnimator aY = ObjectAnimator.ofFloat(animImage, "y",-(int) (canvasHeight/8),0);
                setAnim(aY,duration);
                animators.add(aY);

                animImage.setAnimators(animators);

            }else if (i==1){
                animImage.setX(0);
                animImage.setY(canvasHeight);
                // The bottom bar moves from 1920 to 1680, so its 240-pixel height ends flush with
                // the bottom edge.
                ObjectAnimator aY = ObjectAnimator.ofFloat(animImage, "y",(int) (canvasHeight),(int)(canvasHeight*7/8));
                setAnim(aY,duration);
                animators.add(aY);

                animImage.setAnimators(animators);

            }

            animImages.add(animImage);

        }

    }
    @SuppressLint("WrongConstant")
    private void setAnim(ValueAnimator anim, long duration){
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(anim, duration, 0);
    }
    @Override
    public void onRelease() {
        if(delCreateObjectRecord(MovieSenseFramePart.class)){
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
        // isFirst and lastAddTime are inherited; once isFirst is cleared, further touches add
        // nothing.
        if (isFirst){
            addUpAnimImage(currentTime-startTime);
            isFirst=false;
            lastAddTime=currentTime;
        }
    }

    @Override
    public int hashCode() {
        return -1127955934;
    }

}

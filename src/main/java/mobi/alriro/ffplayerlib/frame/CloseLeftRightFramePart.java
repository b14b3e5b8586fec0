/*
 * Closes the canvas on the first touch with two black panels, each half the canvas wide, that
 * slide in from the left and right edges and meet in the middle. The panel bitmap is a shared
 * static, rebuilt when its size doesn't match the canvas and recycled in onRelease when
 * delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.fragment.app.AnimatorHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class CloseLeftRightFramePart extends AbsTouchAnimPart {
private static Bitmap[] bmps = new Bitmap[2];

    public CloseLeftRightFramePart(Context context, long startTime) {
        super(context, startTime);
        // Nothing is decoded here; the panel bitmap is made on first use.
        addCreateObjectRecord(CloseLeftRightFramePart.class);
    }

    private void addLeftAnimImage(long startTime) {
        Bitmap bmp = bmps[0];
        // The cached bitmap is reused only if it matches half the canvas; for a 1080x1920 canvas
        // that is 540x1920, otherwise a new black one is drawn.
        if (bmp == null || bmp.isRecycled() || bmp.getWidth() != (int) canvasWidth / 2 || bmp.getHeight() != (int) canvasHeight) {
            bmp = Bitmap.createBitmap((int) canvasWidth / 2, (int) canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            int r = Color.parseColor("#000000");
            canvas.drawColor(r);
        }

        bmps[0] = bmp;
        // Both slots hold the same bitmap; onRelease visits it twice, and its isRecycled check
        // keeps it from being recycled a second time.
        bmps[1] = bmp;
        for (int i = 0; i < bmps.length; i++) {


            ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
            bmpList.add(bmps[i]);
            AnimImage animImage = new AnimImage(context);
            animImage.setImages(bmpList);
            animImage.setBmpIndex(0);
            animImage.setStartTime(startTime);
            animImage.setEndTime(Long.MAX_VALUE);
            animImage.setAlpha(255);

            animImage.setShowWidth(canvasWidth / 2);

            ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();

            if(i==0) {
                // The left panel starts fully off-screen at minus half the width and slides to 0;
                // the right panel slides from the right edge to the centre.
                animImage.setX(-((int) canvasWidth / 2));
                animImage.setY(0);
                ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "x", -((int) canvasWidth / 2), 0);
                setAnim(animator, duration);
                anims.add(animator);
                animImage.setAnimators(anims);
            } else if(i==1){
                animImage.setX(canvasWidth);
                animImage.setY(0);
                ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "x", (int) canvasWidth, (int)(canvasWidth / 2));
                setAnim(animator, duration);
                anims.add(animator);
                animImage.setAnimators(anims);
            }

            animImages.add(animImage);
        }
    }


    /**
     * Passes the duration and a repeat-mode argument of 0 to the helper; the lint suppression
     * covers that plain int constant.
     */
    @SuppressLint("WrongConstant")
    private void setAnim(ValueAnimator animator, long time) {
        AnimatorHelpers.setDurationAndRepeatMode(animator, time, 0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(CloseLeftRightFramePart.class)) {
        	for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                	b.recycle();
                }
            }
        	
	        for (int i = 0; i < bmps.length; i++) {
	        	bmps[i] = null;
	        }
        	
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {
        // Only the first touch adds the panels; later touches do nothing, and the panels stay with
        // an end time of Long.MAX_VALUE.
        if (isFirst) {
            addLeftAnimImage(touchTime - startTime);
            isFirst = false;
            lastAddTime = touchTime;
        }

    }

    @Override
    public int hashCode() {
        // A fixed value, so every instance of this class hashes alike.
        return -1528678365;
    }
}

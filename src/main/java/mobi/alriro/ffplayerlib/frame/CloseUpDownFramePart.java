/*
 * On the first touch, builds one opaque black bitmap that is as wide as the canvas and half its
 * height plus 10 dp tall. It then adds two never-expiring animated images that both show this
 * bitmap: one slides down into the top half and the other slides up into the bottom half, so the
 * bands close over the picture. The bitmap sits in a static array shared by all instances and is
 * recycled in onRelease once delCreateObjectRecord reports true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 关闭向上或向下黑边拉选择
 */
public class CloseUpDownFramePart extends AbsTouchAnimPart {
    private static Bitmap[] bmps = new Bitmap[2];

    public CloseUpDownFramePart(Context context, long startTime) {
        super(context, startTime);
    }


    /**
     * 向上向下运动
     */
    private void addUpAnimImage(long timeLine) {

        int h = DisplayUtil.dip2px(context, 10f);

        // The extra h makes the bands overlap in the middle: on a 1000 px canvas with h = 30, the
        // top band ends covering 0 to 530 and the bottom band 500 to 1030.
        Bitmap bitmap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight /2+h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#000000"));
        bmps[0] = bitmap;
        bmps[1] = bitmap;

        for (int i = 0; i < bmps.length; i++) {

            ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
            bmpList.add(bitmap);

            AnimImage animImage = new AnimImage(context);
            animImage.setImages(bmpList);
            animImage.setBmpIndex(0);

            long startTime = timeLine;
            animImage.setStartTime(startTime);
            animImage.setEndTime(Long.MAX_VALUE);
            animImage.setAlpha(255);

            ArrayList animList = FrameAnimHelpers.newAnimatorList(animImage, canvasWidth);
            if (i == 0) {
                // Band 0 is placed a full height above the canvas, and its animator then runs y
                // from minus half the height to 0, ending flush with the top edge.
                animImage.setY(-canvasHeight);
                animImage.setX(0);
                ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "y", -(int) (canvasHeight / 2f), 0);
                setAnim(animator, duration);
                animList.add(animator);
                animImage.setAnimators(animList);
            } else if (i == 1) {
                animImage.setX(0);
                animImage.setY(canvasHeight);
                // Band 1 rises from the bottom edge to half the height, meeting band 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "y", (int) (canvasHeight), (int) (canvasHeight / 2f));
                setAnim(animator, duration);
                animList.add(animator);
                animImage.setAnimators(animList);
            }

            animImages.add(animImage);

        }
    }

    @SuppressLint("WrongConstant")
    private void setAnim(ValueAnimator animator, long duration) {
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(animator, duration, 0);
    }


    @Override
    public int hashCode() {
        return -153392981;
    }

    @Override
    public void onRelease() {
        // Both slots hold the same bitmap, so the isRecycled check makes the second pass skip it
        // instead of recycling it twice.
        if (delCreateObjectRecord(CloseUpDownFramePart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long currentTime) {

        if (isFirst) {
            // Only the first touch builds the bands, with the touch time measured from startTime
            // as their start.
            addUpAnimImage(currentTime - startTime);
            isFirst = false;
            lastAddTime = currentTime;
        }

    }
}

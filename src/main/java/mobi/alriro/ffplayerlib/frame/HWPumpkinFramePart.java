/*
 * Draws a dark elliptical vignette over the whole canvas and scatters flickering sprites around an
 * ellipse that nearly fills the frame. The sprite bitmaps sit in static arrays shared by every
 * instance. The constructor fills them only when addCreateObjectRecord returns true, and onRelease
 * recycles and clears them only when delCreateObjectRecord returns true. onTouch drives spawning:
 * its first call adds a batch of eight sprites, and later calls add eight more whenever more than
 * duration has passed since the last batch. addAnimImage gives each sprite a delayed start time
 * and an alpha animator, and onDraw paints the vignette before calling super.onDraw.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class HWPumpkinFramePart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{
            "frame/rose/01.webp",
            "frame/rose/01.webp",
            "frame/rose/01.webp",
    };
    /**
     * Slots stay null until decoded and are set back to null on release, so addAnimImage checks
     * the picked slot for null or recycled before using it.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private Paint mShaderPaint;

    public HWPumpkinFramePart(Context context, long stime) {
        super(context, stime);
        if(addCreateObjectRecord(HWPumpkinFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
        mShaderPaint = new Paint();

    }

    private boolean isFirst = true;

    private long lastAddTime;


    /**
     * Holds the quarter of the ellipse used for the next sprite's start point and cycles
     * 0,1,2,3,0, so successive sprites spread around the whole ring.
     */
    int type = 0;
    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long ltime) {
        if(bmps == null)return;
        AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        int rndIndex = random.nextInt(bmps.length);
        Bitmap bitmap = bmps[rndIndex];
        if (bitmap==null || bitmap.isRecycled()) return; // skip missing or recycled bitmaps
        images.add(bmps[rndIndex]);
        image.setImages(images);
        // The start is delayed by a random 0 to duration/2 - 1 past ltime so that one batch does
        // not appear all at once; the sprite then lives for exactly duration.
        long start = ltime + random.nextInt((int) duration / 2);
        image.setStartTime(start);
        image.setEndTime(start + duration);

        int max = (int) (duration );
        ArrayList<ValueAnimator> list = new ArrayList<>();

        // Shown width is 1.2 times the bitmap's pixel width plus 0 to 59/1080 of the canvas width;
        // for example, a 200 px bitmap on a 1080 px canvas gives 240 plus 0 to 59, so 240 to 299.
        int offsetw = Math.round((float) (images.get(0).getWidth()) * 1.2f);

        int fw = random.nextInt(getIWidthFromRelative(60)) ;


        int width = offsetw + fw;

        Path path = new Path();

        int num = 100;
        // p is 0 to 99 relative units and insets the ellipse bounds, so each sprite uses a
        // slightly different ring; on a 1080x1920 canvas x2 is 1030 and x1 is about 1831, giving
        // bounds from p-50 to 1030-p across and 0 to 1831-p down.
        float p = getFWidthFromRelative(random.nextInt(num));
        float x2 = getFWidthFromRelative(1030) ;
        float x1 = getFHeightFromRelative(1030) ;

        path.addArc(new RectF(p - 50, 0, x2 - p,  x1 - p), 0, 360);
        path.close();

        // start point lies in the current quarter of the ellipse; quarters are used in turn
        float[] pos = new float[2];
        PathMeasure mPathMeasure = new PathMeasure();
        mPathMeasure.setPath(path, true);
        float len = mPathMeasure.getLength() / 4;
        // This is the distance along the closed outline: type quarters in plus a random part of
        // one quarter, so type 2 on a 4000 px outline picks 2000 to 2999.
        float distance = type * len + random.nextInt((int) len);
        mPathMeasure.getPosTan(distance, pos, null);
        if(type==3) {
            type = 0;
        }else {
            type++;
        }
        image.setShowWidth(width);
        image.setX(pos[0]);
        image.setY(pos[1]);


        // Eight alpha keyframes over seven equal intervals fade the sprite in, pulse it to full
        // opacity twice and fade it out.
        ObjectAnimator animator = ObjectAnimator.ofInt(image, "alpha",
                0, 90, 90,255,90,90,255,0);
        FrameAnimHelpers.setAnimTiming(animator, max, -1);
        FrameAnimHelpers.addFadeAnimator(list, animator, image, 255, list);
        animImages.add(image);

    }

    @Override
    public void onTouch(float x, float y, long ctime) {
        if (isFirst) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(ctime - startTime);
            }
            isFirst = false;
            lastAddTime = ctime;
        }
        // Because of Math.abs, a batch is also added if ctime moves backwards by more than
        // duration.
        if (Math.abs(ctime - lastAddTime) > duration) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(ctime - startTime);
            }
            lastAddTime = ctime;
        }
    }


    /**
     * Relative values use a 1080 basis on each axis; for example, getFWidthFromRelative(540) on a
     * 720 px wide canvas gives 360.
     */
    public float getFHeightFromRelative(float h) {
        return canvasHeight * (h / 1080f);
    }

    public float getFWidthFromRelative(float w) {
        return canvasWidth * (w / 1080f);
    }

    public int getIWidthFromRelative(float w) {
        return Math.round(canvasWidth * (w / 1080f));
    }

    public float getIHeightFromRelative(float h) {
        return canvasHeight * (h / 1080f);
    }


    private void setAnim(ValueAnimator animator, long duration) {
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(animator, duration, 0);
    }

    @Override
    public int hashCode() {
        return -1628778585;
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(HWPumpkinFramePart.class)) {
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
    public void onDraw(Canvas canvas, long stime) {
        // The gradient is rebuilt each frame from the live canvas size. It is transparent at the
        // centre and opaque black at radius h, which is two thirds of the height.
        float h = canvas.getHeight() * (2 / 3f);
        RadialGradient rg = new RadialGradient(canvas.getWidth() / 2f, canvas.getHeight() / 2.0F, h, new int[]{
                0, 0xff000000
        }, new float[]{0f, 1f}, Shader.TileMode.CLAMP);

        // preTranslate applies first and the x scale then squeezes the circle into an ellipse. On
        // 1080x1920, h is 1280, the scale is 0.421875 and the shift is 740, so centre 540 maps to
        // (540+740)*0.421875 = 540. The horizontal radius shrinks to 540, reaching full black at
        // the side edges, while the top and bottom reach only 960/1280 of the ramp.
        Matrix matrix = new Matrix();
        matrix.setScale(canvas.getWidth() / (2f * h), 1);
        matrix.preTranslate((2f * h - canvas.getWidth()) / 2f, 0f);
        rg.setLocalMatrix(matrix);
        mShaderPaint.setShader(rg);
        // The vignette is drawn before super.onDraw, so whatever the base class draws lands on top
        // of it.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mShaderPaint);
        super.onDraw(canvas, stime);
    }

}

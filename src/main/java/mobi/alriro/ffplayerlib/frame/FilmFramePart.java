/*
 * Draws a fixed film-style border on every onDraw call; onTouch does nothing. The layers go in
 * order: four corner images, arrow images chosen by the canvas aspect ratio, a grey stroked
 * rectangle inset from the edges, then three images at the top, bottom left and bottom right.
 * super.onDraw runs last, so the parent's content goes on top. The five bitmaps are static and
 * shared by all instances. The constructor loads them and onRelease recycles them, each step gated
 * by the create/delete object records.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;

public class FilmFramePart extends AbsTouchAnimPart {
    private Paint mPaint = new Paint();
    private Paint mPaintTop = new Paint();

    /**
     * Each draw block skips its bitmap while it is null, so layers nulled by onRelease are simply
     * left out.
     */
    private static Bitmap bmpTop;
    private static Bitmap bmpRight;
    private static Bitmap bmpLeft;
    private static Bitmap bmpCorners;
    private static Bitmap bmpArrow;

    private static String[] paths = {
            "frame/film/1.webp",
            "frame/film/2.webp",
            "frame/film/3.webp",
            "frame/film/4.png",
            "frame/film/5.webp"
    };
    /**
     * Paints the two bottom images; mPaintTop serves the corners, arrows and top image.
     */
    private Paint mPaintLeft = new Paint();

    public FilmFramePart(Context context, long startTime) {
        super(context, startTime);
        // The shared bitmaps are loaded only when addCreateObjectRecord returns true.
        if (!addCreateObjectRecord(FilmFramePart.class)) {
            return;
        }
        bmpTop = getImageFromAssets(paths[0]);
        bmpRight = getImageFromAssets(paths[1]);
        bmpLeft = getImageFromAssets(paths[2]);
        bmpCorners = getImageFromAssets(paths[3]);
        bmpArrow = getImageFromAssets(paths[4]);
    }

    @Override
    public void onTouch(float x, float y, long t) {
    }

    @Override
    public void onDraw(Canvas canvas, long mDuration) {

        // Inset of the grey rectangle from every canvas edge.
        int offL = getIValueFromRelative(60f);

        float scaleValue = getFValueFromRelative(1.2f);
        float scaleValue2 = getFValueFromRelative(1.6f);
        //四角画
        if (bmpCorners != null) {
            mPaintTop.setAntiAlias(true);
            // Rotations pivot on the bitmap's centre in its own pixels, before scaling, so a
            // square bitmap stays within its original box.
            int left = bmpCorners.getWidth() / 2;
            int top = bmpCorners.getHeight() / 2;
            Matrix matrix = new Matrix();
            // Top-left corner: rotated 270 degrees, scaled by the larger scaleValue2, then lifted
            // by half the unscaled height.
            matrix.postRotate(270, left, top);
            matrix.postScale(scaleValue2, scaleValue2);
            matrix.postTranslate(0, -top);
            canvas.drawBitmap(bmpCorners, matrix, mPaintTop);

            matrix = new Matrix();
            // Bottom-left corner: rotated 180 and pushed down so its scaled height ends at the
            // canvas bottom.
            matrix.postRotate(180, left, top);
            matrix.postScale(scaleValue, scaleValue);
            matrix.postTranslate(0, canvas.getHeight() - bmpCorners.getHeight()*scaleValue);
            canvas.drawBitmap(bmpCorners, matrix, mPaintTop);

            matrix = new Matrix();
            // Bottom-right corner: rotated 90; both offsets subtract the scaled width.
            matrix.postRotate(90, left, top);
            matrix.postScale(scaleValue, scaleValue);
            matrix.postTranslate(canvas.getWidth() - bmpCorners.getWidth()*scaleValue, canvas.getHeight() - bmpCorners.getWidth()*scaleValue);
            canvas.drawBitmap(bmpCorners, matrix, mPaintTop);

            matrix = new Matrix();
            // Top-right corner: not rotated, shifted left by its scaled width.
            matrix.postScale(scaleValue, scaleValue);
            matrix.postTranslate(canvas.getWidth() - bmpCorners.getWidth()*scaleValue, 0);
            canvas.drawBitmap(bmpCorners, matrix, mPaintTop);
        }


        //上下箭头
        if (bmpArrow != null) {
            float scale = getFValueFromRelative(1.5f);
            mPaintTop.setAntiAlias(true);
            // A ratio below 0.8 gives two side arrows (720 by 1280 gives 0.5625). A
            // wider-than-tall canvas gets three. The rest, such as a square 1080 by 1080, get
            // four.
            if ((float) canvas.getWidth() / (float) canvas.getHeight() < 0.8f) {

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate(canvas.getWidth() - bmpArrow.getWidth()*scale, canvas.getHeight() / 2);
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);

                matrix = new Matrix();
                matrix.postScale(scale, scale);
                // postRotate without a pivot turns the scaled image about the origin into negative
                // x and y. Translating by the scaled width brings it back to the left edge with
                // its bottom at mid-height.
                matrix.postRotate(180);
                matrix.postTranslate(bmpArrow.getWidth()*scale, canvas.getHeight() / 2);
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);
            } else if (canvas.getWidth() > canvas.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Turning 90 degrees about the origin makes the scaled image span x from minus its
                // scaled height to 0 and y from 0 to its scaled width. Translating y by canvas
                // height minus scaled width therefore sets it on the bottom edge.
                matrix.postRotate(90);
                matrix.postTranslate(canvas.getWidth() / 3, canvas.getHeight() - bmpArrow.getWidth()*scale);
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);

                matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(90);
                matrix.postTranslate(canvas.getWidth() / 2 + bmpArrow.getWidth()*scale, canvas.getHeight() - bmpArrow.getWidth()*scale);
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);

                matrix = new Matrix();
                matrix.postScale(scale, scale);
                // A 270 degree turn puts the image at y from minus the scaled width to 0, so this
                // translate leaves its top 5 relative units above the canvas top.
                matrix.postRotate(270);
                matrix.postTranslate(canvas.getWidth() / 2, bmpArrow.getWidth()*scale - getIValueFromRelative(5f));
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);

            } else {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate(canvas.getWidth() - bmpArrow.getWidth()*scale, canvas.getHeight() / 2);
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);

                matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(180);
                matrix.postTranslate(bmpArrow.getWidth()*scale, canvas.getHeight() / 2);
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);

                matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(90);
                matrix.postTranslate(canvas.getWidth() / 2, canvas.getHeight() - bmpArrow.getWidth()*scale);
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);

                matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(270);
                matrix.postTranslate(canvas.getWidth() / 2, bmpArrow.getWidth()*scale - getIValueFromRelative(5f));
                canvas.drawBitmap(bmpArrow, matrix, mPaintTop);
            }
        }


        // The stroke is centred on the rectangle edges, so with offL 60 and width 10 (relative)
        // the line covers 55 to 65 units in from each side.
        mPaint.setColor(Color.parseColor("#CCCCCC"));
        mPaint.setStrokeWidth(getIValueFromRelative(10f));
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(offL, offL, canvas.getWidth() - offL, canvas.getHeight() - offL, mPaint);

        float scaleBmps;
        // In a square canvas scaleBmps equals getFValueFromRelative(1.0f), so the shift terms
        // below vanish and only the fixed relative offsets remain.
        if (canvas.getWidth() == canvas.getHeight()) {
            scaleBmps = getFValueFromRelative(1.0f);
        } else {
            scaleBmps = getFValueFromRelative(1.2f);
        }

        float left;
        float top;
        Rect src;
        RectF dst;
        //上
        if (bmpTop != null) {
            // Position is a fixed relative offset plus the bitmap size times how far scaleBmps
            // exceeds the relative 1.0. The negative top leaves part of the image above the
            // canvas.
            left = getIValueFromRelative(100f) + (scaleBmps - getFValueFromRelative(1.0f)) * bmpTop.getWidth();
            top = -getIValueFromRelative(165f) + (scaleBmps - getFValueFromRelative(1.0f)) * bmpTop.getHeight();

            mPaintTop.setAntiAlias(true);

            // src spans the bitmap size times scaleBmps while dst keeps a fixed 270 by 300
            // relative size, so scaleBmps changes the sampled region, not the drawn size.
            src = new Rect(0, 0, (int) (bmpTop.getWidth() * scaleBmps), (int) (bmpTop.getHeight() * scaleBmps));
            dst = new RectF(left, top, left + getIValueFromRelative(270f), top + getIValueFromRelative(300f));
            canvas.drawBitmap(bmpTop, src, dst, mPaintTop);
        }

        //左
        if (bmpRight != null) {
            // bmpRight is drawn at the bottom left, starting 35 relative units past the left edge;
            // bmpLeft goes at the bottom right below.
            left = -getIValueFromRelative(35f) + (scaleBmps - getFValueFromRelative(1.0f)) * bmpRight.getWidth();
            top = canvas.getHeight() - getIValueFromRelative(260f) + (scaleBmps - getFValueFromRelative(1.0f)) * bmpRight.getHeight();

            mPaintLeft.setAntiAlias(true);

            src = new Rect(0, 0, (int) (bmpRight.getWidth() * scaleBmps), (int) (bmpRight.getHeight() * scaleBmps));
            dst = new RectF(left, top, left + getIValueFromRelative(130f), top + getIValueFromRelative(130f));
            canvas.drawBitmap(bmpRight, src, dst, mPaintLeft);
        }
        //右
        if (bmpLeft != null) {
            left = canvas.getWidth() - getIValueFromRelative(255f) + (scaleBmps - getFValueFromRelative(1.0f)) * bmpLeft.getWidth();
            top = canvas.getHeight() - getIValueFromRelative(200f) + (scaleBmps - getFValueFromRelative(1.0f)) * bmpLeft.getHeight();

            mPaintLeft.setAntiAlias(true);

            src = new Rect(0, 0, (int) (bmpLeft.getWidth() * scaleBmps), (int) (bmpLeft.getHeight() * scaleBmps));
            dst = new RectF(left, top, left + getIValueFromRelative(200f), top + getIValueFromRelative(160f));
            canvas.drawBitmap(bmpLeft, src, dst, mPaintLeft);
        }

        super.onDraw(canvas, mDuration);
    }

    @Override
    public void onRelease() {
        // Recycles only when delCreateObjectRecord returns true; each bitmap is nulled after
        // recycling so onDraw skips it.
        if (!delCreateObjectRecord(FilmFramePart.class)) {
            return;
        }
        if ((bmpRight != null) && !bmpRight.isRecycled()) {
            bmpRight.recycle();
            bmpRight = null;
        }
        if ((bmpLeft != null) && !bmpLeft.isRecycled()) {
            bmpLeft.recycle();
            bmpLeft = null;
        }
        if ((bmpTop != null) && !bmpTop.isRecycled()) {
            bmpTop.recycle();
            bmpTop = null;
        }

        if ((bmpCorners != null) && !bmpCorners.isRecycled()) {
            bmpCorners.recycle();
            bmpCorners = null;
        }
        if ((bmpArrow != null) && !bmpArrow.isRecycled()) {
            bmpArrow.recycle();
            bmpArrow = null;
        }
    }

    @Override
    public int hashCode() {
        return -882945604;
    }

}

/*
 * Draws a fixed white-cloud frame decoration: a sun, a balloon, two low cloud strips and a small
 * cloud, each scaled from its asset bitmap into a rectangle measured from the canvas bottom. The
 * five bitmaps are static and shared by every instance. The constructor loads them only when
 * addCreateObjectRecord returns true, and onRelease recycles them only when delCreateObjectRecord
 * returns true, so construction and release are meant to be paired. Touch input is ignored.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;

public class WhiteCloudFramePart extends AbsTouchAnimPart {


    private Paint mPaint = new Paint();

    private Paint paintBalloon = new Paint();

    /**
     * Static, so all instances draw the same decoded images; onRelease recycles them and sets them
     * back to null.
     */
    private static Bitmap bmpBalloon, bmpSun, bmpSmallCloud, bmpLowCloud1, bmpLowCloud2;

    private Paint paintSun = new Paint();

    ValueAnimator showAlphaa;

    /**
     * Indexes 0 to 4 follow the load order in the constructor: balloon, sun, small cloud, first
     * low cloud, second low cloud.
     */
    private static String[] paths = {
            "frame/whitecloud/01.webp",
            "frame/whitecloud/02.webp",
            "frame/whitecloud/03.png",
            "frame/whitecloud/04.png",
            "frame/whitecloud/05.webp",
    };


    @Override
    public void onTouch(float x, float y, long time) {

    }


    public WhiteCloudFramePart(Context context, long startTime) {
        super(context, startTime);
        // When addCreateObjectRecord returns false, the static bitmaps already held are reused
        // unchanged.
        if (addCreateObjectRecord(WhiteCloudFramePart.class)) {
            bmpBalloon = getImageFromAssets(paths[0]);
            bmpSun = getImageFromAssets(paths[1]);
            bmpSmallCloud = getImageFromAssets(paths[2]);
            bmpLowCloud1 = getImageFromAssets(paths[3]);
            bmpLowCloud2 = getImageFromAssets(paths[4]);
        }

    }

    /**
     * Later draws cover earlier ones, so the stacking is sun, balloon, both low clouds, small
     * cloud, then whatever the base class draws on top. Each destination rectangle takes its y
     * from the canvas bottom: the sun's top is 900 relative units above it, and its 282 height
     * puts its lower edge 618 units above it.
     */
    @Override
    public void onDraw(Canvas canvas, long time) {


        if (canvas != null) {
            float tvX = getIValueFromRelative(280);
            float tvY = canvas.getHeight() - getIValueFromRelative(900);

            paintSun.setAntiAlias(true);
            Rect textSrc = new Rect(0, 0, bmpSun.getWidth(), bmpSun.getHeight());
            RectF textDst = new RectF(tvX, tvY, tvX + getIValueFromRelative(282), tvY + getIValueFromRelative(282));
            canvas.drawBitmap(bmpSun, textSrc, textDst, paintSun);
        }

        if (bmpBalloon != null) {
            float tvX = getIValueFromRelative(100);
            float tvY = canvas.getHeight() - getIValueFromRelative(800);
            paintBalloon.setAntiAlias(true);
            Rect textSrc = new Rect(0, 0, bmpBalloon.getWidth(), bmpBalloon.getHeight());
            RectF textDst = new RectF(tvX, tvY, tvX + getIValueFromRelative(390), tvY + getIValueFromRelative(504));
            canvas.drawBitmap(bmpBalloon, textSrc, textDst, paintBalloon);
        }

        // The strip starts 188 units above the bottom and is 188 tall, so it ends exactly at the
        // canvas bottom while spanning 1080 units across.
        if (bmpLowCloud1 != null) {
            float tvX = getIValueFromRelative(0);
            float tvY = canvas.getHeight() - getIValueFromRelative(188);
            paintBalloon.setAntiAlias(true);
            Rect textSrc = new Rect(0, 0, bmpLowCloud1.getWidth(), bmpLowCloud1.getHeight());
            RectF textDst = new RectF(tvX, tvY, tvX + getIValueFromRelative(1080), tvY + getIValueFromRelative(188));
            canvas.drawBitmap(bmpLowCloud1, textSrc, textDst, paintBalloon);
        }

        // Uses the same rectangle as the first low cloud, so this image is painted over it.
        if (bmpLowCloud2 != null) {
            float tvX = getIValueFromRelative(0);
            float tvY = canvas.getHeight() - getIValueFromRelative(188);
            paintBalloon.setAntiAlias(true);
            Rect textSrc = new Rect(0, 0, bmpLowCloud2.getWidth(), bmpLowCloud2.getHeight());
            RectF textDst = new RectF(tvX, tvY, tvX + getIValueFromRelative(1080), tvY + getIValueFromRelative(188));
            canvas.drawBitmap(bmpLowCloud2, textSrc, textDst, paintBalloon);
        }

        if (bmpSmallCloud != null) {
            float tvX = getIValueFromRelative(75);
            float tvY = canvas.getHeight() - getIValueFromRelative(680);
            paintBalloon.setAntiAlias(true);
            Rect textSrc = new Rect(0, 0, bmpSmallCloud.getWidth(), bmpSmallCloud.getHeight());
            RectF textDst = new RectF(tvX, tvY, tvX + getIValueFromRelative(216), tvY + getIValueFromRelative(88));
            canvas.drawBitmap(bmpSmallCloud, textSrc, textDst, paintBalloon);
        }

        super.onDraw(canvas, time);

    }


    /**
     * Each bitmap is checked for null and prior recycling before recycle, then nulled so no
     * instance keeps drawing a recycled image.
     */
    @Override
    public void onRelease() {
        if (delCreateObjectRecord(WhiteCloudFramePart.class)) {
            if (bmpBalloon != null && !bmpBalloon.isRecycled()) {
                bmpBalloon.recycle();
                bmpBalloon = null;
            }

            if (bmpSun != null && !bmpSun.isRecycled()) {
                bmpSun.recycle();
                bmpSun = null;
            }

            if (bmpLowCloud1 != null && !bmpLowCloud1.isRecycled()) {
                bmpLowCloud1.recycle();
                bmpLowCloud1 = null;
            }

            if (bmpSmallCloud != null && !bmpSmallCloud.isRecycled()) {
                bmpSmallCloud.recycle();
                bmpSmallCloud = null;
            }

            if (bmpLowCloud2 != null && !bmpLowCloud2.isRecycled()) {
                bmpLowCloud2.recycle();
                bmpLowCloud2 = null;
            }
        }

    }

    /**
     * Returns a constant, so every instance of this class has the same hash code whatever its
     * state.
     */
    @Override
    public int hashCode() {
        return -1560423244;
    }


}

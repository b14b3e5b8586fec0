/*
 * Draws a fixed frame on each onDraw and ignores touches. The frame is a 10-relative-unit border,
 * pink on the top and left and green on the right and bottom, plus two asset images: one near the
 * top-left and one near the bottom-left. The bitmaps are static, loaded by the first instance and
 * recycled in onRelease once the record check passes.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;

/**
 * 彩色边框
 */
public class ColourEdgeFramePart extends AbsTouchAnimPart {

    private final Path path = new Path();
    private Paint paintMovie = new Paint();
    private Paint paintPlay = new Paint();
    private Paint paintLeftAndTop = new Paint();
    private Paint paintRightAndBottom = new Paint();
    private static String[] paths = {"frame/color_edge/1.webp", "frame/color_edge/2.webp"};
    private static Bitmap bmpMovie;
    private static Bitmap bmpPlay;


    public ColourEdgeFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(ColourEdgeFramePart.class)) {
            bmpMovie = getImageFromAssets(paths[0]);
            bmpPlay = getImageFromAssets(paths[1]);

        }

    }

    @Override
    public void onTouch(float x, float y, long currentTime) {

    }

    @Override
    public void onDraw(Canvas canvas, long currentTime) {

        float mSW = getIValueFromRelative(10);

        //边框 左、上
        paintLeftAndTop.setColor(Color.parseColor("#FF2AE0"));
        canvas.drawRect(0, 0, canvas.getWidth(), mSW, paintLeftAndTop);

        //边框 右、下
        paintRightAndBottom.setColor(Color.parseColor("#0BFF00"));
        // Draw order settles the corners: the green right strip covers the pink top at top-right,
        // and the later pink left strip covers the green bottom at bottom-left.
        canvas.drawRect(canvas.getWidth() - mSW, 0, canvas.getWidth(), canvas.getHeight(), paintRightAndBottom);
        canvas.drawRect(0, canvas.getHeight() - mSW, canvas.getWidth(), canvas.getHeight(), paintRightAndBottom);

        //边框 左、上
        canvas.drawRect(0, 0, mSW, canvas.getHeight(), paintLeftAndTop);

        float inratio = 1f;
        // inratio is 1 on a square canvas and 1.5 otherwise. It enlarges both source rectangles
        // and changes where the bottom image sits.
        if (canvas.getWidth() == canvas.getHeight()) {
            inratio = 1f;
        } else {
            inratio = 1.5f;
        }
        // The source rectangle spans inratio times the bitmap size, so on a non-square canvas it
        // extends past the bitmap's edges. The destination box stays fixed at 330 by 80 relative
        // units.
        if (bmpMovie != null) {

            //电影
            float stickerX = getIValueFromRelative(65);
            float stickerY = getIValueFromRelative(62);
            //画笔
            paintMovie.setAntiAlias(true);
            //图片
            Rect src = new Rect(0, 0, (int) (bmpMovie.getWidth() * inratio), (int) (bmpMovie.getHeight() * inratio));
            //目标
            RectF dstF = new RectF(stickerX, stickerY, stickerX + getIValueFromRelative(330), stickerY + getIValueFromRelative(80));
            //画电影
            canvas.drawBitmap(bmpMovie, src, dstF, paintMovie);
        }


        if (bmpPlay != null) {

            //播放点
            float stickerX = getIValueFromRelative(65);
            float stickerY;
            if (canvas.getWidth() == canvas.getHeight()) {
                // Taking relative units as pixels: on a square canvas of height 1080, the 80-unit
                // box starts at 935 and ends 65 above the bottom. On a non-square canvas only half
                // the box height is subtracted, so height 1920 gives 1815 and the box ends 25
                // above the bottom.
                stickerY = canvas.getHeight() - getIValueFromRelative(65) - getIValueFromRelative(80) * inratio;
            } else {
                stickerY = canvas.getHeight() - getIValueFromRelative(65) - getIValueFromRelative(80) * (inratio - 1f);
            }
            //画笔
            paintPlay.setAntiAlias(true);
            //图片
            Rect src = new Rect(0, 0, (int) (bmpPlay.getWidth() * inratio), (int) (bmpPlay.getHeight() * inratio));
            //目标
            RectF dstF = new RectF(stickerX, stickerY, stickerX + getIValueFromRelative(200), stickerY + getIValueFromRelative(80));
            //画播放点
            canvas.drawBitmap(bmpPlay, src, dstF, paintPlay);
        }


        // The base class draws after the frame, so its output lands on top.
        super.onDraw(canvas, currentTime);

    }

    @Override
    public int hashCode() {
        return -1234313417;
    }

    @Override
    public void onRelease() {
        // Once these statics are nulled, the null checks in onDraw skip both images.
        if (delCreateObjectRecord(ColourEdgeFramePart.class)) {
            if (bmpMovie != null && !bmpMovie.isRecycled()) {
                bmpMovie.recycle();
                bmpMovie = null;
            }
            if (bmpPlay != null && !bmpPlay.isRecycled()) {
                bmpPlay.recycle();
                bmpPlay = null;
            }
        }

    }
}

/*
 * Draws a touch-driven sticker: each touch spawns a small image, picked at random from two shared
 * bitmaps, that flies along a random quadratic curve while scaling, rotating and fading, and a
 * fixed larger image is drawn at the latest touch position. onTouch feeds addAnimImage, which
 * builds an AnimImage with its own animators and pushes endTime forward; onDraw then draws the
 * fixed image and fades it during the last two seconds before endTime. The bitmaps are static,
 * loaded by the constructor under addCreateObjectRecord and recycled by onRelease under
 * delCreateObjectRecord.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class WitchHWAnimPart extends AbsTouchAnimPart {
    private float touchx;
    private float touchy;
    /**
     * Asset paths for the two flying images; its length also sizes bmps.
     */
    private static String[] paths = new String[2];
    /**
     * Fixed image drawn near the touch point; static, so every instance sees the same bitmap.
     */
    private static Bitmap bmptmp;
    private Paint paint = new Paint();
    ValueAnimator showAlphaa;

    private static Bitmap[] bmps = new Bitmap[paths.length];

    @Override
    public int hashCode() {
        // Every instance returns the same constant hash.
        return -1546032454;
    }

    @Override
    public void onRelease() {
        //释放静态内存
        if (!delCreateObjectRecord(WitchHWAnimPart.class))
            return;
        // Reached only after delCreateObjectRecord returned true; the bmps slots are recycled and
        // then set to null, while bmptmp is recycled but keeps its reference.
        for (Bitmap bmp : bmps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }
        if (bmptmp != null && !bmptmp.isRecycled()) {
            bmptmp.recycle();
        }
    }

    public WitchHWAnimPart(Context context, long d) {
        super(context, d);
        // If the fixed image cannot be loaded the constructor stops here, so showAlphaa stays null
        // and onDraw returns early on the null bmptmp.
        if ((bmptmp = getImageFromAssets("touchanim/hw_witch/03.webp")) == null) return;
        for (int i = 0; i < paths.length; i++) {
            // Builds touchanim/hw_witch/01.webp and 02.webp for i = 0 and 1.
            paths[i] = "touchanim/hw_witch/0" + (i + 1) + ".webp";
        }
        //静态图片在所有实例间共享
        if (addCreateObjectRecord(WitchHWAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
                // This assignment replaces the decodeAsset result, so each slot ends up holding
                // the getImageFromAssets bitmap.
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
        // Fade animator from 255 to 0 that is never started here; onDraw seeks it by hand and the
        // listener copies its value into the paint's alpha.
        showAlphaa = ValueAnimator.ofInt(255, 0);
        showAlphaa.setDuration(500);
        androidx.fragment.app.AnimatorHelpers.setLinearForSeek(showAlphaa);
        showAlphaa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                paint.setAlpha(value);
            }
        });
    }

    private void setAnim(ValueAnimator valueAnimator, long showDuration) {
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(valueAnimator, showDuration, 0);
    }

    private void addAnimImage(float x, float y, long showtime) {
        if (bmps == null) return;
        AnimImage ai = new AnimImage(context);

        ArrayList<Bitmap> bmaps = new ArrayList<Bitmap>();
        int pos = random.nextInt(bmps.length);
        bmaps.add(bmps[pos]);
        ai.setImages(bmaps);

        // showtime is relative to startTime, so startTime 1000, showtime 300 and duration 2000
        // give showDuration 2300 and push endTime to at least 3300.
        long showDuration = showtime + duration;
        if (endTime < showDuration + startTime) {
            endTime = showDuration + startTime;
        }
        ai.setStartTime(showtime);
        ai.setEndTime(showDuration);
        ai.setAlpha(255);
        int w;
        // Half the images get a width of 30 to 129 relative units, the rest 10 to 29.
        if (random.nextInt(2) == 1) {
            w = getIValueFromRelative(30) + getIValueFromRelative(random.nextInt(100));
        } else {
            w = getIValueFromRelative(10) + getIValueFromRelative(random.nextInt(20));
        }
        int h = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(ai, w);
        float cx = x + getIValueFromRelative(160);
        float cy = y + getIValueFromRelative(50);
        // setImageXAndRatio sets X to cx minus half the width and returns h / 2, so the image
        // starts centred on (cx, cy) before the path animator moves it.
        ai.setY(cy - TouchAnimHelper.setImageXAndRatio(cx, w / 2, ai, h, 2));
        ai.setRotate(random.nextInt(2) == 0 ? -random.nextInt(30) : random.nextInt(30));
        ai.setShowWidth(w);

        int moveDst = 200;
        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();
        int moveType = random.nextInt(4);
        float x2 = 0, y2 = 0, x3 = 0, y3 = 0, offset = 0;
        // The random type picks a curve control point (x2, y2) and an end point (x3, y3); types 0
        // and 1 end below and right of the centre, 2 and 3 above and right, with larger offsets
        // for higher types.
        switch (moveType) {
            case 0:
                x2 = cx + getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(300));
                y2 = cy + getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(500));
                offset = getIValueFromRelative(random.nextInt(100));
                x3 = cx + offset;
                y3 = cy + offset;
                break;
            case 1:
                x2 = cx + getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300));
                y2 = cy + getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(500));
                offset = getIValueFromRelative(100) + getIValueFromRelative(random.nextInt(moveDst));
                x3 = cx + offset;
                y3 = cy + offset;
                break;
            case 2:
                x2 = cx + getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(400));
                y2 = cy + getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(700));
                offset = getIValueFromRelative(200) + getIValueFromRelative(random.nextInt(300));
                x3 = cx + offset;
                y3 = cy - offset;
                break;
            default:
                x2 = cx + getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));
                y2 = cy + getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(800));
                offset = getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(400));
                x3 = cx + offset;
                y3 = cy - offset;
                break;

        }
        Path path = new Path();
        // The curve starts up and left of the centre by an amount taken from the fixed image's
        // size.
        path.moveTo(cx - getIValueFromRelative(bmptmp.getWidth() / 1.5f), cy - getIValueFromRelative(bmptmp.getHeight()));
        path.quadTo(x2, y2, x3, y3);
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        final AnimImage aif = ai;

        //使用path在同一个动画周期里移动
        ValueAnimator pathMove = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        pathMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float distance = (float) animation.getAnimatedValue();
                float pos[] = new float[2];
                pathMeasure.getPosTan(distance, pos, null);
                aif.setX(pos[0]);
                aif.setY(pos[1]);
            }
        });
        pathMove.setDuration(duration);
        anims.add(pathMove);

        long hduration = (long) (duration / 2f);
        // Runs for half the duration: the first of its two keyframe segments holds full opacity
        // and the second fades to 0.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(aif, "alpha", 255, 255, 0);
        alphaAnim.setDuration(hduration);
        anims.add(alphaAnim);

        ObjectAnimator xScale = ObjectAnimator.ofFloat(aif, "xScale", 0.5f, 1f, 1.2f, 0.8f);
        xScale.setDuration(duration);
        anims.add(xScale);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(aif, "yScale", 0.5f, 1f, 1.2f, 0.8f);
        yScale.setDuration(duration);
        anims.add(yScale);
        // The final rotation is a random angle between -259 and 259 degrees.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(aif, "rotate", 0, random.nextInt(2) == 0 ? -random.nextInt(260) : random.nextInt(260));
        rotate.setDuration(duration);
        anims.add(rotate);
        ai.setAnimators(anims);
        animImages.add(ai);
    }

    @Override
    public void onDraw(Canvas canvas, long currentPlayTime) {
        super.onDraw(canvas, currentPlayTime);
        if (bmptmp == null || paint == null) return;
        Matrix matrix = new Matrix();
        long lastTime = currentPlayTime - startTime;
        TouchData temp = null;
        // Keeps the latest touch not later than the current time; the break means touchDataList is
        // taken to be in ascending time order.
        for (TouchData touch : touchDataList) {
            if (touch.time - startTime <= lastTime) {
                temp = touch;
            } else {
                break;
            }
        }
        if (temp == null) return;

        // Scale factor that makes the fixed image 230 relative units wide.
        float w = (float) getIValueFromRelative(230) / (float) bmptmp.getWidth();
        // Ratio of the actual canvas width to canvasWidth; it is applied last so that the
        // translation is scaled too.
        float a = (float) canvas.getWidth() / (float) canvasWidth;
        matrix.postScale(w, w);
        matrix.postTranslate(temp.x - getIValueFromRelative(bmptmp.getWidth() / 1.2f), temp.y - getIValueFromRelative(bmptmp.getHeight() * 1.5f));
        matrix.postScale(a, a);
        // In the last two seconds before endTime the fade animator is seeked, so 1800 ms left
        // seeks to 200 ms of its 500 ms.
        if (endTime - currentPlayTime < 2000) {
            if (showAlphaa != null) {
                showAlphaa.setCurrentPlayTime(2000 - (endTime - currentPlayTime));
            }
        } else {
            paint.setAlpha(255);
        }
        canvas.drawBitmap(bmptmp, matrix, paint);

    }

    @Override
    public void onTouch(float x, float y, long time) {
        touchx = x;
        touchy = y;
        if (isFirst) {
            addAnimImage(x, y, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // Later images need more than duration / 100 ms since the last one, 20 ms for a 2000 ms
        // duration; right after the first touch this check fails because lastAddTime equals time.
        if (Math.abs(time - lastAddTime) > duration / 100) {
            addAnimImage(x, y, time - startTime);
            lastAddTime = time;
        }
    }
}

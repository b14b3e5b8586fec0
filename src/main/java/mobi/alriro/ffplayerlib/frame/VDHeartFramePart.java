/*
 * Lays out images one at a time at evenly spaced slots around a rectangle inset from the canvas
 * edges, and draws a stroked gradient outline of that rectangle under them. onTouch seeks
 * valueAnimator to the elapsed time, so the minimum gap between additions moves from 300 to 60 ms
 * over the first second. It calls addAnimImage until maxRose images exist. addAnimImage builds the
 * path, slot count, spacing and gradient on its first call from the canvas size at that moment.
 * The nine bitmaps are static, loaded only when addCreateObjectRecord returns true and recycled
 * only when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.AnimatorHelpers;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class VDHeartFramePart extends AbsTouchAnimPart {

    /**
     * Every constructor call fills this with the asset paths 01 to 09; i + 1 never exceeds 9, so
     * the leading "0" always gives two digits.
     */
    private static String[] paths = new String[9];
    /**
     * Index j holds the bitmap decoded from paths[j]; it is null before loading and after
     * onRelease clears it.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private long lastAddTime;
    private ValueAnimator valueAnimator;
    /**
     * Minimum ms between two additions, written only by valueAnimator's update listener.
     */
    private int addOffsetTime;
    private PathMeasure pathMeasure;
    private int pathMeasureLength = 0;
    private boolean isFirst = true;
    /**
     * Images added so far; onTouch stops adding once this reaches maxRose, and it always equals
     * usedPositions.size().
     */
    private int rose = 0;
    /**
     * Slot count along the path; it stays 10 until the path is built, then is recomputed from the
     * perimeter.
     */
    private int maxRose = 10;
    /**
     * Starts as a spacing in 1080-based units; after the path is built it holds the exact pixel
     * spacing that splits the perimeter into maxRose parts.
     */
    private float distance = 180;
    /**
     * Slot indices already taken, so each slot holds at most one image.
     */
    ArrayList<Integer> usedPositions = new ArrayList<Integer>();
    /**
     * Outline rectangle in canvas pixels; it stays null until the first image is added, and onDraw
     * skips the outline while it is null.
     */
    private RectF rect;
    private Paint paint;

    public VDHeartFramePart(Context context, long startTime) {
        super(context, startTime);

        int i = 0;
        while (i < paths.length) {
            paths[i] = "frame/vd_heart/0" + (i+1) + ".webp";
            i++;
        }
        if(addCreateObjectRecord(VDHeartFramePart.class)){
            for (int j = 0; j < paths.length; j++) {
                bmps[j] = getImageFromAssets(paths[j]);
            }
        }

        // It is never started, only seeked by onTouch, so its value follows the elapsed time: 300
        // at 0 ms and 60 from 1000 ms on.
        valueAnimator = ValueAnimator.ofInt(300, 60);
        valueAnimator.setDuration(1000);
        AnimatorHelpers.setLinearForSeek(valueAnimator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                addOffsetTime = value;
            }
        });
        paint = new Paint();
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 4.0F));
        paint.setStyle(Paint.Style.STROKE);
    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long touchTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> b = new ArrayList<>();
        // If the chosen bitmap is missing or recycled, the method returns without taking a slot or
        // counting an image.
        int ran = random.nextInt(bmps.length);
        if (bmps[ran] == null || bmps[ran].isRecycled()) {
            return;
        }

        b.add(bmps[ran]);
        animImage.setImages(b);
        animImage.setStartTime(touchTime);
        // Images never expire, so each added image stays on screen once it appears.
        animImage.setEndTime(Long.MAX_VALUE);
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        int showWidth = 0;
        // Indices 0 to 4 get a width of 50 plus a random value below 150 units. The rest get 1.2
        // times their bitmap width, taken as 1080-based units, plus a random value below 20.
        if (ran < 5) {
            showWidth = random.nextInt(getIValueFromRelative(150));
            showWidth += getIValueFromRelative(50);
        } else {
            showWidth = random.nextInt(getIValueFromRelative(20));
            showWidth += getIValueFromRelative(bmps[ran].getWidth() * 1.2f);
        }

        // The helper's return value is used as the displayed height when the image is centred on
        // its slot.
        int showHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, (float) showWidth);
        if (pathMeasure == null) {
            Path path = new Path();
            float x1 = getIValueFromRelative(120);
            float x2 = getFWidthFromRelative(1080) - x1;
            float y1 = x1;
            float y2 = getFHeightFromRelative(1080) - x1;
            RectF rectF = new RectF(x1, y1, x2, y2);
            path.addRect(rectF, Path.Direction.CW);
            path.close();
            pathMeasure = new PathMeasure();
            pathMeasure.setPath(path, true);
            // Example: on a 1080x1080 canvas with 1:1 conversion, each side is 840, so the
            // perimeter is 3360. 3360 / 180 is about 18.7, which rounds to 19 slots, and distance
            // becomes 3360 / 19, about 176.8.
            maxRose = Math.round(pathMeasure.getLength() / getIValueFromRelative(distance));
            distance = pathMeasure.getLength()/maxRose;

            //给渐变状态设置好颜色
            float x = getIValueFromRelative(120);
            // Same inset as the path, kept in canvas pixels so onDraw can rescale it.
            rect = new RectF(x,x,getFWidthFromRelative(1080)-x,getFHeightFromRelative(1080) - x);
            // Diagonal two-colour gradient spanning the whole canvas, used as the outline stroke's
            // shader.
            LinearGradient lg = new LinearGradient(
                    0,
                    0,
                    getFWidthFromRelative(1080),
                    getFHeightFromRelative(1080),
                    new int[]{
                            Color.parseColor("#dac46f"),
                            Color.parseColor("#bb9432")
                    },
                    new float[]{
                            0.0f,
                            1.0f
                    }, Shader.TileMode.CLAMP);
            paint.setShader(lg);
        }
        float[] pos = new float[2];
        int r;
        // Retries until it finds a free slot; onTouch only calls this while rose is below maxRose,
        // so a free slot remains.
        do {
            r = random.nextInt(maxRose);
        } while (usedPositions.contains(r));
        usedPositions.add(r);
        // Slot r lies r * distance along the closed clockwise rectangle, and pos receives its x
        // and y.
        pathMeasure.getPosTan(r * distance, pos, null);
        animImage.setShowWidth((float) showWidth);
        // Jitters each axis by -50 to +49 relative units.
        int offsX = getIValueFromRelative(random.nextInt(100) - 50);
        int offsY = getIValueFromRelative(random.nextInt(100) - 50);
        animImage.setX(pos[0] - showWidth / 2f + offsX);
        animImage.setY(pos[1] - showHeight / 2f + offsY);

        // Grows from 20% to full size over 500 ms; alpha is fixed at 255 with no fade.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animImage, "xScale", 0.2f, 1.0f);
        scaleX.setDuration(500);
        animators.add(scaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animImage, "yScale", 0.2f, 1.0f);
        scaleY.setDuration(500);
        animators.add(scaleY);

        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
        rose++;
    }

    private void setAnim(ObjectAnimator animator, long Duration) {
        animator.setDuration(Duration);
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Maps a 1080-based height to pixels; for example, 540 on a 1920-pixel-tall canvas gives 960.
     */
    public float getFHeightFromRelative(float relativeH) {
        return canvasHeight * (relativeH / 1080f);
    }

    //获得比例尺宽度,返回比例尺像素
    public float getFWidthFromRelative(float relativeW) {
        return canvasWidth * (relativeW / 1080f);
    }

    /**
     * Rounded form of getFWidthFromRelative.
     */
    public int getIWidthFromRelative(float relativeW) {
        return Math.round(canvasWidth * (relativeW / 1080f));
    }

    @Override
    public void onDraw(Canvas canvas, long ms) {
        if(rect!=null){
            // rect is in canvasWidth pixels, so it is rescaled to the actual canvas width, with
            // the same factor on both axes. It is drawn before super.onDraw, so the images appear
            // on top.
            float scale = canvas.getWidth()/canvasWidth;
            drawRect.set(rect.left*scale,rect.top*scale,rect.right*scale,rect.bottom*scale);
            canvas.drawRect(drawRect,paint);
        }
        super.onDraw(canvas, ms);
    }

    /**
     * Reused on every frame so onDraw does not allocate.
     */
    RectF drawRect = new RectF();

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and cleared only when delCreateObjectRecord returns
        // true; otherwise they are left in place.
        if(delCreateObjectRecord(VDHeartFramePart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int j = 0; j < bmps.length; j++) {
                bmps[j] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {
        if (isFirst) {
            // Images and the animator seek use time relative to startTime, while lastAddTime
            // stores the absolute touch time.
            addAnimImage(touchTime - startTime);
            isFirst = false;
            lastAddTime = touchTime;
        }
        valueAnimator.setCurrentPlayTime(touchTime - startTime);
        // lastAddTime advances even after maxRose is reached. Math.abs also accepts touch times
        // that move backwards.
        if (Math.abs(touchTime - lastAddTime) > addOffsetTime) {
            if (rose < maxRose) {
                addAnimImage(touchTime - startTime);
            }
            lastAddTime = touchTime;
        }
    }

    @Override
    public int hashCode() {
        return -961040472;
    }
}

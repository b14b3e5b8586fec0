/*
 * Draws a touch-following sticker effect: each touch spawns a small image that flies along a
 * curved path while it fades, scales and spins, and a larger fixed image is drawn at the most
 * recent touch point. The bitmaps are held in static fields shared by every instance. They are
 * loaded in the constructor and recycled in onRelease, with both steps gated by the create-object
 * record calls. onTouch throttles calls to addAnimImage, which builds an AnimImage with its
 * animators, appends it to animImages and pushes endTime later. onDraw calls the superclass draw
 * first, then draws the fixed image and fades it out near endTime.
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
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class Valentines2020_03AnimPart extends AbsTouchAnimPart {
    private static String[] paths = new String[19];
    private static Bitmap[] bitmaps = new Bitmap[paths.length];
    /**
     * Loaded from the same asset as paths[0] by every constructor; onDraw draws it at the last
     * touch point, and addAnimImage uses its size to place the start of each flight path.
     */
    private static Bitmap tmpBitmap;
    /**
     * Counter advanced on each spawn; addAnimImage maps it into indices 1 to 18, so flying images
     * cycle through every bitmap except index 0.
     */
    private int lastNext = 0;
    private Paint paint = new Paint();
    ValueAnimator showAlphaAnimator;
    public Valentines2020_03AnimPart(Context context, long start) {
        super(context, start);
        tmpBitmap = getImageFromAssets("touchanim/valentines_2020_03/01.webp");
        // A null result stops construction early, before the bitmaps and showAlphaAnimator are set
        // up; onDraw's null check on tmpBitmap returns before either is used.
        if (tmpBitmap == null) return;
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "touchanim/valentines_2020_03/0"+(i+1)+".webp";
        }
        // The static bitmaps are decoded only when addCreateObjectRecord returns true; otherwise
        // this instance uses whatever the shared array already holds.
        if (addCreateObjectRecord(Valentines2020_03AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bitmaps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
                bitmaps[i] = getImageFromAssets(paths[i]);
            }
        }
        // This animator is never started; onDraw seeks it with setCurrentPlayTime, so paint alpha
        // falls linearly from 255 to 0 over 500 ms of play time.
        showAlphaAnimator = ValueAnimator.ofInt(255,0);
        showAlphaAnimator.setDuration(500);
        showAlphaAnimator.setInterpolator(new LinearInterpolator());
        showAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                paint.setAlpha(value);
            }
        });
    }

    private void addAnimImage(float x, float y, long time) {
        if (bitmaps == null) return;
        final AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> animBitmaps = new ArrayList<>();
        int next = lastNext++;
        // With 19 bitmaps the modulus is 18, so counter values 0, 17 and 18 give indices 1, 18 and
        // 1.
        next = (next)%(bitmaps.length-1)+1;
        animBitmaps.add(bitmaps[next]);
        animImage.setImages(animBitmaps);
        // time is relative to startTime, so the absolute endTime is raised to startTime + time +
        // duration only when that is later; a spawn at 3000 ms keeps the part alive until at least
        // startTime + 3000 + duration.
        long effectiveEndTime = time+duration;
        if(endTime<startTime+effectiveEndTime){
            endTime = startTime+effectiveEndTime;
        }
        animImage.setStartTime(time);
        animImage.setEndTime(effectiveEndTime);
        animImage.setAlpha(255);
        int imageWidth;
        // Indices 1 to 12, other than 4, 5, 8 and 11, get a width of 110 or 135 relative units
        // (125 minus 15 or plus 10); every other index gets 20.
        if (next<=12&&(next!=5&&next!=8&&next!=11) &&next!=4){
            imageWidth =  getIValueFromRelative(125f) + (random.nextInt(2)==0? - getIValueFromRelative(15f):getIValueFromRelative(10f));
        }else {
             imageWidth =  getIValueFromRelative(20f);
        }
        int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageWidth);

        // Shifts the spawn point up and left by 0 to 19 relative units on each axis.
        float posX = x + getFValueFromRelative(random.nextInt(20)) * -1;
        float posY = y + getFValueFromRelative(random.nextInt(20)) * -1;

        float ratio = TouchAnimHelper.setImageXAndRatio(posX, imageWidth/2, animImage, imageHeight, 2);
        animImage.setY(posY - ratio);

        float randomX;
        float randomY;
        float offset;
        final ArrayList animators = com.google.android.gms.ads.internal.client.FrameAnimHelpers.newAnimatorList(animImage, imageWidth);
        // Chooses one of four random flight styles. Each puts the curve's control point up and
        // left of the spawn point and picks an end offset of random sign, with wider ranges for
        // styles 1 and 2.
        int direction = random.nextInt(4);
        if (direction ==0){
            // Control point is 200 to 499 relative units up and left; the offset magnitude is 300
            // to 599.
            randomX = posX - getIValueFromRelative(200f) -  getIValueFromRelative(random.nextInt(300));
            randomY = posY - getIValueFromRelative(200f)- getIValueFromRelative(random.nextInt(300));

            int rangle = random.nextInt(2);
            if (rangle ==0){
                offset = -getIValueFromRelative(300f) - getIValueFromRelative(random.nextInt(300));
            }else {
                offset = getIValueFromRelative(300f) + getIValueFromRelative(random.nextInt(300));
            }


        }else if (direction == 1){
            randomX = posX - getIValueFromRelative(300f) - getIValueFromRelative(random.nextInt(300));
            randomY = posY - getIValueFromRelative(300f)- getIValueFromRelative(random.nextInt(300));

            int angle = random.nextInt(2);
            if(angle ==0){
                offset = -getIValueFromRelative(400f) - getIValueFromRelative(random.nextInt(300));
            }else {
                offset = getIValueFromRelative(400f) + getIValueFromRelative(random.nextInt(300));
            }

        }else if (direction ==2){
            randomX = posX - getIValueFromRelative(400f) - getIValueFromRelative(random.nextInt(400));
            randomY = posY - getIValueFromRelative(400f)- getIValueFromRelative(random.nextInt(400));
            int rand = random.nextInt(2);
            if(rand==0){
                offset = -getIValueFromRelative(500f) - getIValueFromRelative(random.nextInt(300));
            }else {
                offset = getIValueFromRelative(500f) + getIValueFromRelative(random.nextInt(300));
            }

        } else {
            randomX = posX - getIValueFromRelative(200f) -  getIValueFromRelative(random.nextInt(200));
            randomY = posY - getIValueFromRelative(200f)- getIValueFromRelative(random.nextInt(200));

            int r = random.nextInt(2);
            int randinset = getIValueFromRelative(200f);

            if (r==0){
                offset = -randinset - getIValueFromRelative(random.nextInt(200));
            }else {
                offset = randinset + getIValueFromRelative(random.nextInt(200));
            }

        }
        // End point lies on the diagonal through the start point
        float endX = posX + offset;
        // With an offset of +300 the end lies 300 to the right and 300 up, because screen y grows
        // downward; a negative offset sends it down and left.
        float endY = posY - offset;

        Path path = new Path();
        // The curve starts above and left of the spawn point, by the fixed image's width / 1.5 and
        // its full height in relative units.
        path.moveTo(posX - getIValueFromRelative(tmpBitmap.getWidth()/1.5f), posY - getIValueFromRelative(tmpBitmap.getHeight()));
        path.quadTo(randomX, randomY, endX, endY);

        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        // Animates the distance along the curve from 0 to its full length; each update turns that
        // distance into a point with getPosTan and moves the image there.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前点坐标封装到mCurentPosition中
                float animatorValue = (float) animation.getAnimatedValue();
                float[] mCurentPosition = new float[2];
                pathMeasure.getPosTan(animatorValue, mCurentPosition, null);
                animImage.setX(mCurentPosition[0]);
                animImage.setY(mCurentPosition[1]);
            }
        });

        valueAnimator.setDuration(duration);


        animators.add(valueAnimator);
        // Alpha keyframes 255, 255, 0 run over half the duration, so the image is opaque for the
        // first quarter and transparent by the half; with a duration of 2000 that is 500 ms and
        // 1000 ms.
        long fadeDuration = (long) (duration/2.0f );
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofInt(animImage, "alpha", 255, 255,0);
        fadeOutAnim.setDuration(fadeDuration);
        animators.add(fadeOutAnim);
        // Scale keyframes are evenly spaced: the image grows from half size to 1.2 by two thirds
        // of the duration, then shrinks to 0.8.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animImage, "xScale",0.5f,1f, 1.2f,0.8f);
        scaleXAnim.setDuration(duration);
        animators.add(scaleXAnim);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(animImage, "yScale",0.5f,1f,1.2f,0.8f);
        scaleYAnim.setDuration(duration);
        animators.add(scaleYAnim);
        // Turns by up to 259 degrees in a random direction.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 0, random.nextInt(2)==0? -random.nextInt(260):random.nextInt(260));
        rotateAnim.setDuration(duration);
        animators.add(rotateAnim);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }


    @Override
    public void onDraw(Canvas canvas, long currentTime) {
        super.onDraw(canvas, currentTime);
        if (tmpBitmap == null || tmpBitmap.isRecycled() || paint == null) return;
        Matrix matrix = new Matrix();

        long currentPosTime = currentTime - startTime;
        TouchData findedData = null;
        // Walks touchDataList until an entry is later than the current position, keeping the last
        // touch at or before now; this relies on the list being in time order.
        for (TouchData data : touchDataList) {
            if (data.time - startTime > currentPosTime) {
                break;
            }
            findedData = data;
        }
        if (findedData != null){
            // Scales the fixed image to 125 relative units wide, offsets it up and left of the
            // touch point by its size / 1.2 in relative units, then scales to the canvas's actual
            // width.
            float scaleRatio = (float) getIValueFromRelative(125f) / (float) tmpBitmap.getWidth();
            float ratioScale = canvas.getWidth() / canvasWidth;
            matrix.postScale(scaleRatio, scaleRatio);
            matrix.postTranslate(
                    findedData.x - getIValueFromRelative(tmpBitmap.getWidth()/1.2f),
                    findedData.y - getIValueFromRelative(tmpBitmap.getHeight()/1.2f));
            matrix.postScale(ratioScale, ratioScale);
            // In the last 2000 ms before endTime the fade animator is seeked to 2000 minus the
            // time left. With 1750 ms left it sits at 250 ms and alpha is about 127; from 1500 ms
            // left onward alpha is 0.
            if (endTime - currentTime < 2000){
                if (showAlphaAnimator!=null){
                    showAlphaAnimator.setCurrentPlayTime(2000-(endTime-currentTime));
                }
            }else{
                paint.setAlpha(255);
            }
            canvas.drawBitmap(tmpBitmap, matrix, paint);
        }

    }
    @Override
    public void onRelease() {
        // The shared bitmaps and tmpBitmap are recycled only when delCreateObjectRecord returns
        // true, and the array slots are nulled after recycling.
        if (delCreateObjectRecord(Valentines2020_03AnimPart.class)) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
            for (int i = 0; i < bitmaps.length; i++ ) {
                bitmaps[i] = null;
            }
            if (tmpBitmap != null && !tmpBitmap.isRecycled())
                tmpBitmap.recycle();
        }
    }

    @Override
    public void onTouch(float x, float y, long currentTime) {

        // The first touch spawns at once and starts the throttle clock; later touches spawn only
        // when more than duration/100 ms have passed, for example 20 ms for a duration of 2000.
        if (isFirst) {

            addAnimImage(x, y, currentTime - startTime);
            isFirst = false;
            lastAddTime = currentTime;
        }

        if (Math.abs(currentTime - lastAddTime) > duration / 100 ) {

            addAnimImage(x, y,currentTime - startTime);

            lastAddTime = currentTime;
        }
    }

    @Override
    public int hashCode() {
        // Returns a fixed constant, so every instance reports the same hash code.
        return -155944851;
    }
}

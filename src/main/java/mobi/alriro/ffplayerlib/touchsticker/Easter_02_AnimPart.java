/*
 * Draws a fixed bitmap, the first asset, that follows the recorded touches, and sprays smaller
 * stickers from near it along randomly bent quadratic curves. onDraw finds the latest TouchData at
 * or before the current time, draws bmptmp there scaled to 250 units wide, and fades it through
 * showAlphaa during the last two seconds before endTime. onTouch feeds addAnimImage at a high
 * rate. Each sticker gets a random bitmap, size, curved path, scale pulse, rotation and fade. The
 * sticker bitmaps are static and governed by the create and delete record calls; bmptmp is also
 * static but is loaded by every constructor.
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

public class Easter_02_AnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[13];

    private static Bitmap bmps[] = new Bitmap[paths.length];
    /**
     * Reassigned by every constructor; besides being drawn in onDraw, its size sets where each
     * sticker path starts.
     */
    private static Bitmap bmptmp;
    private int lastNext = 0;
    /**
     * Shared by onDraw and the showAlphaa listener, which writes the fade alpha into it.
     */
    private Paint paint = new Paint();

    /**
     * A 255 to 0 fade over 500 ms that is never started; onDraw seeks it with setCurrentPlayTime
     * so the alpha follows the playback position.
     */
    ValueAnimator showAlphaa;

    public Easter_02_AnimPart(Context content, long start) {
        super(content, start);
        bmptmp = getImageFromAssets("touchanim/easter_02/01.webp");
        // If the first asset fails to load, construction stops here, leaving the sticker bitmaps
        // and showAlphaa unset; onDraw's null check then skips drawing.
        if (bmptmp == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            // Every name uses the "0" prefix, so indices 9 to 12 produce 010 to 013.
            paths[i] = "touchanim/easter_02/0" + (i + 1) + ".webp";
        }
        if (addCreateObjectRecord(Easter_02_AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                // The next line overwrites this slot, so the getImageFromAssets result is the one
                // kept.
                bmps[i] = DisplayUtil.decodeAsset(content.getResources(), paths[i]);
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }

        showAlphaa = ValueAnimator.ofInt(255, 0);
        showAlphaa.setDuration(500);
        androidx.fragment.app.AnimatorHelpers.setLinearForSeek(showAlphaa);
        showAlphaa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The fade only changes the shared paint; stickers keep their own alpha.
                paint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            }
        });
    }


    private void addAnimImage(float touchX, float touchY, long createTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> bmpList = new ArrayList<>();

        // The index is 1 to 12, so slot 0, the asset also drawn as bmptmp, is never used for a
        // sticker.
        int bmpIndex = random.nextInt(12) + 1;

        bmpList.add(bmps[bmpIndex]);
        animImage.setImages(bmpList);

        long delayTime = 0;
        long startTime = createTime + delayTime;
        // There is no delay, so each sticker lives exactly one duration from its touch; the part's
        // endTime is extended as in the other parts.
        long endTime = createTime + duration;
        if (this.endTime < this.startTime + endTime) {
            this.endTime = this.startTime + endTime;
        }
        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);
        animImage.setAlpha(255);

        int imageWidth = 0;
        int imageHeight = 0;
        // bmpIndex is always at most 12, so only indices 4, 5, 8 and 11 take the small 20-unit
        // branch; the rest are 110 or 135 units wide.
        if (bmpIndex <= 12 && bmpIndex != 5 && bmpIndex != 8 && bmpIndex != 11 && bmpIndex != 4)
        {
            imageWidth = getIValueFromRelative(125) + (random.nextInt(2) == 0 ? -getIValueFromRelative(15) : getIValueFromRelative(10));
            imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageWidth);

        } else//另外种类图片
        {
            imageWidth = getIValueFromRelative(20);
            imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageWidth);
        }

        // The spawn point is shifted 0 to 19 units up and to the left of the touch.
        final float touchOffsetX = -getFValueFromRelative(random.nextInt(20)) + touchX;
        final float touchOffsetY = -getFValueFromRelative(random.nextInt(20)) + touchY;

        // The helper's return value is subtracted from the shifted y to set the sticker's top.
        float topY = TouchAnimHelper.setImageXAndRatio(touchOffsetX, imageWidth / 2, animImage, imageHeight, 2);

        animImage.setY(touchOffsetY - topY);

        ArrayList<ValueAnimator> animList = com.google.android.gms.ads.internal.client.FrameAnimHelpers.newAnimatorList(animImage, imageWidth);

        //插入动画，每一个图片一种自己的路径
        final float tmpX1;
        final float tmpY1;
        final float tmpX;
        final float tmpY;
        // One of five curve shapes is picked. In each, the control point (tmpX1, tmpY1) lies up
        // and to the left by a random range. In cases 0 to 3, bzx1 is added to x and subtracted
        // from y, so the end point moves along the anti-diagonal: bzx1 = +350 ends 350 units right
        // and 350 up, and a negative value ends left and down. Case 4 always ends 800 units up and
        // to the left.
        int randSize = random.nextInt(5);
        if (randSize == 0) {
            tmpX1 = touchOffsetX - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(300));
            tmpY1 = touchOffsetY - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(300));

            int bzx1 = 0;
            if (random.nextInt(2) == 0) {
                bzx1 = -getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300));
            } else {
                bzx1 = getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(300));
            }
            tmpX = touchOffsetX + bzx1;
            tmpY = touchOffsetY - bzx1;
        } else if (randSize == 1) {
            tmpX1 = touchOffsetX - getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300));
            tmpY1 = touchOffsetY - getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300));

            int bzx1 = 0;
            if (random.nextInt(2) == 0) {
                bzx1 = -getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(300));
            } else {
                bzx1 = getIValueFromRelative(400) + getIValueFromRelative(random.nextInt(300));
            }
            tmpX = touchOffsetX + bzx1;
            tmpY = touchOffsetY - bzx1;

        } else if (randSize == 2) {
            tmpX1 = touchOffsetX - getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(400));
            tmpY1 = touchOffsetY - getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(400));

            int bzx1 = 0;
            if (random.nextInt(2) == 0) {
                bzx1 = -getIValueFromRelative(500) - getIValueFromRelative(random.nextInt(300));
            } else {
                bzx1 = getIValueFromRelative(500) + getIValueFromRelative(random.nextInt(300));
            }
            tmpX = touchOffsetX + bzx1;
            tmpY = touchOffsetY - bzx1;
        } else if (randSize == 3) {
            tmpX1 = touchOffsetX - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));
            tmpY1 = touchOffsetY - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));

            int bzx1 = 0;
            if (random.nextInt(2) == 0) {
                bzx1 = -getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));
            } else {
                bzx1 = getIValueFromRelative(200) + getIValueFromRelative(random.nextInt(200));
            }
            tmpX = touchOffsetX + bzx1;
            tmpY = touchOffsetY - bzx1;
        } else {
            tmpX1 = touchOffsetX - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));
            tmpY1 = touchOffsetY - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));

            tmpX = touchOffsetX - getIValueFromRelative(800);
            tmpY = touchOffsetY - getIValueFromRelative(800);
        }

        Path path = new Path();
        // The curve starts left of the spawn point by width/1.5 of bmptmp, the same horizontal
        // offset onDraw uses. Vertically, the converted height is divided by 2.8 after conversion,
        // so stickers emerge from inside the drawn bitmap.
        path.moveTo(touchOffsetX - getIValueFromRelative(bmptmp.getWidth() / 1.5f), touchOffsetY - getIValueFromRelative(bmptmp.getHeight()) / 2.8f);
        path.quadTo(tmpX1, tmpY1, tmpX, tmpY);
        final PathMeasure pathMeasure = new PathMeasure();

        pathMeasure.setPath(path, false);

        // This animates the distance along the curve from 0 to its length; the listener turns each
        // distance into a position with getPosTan, ignoring the tangent.
        ValueAnimator va = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float currentPosition[] = new float[2];
                pathMeasure.getPosTan(value, currentPosition, null);
                animImage.setX(currentPosition[0]);
                animImage.setY(currentPosition[1]);
            }
        });
        va.setDuration(duration);
        animList.add(va);


        // The fade spans half a duration: full opacity for five of the six keyframe segments, then
        // a drop to 0.
        long tmpDuration = (long) (duration / 2.f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255, 255, 255, 255, 0});
        animatorAlpha.setDuration(tmpDuration);
        animList.add(animatorAlpha);

        // Images 6, 9 and 10 stay at a fixed half scale; all others pulse through 0.5, 1, 1.2 and
        // 0.8 over the full duration.
        if (9 == bmpIndex || 10 == bmpIndex || 6 == bmpIndex)
        {
            animImage.setXScale(0.5f);
            animImage.setYScale(0.5f);
        }else{
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{0.5f, 1.f, 1.2f, 0.8f});
            animatorScaleX.setDuration(duration);
            animList.add(animatorScaleX);

            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0.5f, 1.f, 1.2f, 0.8f});
            animatorScaleY.setDuration(duration);
            animList.add(animatorScaleY);
        }

        // Each sticker turns by 0 to 259 degrees, clockwise or anticlockwise at random.
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0.f, (random.nextInt(2) == 0) ? -random.nextInt(260) : random.nextInt(260)});
        animatorRotate.setDuration(duration);
        animList.add(animatorRotate);

        animImage.setAnimators(animList);
        animImages.add(animImage);
    }

    /**
     * Draws the stickers through the base class, then the bmptmp overlay at the latest touch.
     */
    @Override
    public void onDraw(Canvas canvas, long createTime) {
        super.onDraw(canvas, createTime);

        if (bmptmp != null && paint != null) {
            Matrix matrix = new Matrix();

            TouchData tmpTouchData = null;
            // Touch times are made relative before comparing. The loop stops at the first entry
            // later than now, so it relies on touchDataList being in time order. With no touch
            // yet, tmpTouchData stays null and nothing is drawn.
            long draTime = createTime - startTime;
            for (TouchData touchData : touchDataList) {
                if (touchData.time - startTime > draTime) {
                    break;
                }
                tmpTouchData = touchData;
            }

            if (tmpTouchData != null) {
                //计算当前的放大比例
                float sx = getIValueFromRelative(250) / (float) bmptmp.getWidth();
                float sy = canvas.getWidth() / canvasWidth;
                matrix.postScale(sx, sx);
                // The overlay is shifted up and left by the bitmap's converted size, so the touch
                // falls inside it rather than at its corner.
                matrix.postTranslate(tmpTouchData.x - getIValueFromRelative(bmptmp.getWidth() / 1.5f), tmpTouchData.y - getIValueFromRelative(bmptmp.getHeight() / 1.5f));
                matrix.postScale(sy, sy);
                float showTime = 2000.0f;

                // In the last 2000 ms, play time is 2000 minus the time remaining. With 1800 ms
                // left the fade is 200 ms into its 500 ms, and from 1500 ms left on it sits at its
                // end value.
                if (endTime - createTime < showTime) {
                    if (showAlphaa != null) {
                        showAlphaa.setCurrentPlayTime((long) showTime - (endTime - createTime));
                    }

                } else {
                    // Outside that window full opacity is restored, which also undoes the fade
                    // after a seek backwards.
                    paint.setAlpha(255);
                }

                canvas.drawBitmap(bmptmp, matrix, paint);
            }


        }
    }

    @Override
    public void onTouch(float touchX, float touchY, long createTime) {
        // The first touch spawns one sticker at once. Later touches each add one once more than
        // duration/120 ms has passed; with duration 2400 that is every 21 ms or more, a
        // near-continuous stream.
        if (isFirst) {
            addAnimImage(touchX, touchY, createTime - startTime);
            isFirst = false;
            lastAddTime = createTime;
        }
        if (Math.abs((createTime - lastAddTime)) > (duration / 120)) {
            addAnimImage(touchX, touchY, createTime - startTime);
            lastAddTime = createTime;
        }
    }


    @Override
    public void onRelease() {
        // Only the release the record call reports as last recycles the sticker array and bmptmp.
        if (delCreateObjectRecord(Easter_02_AnimPart.class)) {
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
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant hash.
        return -155944851;
    }
}

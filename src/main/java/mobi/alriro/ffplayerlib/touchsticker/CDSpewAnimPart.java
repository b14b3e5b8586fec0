/*
 * Draws a base bitmap at the most recent touch that playback has reached and spews particles from
 * it. Each throttled touch adds an image, chosen from fourteen shared bitmaps, that follows a
 * random quadratic curve while fading, scaling and spinning. Particle bitmaps sit in a static
 * array loaded under addCreateObjectRecord, while every constructor loads the base bitmap into a
 * static field. onTouch spawns particles into the inherited animImages list and stretches endTime.
 * onDraw, after the superclass draws, paints the base bitmap with a paint whose alpha showAlphaa
 * drives near endTime.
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

public class CDSpewAnimPart extends AbsTouchAnimPart {
    private static String[] paths = new String[14];

    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap bmptmp ;

    private Paint paint = new Paint();

    public CDSpewAnimPart(Context context, long startTime) {
        super(context, startTime);
        // If the base bitmap fails to load, the constructor returns before filling paths, loading
        // particles and calling initAnim, so showAlphaa stays null.
        bmptmp =  getImageFromAssets("touchanim/cd_spew/01.webp");
        if (bmptmp==null)return;
        for (int i = 0; i < paths.length; i++) {
            // Names are unpadded: i = 0 gives touchanim/cd_spew/1.webp and i = 13 gives
            // touchanim/cd_spew/14.webp.
            paths[i] = "touchanim/cd_spew/"+(i + 1) + ".webp";
        }
        // 一个类一次
        if (addCreateObjectRecord(CDSpewAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(),paths[i]);
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
        initAnim();
    }
    ValueAnimator showAlphaa;
    /**
     * showAlphaa is never started; onDraw seeks it with setCurrentPlayTime, and each seek fires
     * the listener that copies the 255-to-0 value into paint's alpha.
     */
    private void initAnim() {
        showAlphaa = ValueAnimator.ofInt(255, 0);
        showAlphaa.setDuration(500);
        androidx.fragment.app.AnimatorHelpers.setLinearForSeek(showAlphaa);
        showAlphaa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int di = (int) animation.getAnimatedValue();
                paint.setAlpha(di);
            }
        });
    }
    /**
     * Each particle lives exactly duration from its relative start time, and endTime is raised to
     * cover it.
     */
    private void addAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bla = new ArrayList<Bitmap>();
        int which = random.nextInt(bmps.length);
        bla.add(bmps[which]);
        animImage.setImages(bla);
        long animImageEndTime = time + duration;
        if (endTime < startTime + animImageEndTime) {
            endTime = startTime + animImageEndTime;
        }
        animImage.setStartTime(time);
        animImage.setEndTime(animImageEndTime);
        animImage.setAlpha(255);

        int deWith;
        int h;
        // Bitmaps at indices 1 to 3 get a fixed 20-unit width; all others get 70 units, lowered by
        // 15 or raised by 10.
        if (which == 1 || which == 2 || which == 3) {
            deWith = getIValueFromRelative(20);
            h = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, deWith);
        } else {
            deWith = getIValueFromRelative(70);
            deWith += random.nextInt(2) == 0 ?
                    -getIValueFromRelative(15) : getIValueFromRelative(10);
            h = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, deWith);
        }
        //设置位置
        animImage.setY(y - TouchAnimHelper.setImageXAndRatio(x, deWith / 2, animImage, h, 2));

        // 随机+-0到30°
        int rotate = random.nextInt(2) == 0 ?
                -random.nextInt(30): random.nextInt(30);
        animImage.setRotate(rotate);

        // The list returned by the helper is extended below with the path, fade, scale and spin
        // animators.
        ArrayList<ValueAnimator> animators = com.google.android.gms.ads.internal.client.FrameAnimHelpers.newAnimatorList(animImage, deWith);

        float randomx = x;
        float randomy = y;
        float endx = x;
        float endy = y;
        // In every branch the control point lies up and left of the touch, and the end moves by q
        // on x and -q on y, landing up-right for positive q or down-left for negative q; ff = 0
        // uses control offsets of 200–499 units and |q| of 300–599, ff = 1 300–599 and 400–699, ff
        // = 2 400–799 and 500–799, ff = 3 200–399 for both.
        int ff = random.nextInt(4);
        if (ff == 0) {
            randomx += -getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(300));
            randomy += -getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(300));
            int q = random.nextInt(2) == 0 ? -getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300))
                    : getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(300));
            endx += q;
            endy += -q;
        } else if (ff == 1) {
            randomx += -getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300));
            randomy += -getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300));
            int q = random.nextInt(2) == 0 ? -getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(300))
                    : getIValueFromRelative(400) + getIValueFromRelative(random.nextInt(300));
            endx += q;
            endy += -q;
        } else if (ff == 2) {
            randomx += -getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(400));
            randomy += -getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(400));
            int q = random.nextInt(2) == 0 ? -getIValueFromRelative(500) - getIValueFromRelative(random.nextInt(300))
                    : getIValueFromRelative(500) + getIValueFromRelative(random.nextInt(300));
            endx += q;
            endy += -q;
        } else {
            randomx += -getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));
            randomy += -getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));
            int q = random.nextInt(2) == 0 ? -getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200))
                    : getIValueFromRelative(200) + getIValueFromRelative(random.nextInt(200));
            endx += q;
            endy += -q;
        }
        Path path = new Path();
        // The curve starts up-left of the touch by the base bitmap's width / 1.5 and its height,
        // converted to relative units, so bmptmp must be loaded here.
        path.moveTo(x-getIValueFromRelative((bmptmp.getWidth()/1.5f)),y-getIValueFromRelative(bmptmp.getHeight()));
        // 使用每部分随机的控制点作为控制点进行绘制
        path.quadTo(randomx, randomy, endx, endy);
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        // Animating distance along the path and reading getPosTan each frame overrides the earlier
        // position, so the earlier setY holds only until the first update.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float[] pos = new float[2];
                //根据长度获取位置
                pathMeasure.getPosTan(value, pos, null);
                //实现效果
                animImage.setX(pos[0]);
                animImage.setY(pos[1]);
            }
        });
        valueAnimator.setDuration(duration);
        animators.add(valueAnimator);

        long s = (long) (duration / 2F);
        // Keyframes 255, 255, 0 over duration / 2 keep the particle opaque for half that span:
        // duration 2000 holds full alpha until 500 ms and reaches 0 at 1000 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(animImage, "alpha", 255,255, 0);
        alphaAnimator.setDuration(s);
        animators.add(alphaAnimator);

        // Both scales share 0.5, 1.0, 1.2, 0.8, so the particle pops in, overshoots and settles
        // smaller with its aspect ratio kept.
        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(animImage, "xScale",
                new float[]{0.5f, 1.0f,1.2f,0.8f});
        xScaleAnim.setDuration(duration);
        animators.add(xScaleAnim);

        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(animImage, "yScale",
                new float[]{0.5f, 1.0f,1.2f,0.8f});
        yScaleAnim.setDuration(duration);
        animators.add(yScaleAnim);
        // Spin runs from 0 to a random angle within ±259, so it starts from 0 rather than from the
        // setRotate value.
        ObjectAnimator Animzhuan = ObjectAnimator.ofFloat(animImage, "rotate",
                new float[]{0,random.nextInt(2) == 0 ? -random.nextInt(260) : random.nextInt(260)});
        Animzhuan.setDuration(duration);
        animators.add(Animzhuan);


        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ValueAnimator anim, long s) {
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(anim, s, 0);
    }

    @Override
    public void onDraw(Canvas canvas, long currentTime) {
        super.onDraw(canvas, currentTime);
        if (bmptmp == null ||paint==null)return;
        Matrix matrix = new Matrix();
        long stime = currentTime - startTime;
        TouchData bazeShow = null;
        // Ends with the last touch whose relative time is not past the current playback time; the
        // break relies on touchDataList being in ascending time order.
        for (TouchData t : touchDataList) {
            // 时间递增
            if (t.time - startTime > stime) {
                break;
            }
            bazeShow = t;
        }
        if (bazeShow != null) {
            // Scales the base bitmap to 200 relative units wide, with height scaled by the same
            // factor.
            float usescale = (float) getIValueFromRelative(200) / bmptmp.getWidth();
            // 根据窗体变换计算缩放系数
            float windowScale = (float) canvas.getWidth() / canvasWidth;
            //平移到指定位置
            matrix.postScale(usescale, usescale);
            // Translation comes after the bitmap scale but before windowScale, so both size and
            // position are converted from canvasWidth to the real canvas width.
            matrix.postTranslate(bazeShow.x - getIValueFromRelative(bmptmp.getWidth()/1.2f), bazeShow.y-getIValueFromRelative(bmptmp.getHeight()/1.2f));
            // 应用窗体变换
            matrix.postScale(windowScale, windowScale);
            // 结束前两秒开始渐隐
            if (endTime - currentTime < 2000) {
                // Seeking to 2000 minus the time left maps 2000 ms remaining to play time 0 and
                // alpha 255; as showAlphaa lasts 500 ms, alpha reaches 0 with 1500 ms left and
                // stays there as later seeks clamp to the end.
                if (showAlphaa != null) {
                    // 设置动画时间到对应位置上
                    showAlphaa.setCurrentPlayTime(2000 - (endTime - currentTime));
                }
            } else {
                // Resetting to 255 restores full opacity when playback moves back out of the last
                // two seconds.
                paint.setAlpha(255);
            }
            canvas.drawBitmap(bmptmp, matrix, paint);
        }
    }

    @Override
    public void onRelease() {
        // Recycling of the shared array and the static base bitmap is gated on
        // delCreateObjectRecord, the counterpart of the constructor's addCreateObjectRecord.
        if (delCreateObjectRecord(CDSpewAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i ++) {
                bmps[i] = null;
            }
            if (bmptmp != null && !bmptmp.isRecycled()) {
                bmptmp.recycle();
            }
        }
    }

    private float touchx,touchy;

    @Override
    public void onTouch(float x, float y, long time) {
        this.touchx = x;
        this.touchy = y;
        if (isFirst) {
            addAnimImage(x, y, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // A particle spawns once more than duration / 100 has passed, e.g. over 20 ms for duration
        // 2000; the first touch already set lastAddTime, so it is not spawned twice.
        if (Math.abs(time - lastAddTime) > duration / 100) {
            addAnimImage(x, y, time - startTime);
            lastAddTime = time;
        }
    }

    /**
     * Every instance returns the same constant, so all instances share one hash bucket; equals is
     * not overridden here.
     */
    @Override
    public int hashCode() {
        return 1001789844;
    }
}

/*
 * Drops a small image that shrinks and fades near the touch point on every touch, building a
 * trail. onTouch forwards each event to addAnimImage without throttling. addAnimImage sets the
 * image's time window, random size and jittered position, then attaches scale, drift and alpha
 * animators and queues the image in animImages. The bitmap array is static and shared, and it is
 * decoded and later recycled only when the record calls return true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

/**
 * 彩色画笔
 */
public class ColorBrushAnimPart extends AbsTouchAnimPart{

    private static String[] paths = {
            "touchanim/brush/img_frame_star01.webp",
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public ColorBrushAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(PinkStarAnimPart.class)){
            for(int i = 0; i < paths.length; i++) {
                // Each decode is written into the shared array while holding a lock on that array.
                synchronized (bmps) {
                    bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
                }
            }
            if(paths.length > 2 && bmps[paths.length - 1] != null){
                for(int i = 0; i < paths.length - 1; i++){
                    Bitmap copy = bmps[i].copy(Bitmap.Config.ARGB_8888, true);
                    if(copy == null){
                        continue;
                    }
                    Canvas canvas = new Canvas(copy);
                    Paint paint = new Paint();
                    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(100f, BlurMaskFilter.Blur.NORMAL);
                    paint.setMaskFilter(blurMaskFilter);
                    int w_s = canvas.getWidth() - canvas.getWidth() / 2;
                    int h_s = canvas.getHeight() - canvas.getHeight() / 2;
                    int w_s_2 = w_s / 2;
                    int h_s_2 = h_s / 2;
                    Rect rect = new Rect(0, 0, bmps[0].getWidth(), bmps[2].getHeight());
                    RectF rectF = new RectF(w_s_2, h_s_2, w_s_2 + canvas.getWidth() / 2, h_s_2 + canvas.getHeight() / 2);
                    canvas.drawBitmap(bmps[0], rect, rectF, paint);
                    bmps[i] = copy;
                }
            }
        }
    }

    private void addAnimImage(float x, float y, long dataTime){
        if(bmps == null) return;
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        int n = random.nextInt(1);
        bmpList.add(bmps[n]);
        animImage.setImages(bmpList);
        // Delays the spawn by 0 to duration / 30 - 1 ms; the cast applies to duration before the
        // division, and nextInt needs a positive bound, so duration must be at least 30.
        long aadTime = dataTime + random.nextInt((int) duration / 30);
        // Subtracting nextInt(100) - 200 adds 101 to 200 ms; e.g. aadTime 20, duration 1500 and a
        // draw of 40 give aadEnd 1680.
        long aadEnd = aadTime + duration - (random.nextInt(100) - 200);
        // Keeps endTime at or after the end of the latest image.
        if(endTime < startTime + aadEnd){
            endTime = startTime + aadEnd;
        }
        // The returned value is the duration passed to every animator of this image.
        long time = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aadEnd, aadTime, animImage, aadTime, aadEnd);
        int waRange = getIValueFromRelative(100);
        int aRang = getIValueFromRelative(25);
        // For n equal to 0, the width is 10 relative units plus a random share of 100 relative
        // units.
        int w = n == 0 ? (getIValueFromRelative(10) + random.nextInt(waRange)) : (
                getIValueFromRelative(43) + random.nextInt(waRange));
        int h = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, w);
        // Centres the image horizontally on the touch, then shifts it right by up to aRang - 1.
        animImage.setX(x + random.nextInt(aRang) - w / 2);
        ArrayList<ValueAnimator> animators = TouchAnimHelper.placeImageYAndWidth(y + random.nextInt(aRang), h / 2, animImage, w);
        // Scale falls from 1 to 0 over the whole window, so the image shrinks away as it fades.
        ObjectAnimator xScale = ObjectAnimator.ofFloat(animImage, "xScale", 1, 0);
        setAnim(xScale, time);
        animators.add(xScale);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(animImage, "yScale", 1, 0);
        setAnim(yScale, time);
        animators.add(yScale);
        // The start values are read after placement above, so the drift is relative to the
        // jittered position; each axis moves by -25 to just under +25 relative units.
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY()
                - getIValueFromRelative(25) + random.nextInt(getIValueFromRelative(50)));
        setAnim(yAnim, time);
        animators.add(yAnim);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX()
                - getIValueFromRelative(25) + random.nextInt(getIValueFromRelative(50)));
        setAnim(xAnim, time);
        animators.add(xAnim);
        // Keyframes at 0, 1/3, 2/3 and 1 keep alpha near full for two thirds of the run, then drop
        // it to 0.
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha", 255, 250, 240, 0);
        setAnim(alpha, time);
        animators.add(alpha);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Applies the shared timing with a third argument of 0; every animator of the image goes
     * through here.
     */
    private void setAnim(ObjectAnimator animator, long time){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animator, time, 0);
    }

    @Override
    public void onRelease() {
        // Recycles and clears the shared bitmaps only when delCreateObjectRecord returns true.
        if (delCreateObjectRecord(PinkStarAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long dat) {
        // Every touch event spawns an image; lastAddTime is updated but never checked in this
        // class.
        addAnimImage(x, y, dat - startTime);
        lastAddTime = dat;
    }

    @Override
    public int hashCode() {
        return 94017338;
    }
}

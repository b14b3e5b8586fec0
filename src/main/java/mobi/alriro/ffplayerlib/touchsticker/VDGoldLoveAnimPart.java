/*
 * Builds a touch sticker effect that scatters randomly sized, randomly tilted large images and
 * small star images around the touch point, each fading out near the end of its alpha animation.
 * Two static bitmap arrays are shared by every instance. The constructor fills in the path names
 * and decodes the assets when addCreateObjectRecord returns true, and onRelease recycles them when
 * delCreateObjectRecord returns true. onTouch runs two independent timers: it spawns six stars
 * every duration/50 ms and one large image every duration/5 ms, and each spawn extends
 * this.endTime to cover its image.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class VDGoldLoveAnimPart extends AbsTouchAnimPart {

    /**
     * Filled in by the constructor; the two entries become 01.webp and 02.webp.
     */
    private static String[] paths = new String[2];
    private static String[] pathStar = new String[]{
            "touchanim/vd_gold_love/03.png",
            "touchanim/vd_gold_love/04.png",
            "touchanim/vd_gold_love/05.png",
            "touchanim/vd_gold_love/06.png"
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap[] bmpstar = new Bitmap[pathStar.length];

    public VDGoldLoveAnimPart(Context context, long startTime) {
        super(context, startTime);
        // Runs on every construction before the record check, so the names exist before any
        // decode; i = 0 gives "touchanim/vd_gold_love/01.webp".
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "touchanim/vd_gold_love/0" + (i + 1) + ".webp";
        }
        if (addCreateObjectRecord(VDGoldLoveAnimPart.class)) {
            for (int j = 0; j < paths.length; j++) {
                bmps[j] = getImageFromAssets(paths[j]);
            }
            for (int j = 0; j < pathStar.length; j++) {
                bmpstar[j] = getImageFromAssets(pathStar[j]);
            }
        }
    }

    private void addAnimImage(final float x, final float y, long startTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bs = new ArrayList<>();
        int index = random.nextInt(bmps.length);
        bs.add(bmps[index]);
        animImage.setImages(bs);
        //更改结束时间   增加动画时间
        long endTime = duration + duration / 2 + startTime;
        if (this.endTime < this.startTime + endTime) {
            this.endTime = this.startTime + endTime;
        }
        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);
        animImage.setAlpha(255);
        int imageSize = getIValueFromRelative(50);
        // Base size is getIValueFromRelative(50) plus a random relative 0..99.
        imageSize += getIValueFromRelative(random.nextInt(100));
        int realSize = FrameAnimHelpers.applyShowWidth(animImage, imageSize);
        //加入一些随机值
        float x_random = getIValueFromRelative(random.nextInt(160)) - getIValueFromRelative(80);
        float y_random = getIValueFromRelative(random.nextInt(160)) - getIValueFromRelative(80);
        // Horizontal centering uses imageSize, while vertical centering uses the value
        // applyShowWidth returned.
        float dx = x - imageSize / 2 + x_random;
        float dy = y - realSize / 2 + y_random;
        animImage.setX(dx);
        animImage.setY(dy);
        animImage.setShowWidth(imageSize);

        ArrayList<ValueAnimator> valueAnimators = new ArrayList<>();

        // Five keyframes put the drop to 0 in the last quarter of the interpolated fraction. With
        // AccelerateInterpolator's t² curve that fraction reaches 0.75 at t ≈ 0.87, so the fade
        // fills the final ~13% of duration and finishes before the image's 1.5×duration end time.
        ObjectAnimator aalpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255, 255, 0});
        aalpha.setDuration(duration);
        aalpha.setInterpolator(new AccelerateInterpolator()); // 加速插值器
        valueAnimators.add(aalpha);

        // A fixed tilt in -30..29, set once rather than animated.
        int rotate = random.nextInt(60) - 30;
        animImage.setRotate(rotate);

        animImage.setAnimators(valueAnimators);
        animImages.add(animImage);
    }

    private void addAnimImage1(final float x, final float y, long startTime) {
        if (bmpstar == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bs = new ArrayList<>();
        int index = random.nextInt(bmpstar.length);
        bs.add(bmpstar[index]);
        animImage.setImages(bs);
        //更改结束时间   增加动画时间
        long endTime = duration + duration / 2 + startTime;
        if (this.endTime < this.startTime + endTime) {
            this.endTime = this.startTime + endTime;
        }
        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);
        animImage.setAlpha(255);
        // Stars are much smaller: getIValueFromRelative(5) plus a random 0..4, spread about ±100
        // relative units.
        int imageSize = getIValueFromRelative(5);
        imageSize += getIValueFromRelative(random.nextInt(5));
        int realSize = FrameAnimHelpers.applyShowWidth(animImage, imageSize);
        //加入一些随机值
        float x_random = getIValueFromRelative(random.nextInt(200)) - getIValueFromRelative(100);
        float y_random = getIValueFromRelative(random.nextInt(200)) - getIValueFromRelative(100);
        float dx = x - imageSize / 2 + x_random;
        float dy = y - realSize / 2 + y_random;
        animImage.setX(dx);
        animImage.setY(dy);
        animImage.setShowWidth(imageSize);

        ArrayList<ValueAnimator> valueAnimators = new ArrayList<>();

        ObjectAnimator aalpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255, 255, 0});
        aalpha.setDuration(duration);
        aalpha.setInterpolator(new AccelerateInterpolator()); // 加速插值器
        valueAnimators.add(aalpha);

        animImage.setAnimators(valueAnimators);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(VDGoldLoveAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (Bitmap bmp : bmpstar) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            for (int j = 0; j < bmps.length; j++) {
                bmps[j] = null;
            }
            for (int j = 0; j < bmpstar.length; j++) {
                bmpstar[j] = null;
            }
        }
    }

    /**
     * A separate timestamp for the star timer, so that spawning stars doesn't reset the
     * large-image timer.
     */
    long lastAddTime1;

    @Override
    public void onTouch(float x, float y, long time) {
        // The first touch adds one of each kind and resets both timers, so neither check below
        // fires in this same call.
        if (isFirst) {
            addAnimImage(x, y, time - startTime);
            addAnimImage1(x, y, time - startTime);
            isFirst = false;
            lastAddTime = time;
            lastAddTime1 = time;
        }
        // Stars come in bursts of six every duration/50 ms, for example every 20 ms or more when
        // duration is 1000, ten times as often as the large images below.
        if (Math.abs(time - lastAddTime1) > duration / 50) {
            for (int i = 0; i < 6; i++) {
                addAnimImage1(x, y, time - startTime);
            }
            lastAddTime1 = time;
        }
        if (Math.abs(time - lastAddTime) > duration / 5) {
            addAnimImage(x, y, time - startTime);
            lastAddTime = time;
        }
    }

    // 所有实例返回同一个固定哈希值
    @Override
    public int hashCode() {
        return 900020868;
    }

}

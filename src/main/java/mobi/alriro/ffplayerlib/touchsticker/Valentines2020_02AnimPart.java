/*
 * Spawns floating sticker images from touch points, using five asset bitmaps shared by all
 * instances through a static array. Each throttled onTouch adds one large image from the first
 * asset and one small image from a random other asset. Each image rises from its spawn point to
 * just above the top edge while swaying, wobbling and fading in. Each spawn pushes the part's end
 * time out to cover the image's life.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Valentines2020_02AnimPart extends AbsTouchAnimPart {
    private static String[] paths = new String[5];
    static {
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "touchanim/valentines_2020_02/" + "0" + (i + 1) + ".webp";
        }
    }
    /**
     * Static and shared. It is filled only when addCreateObjectRecord returns true and cleared
     * only when delCreateObjectRecord returns true.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public Valentines2020_02AnimPart(Context context, long assetDuration) {
        super(context, assetDuration);
        if (!addCreateObjectRecord(Valentines2020_02AnimPart.class))
            return;
        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    private void addAnimImage(float px, float py, long currentTime){
        if (bmps == null){
            return;
        }
        Bitmap bitmap = bmps[0];
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        AnimImage animImage = new AnimImage(context);
        animImage.setImages(bitmaps);
        // Width of 75..149 relative units, with rotation between -30 and 19 degrees.
        animImage.setShowWidth(getFValueFromRelative(75 + random.nextInt(75)));
        animImage.setAlpha(0);
        float r = -30 + random.nextInt(50);
        animImage.setRotate(r);

        // nextInt needs duration to be positive and to fit in an int.
        long time = random.nextInt((int) duration);
        // showTime runs from duration up to nearly three times duration. For duration 1000 it is
        // 1000..2998 ms.
        long showTime = duration + time + random.nextInt((int) duration);
        long endTime = currentTime + showTime;
        // endTime is relative to startTime, so startTime is added back before comparing with
        // this.endTime.
        if (this.endTime < endTime + startTime) {
            this.endTime = endTime + startTime;
        }
        animImage.setStartTime(currentTime);
        animImage.setEndTime(endTime);
        animImage.setX(px);
        animImage.setY(py);
        List<ValueAnimator> list = new ArrayList<>();
        // Climbs from py to minus the image height, which carries the image fully past the top
        // edge by the end of showTime.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animImage, "y", py, -animImage.getShowWidth() / animImage.getWhScale());
        objectAnimator2.setDuration(showTime);
        list.add(objectAnimator2);


        float x = getFValueFromRelative(20);
        // Sways 20 relative units to each side, reversing every showTime/6, until the image ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "x", px - x, px + x);
        objectAnimator.setDuration(showTime / 6);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        list.add(objectAnimator);

        // Rocks 10 degrees either side of the starting tilt in step with the sway.
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(animImage, "rotate", r - 10, r + 10);
        objectAnimator4.setDuration(showTime / 6);
        objectAnimator4.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator4.setRepeatMode(ValueAnimator.REVERSE);
        list.add(objectAnimator4);

        // Fades in from fully transparent over the first sixth of the image's life.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        objectAnimator3.setDuration(showTime / 6);
        list.add(objectAnimator3);

        animImage.setAnimators(list);
        animImages.add(animImage);
    }

    private void addRandomAnimImage(float px, float py, long currentTime){
        if (bmps == null){
            return;
        }
        // Picks any asset but the first. Index 1..4 when five bitmaps are loaded.
        Bitmap bitmap = bmps[1 + random.nextInt(bmps.length - 1)];
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        AnimImage animImage = new AnimImage(context);
        animImage.setImages(bitmaps);
        // Width of 25..49 relative units, smaller than the main image.
        animImage.setShowWidth(getFValueFromRelative(25 + random.nextInt(25)));
        animImage.setAlpha(0);
        float r = -30 + random.nextInt(50);
        animImage.setRotate(r);

        long time = random.nextInt((int) duration);
        long showTime = duration + time + random.nextInt((int) duration);
        long endTime = currentTime + showTime;
        if (this.endTime < endTime + startTime) {
            this.endTime = endTime + startTime;
        }
        animImage.setStartTime(currentTime);
        animImage.setEndTime(endTime);


        // Each axis gets its own random sign and a random 0..29 relative unit offset, which
        // scatters the small image around the touch point.
        float xxx = random.nextInt(2) == 0 ? 1 : -1;
        float xx = xxx * getFValueFromRelative( random.nextInt(30));
        float yyy = random.nextInt(2) == 0 ? 1 : -1;
        float yy = yyy * getFValueFromRelative( random.nextInt(30));

        float px2 = px + xx;
        animImage.setX(px2);
        float py2 = py + yy;
        animImage.setY(py2);
        List<ValueAnimator> list = new ArrayList<>();
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animImage, "y", py2, -animImage.getShowWidth() / animImage.getWhScale());
        objectAnimator2.setDuration(showTime);
        list.add(objectAnimator2);


        float x = getFValueFromRelative(20);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "x", px2 - x, px2 + x);
        objectAnimator.setDuration(showTime / 6);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        list.add(objectAnimator);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(animImage, "rotate", r -10, r + 10);
        objectAnimator4.setDuration(showTime / 6);
        objectAnimator4.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator4.setRepeatMode(ValueAnimator.REVERSE);
        list.add(objectAnimator4);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        objectAnimator3.setDuration(showTime / 6);
        list.add(objectAnimator3);

        animImage.setAnimators(list);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(Valentines2020_02AnimPart.class)) {
            for (Bitmap bmp: bmps) {
                if (bmp != null && !bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for (int i = 0;i < bmps.length;i++){
                bmps[i] = null;
            }
        }
    }

    @Override
    public int hashCode() {
        // Fixed value shared by every instance.
        return 1651509612;
    }

    @Override
    public void onTouch(float px, float py, long currentTime) {
        // Spawns at most one pair per duration/12. For duration 1200 that is every 100 ms of touch
        // time. Image times are passed relative to startTime.
        if (Math.abs(currentTime - lastAddTime) >= duration / 12){
            addAnimImage(px, py, currentTime - startTime);
            addRandomAnimImage(px, py, currentTime - startTime);
            lastAddTime = currentTime;
        }
    }

}

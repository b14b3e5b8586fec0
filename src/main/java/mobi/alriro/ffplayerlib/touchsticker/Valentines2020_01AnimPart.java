/*
 * Draws a touch-following stroke and spawns decorative sticker images around the finger. Seven
 * asset bitmaps are shared by all instances through a static array. onTouch extends the part's end
 * time and calls addAnimImage, which runs two throttles. One places the image from addLoveImage
 * first, then cycles through add05nimImage, add06nimImage and addLeafAnimImage. The other adds an
 * image from addHeartAnimImage. onDraw strokes the recorded touch path and then lets the base
 * class draw. onRelease recycles the shared bitmaps.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class Valentines2020_01AnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[7];

    static {
        for (int i = 0; i < paths.length; i++) {
            // With seven entries the names run from 01.webp to 07.webp.
            paths[i] = "touchanim/valentines_2020_01/" + "0" + (i + 1) + ".webp";
        }
    }

    /**
     * Static, so every instance reads the same bitmaps. The array is filled or cleared only when
     * the create or delete record call returns true.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * Counter for the three-way rotation in addAnimImage.
     */
    private int index = 0;
    /**
     * When true, the next throttled add uses addLoveImage instead of the rotation. onTouch sets it
     * again on the first touch.
     */
    private boolean isShowLove = true;

    public Valentines2020_01AnimPart(Context context, long assetDuration) {
        super(context, assetDuration);
        // Bitmaps are decoded only when addCreateObjectRecord returns true, so other instances
        // reuse the static array as it stands.
        if (addCreateObjectRecord(Valentines2020_01AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
        strokeWidth = getFValueFromRelative(20);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#A3CDCE"));
        cirClePaint = new Paint();
        cirClePaint.setColor(Color.parseColor("#A3CDCE"));
    }

    private void addAnimImage(float x, float y, long currentTime){
        // Adds at most one image per duration/8 of touch time. For duration 800, a second image
        // needs more than 100 ms since the last one. On the first touch lastAddTime equals
        // currentTime, so nothing is added until that gap passes.
        if (Math.abs(currentTime - lastAddTime) > duration / 8){
            if (isShowLove){
                addLoveImage(x, y, currentTime - startTime);
                isShowLove = false;
            }else {
                // index 0, 1, 2, 3... maps to 05, 06, leaf, 05..., so each kind appears once every
                // three adds.
                int i = index++ % 3;
                if (i == 0){
                    add05nimImage(x, y, currentTime - startTime);
                } else if (i == 1){
                    add06nimImage(x, y, currentTime - startTime);
                }else if (i == 2){
                    addLeafAnimImage(x, y, currentTime - startTime);
                }
            }
            // Image times are relative to startTime, but both throttle stamps keep the absolute
            // currentTime.
            lastAddTime = currentTime;
        }
        // Separate timer: one image from addHeartAnimImage per duration/3, more than 266 ms for
        // duration 800.
        if (Math.abs(currentTime - lastAddTime2) > duration / 3){
            addHeartAnimImage(x, y, currentTime - startTime);
            lastAddTime2 = currentTime;
        }
    }

    private void addLoveImage(float px, float py,long currentTime){
        if (bmps == null){
            return;
        }
        // Index 4, the fifth asset.
        Bitmap bitmap = bmps[4];
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(currentTime);
        animImage.setAlpha(255);
        // Long.MAX_VALUE keeps the image until the part itself ends.
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(200));
        // Centres the image on the touch point. Height is showWidth divided by getWhScale, and
        // half of each size is subtracted.
        animImage.setX(px - animImage.getShowWidth() / 2);
        animImage.setY(py - animImage.getShowWidth() / animImage.getWhScale() / 2);

        List<ValueAnimator> list = new ArrayList<>();
        // Grows the image from zero to full size on both axes over duration/6.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0, 1);
        objectAnimator.setDuration(duration / 6);
        list.add(objectAnimator);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0, 1);
        objectAnimator2.setDuration(duration / 6);
        list.add(objectAnimator2);

        animImage.setAnimators(list);
        animImages.add(animImage);
    }

    private void add05nimImage(float px, float py,long currentTime){
        if (bmps == null){
            return;
        }
        Bitmap bitmap = bmps[5];
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(currentTime);
        animImage.setAlpha(255);
        // Random rotation of 0 to 359 degrees.
        int r = random.nextInt(360);
        animImage.setRotate(r);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(150));
        animImage.setX(px - animImage.getShowWidth() / 2);
        animImage.setY(py - animImage.getShowWidth() / animImage.getWhScale() / 2);

        List<ValueAnimator> list = new ArrayList<>();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0, 1);
        objectAnimator.setDuration(duration / 6);
        list.add(objectAnimator);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0, 1);
        objectAnimator2.setDuration(duration / 6);
        list.add(objectAnimator2);

        animImage.setAnimators(list);
        animImages.add(animImage);
    }

    private void add06nimImage(float px, float py,long currentTime){
        if (bmps == null){
            return;
        }
        Bitmap bitmap = bmps[6];
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(currentTime);
        animImage.setAlpha(255);
        // nextInt(90) is 0..89, so r spans -59..30 degrees.
        int r = 45 - random.nextInt(90) - 15;
        animImage.setRotate(r);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(100+random.nextInt(25)));

        // r2 spans 46..135 degrees. For r = -15, r2 = 90, so x = 0 and y = half the height.
        double r2 = r + 15 + 90;
        float x = (float) (Math.cos(Math.toRadians(r2)) * animImage.getShowWidth() / 2);
        float y = (float) (Math.sin(Math.toRadians(r2)) * animImage.getShowWidth() / animImage.getWhScale() / 2);

        // Subtracting the offset moves the image away from the touch point along r2. In the r =
        // -15 case the top is at py minus the full height, so the bottom edge rests on the touch
        // point.
        animImage.setX(px - animImage.getShowWidth() / 2 - x);
        animImage.setY(py - animImage.getShowWidth() / animImage.getWhScale() / 2 - y);

        List<ValueAnimator> list = new ArrayList<>();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0, 1);
        objectAnimator.setDuration(duration / 6);
        list.add(objectAnimator);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0, 1);
        objectAnimator2.setDuration(duration / 6);
        list.add(objectAnimator2);

        animImage.setAnimators(list);
        animImages.add(animImage);
    }

    private void addLeafAnimImage(float px, float py,long currentTime){
        if (bmps == null){
            return;
        }
        // Picks asset 1 or 2 with equal chance. Each asset has its own base tilt r.
        int i = 1;
        i += random.nextInt(2);
        Bitmap bitmap = bmps[i];
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }

        int r;
        if (i == 1){
            r = 10;
        } else {
            r = 45;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(currentTime);
        animImage.setAlpha(255);
        // Tilt is the base r plus -44..45 degrees.
        int r4 = 45 - random.nextInt(90) + r;
        animImage.setRotate(r4);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(25 + random.nextInt(25)));

        // Removing the base tilt keeps r2 in 46..135 degrees for either asset, the same placement
        // rule as add06nimImage.
        double r2 = r4 - r + 90;
        float x = (float) (Math.cos(Math.toRadians(r2)) * animImage.getShowWidth() / 2);
        float y = (float) (Math.sin(Math.toRadians(r2)) * animImage.getShowWidth() / animImage.getWhScale() / 2);

        animImage.setX(px - animImage.getShowWidth() / 2 - x);
        animImage.setY(py - animImage.getShowWidth() / animImage.getWhScale() / 2 - y);

        List<ValueAnimator> list = new ArrayList<>();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0, 1);
        objectAnimator.setDuration(duration / 6);
        list.add(objectAnimator);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0, 1);
        objectAnimator2.setDuration(duration / 6);
        list.add(objectAnimator2);

        animImage.setAnimators(list);
        animImages.add(animImage);
    }

    private void addHeartAnimImage(float px, float py, long currentTime){
        if (bmps == null){
            return;
        }
        // Either asset 0 or asset 3, each with equal chance.
        int i = random.nextInt(2) == 0 ? 0 : 3;
        Bitmap bitmap = bmps[i];
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(currentTime);
        animImage.setAlpha(255);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(50));
        // The top-left corner lands -99..100 relative units from the touch point on each axis, so
        // these images are not centred.
        animImage.setX(px + getFValueFromRelative(100 - random.nextInt(200)));
        animImage.setY(py + getFValueFromRelative(100 - random.nextInt(200)));

        List<ValueAnimator> list = new ArrayList<>();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0, 1);
        objectAnimator.setDuration(duration / 6);
        list.add(objectAnimator);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 0, 1);
        objectAnimator2.setDuration(duration / 6);
        list.add(objectAnimator2);

        animImage.setAnimators(list);
        animImages.add(animImage);
    }

    private float strokeWidth;

    private Paint paint;
    private Paint cirClePaint;

    @Override
    public void onDraw(Canvas canvas, long currentPosition) {
        Path path = new Path();
        // Scales stored touch coordinates and the stroke width to the size of the canvas being
        // drawn.
        float wScale = canvas.getWidth() / canvasWidth;
        float strokeWidth = this.strokeWidth * wScale;
        paint.setStrokeWidth(strokeWidth);
        cirClePaint.setStrokeWidth(strokeWidth);
        TouchData lastData = null;
        // Joins every touch point recorded before currentPosition. The loop stops at the first
        // later point, so the list must be in ascending time order.
        for (int i = 0;i< touchDataList.size();i++){
            if (currentPosition > touchDataList.get(i).time){
                TouchData data = touchDataList.get(i);
                lastData = data;
                if (path.isEmpty()){
                    path.moveTo(data.x * wScale, data.y * wScale);
                }else {
                    path.lineTo(data.x * wScale, data.y * wScale);
                }
            }else {
                break;
            }
        }
        canvas.drawPath(path, paint);
        if (lastData != null){
            // Circle of radius half the stroke width caps the stroke's newest point.
            canvas.drawCircle(lastData.x * wScale, lastData.y * wScale, cirClePaint.getStrokeWidth() / 2, cirClePaint);
        }

        // Called after the stroke, so whatever the base class draws is painted over it.
        super.onDraw(canvas, currentPosition);
    }

    @Override
    public void onRelease() {
        // Bitmaps are recycled and nulled only when delCreateObjectRecord returns true. After that
        // the add methods skip their images because of their null and isRecycled checks.
        if (delCreateObjectRecord(Valentines2020_01AnimPart.class)) {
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
        // Constant, so every instance has the same hash.
        return -836003221;
    }

    @Override
    public void onTouch(float px, float py, long currentTime) {
        long endTime = duration + currentTime;
        // Pushes the part's end time forward so it lasts at least duration past the newest touch.
        if (this.endTime < endTime + startTime) {
            this.endTime = endTime;
        }
        // On the first touch the part resets both throttle stamps and the love flag, so each
        // session starts with addLoveImage.
        if (isFirst){
            isFirst = false;
            lastAddTime = currentTime;
            lastAddTime2 = currentTime;
            isShowLove = true;
        }
        addAnimImage(px, py, currentTime);
    }
}

/*
 * Spawns rising, fading balloon sprites around touch points. The balloon bitmaps are static and
 * shared: an instance loads the nine assets only when addCreateObjectRecord reports it should, and
 * onRelease recycles them only when delCreateObjectRecord does. Each touch batch adds three
 * AnimImages. Every image gets a random bitmap, random timing, width and position near the touch,
 * and animators that shrink it, move it up and fade it in and then out. Image times are offsets
 * from the part's startTime, and the part's endTime is pushed out to cover the latest image.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BalloonAnimPart extends AbsTouchAnimPart {
    /**
     * One slot per asset path, shared across all instances; entries are null before loading and
     * after release.
     */
    private static Bitmap bmps[];

    private static String paths[] = new String[]{
            "touchanim/balloon/img_01.webp",
            "touchanim/balloon/img_02.webp",
            "touchanim/balloon/img_03.webp",
            "touchanim/balloon/img_04.webp",
            "touchanim/balloon/img_05.webp",
            "touchanim/balloon/img_06.webp",
            "touchanim/balloon/img_07.webp",
            "touchanim/balloon/img_08.webp",
            "touchanim/balloon/img_09.webp"
    };

    static{
        bmps = new Bitmap[paths.length];
    }

    public BalloonAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(BalloonAnimPart.class)){
            for(int i = 0; i < paths.length; i++){
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(float x, float y, long time){
        if(bmps == null){
            return;
        }
        AnimImage image = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bmps[random.nextInt(bmps.length)]);
        image.setImages(bitmaps);

        // (int) duration / 4 must be at least 1, or nextInt throws. With duration 2000, the start
        // falls 0..499 after the touch offset, the stay end 2000..3999 after that, and the end a
        // further 666 later.
        long imgStartTime = time + random.nextInt((int) duration / 4);

        long imgStayEndTime = imgStartTime + duration + random.nextInt((int) duration);

        long imgEndTime = duration / 3 + imgStayEndTime;
        // The part's end is extended so it is never shorter than its longest-lived balloon.
        if(endTime < startTime + imgEndTime){
            endTime = startTime + imgEndTime;
        }
        long imgDuration = imgEndTime - imgStartTime;
        image.setStartTime(imgStartTime);
        image.setEndTime(imgEndTime);

        // Placement area: 100 relative units to each side of the touch and 300 above it, clamped
        // to the canvas.
        float left = x - getFValueFromRelative(100);
        float right = x + getFValueFromRelative(100);
        float top = y - getFValueFromRelative(300);
        float bottom = y;
        if(left < 0){
            left = 0;
        }
        if(right > canvasWidth){
            right = canvasWidth;
        }
        if(top < 0){
            top = 0;
        }
        if(bottom > canvasHeight){
            bottom = canvasHeight;
        }
        int left2 = getIValueFromRelative(100);
        // Width is the base of 100 relative units plus a random amount below 60 units.
        int bWidth = left2 + random.nextInt(getIValueFromRelative(60));

        float bmpWidth = bWidth;
        int halfBmpHeight = (int) (bmpWidth / image.getWhScale()) / 2;
        int rectWidth = (int) (right - left);
        // If clamping collapses the area, a bound of 10 keeps nextInt's argument positive.
        if(rectWidth < 1){
            rectWidth = 10;
        }
        // Half the width is subtracted so the chosen point becomes the horizontal centre.
        image.setX(left + random.nextInt(rectWidth) - bWidth / 2);
        int rectHeight = (int) (bottom - top);
        if(rectHeight < 1){
            rectHeight = 10;
        }
        float baseY = top + random.nextInt(rectHeight);
        // centre the balloon vertically on the chosen point
        image.setY(baseY - halfBmpHeight);
        image.setShowWidth(bmpWidth);
        List<ValueAnimator> animators = new ArrayList<>();
        {
            // Shrinks by 20 relative units over its lifetime while rising 300 units.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(image, "showWidth", new float[]{bmpWidth, bWidth - getIValueFromRelative(20)});
            setAnim(objectAnimator, imgDuration);
            animators.add(objectAnimator);

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(image, "y", new float[]{image.getY(), image.getY() - getIValueFromRelative(300)});
            setAnim(objectAnimator2, imgDuration);
            animators.add(objectAnimator2);

            // The fade-out is given imgDuration - 900; ValueAnimator rejects a negative duration.
            // It is paired with a 900-long fade-in, which is passed first.
            objectAnimator2 = ObjectAnimator.ofInt(image, "alpha", new int[]{255, 0});
            setAnim(objectAnimator2, imgDuration - 900);

            objectAnimator = ObjectAnimator.ofInt(image, "alpha", new int[]{0, 255});
            setAnim(objectAnimator, 900);
            animators.add(new LinearPlayAnimator(objectAnimator, objectAnimator2));
        }
        image.setAnimators(animators);

        animImages.add(image);
    }

    /**
     * A zero start delay means onDraw seeks these animators for any non-negative time.
     */
    private void setAnim(ObjectAnimator objectAnimator, long duration){
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(BalloonAnimPart.class)){
            for(Bitmap bitmap : bmps){
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            for(int i = 0; i < bmps.length; i++){
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {
        long curTime = touchTime;
        // The first touch spawns a batch at once, regardless of timing.
        if(isFirst){
            for(int i = 0; i < 3; i++){
                addAnimImage(x, y, curTime - startTime);
            }
            isFirst = false;
            lastAddTime = curTime;
        }

        // abs also triggers a batch when time jumps backwards by more than a quarter of duration.
        if(Math.abs(curTime - lastAddTime) > duration / 4){
            for(int i = 0; i < 3; i++){
                addAnimImage(x, y, curTime - startTime);
            }
            lastAddTime = curTime;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant hash.
        return -338856913;
    }
}

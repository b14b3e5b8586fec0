/*
 * Scatters rising, fading, slightly rotating leaf sprites at a touch point, each picked from four
 * bitmaps held in static arrays shared by every instance. onTouch spawns two leaves on the first
 * call and two more whenever more than duration/8 ms have passed. Each leaf comes from
 * addAnimImage, which sets its timing, its size by image index, its position and its animators,
 * then appends the AnimImage to animImages. Bitmaps are decoded in the constructor and recycled in
 * onRelease only under the base class's create and delete record checks.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class LeafAnimPart extends AbsTouchAnimPart {
    private static String[] paths = new String[] {"touchanim/02_thanks/leaf/01.png", "touchanim/02_thanks/leaf/02.png", "touchanim/02_thanks/leaf/03.png", "touchanim/02_thanks/leaf/04.png"};
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public LeafAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(LeafAnimPart.class)){
            for(int i = 0;i < paths.length;i++) {
                synchronized (bmps) {
                    // Each decode is done while holding the shared array's monitor, one entry at a
                    // time.
                    bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
                }
            }
        }
    }

    private void addAnimImage(float x,float y, long startTime){
        if(bmps == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        // The index selects both the bitmap and, further down, its display width.
        int index = random.nextInt(bmps.length);
        bmpList.add(bmps[index]);
        animImage.setImages(bmpList);
        // Start delay of up to duration/8. The bound is (int)duration/8, so a duration under 8
        // makes nextInt throw.
        long startTime3 = startTime + random.nextInt((int)duration/8);
        long endTime3 = startTime3 + duration;
        // Leaves other than the first live 101–200 ms longer, because nextInt(100) − 200 is −200
        // to −101 and subtracting it adds that amount. Example: a draw of 50 gives −150, so the
        // leaf lives 150 ms longer.
        if(index != 0){
            endTime3 -= random.nextInt(100) - 200;
        }
        long ev = endTime3;
        // Extend the part's end to cover this leaf.
        if(this.endTime < this.startTime + ev){
            this.endTime = this.startTime + ev;
        }
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(ev, startTime3, animImage, startTime3, endTime3);
        int imageW;
        // Per-image widths give each leaf its own relative size; the final else covers only
        // indexes outside 0–3.
        if(index == 0) {
            imageW = getIValueFromRelative(144);
        }else if(index == 1){
            imageW =  getIValueFromRelative(131);
        }else if(index == 2){
            imageW = getIValueFromRelative(95);
        }else if(index == 3){
            imageW = getIValueFromRelative(126);
        }else{
            imageW = 0;
        }
        // Here the height is width times getWhScale.
        int imageH = Math.round(imageW * animImage.getWhScale());
        int randomX = getIValueFromRelative(100);
        // X is offset only to the right, by 0 up to getIValueFromRelative(100)−1, and then centred
        // on the image.
        animImage.setX(x + random.nextInt(randomX)-imageW/2);
        // placeImageYAndWidth also supplies the list the remaining animators join; Y gets the same
        // kind of downward jitter.
        ArrayList<ValueAnimator> animators = TouchAnimHelper.placeImageYAndWidth(y + random.nextInt(randomX), imageH/2, animImage, imageW);
        // Y is read after placeImageYAndWidth has run, so the rise of getIValueFromRelative(300)
        // starts from wherever that call left the leaf.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{animImage.getY(), animImage.getY() - getIValueFromRelative(300)});
        setAnim(objectAnimator1, animDuration);
        animators.add(objectAnimator1);

        // The four evenly spaced keyframes keep the leaf near opaque through two thirds of its
        // progress, then fade it to 0 in the last third.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 250, 240, 0});
        setAnim(objectAnimator2, animDuration);
        animators.add(objectAnimator2);

        // Turns by a random 0–44 degrees.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0, random.nextInt(45)});
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(objectAnimator, animDuration, 1);
        animators.add(objectAnimator);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * All of this class's ObjectAnimator timing goes through FrameAnimHelpers.setAnimTiming with a
     * 0 argument.
     */
    private void setAnim(ObjectAnimator opa, long time){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(opa, time, 0);
    }

    @Override
    public void onRelease() {
        // Recycles every loaded leaf, then clears the slots so no entry keeps a recycled bitmap.
        if(delCreateObjectRecord(LeafAnimPart.class)){
            for(Bitmap bmp : bmps){
                if(bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for(int i = 0;i < bmps.length;i++){
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float uiX, float uiY, long time) {
        // Two leaves per spawn. After the first touch, another pair comes whenever more than
        // duration/8 ms have passed since the last pair.
        if(isFirst){
            for(int i = 0;i < 2;i++) {
                addAnimImage(uiX, uiY, time - this.startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }
        if(Math.abs(time - lastAddTime) > duration/8){
            for(int i = 0;i < 2;i++) {
                addAnimImage(uiX, uiY, time - this.startTime);
            }
            lastAddTime = time;
        }
    }
    @Override
    public int hashCode() {
        // The same constant for every instance.
        return 2122072898;
    }
}

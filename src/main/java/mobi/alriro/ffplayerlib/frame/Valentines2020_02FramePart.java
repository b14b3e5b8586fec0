/*
 * Builds a touch-driven frame sticker from eight bundled webp assets decoded into a static bitmap
 * array that every instance shares. The array is filled in the constructor and recycled in
 * onRelease, each only when the base-class record call returns true. The first touch places three
 * still images that scale in and never end. Each accepted touch then sends four small dots and one
 * larger image outward from around the canvas centre. The angle field nextRotate advances before
 * every moving image, so each one gets a new direction.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Valentines2020_02FramePart extends AbsTouchAnimPart {
    /**
     * Indices matter: 0, 1 and 2 are the first-touch images, 3 to 5 are picked at random, and 6 is
     * the dot.
     */
    private static String[] paths = new
            String[]{"frame/valentines_2020_02/01.webp", "frame/valentines_2020_02/02.webp", "frame/valentines_2020_02/03.webp",
            "frame/valentines_2020_02/04.webp", "frame/valentines_2020_02/05.webp", "frame/valentines_2020_02/06.webp",
            "frame/valentines_2020_02/07.webp", "frame/valentines_2020_02/08.webp",
    };
    /**
     * Static, so recycling it in one instance's onRelease affects every instance; the add methods
     * skip null or recycled entries for this reason.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Direction in degrees, kept in the range 0 to 359 by the modulo in addAnimImage.
     */
    private int nextRotate;

    public Valentines2020_02FramePart(Context ctx, long firstAnimTime) {
        super(ctx, firstAnimTime);
        // Bitmaps are decoded only when addCreateObjectRecord returns true; otherwise this
        // instance uses whatever the static array already holds.
        if (addCreateObjectRecord(Valentines2020_02FramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    @Override
    public void onRelease() {
        // Recycles only when delCreateObjectRecord returns true, mirroring the guarded load in the
        // constructor.
        if (delCreateObjectRecord(Valentines2020_02FramePart.class)) {
            for (final Bitmap bmp : bmps) {
                if ((bmp != null) && (!bmp.isRecycled())) {
                    bmp.recycle();
                }
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {
        // The touch position is ignored; only the time drives what gets added.
        addAnimImage(touchTime);
    }

    private void addAnimImage(long touchTime) {
        if (isFirst) {
            isFirst = false;
            // Start times are stored relative to startTime, not as absolute touch times.
            addFirstAnimImage(touchTime - startTime);
        }
        // Throttles bursts: with duration 3000, a touch within 500 ms of the last accepted one
        // adds nothing.
        if (Math.abs(touchTime - lastAddTime) > duration / 6){
            for (int i = 0; i < 4; i++) {
                // nextInt(30) yields 0 to 29, so each step turns 30 to 59 degrees; for example,
                // 350 + 30 + 10 = 390 wraps to 30.
                nextRotate = (nextRotate + 30 + random.nextInt(30)) % 360;
                addDotImage(touchTime - startTime);
            }


            // One more step, so the larger image never shares the last dot's direction.
            nextRotate = (nextRotate + 30 + random.nextInt(30)) % 360;
            addDotImageRandom(touchTime - startTime);

            // Only accepted touches move lastAddTime, so rejected touches don't extend the wait.
            lastAddTime = touchTime;
        }
    }

    private void addFirstAnimImage(long addTime) {
        addOneAnimImage(addTime);
        addFourAnimImage(addTime);
        addBottomAnimImage(addTime);
    }

    private void addOneAnimImage(long delayTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[0];
        if ((bmp == null) || bmp.isRecycled()) {
            return;
        }
        AnimImage addImg = new AnimImage(context);
        ArrayList<Bitmap> imgLst = new ArrayList<>();
        imgLst.add(bmp);
        addImg.setImages(imgLst);
        addImg.setStartTime(delayTime);
        addImg.setAlpha(255);
        addImg.setEndTime(Long.MAX_VALUE);
        // On a 1080x1920 canvas, width is 540, so the image is 180 wide at x 270 and y (1920 -
        // 675) / 2 = 622.5.
        float width = getCenterWidth();
        addImg.setShowWidth(width / 3);
        addImg.setX((canvasWidth - width) / 2);
        addImg.setY((canvasHeight - width * 1.25f) / 2);
        ArrayList<ValueAnimator> addImgAnims = new ArrayList<>();
        // Both axes grow from 0 to 1 together over a third of duration, so the image scales in
        // uniformly.
        ObjectAnimator addImgAnim1 = ObjectAnimator.ofFloat(addImg, "xScale", 0f, 1f);
        addImgAnim1.setDuration(duration / 3);
        addImgAnims.add(addImgAnim1);
        ObjectAnimator addImgAnim2 = ObjectAnimator.ofFloat(addImg, "yScale", 0f, 1f);
        addImgAnim2.setDuration(duration / 3);
        addImgAnims.add(addImgAnim2);
        addImg.setAnimators(addImgAnims);
        animImages.add(addImg);
    }

    private void addFourAnimImage(long delayTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[1];
        if ((bmp == null) || bmp.isRecycled()) {
            return;
        }
        AnimImage addImg = new AnimImage(context);
        ArrayList<Bitmap> imgLst = new ArrayList<>();
        imgLst.add(bmp);
        addImg.setImages(imgLst);
        addImg.setStartTime(delayTime);
        addImg.setAlpha(255);
        addImg.setEndTime(Long.MAX_VALUE);
        float width = getCenterWidth();
        // The image is 1.65 times as wide as the first-touch image and sits right after it: 297
        // wide at x 450 on a 1080-wide canvas.
        addImg.setShowWidth(width / 3 * 1.65f);
        addImg.setX(((canvasWidth - width) / 2) + width / 3);
        addImg.setY((canvasHeight - width * 1.25f) / 2);
        ArrayList<ValueAnimator> addImgAnims = new ArrayList<>();
        ObjectAnimator addImgAnim1 = ObjectAnimator.ofFloat(addImg, "xScale", 0f, 1f);
        addImgAnim1.setDuration(duration / 3);
        addImgAnims.add(addImgAnim1);
        ObjectAnimator addImgAnim2 = ObjectAnimator.ofFloat(addImg, "yScale", 0f, 1f);
        addImgAnim2.setDuration(duration / 3);
        addImgAnims.add(addImgAnim2);
        addImg.setAnimators(addImgAnims);
        animImages.add(addImg);
    }

    private void addBottomAnimImage(long delayTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[2];
        if ((bmp == null) || bmp.isRecycled()) {
            return;
        }
        AnimImage addImg = new AnimImage(context);
        ArrayList<Bitmap> imgLst = new ArrayList<>();
        imgLst.add(bmp);
        addImg.setImages(imgLst);
        addImg.setStartTime(delayTime);
        addImg.setAlpha(255);
        addImg.setEndTime(Long.MAX_VALUE);
        float width = getCenterWidth();
        addImg.setShowWidth(width * 0.75f);
        // Centred using its own show width; y is canvasHeight / 1.75, about 1097 on a 1920-high
        // canvas.
        addImg.setX((canvasWidth - addImg.getShowWidth()) / 2);
        addImg.setY(canvasHeight / 1.75f);
        ArrayList<ValueAnimator> addImgAnims = new ArrayList<>();
        ObjectAnimator addImgAnim1 = ObjectAnimator.ofFloat(addImg, "xScale", 0f, 1f);
        addImgAnim1.setDuration(duration / 3);
        addImgAnims.add(addImgAnim1);
        ObjectAnimator addImgAnim2 = ObjectAnimator.ofFloat(addImg, "yScale", 0f, 1f);
        addImgAnim2.setDuration(duration / 3);
        addImgAnims.add(addImgAnim2);
        addImg.setAnimators(addImgAnims);
        animImages.add(addImg);
    }

    private void addDotImage(long delayTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[6];
        if ((bmp == null) || bmp.isRecycled()) {
            return;
        }
        AnimImage addImg = new AnimImage(context);
        ArrayList<Bitmap> imgLst = new ArrayList<>();
        imgLst.add(bmp);
        addImg.setImages(imgLst);
        addImg.setAlpha(0);
        // The relative size argument ranges from 20 to 119.
        addImg.setShowWidth(getFValueFromRelative(20 + random.nextInt(100)));
        addImg.setStartTime(delayTime);
        // Lifetime is duration plus 0 to 1999 ms, so dots from one burst fade out at staggered
        // times.
        addImg.setEndTime(delayTime + duration + random.nextInt(2000));
        // Tilt ranges from -44 to 45 degrees.
        addImg.setRotate(45 - random.nextInt(90));
        long animTime = addImg.getEndTime() - addImg.getStartTime();

        //set x and y
        float centerWidth = getCenterWidth();
        float maxWidth = Math.max(canvasWidth, canvasHeight);

        float startX = 0;
        float startY = 0;

        float sinX = (float) Math.sin(Math.toRadians(nextRotate));
        float cosX = (float) Math.cos(Math.toRadians(nextRotate));

        // Picks the start side from the angle range. For example, at 90 degrees cos is 0 and the
        // second branch puts the start at the horizontal centre, half of centerWidth below the
        // vertical centre.
        if ((nextRotate >= 315) || (nextRotate <= 45)) {
            startX = (canvasWidth + centerWidth) / 2;
            startY = canvasHeight / 2 + centerWidth * sinX;
        } else if (nextRotate <= 135) {
            startX = cosX * centerWidth + canvasWidth / 2;
            startY = (canvasHeight + centerWidth) / 2;
        } else if (nextRotate <= 225) {
            startX = (canvasWidth - centerWidth) / 2;
            startY = canvasHeight / 2 + centerWidth * sinX;
        } else if (nextRotate <= 315) {
            startX = cosX * centerWidth + canvasWidth / 2;
            startY = (canvasHeight - centerWidth) / 2;
        }
        addImg.setX(startX);
        addImg.setY(startY);

        // max(width, height) exceeds the centre-to-corner distance, so the end point always lies
        // beyond the canvas edge.
        float endX = canvasWidth / 2 + cosX * maxWidth;
        float endY = canvasHeight / 2 + sinX * maxWidth;

        //init anims
        ArrayList<ValueAnimator> addImgAnims = new ArrayList<>();
        // With one value, ObjectAnimator reads the start from the object's current x when it
        // starts, which is startX set above.
        ObjectAnimator addImgAnim = ObjectAnimator.ofFloat(addImg, "x", endX);
        addImgAnim.setDuration(animTime);
        addImgAnims.add(addImgAnim);
        addImgAnim = ObjectAnimator.ofFloat(addImg, "y", endY);
        addImgAnim.setDuration(animTime);
        addImgAnims.add(addImgAnim);
        // Fades in over the first third of the lifetime; for example, 1200 ms of a 3600 ms life.
        addImgAnim = ObjectAnimator.ofInt(addImg, "alpha", 0, 255);
        addImgAnim.setDuration(animTime / 3);
        addImgAnims.add(addImgAnim);
        addImg.setAnimators(addImgAnims);
        animImages.add(addImg);
    }

    private void addDotImageRandom(long delayTime) {
        if (bmps == null) {
            return;
        }
        // Picks one of indices 3, 4 or 5.
        Bitmap bmp = bmps[3 + random.nextInt(3)];
        if ((bmp == null) || bmp.isRecycled()) {
            return;
        }
        AnimImage addImg = new AnimImage(context);
        ArrayList<Bitmap> imgLst = new ArrayList<>();
        imgLst.add(bmp);
        addImg.setImages(imgLst);
        addImg.setAlpha(0);
        // The relative size argument ranges from 75 to 94, larger than the dots.
        addImg.setShowWidth(getFValueFromRelative(75 + random.nextInt(20)));
        addImg.setStartTime(delayTime);
        addImg.setEndTime(delayTime + duration + random.nextInt(2000));
        addImg.setRotate(45 - random.nextInt(90));
        long animTime = addImg.getEndTime() - addImg.getStartTime();

        // Starts on a circle of radius 0.9 times centerWidth around the centre (486 on a 1080-wide
        // canvas) and moves straight out along nextRotate.
        float startRadio = getCenterWidth() * 0.9f;
        float endRadio = Math.max(canvasWidth, canvasHeight);

        float startX = (float) (canvasWidth / 2 + startRadio * Math.cos(Math.toRadians(nextRotate)));
        float startY = (float) (canvasHeight / 2 + startRadio * Math.sin(Math.toRadians(nextRotate)));
        addImg.setX(startX);
        addImg.setY(startY);

        float endX = (float) (canvasWidth / 2 + endRadio * Math.cos(Math.toRadians(nextRotate)));
        float endY = (float) (canvasHeight / 2 + endRadio * Math.sin(Math.toRadians(nextRotate)));

        //init anims
        ArrayList<ValueAnimator> addImgAnims = new ArrayList<>();
        ObjectAnimator addImgAnim = ObjectAnimator.ofFloat(addImg, "x", endX);
        addImgAnim.setDuration(animTime);
        addImgAnims.add(addImgAnim);
        addImgAnim = ObjectAnimator.ofFloat(addImg, "y", endY);
        addImgAnim.setDuration(animTime);
        addImgAnims.add(addImgAnim);
        // Alpha passes through a random 155 to 254 on its way to full opacity within the first
        // third of the lifetime.
        addImgAnim = ObjectAnimator.ofInt(addImg, "alpha", 0, 155 + random.nextInt(100), 255);
        addImgAnim.setDuration(animTime / 3);
        addImgAnims.add(addImgAnim);
        addImg.setAnimators(addImgAnims);
        animImages.add(addImg);
    }

    private float getCenterWidth() {
        // Half the shorter canvas side; for a 1080x1920 canvas this is 540, which scales the
        // images above.
        return Math.min(canvasWidth, canvasHeight) / 2f;
    }

    @Override
    public int hashCode() {
        // Every instance returns this same constant.
        return -900064200;
    }
}

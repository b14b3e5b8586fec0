/*
 * Rains coloured confetti down the canvas after each touch: three sprite sheets are cut into
 * 24-frame animations, and each piece plays one of them, tinted by a random colour, while it
 * falls, drifts, spins and fades in. The frame lists are static; the constructor builds them only
 * when addCreateObjectRecord returns true, and onRelease recycles and clears them only when
 * delCreateObjectRecord returns true. onTouch adds pieces in batches of ten, passing time relative
 * to startTime, and each piece may push endTime later.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class TickerTapeAnimPart extends AbsTouchAnimPart {
    /**
     * Tint colours as six-digit hex strings, each read below as three two-character channels.
     */
    private String[] colors = new String[]{"006ffe", "ffee03", "4bfc27", "f63937", "fb2bbb"};
    private static List<Bitmap> bmps1;
    private static List<Bitmap> bmps2;
    private static List<Bitmap> bmps3;

    public TickerTapeAnimPart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(TickerTapeAnimPart.class)) {
            // Each sheet is cut into 4 rows by 6 columns, so all three lists hold 24 frames; the
            // bmpIndex animator below relies on that equal size.
            bmps1 = loadBmpMaps("touchanim/ticker_tape/img_01.webp", 4, 6);
            bmps2 = loadBmpMaps("touchanim/ticker_tape/img_02.webp", 4, 6);
            bmps3 = loadBmpMaps("touchanim/ticker_tape/img_03.webp", 4, 6);
        }

    }

    private void addAnimImage(float centerX, float centerY, long curTime) {
        if (bmps1 == null || bmps2 == null || bmps3 == null) {
            return;

        }


        AnimImage image = new AnimImage(context);

        // rand picks the sheet here and, further down, the size band and whether the timing gets
        // extra time.
        int rand = random.nextInt(3);

        if (rand == 0) {

            image.setImages(bmps1);

        } else if (rand == 1) {

            image.setImages(bmps2);

        } else if (rand == 2) {

            image.setImages(bmps3);
        }

        int index = random.nextInt(colors.length);
        // hexChannel is given positions 0-2, 2-4 and 4-6 with radix 16, and each result is divided
        // by 255 to give a channel from 0 to 1.
        image.setRGB((float) com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index], 0, 2, 16) / 255f,
                (float) com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index], 2, 4, 16) / 255f,
                (float) com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index], 4, 6, 16) / 255f);


        long tDuration = 0;

        // (int) duration / 4 must be at least 1 for nextInt, so duration needs to be 4 or more.
        long stTime = curTime + random.nextInt((int) duration / 4);
        tDuration = duration + stTime;
        long aniTime = tDuration;
        // Sheets 1 and 2 get 101 to 200 more: with duration 1000 and stTime 50, aniTime is 1050
        // for sheet 0 and 1151 to 1250 for the others.
        if (rand != 0) {
            aniTime = tDuration - (random.nextInt(100) - 200);
        }
        if (endTime < startTime + aniTime) {
            endTime = startTime + aniTime;
        }

        aniTime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aniTime, stTime, image, stTime, aniTime);


        // The spawn area spans the full canvas width and, vertically, runs from centerY (not above
        // 0) to centerY plus 200 relative units (not past canvasHeight).
        float x1 = canvasWidth;
        float y1 = centerY + getFValueFromRelative(200);

        if (x1 > canvasWidth) {
            x1 = canvasWidth;
        }

        float x2 = 0;
        float y2 = centerY;

        if (y2 < 0) {
            y2 = 0;
        }
        if (y1 > canvasHeight) {
            y1 = canvasHeight;
        }

        int j = 20;
        float scaleSize = 0;

        // Size bands start at 80, 120 and 60 relative units for sheets 0, 1 and 2, plus up to j -
        // 1, where j = getIValueFromRelative(20) must be positive.
        if (rand == 0) {
            j = getIValueFromRelative(20);
            scaleSize = getIValueFromRelative(80) + random.nextInt(j);
        } else if (rand == 1) {
            j = getIValueFromRelative(20);
            scaleSize = getIValueFromRelative(120) + random.nextInt(j);
        } else if (rand == 2) {
            j = getIValueFromRelative(20);
            scaleSize = getIValueFromRelative(60) + random.nextInt(j);
        }

        int taskImgWidth = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, scaleSize);

        // A span under 1 is replaced by 10 so nextInt always gets a positive bound. Example:
        // canvasWidth 1080 gives w 1080, and centerY 500 with 200 relative units equal to 200 on a
        // 2000-high canvas gives h 200.
        int w = (int) (x1 - x2);
        if (w < 1)
            w = 10;
        int h = (int) (y1 - y2);
        if (h < 1)
            h = 10;

        // The X start is a random point in the area, shifted left by half the piece width so that
        // point is its centre.
        image.setX(x2 + random.nextInt(w) - (int) scaleSize / 2);
        ArrayList<ValueAnimator> valueAnimators = TouchAnimHelper.placeImageYAndWidth(y2 + random.nextInt(h), taskImgWidth / 2, image, scaleSize);

        // Moves the piece down by the full canvas height plus up to 299 more over aniTime.
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(image, "y", image.getY(), image.getY() + canvasHeight + random.nextInt(300));
        setAnim(anim3, aniTime);
        valueAnimators.add(anim3);

        // Sideways drift is a random -100 to +99 pixels.
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(image, "x", image.getX(), image.getX() - 100 + random.nextInt(200));
        setAnim(anim4, aniTime);
        valueAnimators.add(anim4);


        //透明度
        ObjectAnimator anim2 = ObjectAnimator.ofInt(image, "alpha", 0, 255);
        // The fade-in lasts only 200, whatever aniTime is.
        setAnim(anim2, 200);
        valueAnimators.add(anim2);

        //旋转
        ObjectAnimator anim = null;
        if (random.nextInt(2) == 0) {
            anim = ObjectAnimator.ofFloat(image, "rotate", 0f, 360f);
        } else {
            anim = ObjectAnimator.ofFloat(image, "rotate", 360f, 0f);
        }

        // One full turn in a random direction, repeated without end; each turn lasts aniTime / 2
        // plus up to 199, and the linear interpolator keeps the spin speed even.
        anim.setDuration(aniTime / 2 + random.nextInt(Math.round(200f)));
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        valueAnimators.add(anim);

        // Steps through frames 0 to 23 every 1500 on repeat; the size of bmps1 stands for all
        // three sheets because they share the same grid.
        ObjectAnimator objAnim = ObjectAnimator.ofInt(image, "bmpIndex", 0, bmps1.size() - 1);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setLoopTiming(objAnim, 1500, ValueAnimator.INFINITE, ValueAnimator.RESTART);
        valueAnimators.add(objAnim);

        image.setAnimators(valueAnimators);

        animImages.add(image);
    }

    /**
     * Cuts a sheet into numRow × numColumn equal frames, row by row from left to right, then
     * recycles the sheet. Integer division drops leftover pixels: a 605 × 403 sheet cut 4 × 6
     * gives 100 × 100 frames.
     */
    private List<Bitmap> loadBmpMaps(String path, int numRow, int numColumn) {
        List<Bitmap> imgs = new ArrayList<>();
        Bitmap fullImage = getImageFromAssets(path);
        int imgWidth = fullImage.getWidth() / numColumn;
        int imgHeight = fullImage.getHeight() / numRow;
        for (int i = 0; i < numRow; i++) {
            for (int j = 0; j < numColumn; j++) {
                Bitmap part = Bitmap.createBitmap(fullImage, j * imgWidth, i * imgHeight, imgWidth, imgHeight);
                imgs.add(part);
            }
        }
        fullImage.recycle();
        return imgs;
    }

    private void setAnim(ObjectAnimator anim, long aniTime) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, aniTime, 0);
    }

    @Override
    public void onRelease() {
        // Recycles and clears the three shared frame lists only when delCreateObjectRecord returns
        // true.
        if (delCreateObjectRecord(TickerTapeAnimPart.class)) {

            for (Bitmap bmp : bmps1) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bmps1.clear();

            for (Bitmap bmp : bmps2) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bmps2.clear();

            for (Bitmap bmp : bmps3) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bmps3.clear();
        }
    }

    @Override
    public void onTouch(float centerX, float centerY, long curTime) {
        if (isFirst) {

            // The first touch adds a batch of ten pieces at once and starts the pacing clock.
            for (int i = 0; i < 10; i++) {
                addAnimImage(centerX, centerY, curTime - startTime);
            }

            isFirst = false;
            lastAddTime = curTime;
        }

        // Later batches of ten come only after more than duration / 4 has passed since the
        // previous one, or after curTime has jumped back by that much.
        if (Math.abs(curTime - lastAddTime) > duration / 4) {

            for (int i = 0; i < 10; i++) {
                addAnimImage(centerX, centerY, curTime - startTime);
            }


            lastAddTime = curTime;
        }
    }

    // Fixed hash code for this part type.
    @Override
    public int hashCode() {
        return -873960694;
    }
}

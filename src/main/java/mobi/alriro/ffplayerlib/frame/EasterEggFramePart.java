/*
 * Spawns animated sprite decorations. Each onTouch call can add a batch of dot, bar and egg
 * AnimImage sprites to the inherited animImages list, and each sprite gets its own move, fade and
 * rotate animators. The decoded bitmaps live in static arrays shared by every instance. The
 * constructor loads them only when addCreateObjectRecord returns true, and onRelease recycles them
 * only when delCreateObjectRecord returns true. The first onTouch call adds a batch at once, and
 * later calls add another whenever more than a quarter of duration has passed since the last
 * batch. Per-instance flags rotate each sprite kind through four horizontal columns so that a
 * batch spreads across the width.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;
import mobi.alriro.ffplayerlib.touchsticker.LinearPlayAnimator;

/**
 * 复活节框
 */
public class EasterEggFramePart extends AbsTouchAnimPart {
    /**
     * Egg sprite assets; entry i is decoded into eggBmps[i], and each egg shows one of them picked
     * at random.
     */
    private static String[] eggPaths = {
            "frame/easter_egg/08.webp",
            "frame/easter_egg/09.webp",
            "frame/easter_egg/10.webp",
            "frame/easter_egg/11.webp",
            "frame/easter_egg/12.webp",
            "frame/easter_egg/13.webp",
            "frame/easter_egg/14.webp",
            "frame/easter_egg/15.webp",
    };
    /**
     * Bar sprite assets, decoded into barBmps in the same order; bars are the only sprites that
     * travel along a curved path.
     */
    private static String[] barPaths = {
            "frame/easter_egg/01.png",
            "frame/easter_egg/02.png",
            "frame/easter_egg/03.png",
            "frame/easter_egg/07.webp",
    };


    /**
     * Dot sprite assets, decoded into dotBmps in the same order.
     */
    private static String[] dotPaths = {
            "frame/easter_egg/04.webp",
            "frame/easter_egg/05.png",
            "frame/easter_egg/06.png",
    };

    /**
     * These arrays are static, so all instances draw from the same bitmaps; entries stay null
     * until a constructor loads them and are set back to null by onRelease.
     */
    private static Bitmap[] eggBmps = new Bitmap[eggPaths.length];
    private static Bitmap[] barBmps = new Bitmap[barPaths.length];
    private static Bitmap[] dotBmps = new Bitmap[dotPaths.length];

    /**
     * Column cycle for eggs: 0 and 2 pick the first and second quarter of the width, 1 and 3
     * spread around the half and three-quarter marks, then it wraps back to 0.
     */
    private int eggFlag=0;
    /**
     * Same four-step column cycle, for dots.
     */
    private int dotFlag=0;
    /**
     * Same four-step column cycle, for bars; a value outside 0 to 3 would put the bar at dx 0.
     */
    private int barFlag=0;
    /**
     * Stays true until the first onTouch call, which adds a batch without waiting for the
     * interval.
     */
    private boolean isFirst=true;

    /**
     * startTime goes to the parent and is the origin that onTouch subtracts from currentTime, so
     * the sprite times are relative to it.
     */
    public EasterEggFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(EasterEggFramePart.class)) {
            for (int i = 0; i < eggPaths.length; i++) {
                eggBmps[i] = getImageFromAssets(eggPaths[i]);
            }
            for (int i = 0; i < barPaths.length; i++) {
                barBmps[i] = getImageFromAssets(barPaths[i]);
            }
            for (int i = 0; i < dotPaths.length; i++) {
                dotBmps[i] = getImageFromAssets(dotPaths[i]);
            }

        }
    }


    /**
     * Builds one bar sprite that drifts down a random quadratic curve while fading and rotating;
     * the x and y arguments are not read.
     */
    private void addBarAnimImage(float x, float y, long currentTime) {
        float dx, dy;
        if (barBmps == null) {
            return;
        }
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        int randIndex = random.nextInt(barBmps.length);
        images.add(barBmps[randIndex]);
        animImage.setImages(images);
        int tagentAngle;
        // The start is delayed by a random 0 to duration/4 - 1 so that sprites of one batch do not
        // appear together. With duration 4000, the start offset is 0 to 999 and the end is start +
        // 4000, so the local duration below equals the field.
        long starTime = currentTime + random.nextInt((int) duration / 4);
        long endTime = starTime + (int) duration;
        int duration = (int) (endTime - starTime);
        animImage.setStartTime(starTime);
        animImage.setEndTime(endTime);
        // Clamping to 20 keeps width/4 at least 5, because Random.nextInt needs a positive bound;
        // for the same reason the dy draw needs canvasHeight of at least 2.
        int width = (int) canvasWidth < 20 ? 20 : (int) canvasWidth;
        int showWidth = getIValueFromRelative(30 + random.nextInt(30));
        animImage.setShowWidth(showWidth);
        // Subtracting showWidth/2 centres the sprite on the chosen point. With width 400 and
        // showWidth 40, flag 0 gives dx of 0..99 minus 20, and flag 2 gives 100..199 minus 20.
        if (barFlag == 0) {
            dx = random.nextInt(width / 4) - showWidth / 2;
            barFlag = 1;
        } else if (barFlag == 1) {
            dx = FrameAnimHelpers.randomSpread(width, 4, random, width / 2) - showWidth / 2;
            barFlag = 2;
        } else if (barFlag == 2) {
            dx = random.nextInt(width / 4) + width / 4 - showWidth / 2;
            barFlag = 3;
        } else if (barFlag == 3) {
            dx = FrameAnimHelpers.randomSpread(width, 4, random, width * 3 / 4) - showWidth / 2;
            barFlag = 0;
        } else {
            dx = 0;
        }
        // The start row lies in the upper half, shifted up by a full showWidth so the sprite can
        // begin partly off the top.
        dy = random.nextInt((int) (canvasHeight / 2)) - showWidth;
        Path path = new Path();
        float tendX, tendY, controlX, controlY;
        // The sign decides whether the end point lies to the left or right, and which way the
        // curve bends.
        int sign = (random.nextInt(2) == 0 ? -1 : 1);
        tagentAngle = sign;
        tendX = dx + getIValueFromRelative(200 + random.nextInt(200)) * tagentAngle;
        tendY = dy + getIValueFromRelative(460) + getIValueFromRelative(random.nextInt(300));
        // the same offset bends the curve on both axes
        int controlOffset = getIValueFromRelative(60 + random.nextInt(60)) * tagentAngle;
        // The control point is the segment's midpoint, moved left and down by controlOffset. If
        // relative units are taken as pixels, then with dx = dy = 0, sign 1, tendX 300, tendY 600
        // and offset 80, the control point is (70, 380).
        controlX = tendX - controlOffset + (dx - tendX) / 2;
        controlY = tendY + controlOffset + (dy - tendY) / 2;
        path.moveTo(dx, dy);
        path.quadTo(controlX, controlY, tendX, tendY);
        ArrayList<Animator> animatorList = new ArrayList<>();
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        // Animates the distance along the path from 0 to its full length; the listener turns each
        // distance into a point on the curve.
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        setAnim(moveAnimator, duration);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // One buffer is reused across updates, and getPosTan writes x and y into it.
            float[] pos = new float[2];

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (float) valueAnimator.getAnimatedValue();
                pathMeasure.getPosTan(f, pos, null);
                animImage.setX(pos[0]);
                animImage.setY(pos[1]);
            }
        });
        animatorList.add(moveAnimator);
        // Places the sprite at the path's start before the first update arrives.
        animImage.setX(dx);
        animImage.setY(dy);
        // The alpha runs as a 300 fade-in, a hold and a 300 fade-out whose lengths add up to
        // duration, so the hold length is non-negative only when duration is at least 600.
        ObjectAnimator aIn1 = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        setAnim(aIn1, 300);
        ObjectAnimator aInOut = ObjectAnimator.ofInt(animImage, "alpha", 255, 255);
        setAnim(aInOut, duration - 300 - 300);
        ObjectAnimator aOut2 = ObjectAnimator.ofInt(animImage, "alpha", 255, 0);
        setAnim(aOut2, 300);
        animatorList.add(new LinearPlayAnimator(aIn1, aInOut, aOut2));

        // The rotation starts at 0 to 179 and turns a further 0 to 139; the sign mirrors both
        // angles so the turn goes either way.
        int startAngle = random.nextInt(180);
        int stopAngle = startAngle + random.nextInt(140);
        sign = random.nextInt(2) == 0 ? -1 : 1;
        ObjectAnimator r = ObjectAnimator.ofFloat(animImage, "rotate", sign * startAngle, sign * stopAngle);
        setAnim(r, duration);
        FrameAnimHelpers.addFadeAnimator(animatorList, r, animImage, 0, animatorList);
        // Each call adds exactly one sprite to the inherited animImages list.
        animImages.add(animImage);

    }


    /**
     * Builds one dot sprite that uses the bar's timing, columns, fade and rotation, but falls
     * straight down while shrinking.
     */
    private void addDotAnimImage(float x, float y, long currentTime) {
        float dy;
        if (dotBmps == null) {
            return;
        }
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        int randIndex = random.nextInt(dotBmps.length);
        images.add(dotBmps[randIndex]);
        animImage.setImages(images);

        long starTime = currentTime + random.nextInt((int) duration / 4);
        long endTime = starTime + (int) duration;
        int duration = (int) (endTime - starTime);
        animImage.setStartTime(starTime);
        animImage.setEndTime(endTime);
        int width = (int) canvasWidth < 20 ? 20 : (int) canvasWidth;
        int showWidth = getIValueFromRelative(20 + random.nextInt(10));
        animImage.setShowWidth(showWidth);
        if (dotFlag == 0) {
            animImage.setX(random.nextInt(width / 4) - showWidth / 2);
            dotFlag = 1;
        } else if (dotFlag == 1) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, random, width / 2) - showWidth / 2);
            dotFlag = 2;
        } else if (dotFlag == 2) {
            animImage.setX(random.nextInt(width / 4) + width / 4 - showWidth / 2);
            dotFlag = 3;
        } else if (dotFlag == 3) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, random, width * 3 / 4) - showWidth / 2);
            dotFlag = 0;
        }
        dy = random.nextInt((int) (canvasHeight / 2)) - showWidth;

        ArrayList<Animator> animatorList = new ArrayList<>();
        // The dot shrinks by 20 relative units over its life; a dot that starts at 25 ends at 5.
        ObjectAnimator oa = ObjectAnimator.ofFloat(animImage, "showWidth", showWidth, showWidth - getIValueFromRelative(20));
        setAnim(oa, duration);
        animatorList.add(oa);
        // The fall spans 460 plus 0 to 299 relative units, the same range as a bar's vertical
        // travel.
        ObjectAnimator anim = ObjectAnimator.ofFloat(animImage, "y", dy, dy + getIValueFromRelative(460) + getIValueFromRelative(random.nextInt(300)));
        setAnim(anim, duration);
        animatorList.add(anim);
        ObjectAnimator aIn1 = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        setAnim(aIn1, 300);
        ObjectAnimator aInOut = ObjectAnimator.ofInt(animImage, "alpha", 255, 255);
        setAnim(aInOut, duration - 300 - 300);
        ObjectAnimator aOut2 = ObjectAnimator.ofInt(animImage, "alpha", 255, 0);
        setAnim(aOut2, 300);
        animatorList.add(new LinearPlayAnimator(aIn1, aInOut, aOut2));

        int startAngle = random.nextInt(180);
        int stopAngle = startAngle + random.nextInt(140);
        int sign = random.nextInt(2) == 0 ? -1 : 1;
        ObjectAnimator r = ObjectAnimator.ofFloat(animImage, "rotate", sign * startAngle, sign * stopAngle);
        setAnim(r, duration);
        FrameAnimHelpers.addFadeAnimator(animatorList, r, animImage, 0, animatorList);
        animImages.add(animImage);
    }


    /**
     * Builds one egg sprite, the largest at 50 to 149 relative units wide, which falls straight
     * down without shrinking.
     */
    private void addEggAnimImage(float x, float y, long currentTime) {
        float dy;
        if (eggBmps == null) {
            return;
        }

        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        int randIndex = random.nextInt(eggBmps.length);
        images.add(eggBmps[randIndex]);
        animImage.setImages(images);

        long starTime = currentTime + random.nextInt((int) duration / 4);
        long endTime = starTime + (int) duration;
        int duration = (int) (endTime - starTime);
        animImage.setStartTime(starTime);
        animImage.setEndTime(endTime);
        int width = (int) canvasWidth < 20 ? 20 : (int) canvasWidth;
        int showWidth = getIValueFromRelative(50 + random.nextInt(100));
        animImage.setShowWidth(showWidth);
        if (eggFlag == 0) {
            animImage.setX(random.nextInt(width / 4) - showWidth / 2);
            eggFlag = 1;
        } else if (eggFlag == 1) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, random, width / 2) - showWidth / 2);
            eggFlag = 2;
        } else if (eggFlag == 2) {
            animImage.setX(random.nextInt(width / 4) + width / 4 - showWidth / 2);
            eggFlag = 3;
        } else if (eggFlag == 3) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, random, width * 3 / 4) - showWidth / 2);
            eggFlag = 0;
        }
        dy = random.nextInt((int) (canvasHeight / 2)) - showWidth;

        ArrayList<Animator> animatorList = new ArrayList<>();
        // Eggs fall further than dots or bars: 660 to 859 relative units over the same duration.
        ObjectAnimator anim = ObjectAnimator.ofFloat(animImage, "y", dy, dy + getIValueFromRelative(660 + random.nextInt(200)));
        setAnim(anim, duration);
        animatorList.add(anim);

        ObjectAnimator aIn1 = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        setAnim(aIn1, 300);
        ObjectAnimator aInOut = ObjectAnimator.ofInt(animImage, "alpha", 255, 255);
        setAnim(aInOut, duration - 300 - 300);
        ObjectAnimator aOut2 = ObjectAnimator.ofInt(animImage, "alpha", 255, 0);
        setAnim(aOut2, 300);
        animatorList.add(new LinearPlayAnimator(aIn1, aInOut, aOut2));

        int startAngle = random.nextInt(180);
        int stopAngle = startAngle + random.nextInt(140);
        int sign = random.nextInt(2) == 0 ? -1 : 1;
        ObjectAnimator r = ObjectAnimator.ofFloat(animImage, "rotate", sign * startAngle, sign * stopAngle);
        setAnim(r, duration);
        FrameAnimHelpers.addFadeAnimator(animatorList, r, animImage, 0, animatorList);
        animImages.add(animImage);
    }


    /**
     * Every animator in this class gets its length through this method, with 0 passed as the
     * repeat argument.
     */
    private void setAnim(ValueAnimator animator, long duration) {
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(animator, duration, 0);
    }

    /**
     * The shared bitmaps are recycled only when delCreateObjectRecord returns true for this class,
     * so the recycling runs only in the calls where it reports so.
     */
    @Override
    public void onRelease() {
        if (delCreateObjectRecord(EasterEggFramePart.class)) {
            for (Bitmap bitmap : eggBmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Nulling the entries after recycling keeps recycled bitmaps out of the shared arrays,
            // so a later constructor that loads again puts fresh bitmaps in place.
            for (int i = 0; i < eggBmps.length; i++) {
                eggBmps[i] = null;
            }

            for (Bitmap bitmap : barBmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            for (int i = 0; i < barBmps.length; i++) {
                barBmps[i] = null;
            }


            for (Bitmap bitmap : dotBmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < dotBmps.length; i++) {
                dotBmps[i] = null;
            }

        }
    }

    /**
     * The time of the last batch, in the same clock as currentTime; it is set only by onTouch.
     */
    private long lastAddTime;

    /**
     * The x and y arguments are ignored, and sprite placement comes from the column flags. A batch
     * is 4 dots, 6 bars and 2 eggs. Per batch, that moves dotFlag through its full cycle back to
     * the same column, advances barFlag by 2, and advances eggFlag by 2.
     */
    @Override
    public void onTouch(float x, float y, long currentTime) {
        if (isFirst){

                for (int i = 0; i < 4; i++) {
                    addDotAnimImage(0, 0, currentTime - startTime);
                }
                for (int i = 0; i < 6; i++) {
                    addBarAnimImage(0, 0, currentTime - startTime);
                }
                for (int i = 0; i < 2; i++) {
                    addEggAnimImage(0, 0, currentTime - startTime);
                }
            isFirst=false;
            lastAddTime=currentTime;
        }

        // On the first call, lastAddTime was just set to currentTime, so this check does not add a
        // second batch in the same call. Because of abs, a currentTime earlier than lastAddTime by
        // more than duration/4 also triggers a batch. With duration 4000, a batch needs a gap of
        // more than 1000.
        if (Math.abs(currentTime - lastAddTime) > duration / 4) {
            for (int i = 0; i < 4; i++) {
                addDotAnimImage(0, 0, currentTime - startTime);
            }
            for (int i = 0; i < 6; i++) {
                addBarAnimImage(0, 0, currentTime - startTime);
            }
            for (int i = 0; i < 2; i++) {
                addEggAnimImage(0, 0, currentTime - startTime);
            }
            lastAddTime=currentTime;
        }
    }

    /**
     * Every instance returns the same constant hash.
     */
    @Override
    public int hashCode() {
        return -958695643;
    }
}

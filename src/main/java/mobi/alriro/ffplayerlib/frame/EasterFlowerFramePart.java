/*
 * Builds a touch-driven frame effect in which dots, leaves and eggs fall across the canvas and
 * flowers grow and spin, all drawn from bitmaps held in static arrays shared by every instance.
 * The constructor fills those arrays from assets only when addCreateObjectRecord returns true, and
 * onRelease recycles and clears them only when delCreateObjectRecord returns true. onTouch spawns
 * one burst on the first touch, then another whenever more than a quarter of duration has passed
 * since the last burst. Each add method builds an AnimImage with start and end times, a position
 * and a list of animators, then appends it to animImages. The per-kind counters and lastAddTime
 * persist across touches.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;
import mobi.alriro.ffplayerlib.touchsticker.LinearPlayAnimator;

public class EasterFlowerFramePart extends AbsTouchAnimPart {

    /**
     * Asset paths for each sprite kind; each bitmap array below is sized from its path array, so
     * adding a path here also grows the matching bitmap slot count.
     */
    private static String eggPaths[] = {
            "frame/easter_flower/07.webp",
            "frame/easter_flower/08.webp",
    };
    private static String flowerPaths[] = {
            "frame/easter_flower/01.webp",
            "frame/easter_flower/02.webp",
            "frame/easter_flower/03.webp",
            "frame/easter_flower/04.webp",
    };
    private static String leafPaths[] = {
            "frame/easter_flower/09.webp",
            "frame/easter_flower/10.webp",
    };
    private static String dotPaths[] = {
            "frame/easter_flower/05.png",
            "frame/easter_flower/06.png",
    };
    /**
     * Static, so every instance draws from the same loaded bitmaps; their lifetime is governed by
     * the create/delete record calls rather than by any single instance.
     */
    private static Bitmap eggBmps[] = new Bitmap[eggPaths.length];
    private static Bitmap flowerBmps[] = new Bitmap[flowerPaths.length];
    private static Bitmap leafBmps[] = new Bitmap[leafPaths.length];
    private static Bitmap dotBmps[] = new Bitmap[dotPaths.length];

    /**
     * Column counters cycle 0→1→2→3→0, and each value picks a quarter-width band (first, third,
     * second, fourth), so consecutive sprites of one kind are spread across the width instead of
     * clustering.
     */
    private int eggFlag = 0;
    private int flowerFlag = 0;
    private int dotFlag = 0;
    private int leafFlag = 0;

    /**
     * isFirst forces a burst on the very first touch; lastAddTime is the globalTime of the latest
     * burst and paces later ones.
     */
    private boolean isFirst = true;
    private long lastAddTime;

    public EasterFlowerFramePart(Context context, long canvasStart) {
        super(context, canvasStart);
        // Bitmaps are loaded only when the record call returns true; otherwise this instance
        // reuses whatever the static arrays already hold.
        if (addCreateObjectRecord(EasterFlowerFramePart.class)) {
            for (int i = 0; i < eggPaths.length; i++) {
                eggBmps[i] = getImageFromAssets(eggPaths[i]);
            }
            for (int i = 0; i < flowerPaths.length; i++) {
                flowerBmps[i] = getImageFromAssets(flowerPaths[i]);
            }
            for (int i = 0; i < leafPaths.length; i++) {
                leafBmps[i] = getImageFromAssets(leafPaths[i]);
            }
            for (int i = 0; i < dotPaths.length; i++) {
                dotBmps[i] = getImageFromAssets(dotPaths[i]);
            }
        }
    }

    @Override
    public void onRelease() {
        // Recycling happens only when the record call returns true, so bitmaps still in use by
        // other instances are left alone in the other case.
        if (delCreateObjectRecord(EasterFlowerFramePart.class)) {
            for (Bitmap bmp : eggBmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            // Slots are nulled after recycling so the arrays no longer point at recycled bitmaps.
            for (int i = 0; i < eggBmps.length; i++) {
                eggBmps[i] = null;
            }

            for (Bitmap bmp : flowerBmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < flowerBmps.length; i++) {
                flowerBmps[i] = null;
            }

            for (Bitmap bmp : leafBmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < leafBmps.length; i++) {
                leafBmps[i] = null;
            }

            for (Bitmap bmp : dotBmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < dotBmps.length; i++) {
                dotBmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long globalTime) {
        // First touch seeds 4 dots, 3 leaves, 1 egg and 1 flower; globalTime - startTime converts
        // the touch time into this part's local timeline, which the sprites use as their base
        // delay.
        if (isFirst) {
            for (int i = 0; i < 4; i++) {
                addDotAnimImage(0, 0, globalTime - startTime);
            }
            for (int i = 0; i < 3; i++) {
                addLeafAnimImage(0, 0, globalTime - startTime);
            }
            addEggAnimImage(0, 0, globalTime - startTime);
            addFlowerAnimImage(0, 0, globalTime - startTime);
            isFirst = false;
            // Setting lastAddTime here makes the interval check below see a gap of 0, so the same
            // first touch never triggers a second burst.
            lastAddTime = globalTime;
        }

        // Example with duration 4000: the threshold is 1000 ms, so a touch at 1500 after a burst
        // at 400 (gap 1100) spawns 4 dots, 3 leaves, 1 egg and 2 flowers. Math.abs also fires when
        // globalTime lies more than that amount before lastAddTime.
        if (Math.abs(globalTime - lastAddTime) > duration / 4) {
            for (int i = 0; i < 4; i++) {
                addDotAnimImage(0, 0, globalTime - startTime);
            }
            for (int i = 0; i < 3; i++) {
                addLeafAnimImage(0, 0, globalTime - startTime);
            }
            addEggAnimImage(0, 0, globalTime - startTime);
            for (int i = 0; i < 2; i++) {
                addFlowerAnimImage(0, 0, globalTime - startTime);
            }
            lastAddTime = globalTime;
        }
    }

    /**
     * Repeat count 0 makes each animator play exactly once over the given time.
     */
    private void setAnim(ValueAnimator a, long animTime) {
        a.setDuration(animTime);
        a.setRepeatCount(0);
    }

    private void addFlowerAnimImage(float x, float y, long delayTime) {
        if (flowerBmps == null) {
            return;
        }
        final AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        //随机使用一张图片
        int bmpId = random.nextInt(flowerBmps.length);
        bmps.add(flowerBmps[bmpId]);
        image.setImages(bmps);
        long animTime = 2500;
        // Start is jittered into [delay, delay + duration/4); with delay 1000 and duration 4000 it
        // falls in 1000..1999 and ends 2500 ms later. random.nextInt throws
        // IllegalArgumentException if duration/4 is not positive.
        long start = delayTime + random.nextInt((int) duration / 4);
        long end = start + animTime;
        image.setStartTime(start);
        image.setEndTime(end);

        int canvasW = (int) canvasWidth;
        int canvasH = (int) canvasHeight;
        // Clamping to 20 keeps canvasW/4 and canvasH/4 at least 5, so the nextInt bounds below
        // stay positive even before the canvas is sized.
        if (canvasW < 20) canvasW = 20;
        if (canvasH < 20) canvasH = 20;

        // Flower width is drawn from 80..159 relative units, then converted by
        // getIValueFromRelative.
        int flowerSize = getIValueFromRelative(random.nextInt(80) + 80);
        image.setShowWidth(flowerSize);
        //横向
        if (flowerFlag == 0) {
            // Subtracting half the size centres the flower on the random point; with canvasW 400,
            // flag 0 gives a centre in [0, 100) and flag 1 a centre in [200, 300).
            image.setX(random.nextInt(canvasW / 4) - flowerSize / 2);
            flowerFlag = 1;
        } else if (flowerFlag == 1) {
            image.setX(canvasW / 2 + random.nextInt(canvasW / 4) - flowerSize / 2);
            flowerFlag = 2;
        } else if (flowerFlag == 2) {
            image.setX(canvasW / 4 + random.nextInt(canvasW / 4) - flowerSize / 2);
            flowerFlag = 3;
        } else if (flowerFlag == 3) {
            image.setX(canvasW * 3 / 4 + random.nextInt(canvasW / 4) - flowerSize / 2);
            flowerFlag = 0;
        }

        //纵向
        int yFlag = random.nextInt(4);
        // Unlike x, the vertical band is picked at random each time instead of cycling.
        if (yFlag == 0) {
            image.setY(random.nextInt(canvasH / 4) - flowerSize / 2);
        } else if (yFlag == 1) {
            image.setY(canvasH / 2 + random.nextInt(canvasH / 4) - flowerSize / 2);
        } else if (yFlag == 2) {
            image.setY(canvasH / 4 + random.nextInt(canvasH / 4) - flowerSize / 2);
        } else if (yFlag == 3) {
            image.setY(canvasH * 3 / 4 + random.nextInt(canvasH / 4) - flowerSize / 2);
        }

        ArrayList<ValueAnimator> objectAnimatorAnimators = new ArrayList<>();
        // Both scale animators run over duration, not the 2500 ms animTime that bounds the image's
        // visible span.
        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 0.1f, 1f);
        setAnim(xScaleAnim, duration);
        objectAnimatorAnimators.add(xScaleAnim);

        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 0.1f, 1f);
        setAnim(yScaleAnim, duration);
        objectAnimatorAnimators.add(yScaleAnim);

        long eachTime = 300;
        ObjectAnimator alphaInAnim = ObjectAnimator.ofInt(image, "alpha", 0, 255);
        setAnim(alphaInAnim, eachTime);
        ObjectAnimator alphaStayAnim = ObjectAnimator.ofInt(image, "alpha", 255, 255);
        setAnim(alphaStayAnim, 1600);
        ObjectAnimator alphaOutAnim = ObjectAnimator.ofInt(image, "alpha", 255, 0);
        setAnim(alphaOutAnim, 600);
        // The three alpha segments last 300 + 1600 + 600 = 2500 ms, matching animTime, so the
        // fade-out completes as the image's end time is reached.
        objectAnimatorAnimators.add(new LinearPlayAnimator(alphaInAnim, alphaStayAnim, alphaOutAnim));

        // Rotation always starts at 240 degrees and ends 240..329 degrees, both negated half the
        // time; e.g. flag -1 with endRotate 300 turns from -240 to -300.
        int endRotate = random.nextInt(90) + 240;
        int flag = 1;
        if (random.nextInt(2) == 0) {
            flag = -1;
        }
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(image, "rotate", 240 * flag, endRotate * flag);
        setAnim(rotateAnim, animTime);
        objectAnimatorAnimators.add(rotateAnim);

        image.setAnimators(objectAnimatorAnimators);

        animImages.add(image);

    }

    private void addLeafAnimImage(float x, float y, long delayTime) {
        if (leafBmps == null) {
            return;
        }
        final AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        //随机使用一张图片
        int bmpId = random.nextInt(leafBmps.length);
        bmps.add(leafBmps[bmpId]);
        image.setImages(bmps);
        long animTime = duration;
        long start = delayTime + random.nextInt((int) duration / 4);
        long end = start + animTime;
        // Recomputing from end - start leaves animTime equal to duration, since end was built as
        // start + duration.
        animTime = end - start;
        image.setStartTime(start);
        image.setEndTime(end);

        int canvasW = (int) canvasWidth;
        if (canvasW < 20) canvasW = 20;
        // Leaf width comes from 60..79 relative units.
        int leafSize = getIValueFromRelative(random.nextInt(20) + 60);
        image.setShowWidth(leafSize);

        float startX = 0, startY = 0;
        //横向
        if (leafFlag == 0) {
            startX = random.nextInt(canvasW / 4) - leafSize / 2;
            leafFlag = 1;
        } else if (leafFlag == 1) {
            startX = canvasW / 2 + random.nextInt(canvasW / 4) - leafSize / 2;
            leafFlag = 2;
        } else if (leafFlag == 2) {
            startX = canvasW / 4 + random.nextInt(canvasW / 4) - leafSize / 2;
            leafFlag = 3;
        } else if (leafFlag == 3) {
            startX = canvasW * 3 / 4 + random.nextInt(canvasW / 4) - leafSize / 2;
            leafFlag = 0;
        }

        // startY lies in [-leafSize, canvasHeight/2 - leafSize), so leaves may begin partly above
        // the top edge; canvasHeight is not clamped here, so it must be at least 2 for the nextInt
        // bound to be positive.
        startY = random.nextInt((int) (canvasHeight / 2)) - leafSize;

        int flag = 1;
        if (random.nextInt(2) == 0) {
            flag = -1;
        }

        // Horizontal travel is 200..399 relative units in the direction of flag; the drop is 360
        // plus 0..199 units, always downward.
        float endX = startX + getIValueFromRelative(random.nextInt(200) + 200) * flag;
        float endY = startY + getIValueFromRelative(360) + getIValueFromRelative(random.nextInt(200));
        // controlY reuses controlX, including its sign, so the bend offset is the same on both
        // axes.
        float controlX = getIValueFromRelative(random.nextInt(60) + 60) * flag;
        float controlY = controlX;

        final float finalStartX = startX, finalStartY = startY, finalEndX = endX, finalEndY = endY, finalControlX = controlX, finalControlY = controlY;
        ArrayList<ValueAnimator> objectAnimatorAnimators = new ArrayList<>();

        // Leaf drifts along a quadratic curve from the start point to the end point
        Path path = new Path();
        path.moveTo(finalStartX, finalStartY);
        // The control point is the start–end midpoint shifted by -controlX and +controlY; e.g.
        // start (0,0), end (300,500), control 80 gives midpoint (150,250) and control (70,330).
        path.quadTo(finalEndX + (finalStartX - finalEndX) / 2 - finalControlX, finalEndY + (finalStartY - finalEndY) / 2 + finalControlY
                , finalEndX, finalEndY);
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        // Animating distance along the path from 0 to its full length, then asking getPosTan for
        // the point at that distance, moves the leaf at constant speed along the curve rather than
        // at constant parameter speed.
        ValueAnimator posAnim = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
        setAnim(posAnim, animTime);
        posAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // A fresh two-element array receives the x, y output of getPosTan on each frame;
                // the tangent argument is null because only position is used.
                float pos[] = new float[2];
                pathMeasure.getPosTan(value, pos, null);
                image.setX(pos[0]);
                image.setY(pos[1]);
            }
        });
        objectAnimatorAnimators.add(posAnim);

        // Setting the start position directly means the image is placed correctly before the path
        // animator produces its first update.
        image.setX(startX);
        image.setY(startY);

        long eachTime = 300;
        ObjectAnimator alphaInAnim = ObjectAnimator.ofInt(image, "alpha", 0, 255);
        setAnim(alphaInAnim, eachTime);
        ObjectAnimator alphaStayAnim = ObjectAnimator.ofInt(image, "alpha", 255, 255);
        // The hold lasts animTime minus both 300 ms fades, so the three segments add up to
        // animTime; with duration 4000 that is 300 + 3400 + 300.
        setAnim(alphaStayAnim, animTime - eachTime * 2);
        ObjectAnimator alphaOutAnim = ObjectAnimator.ofInt(image, "alpha", 255, 0);
        setAnim(alphaOutAnim, eachTime);
        objectAnimatorAnimators.add(new LinearPlayAnimator(alphaInAnim, alphaStayAnim, alphaOutAnim));

        // Rotation starts at 0..89 degrees and adds 0..139 more, negated half the time.
        int rotate = random.nextInt(90);
        int endRotate = rotate + random.nextInt(140);
        flag = 1;
        if (random.nextInt(2) == 0) {
            flag = -1;
        }
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(image, "rotate", rotate * flag, endRotate * flag);
        setAnim(rotateAnim, animTime);
        objectAnimatorAnimators.add(rotateAnim);

        image.setAnimators(objectAnimatorAnimators);
        animImages.add(image);
    }

    private void addEggAnimImage(float x, float y, long delayTime) {
        if (eggBmps == null) {
            return;
        }
        final AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        //随机使用一张图片
        int bmpId = random.nextInt(eggBmps.length);
        bmps.add(eggBmps[bmpId]);
        image.setImages(bmps);
        long animTime = duration;
        long start = delayTime + random.nextInt((int) duration / 4);
        long end = start + animTime;
        animTime = end - start;
        image.setStartTime(start);
        image.setEndTime(end);

        int canvasW = (int) canvasWidth;
        if (canvasW < 20) canvasW = 20;

        float startX = 0, startY = 0;
        int eggSize = getIValueFromRelative(random.nextInt(20) + 60);
        image.setShowWidth(eggSize);
        //横向
        if (eggFlag == 0) {
            startX = random.nextInt(canvasW / 4) - eggSize / 2;
            eggFlag = 1;
        } else if (eggFlag == 1) {
            startX = canvasW / 2 + random.nextInt(canvasW / 4) - eggSize / 2;
            eggFlag = 2;
        } else if (eggFlag == 2) {
            startX = canvasW / 4 + random.nextInt(canvasW / 4) - eggSize / 2;
            eggFlag = 3;
        } else if (eggFlag == 3) {
            startX = canvasW * 3 / 4 + random.nextInt(canvasW / 4) - eggSize / 2;
            eggFlag = 0;
        }
        //纵向
        startY = random.nextInt((int) (canvasHeight / 2)) - eggSize;
        // Only x is set here; y is driven entirely by posYAnim, which starts from startY.
        image.setX(startX);

        ArrayList<ValueAnimator> objectAnimatorAnimators = new ArrayList<>();
        //先来个下落
        ObjectAnimator posYAnim = ObjectAnimator.ofFloat(image, "y", startY, startY + getIValueFromRelative(660 + random.nextInt(200)));
        setAnim(posYAnim, animTime);
        objectAnimatorAnimators.add(posYAnim);


        long eachTime = 300;
        ObjectAnimator alphaInAnim = ObjectAnimator.ofInt(image, "alpha", 0, 255);
        setAnim(alphaInAnim, eachTime);
        ObjectAnimator alphaStayAnim = ObjectAnimator.ofInt(image, "alpha", 255, 255);
        setAnim(alphaStayAnim, animTime - eachTime * 2);
        ObjectAnimator alphaOutAnim = ObjectAnimator.ofInt(image, "alpha", 255, 0);
        setAnim(alphaOutAnim, eachTime);
        objectAnimatorAnimators.add(new LinearPlayAnimator(alphaInAnim, alphaStayAnim, alphaOutAnim));

        // Eggs rotate less than leaves: a start of 0..19 degrees plus 0..89 more, with a random
        // sign.
        int rotate = random.nextInt(20);
        int endRotate = rotate + random.nextInt(90);
        int flag = 1;
        if (random.nextInt(2) == 0) {
            flag = -1;
        }
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(image, "rotate", rotate * flag, endRotate * flag);
        setAnim(rotateAnim, animTime);
        objectAnimatorAnimators.add(rotateAnim);

        image.setAnimators(objectAnimatorAnimators);
        animImages.add(image);
    }

    private void addDotAnimImage(float x, float y, long delayTime) {
        if (dotBmps == null) {
            return;
        }
        final AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        //随机使用一张图片
        int bmpId = random.nextInt(dotBmps.length);
        bmps.add(dotBmps[bmpId]);
        image.setImages(bmps);
        long animTime = duration;
        long start = delayTime + random.nextInt((int) duration / 4);
        long end = start + animTime;
        animTime = end - start;
        image.setStartTime(start);
        image.setEndTime(end);

        int canvasW = (int) canvasWidth;
        if (canvasW < 20) canvasW = 20;
        // Dot width comes from 10..19 relative units.
        int dotSize = getIValueFromRelative(random.nextInt(10) + 10);

        float startX = 0, startY = 0;
        image.setShowWidth(dotSize);
        //横向
        if (dotFlag == 0) {
            startX = random.nextInt(canvasW / 4) - dotSize / 2;
            dotFlag = 1;
        } else if (dotFlag == 1) {
            startX = canvasW / 2 + random.nextInt(canvasW / 4) - dotSize / 2;
            dotFlag = 2;
        } else if (dotFlag == 2) {
            startX = canvasW / 4 + random.nextInt(canvasW / 4) - dotSize / 2;
            dotFlag = 3;
        } else if (dotFlag == 3) {
            startX = canvasW * 3 / 4 + random.nextInt(canvasW / 4) - dotSize / 2;
            dotFlag = 0;
        }

        startY = random.nextInt((int) (canvasHeight / 2)) - dotSize;
        image.setX(startX);

        ArrayList<ValueAnimator> objectAnimatorAnimators = new ArrayList<>();
        //缩小
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(image, "showWidth", dotSize, dotSize - getIValueFromRelative(20));
        setAnim(scaleAnim, animTime);
        objectAnimatorAnimators.add(scaleAnim);

        //下落
        ObjectAnimator posYAnim = ObjectAnimator.ofFloat(image, "y", startY, startY + getIValueFromRelative(460) + getIValueFromRelative(random.nextInt(300)));
        setAnim(posYAnim, animTime);
        objectAnimatorAnimators.add(posYAnim);

        long eachTime = 300;
        ObjectAnimator alphaInAnim = ObjectAnimator.ofInt(image, "alpha", 0, 255);
        setAnim(alphaInAnim, eachTime);
        ObjectAnimator alphaStayAnim = ObjectAnimator.ofInt(image, "alpha", 255, 255);
        setAnim(alphaStayAnim, animTime - eachTime * 2);
        ObjectAnimator alphaOutAnim = ObjectAnimator.ofInt(image, "alpha", 255, 0);
        setAnim(alphaOutAnim, eachTime);
        objectAnimatorAnimators.add(new LinearPlayAnimator(alphaInAnim, alphaStayAnim, alphaOutAnim));

        //来个随机旋转
        int rotate = random.nextInt(180);
        int endRotate = rotate + random.nextInt(140);
        int flag = 1;
        if (random.nextInt(2) == 0) {
            flag = -1;
        }
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(image, "rotate", rotate * flag, endRotate * flag);
        setAnim(rotateAnim, animTime);
        objectAnimatorAnimators.add(rotateAnim);


        image.setAnimators(objectAnimatorAnimators);
        animImages.add(image);
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant hash, so hash-based collections place all
        // instances of this class in one bucket.
        return -570753029;
    }
}

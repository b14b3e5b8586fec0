/*
 * Builds a night-themed animated frame overlay from asset images that every instance shares, and
 * adds it to a touch-sticker timeline. The constructor loads the shared bitmaps once, and
 * `onRelease` recycles them, both gated by the parent's creation-record checks. On every touch,
 * `onTouch` may add a batch of twenty positioned images that each live 10 seconds, with a new
 * batch possible each time elapsed time passes the next threshold. The first touch also adds eight
 * images that drop in with a bounce and stay until the end. Every image goes into the inherited
 * `animImages` list together with its own animators.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * Frame overlay whose layout depends on whether the canvas is landscape (`canvasWidth >
 * canvasHeight`) or not, with image slots picked by array position.
 */
public class HWNightFramePart  extends AbsTouchAnimPart {
    /**
     * Shared frame bitmaps, one per entry of `paths`, kept in the same order, so index i in
     * `addAnimImage(long, boolean)` selects both the picture and its layout branch.
     */
    private static Bitmap[] bmps;

    /**
     * Twenty asset paths: positions 10 to 13 repeat one image and positions 14 to 19 repeat
     * another, so each repeated bitmap is drawn at several spots.
     */
    private static String[] paths = {"frame/night/2.webp","frame/night/1.webp","frame/night/3.webp","frame/night/8.webp","frame/night/5.webp",
            "frame/night/6.webp","frame/night/7.webp","frame/night/4.webp","frame/night/9.webp",
            "frame/night/10.webp","frame/night/11.webp","frame/night/11.webp", "frame/night/11.webp","frame/night/11.webp",
            "frame/night/20.webp","frame/night/20.webp","frame/night/20.webp", "frame/night/20.webp","frame/night/20.webp","frame/night/20.webp",};

    /**
     * Shared bitmap array for the dropping images; only slot 0 is read in `addAnimImage(int,
     * long)`.
     */
    private static Bitmap[] bitmaps;

    private static String[] paths1 = {"frame/night/4.webp"};



    static {
        // Arrays are sized here but filled only by the constructor; until then every slot holds
        // null.
        bmps = new Bitmap[paths.length];
        bitmaps = new Bitmap[paths1.length];
    }



    public HWNightFramePart(Context context, long time) {
        super(context, time);
        // Loads the bitmaps only when the parent's creation-record check returns true, so a later
        // instance can reuse bitmaps that an earlier one filled into the static arrays.
        if (addCreateObjectRecord(HWNightFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            for (int m = 0; m < paths1.length; m++) {
                bitmaps[m] = getImageFromAssets(paths1[m]);
            }
        }
    }



    /**
     * Count of batches already added; the next batch is due once elapsed time reaches `index *
     * 10000 - 1000`.
     */
    int index;

    /**
     * Adds one batch of twenty images, one per `bmps` entry, visible from `time` for 10000 ms.
     * Each image keeps a constant-alpha animator and may get position or scale animators chosen by
     * its index and the canvas orientation. Indices 3, 4, 7 and 9 get no placement here, and
     * indices 14 to 19 are placed after the image is already in `animImages`.
     */
    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long time, boolean isCreateAnim) {
        // The array reference is never set to null in this class (`onRelease` only clears its
        // slots), so this guard does not catch released bitmaps.
        if (bmps == null) {
            return;
        }

        // The caller passes the threshold test as `isCreateAnim`, so a call below the threshold
        // adds nothing.
        if (isCreateAnim) {
            // Raising the count moves the next threshold 10000 ms later; batch n starts at
            // n*10000-1000 ms, for example 9000 ms for the second, so consecutive batches overlap
            // by one second.
            index++;
            for (int i = 0; i < bmps.length; i++) {
                final AnimImage image = new AnimImage(context);
                ArrayList<Bitmap> images = new ArrayList<>();
                images.add(bmps[i]);
                image.setImages(images);
                image.setBmpIndex(0);
                image.setStartTime(time);
                image.setEndTime(time + 10000);
                image.setAlpha(255);
                ArrayList<ValueAnimator> animators = new ArrayList<>();
                // Animating alpha from 255 to 255 keeps the image opaque while giving every image
                // at least one animator of length `duration`.
                ObjectAnimator alpahAnim = ObjectAnimator.ofInt(image, "alpha", 255, 255);
                setAnim(alpahAnim, duration);
                animators.add(alpahAnim);
                // Landscape layout; a square or portrait canvas takes the else branch.
                if (canvasWidth > canvasHeight) {

                    // Top-right badge 100 dp wide, 100 dp in from the right and 15 dp down,
                    // growing from 0.6 to 0.8 scale.
                    if (i == 0) {
                        image.setX(canvasWidth - DisplayUtil.dip2px(context, 100));
                        image.setY(DisplayUtil.dip2px(context, 15));
                        image.setShowWidth(DisplayUtil.dip2px(context, 100));
                        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 0.6f, 0.8f);
                        setAnim(xScaleAnim, duration);
                        animators.add(xScaleAnim);
                        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 0.6f, 0.8f);
                        setAnim(yScaleAnim, duration);
                        animators.add(yScaleAnim);

                    } else if (i == 1) {
                        // Slides in from the right edge: it starts at `canvasWidth` and stops at
                        // 6/7 of it, so with a width of canvasWidth/7 its right side reaches the
                        // edge (1920 px wide: 1920 to about 1645.7, width about 274.3).
                        image.setX(canvasWidth);
                        image.setY(-DisplayUtil.dip2px(context, 40));
                        image.setShowWidth(canvasWidth / 7f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "x", canvasWidth, canvasWidth * 6 / 7f);
                        setAnim(anim, duration);
                        animators.add(anim);

                    } else if (i == 2) {
                        // The static x is replaced by the animator, which slides from one image
                        // width left of the canvas to x 0.
                        image.setX(-canvasWidth );
                        image.setY(-DisplayUtil.dip2px(context, 20));
                        image.setShowWidth(canvasWidth / 6f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "x", -image.getImageWidth(),0 );
                        setAnim(anim, duration);
                        animators.add(anim);
                    } else if (i == 7 || i == 4) {
                        // these images keep only the alpha animator
                    } else if (i == 5) {
                        // Rests at 4/5 of the width, bottom-aligned: its drawn height is
                        // (canvasWidth/5) scaled by the image's aspect ratio, and that height is
                        // subtracted from `canvasHeight`.
                        image.setX(canvasWidth * 4f / 5f);
                        image.setY(canvasHeight - canvasWidth / 5f / image.getImageWidth() * image.getImageHeight());
                        image.setShowWidth(canvasWidth / 5f);
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "x", canvasWidth, canvasWidth * 4f / 5f);
                        setAnim(anim1, duration);
                        animators.add(anim1);
                    } else if (i == 6) {
                        // Sized from `canvasHeight / 10` in landscape, bottom-aligned at the
                        // horizontal midpoint, and grows from zero scale.
                        image.setX(canvasWidth / 2f);
                        image.setY(canvasHeight - canvasHeight / 10f / image.getImageWidth() * image.getImageHeight());
                        image.setShowWidth(canvasHeight / 10f);
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "xScale", 0, 1);
                        setAnim(anim1, duration);
                        animators.add(anim1);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "yScale", 0, 1);
                        setAnim(anim2, duration);
                        animators.add(anim2);
                    }
                    else if(i==3){
                    }
                    else if(i==8){
                        // Sits at 5/6 of the width, halfway down, and grows from zero scale.
                        image.setX(canvasWidth * 5f / 6f);
                        image.setY(canvasHeight / 2f);
                        image.setShowWidth(canvasWidth / 6f);
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "xScale", 0, 1);
                        setAnim(anim1, duration);
                        animators.add(anim1);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "yScale", 0, 1);
                        setAnim(anim2, duration);
                        animators.add(anim2);
                    }

                    else if (i == 10) {
                        // Indices 10 to 13 rise from just below the canvas at x = 0, 1/4, 1/2 and
                        // 3/4 of the width. In landscape each stops `getFValueFromRelative(25)`
                        // below full bottom alignment, so part of it stays off-canvas.
                        image.setX(0);
                        image.setY(canvasHeight);
                        image.setShowWidth(canvasWidth / 3f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight()
                                + getFValueFromRelative(25));
                        setAnim(anim, duration);
                        animators.add(anim);
                    } else if (i == 11) {
                        image.setX(canvasWidth / 4f);
                        image.setY(canvasHeight);
                        image.setShowWidth(canvasWidth / 3f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight()
                                + getFValueFromRelative(25));
                        setAnim(anim, duration);
                        animators.add(anim);
                    } else if (i == 12) {
                        image.setX(canvasWidth / 2f);
                        image.setY(canvasHeight);
                        image.setShowWidth(canvasWidth / 3f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight()
                                + getFValueFromRelative(25));
                        setAnim(anim, duration);
                        animators.add(anim);
                    } else if (i == 13) {
                        image.setX(canvasWidth * 3f / 4f);
                        image.setY(canvasHeight);
                        image.setShowWidth(canvasWidth / 3f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight()
                                + getFValueFromRelative(25));
                        setAnim(anim, duration);
                        animators.add(anim);
                    }
                } else {
                    if (i == 0) {
                        // Portrait badge: 110 dp from the right and 60 dp down, growing from 0.8
                        // to full scale.
                        image.setX(canvasWidth - DisplayUtil.dip2px(context, 110));
                        image.setY(DisplayUtil.dip2px(context, 60));
                        image.setShowWidth(DisplayUtil.dip2px(context, 100));
                        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 0.8f, 1);
                        setAnim(xScaleAnim, duration);
                        animators.add(xScaleAnim);
                        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 0.8f, 1);
                        setAnim(yScaleAnim, duration);
                        animators.add(yScaleAnim);
                    } else if (i == 1) {
                        image.setX(canvasWidth);
                        // Narrow canvases (width-to-height comparing below 0.8) push this image 20
                        // dp down; others lift it 20 dp above the top.
                        if (canvasWidth / canvasHeight<0.8f){
                            image.setY(DisplayUtil.dip2px(context, 20));
                        }else{
                            image.setY(-DisplayUtil.dip2px(context, 20));
                        }

                        image.setShowWidth(canvasWidth / 4f);
                        // Quarter-width image sliding from the right edge to 3/4 of the width, so
                        // it ends flush with the right side.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "x", canvasWidth, canvasWidth * 3 / 4f);
                        setAnim(anim, duration);
                        animators.add(anim);


                    } else if (i == 2) {
                        // Same ratio test as index 1, moving the left image 30 dp down or up.
                        if (canvasWidth / canvasHeight<0.8f){
                            image.setY(DisplayUtil.dip2px(context, 30));
                        }else{
                            image.setY(-DisplayUtil.dip2px(context, 30));
                        }
                        image.setX(-canvasWidth );

                        image.setShowWidth(canvasWidth / 3f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "x", -image.getImageWidth(),0 );
                        setAnim(anim, duration);
                        animators.add(anim);
                    } else if (i == 7 || i == 4) {
                        // these images keep only the alpha animator
                    } else if (i == 5) {
                        // Bottom-aligned at 2/3 of the width, one third of the width wide, with
                        // the scale pivot set to the image's own width and height before it grows
                        // from zero.
                        image.setX(canvasWidth * 2f / 3f);
                        image.setY(canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight());
                        image.setShowWidth(canvasWidth / 3f);
                        image.setyScaleCenter(image.getImageHeight());
                        image.setxScaleCenter(image.getImageWidth());
                        ObjectAnimator anim4= ObjectAnimator.ofFloat(image, "xScale",  0, 1);
                        setAnim(anim4, duration);
                        animators.add(anim4);
                        ObjectAnimator anim5 = ObjectAnimator.ofFloat(image, "yScale", 0, 1);
                        setAnim(anim5, duration);
                        animators.add(anim5);
                    } else if (i == 6) {
                        image.setX(canvasWidth / 2f);
                        image.setY(canvasHeight - canvasWidth / 10f / image.getImageWidth() * image.getImageHeight());
                        image.setShowWidth(canvasWidth / 10f);
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "xScale", 0, 1);
                        setAnim(anim1, duration);
                        animators.add(anim1);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "yScale", 0, 1);
                        setAnim(anim2, duration);
                        animators.add(anim2);
                    }
                    else if(i==3){
                    }
                    else if(i==8){
                        image.setX(canvasWidth * 5f / 6f);
                        image.setY(canvasHeight / 2f);
                        image.setShowWidth(canvasWidth / 6f);
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(image, "xScale", 0, 1);
                        setAnim(anim1, duration);
                        animators.add(anim1);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(image, "yScale", 0, 1);
                        setAnim(anim2, duration);
                        animators.add(anim2);
                    }

                    else if (i == 10) {
                        image.setX(0);
                        image.setY(canvasHeight);
                        image.setShowWidth(canvasWidth / 3f);
                        // Portrait rise target puts the image exactly on the bottom edge, with no
                        // relative offset as in landscape.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight());
                        setAnim(anim, duration);
                        animators.add(anim);
                    } else if (i == 11) {
                        image.setX(canvasWidth / 4f);
                        image.setY(canvasHeight);
                        image.setShowWidth(canvasWidth / 3f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight());
                        setAnim(anim, duration);
                        animators.add(anim);
                    } else if (i == 12) {
                        image.setX(canvasWidth / 2f);
                        image.setY(canvasHeight);
                        image.setShowWidth(canvasWidth / 3f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight());
                        setAnim(anim, duration);
                        animators.add(anim);
                    } else if (i == 13) {
                        image.setX(canvasWidth * 3f / 4f);
                        image.setY(canvasHeight);
                        image.setShowWidth(canvasWidth / 3f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 3f / image.getImageWidth() * image.getImageHeight());
                        setAnim(anim, duration);
                        animators.add(anim);
                    }
                }
                // The list handed over here is the same object that indices 14 to 19 append to
                // below.
                image.setAnimators(animators);
                animImages.add(image);

                // One sixth of the width is the horizontal step between the six bottom images at
                // indices 14 to 19.
                float off = canvasWidth / 6f;
                // These rise from `canvasHeight` to the height a (canvasWidth/6)-wide copy would
                // need to sit on the bottom edge, while the drawn width is canvasWidth/4
                // (canvasWidth/3 for index 19), so the drawing extends below that point.
                if (i == 14) {
                    image.setX(0);
                    image.setY(canvasHeight);
                    image.setShowWidth(canvasWidth / 4f);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 6f / image.getImageWidth() * image.getImageHeight());
                    setAnim(anim, duration);
                    animators.add(anim);
                }else if (i == 15) {
                    image.setX(off * 1f);
                    image.setY(canvasHeight);
                    image.setShowWidth(canvasWidth / 4f);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 6f / image.getImageWidth() * image.getImageHeight());
                    setAnim(anim, duration);
                    animators.add(anim);
                } else if (i == 16) {
                    image.setX(off * 2f);
                    image.setY(canvasHeight);
                    image.setShowWidth(canvasWidth / 4f);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 6f / image.getImageWidth() * image.getImageHeight());
                    setAnim(anim, duration);
                    animators.add(anim);
                } else if (i == 17) {
                    image.setX(off * 3f);
                    image.setY(canvasHeight);
                    image.setShowWidth(canvasWidth / 4f);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 6f / image.getImageWidth() * image.getImageHeight());
                    setAnim(anim, duration);
                    animators.add(anim);
                }
                else if (i == 18) {
                    image.setX(off * 4f);
                    image.setY(canvasHeight);
                    image.setShowWidth(canvasWidth / 4f);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 6f / image.getImageWidth() * image.getImageHeight());
                    setAnim(anim, duration);
                    animators.add(anim);
                }
                else if (i == 19) {
                    image.setX(off * 5f);
                    image.setY(canvasHeight);
                    image.setShowWidth(canvasWidth / 3f);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "y", canvasHeight, canvasHeight - canvasWidth / 6f / image.getImageWidth() * image.getImageHeight());
                    setAnim(anim, duration);
                    animators.add(anim);
                }
            }

        }
    }


    /**
     * Scratch tables rebuilt on each `addAnimImage(int, long)` call and read only within that
     * call.
     */
    private float[] xWidth;
    private float[] xHeight;

    /**
     * Shared animator setup: the given length, ease-in-out timing, and one pass with no repeats.
     */
    private void setAnim(ValueAnimator objectAnimator, long startDuration) {
        objectAnimator.setDuration(startDuration);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // Recycles and clears only when the parent's deletion-record check returns true, so the
        // shared bitmaps can stay in place while it returns false.
        if (delCreateObjectRecord(HWNightFramePart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (Bitmap b : bitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            // Slots are set to null after recycling so that a later constructor that loads again
            // refills them with fresh bitmaps.
            for (int j = 0; j < bmps.length; j++) {
                bmps[j] = null;
            }
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = null;
            }
        }
    }

    /**
     * Fixed value, so every instance has the same hash code whatever its state.
     */
    @Override
    public int hashCode() {
        return 2122328247;
    }


    /**
     * True until the first touch, which is the only one that adds the dropping images.
     */
    private boolean isFirst = true;

    /**
     * Java overload resolution sends the (long, boolean) arguments to the batch method and the
     * (int, long) arguments below to the dropping-image method. Both receive time relative to
     * `startTime`.
     */
    @Override
    public void onTouch(float x, float y, long time) {
        addAnimImage(time - startTime, time - startTime >= index * 10000 - 1000);
        if (isFirst) {
            // Eight drops, one per slot of the `xWidth`/`xHeight` tables; a loop bound above 8
            // would index past them.
            for (int i = 0; i < 8; i++)
                addAnimImage(i, time - startTime);
            isFirst = false;
            // Stores the first touch time in the inherited `lastAddTime`.
            lastAddTime = time;
        }

    }

    int index1;

    /**
     * Adds one image that flies in from the left, bounces down to a resting slot chosen by
     * `index1` (0 to 7), and spins before settling. It starts up to a second after half of
     * `duration` and never expires.
     */
    private void addAnimImage(int index1, long time) {
        if (bitmaps == null) {
            return;
        }
        AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bitmaps[0]);
        image.setImages(images);
        // Start delay: `duration / 2` plus 0 to 999 ms, so the eight images of the first touch
        // land at slightly different moments.
        image.setStartTime(time + random.nextInt(1000) + duration / 2);
        // `Long.MAX_VALUE` end time keeps the image shown for the rest of the timeline.
        image.setEndTime(Long.MAX_VALUE);
        int relativeLong = getIValueFromRelative(1080);
        int width;
        // Width is a tenth of the shorter canvas side plus a relative jitter of 0 to 19 units;
        // when width equals height, both sides are the same.
        if (canvasWidth > canvasHeight) {
            width = (int) (canvasHeight / 10f + getIValueFromRelative(random.nextInt(20)));
        } else {
            width = (int) (canvasWidth / 10f + getIValueFromRelative(random.nextInt(20)));
        }
        image.setShowWidth(width);
        // the drawn value is not used, but the call advances the random sequence
        random.nextInt(relativeLong);
        image.setX(0);
        image.setY(0);
        // Height keeps the bitmap's aspect ratio, for example width 100 on a 200×100 bitmap gives
        // 50.
        int height = (int) ((float) width / image.getImageWidth() * image.getImageHeight());
        // Final y is `canvasHeight - xHeight[index1]`: slots 0 to 4 rest on the bottom edge, 5 and
        // 6 sit half a height higher, and 7 a full height higher, stacking on the others.
        xHeight = new float[8];
        xHeight[0] = height;
        xHeight[1] = height;
        xHeight[2] = height;
        xHeight[3] = height;
        xHeight[4] = height;
        xHeight[5] = height * 1.5f;
        xHeight[6] = height * 1.5f;
        xHeight[7] = height * 2;
        // Final x per slot, in multiples of the width: slots 4, 6 and 7 end at x 0, and slot 5 at
        // one width.
        xWidth = new float[]{width * 3, width * 2, width * 1.5f, width * 0.8f, 0, width, 0, 0};
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Initial tilt between -99 and 99 degrees, with the sign chosen by a coin flip.
        float start = random.nextInt(2) == 0 ? -random.nextInt(100) : random.nextInt(100);
        image.setRotate(start);
        // Horizontal flight from a third of the canvas width off the left edge to the slot's x.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "x", new float[]{-canvasWidth / 3f, xWidth[index1]});
        // `duration - duration / 2` rounds the half up, for example 3001 gives 1501, and is shared
        // by all three animators.
        scaleX.setDuration(duration - duration / 2);
        animators.add(scaleX);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "y", new float[]{0, canvasHeight - xHeight[index1]});
        scaleY.setDuration(duration - duration / 2);
        // Bounce easing makes the fall appear to hit the resting y and rebound before settling.
        scaleY.setInterpolator(new BounceInterpolator());
        animators.add(scaleY);

        // Spin target magnitude is 300 to 459 degrees, with the sign again chosen at random.
        float end = 0;
        if (random.nextInt(2) == 0) {
            end = 300 + random.nextInt(160);
        } else {
            end = -300 - random.nextInt(160);
        }
        // Rotation keyframes swing from the start tilt to 360, out to `end`, back to 360, and
        // finish at `end`, so the final angle is `end`.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(image, "rotate", start, 360, end, 360, end);
        rotate.setDuration(duration - duration / 2);
        animators.add(rotate);

        image.setAlpha(255);
        image.setAnimators(animators);
        animImages.add(image);
    }

}

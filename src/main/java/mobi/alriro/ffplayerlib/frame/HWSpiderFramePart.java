/*
 * Rains animated spiders straight down the frame; each spider uses every loaded bitmap as a frame
 * and fades in and out. The bitmaps are static and shared by all instances. They are decoded when
 * addCreateObjectRecord returns true and recycled in onRelease when delCreateObjectRecord returns
 * true. onTouch adds eight spiders on its first call and eight more whenever over half of duration
 * has passed since the last batch, and addAnimImage builds each spider's position, width and
 * animators.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class HWSpiderFramePart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{
            "frame/wh_spider/spider01.webp",
            "frame/wh_spider/spider02.webp",
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private Paint paint;

    public HWSpiderFramePart(Context context, long stime) {
        super(context, stime);
        if(addCreateObjectRecord(HWSpiderFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
        paint = new Paint();
    }

    private boolean isFirst = true;

    private long lastAddTime;

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long ltime) {
        if(bmps == null)return;
        AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        // All bitmaps become frames of one sprite, so a single null or recycled entry aborts the
        // whole sprite rather than dropping one frame.
        for(int i=0;i< bmps.length;i++)
        {
            Bitmap bitmap = bmps[i];
            if (bitmap==null || bitmap.isRecycled()) return; // skip when any frame is missing or recycled
            images.add(bmps[i]);
        }
        image.setImages(images);
        long start = ltime + random.nextInt((int) duration / 2);
        image.setStartTime(start);
        image.setEndTime(start + duration);

        int max = (int) (duration );
        ArrayList<ValueAnimator> list = new ArrayList<>();

        // Width is 0.8 of the first frame's pixel width plus 0 to 59/1080 of the canvas width.
        float offsetx = Math.round(((float)images.get(0).getWidth())*0.8f);

        float fw = getFWidthFromRelative(random.nextInt(60));
        int width = (int) (fw + offsetx);

        // Positions are relative units on the 1080 basis. x runs from -50 to 1079 so spiders can
        // hang partly off either side, y starts 100 to 149 above the top, and the end y is 900 to
        // 1199; on a 720x1280 canvas, fx 540 gives 360 and fy2 1000 gives about 1185.
        float fx = random.nextInt(1130) - 50;
        float fy = -100 - random.nextInt(50);
        float fy2 = 900 + random.nextInt(300);

        float xx1 = getFWidthFromRelative(fx);
        float yy1 = getFHeightFromRelative(fy);
        float xx2 = getFWidthFromRelative(fx);
        float yy2 = getFHeightFromRelative(fy2);

        // Start and end x are equal, so this animator keeps the spider on a vertical line.
        ObjectAnimator animator = ObjectAnimator.ofFloat(image, "x", xx1, xx2);
        setAnim(animator, max);
        list.add(animator);

	    animator = ObjectAnimator.ofFloat(image, "y", yy1, yy2);
        setAnim(animator, max);
        list.add(animator);

        // Animates bmpIndex between 0 and 2 on its own timing of 180 instead of max.
        animator = ObjectAnimator.ofInt(image, "bmpIndex", 0, 2);
        FrameAnimHelpers.setAnimTiming(animator, 180,-1);
        list.add(animator);

	    image.setShowWidth(width);
        image.setX(xx1);
        image.setY(yy1);

        // Seven keyframes over six intervals: the spider fades in during the first sixth, stays
        // opaque until four sixths, drops to 155 by five sixths and vanishes at the end.
        animator = ObjectAnimator.ofInt(image, "alpha", 0,255, 255,255,255,155,0);
        setAnim(animator, max);
	    FrameAnimHelpers.addFadeAnimator(list, animator, image, 255, list);

        animImages.add(image);

    }

    @Override
    public void onTouch(float x, float y, long ctime) {
        if (isFirst) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(ctime - startTime);
            }
            isFirst = false;
            lastAddTime = ctime;
        }
        // A new batch comes every duration/2, while each sprite lasts duration and starts up to
        // duration/2 late, so consecutive batches overlap on screen.
        if (Math.abs(ctime - lastAddTime) > duration/2) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(ctime - startTime);
            }
            lastAddTime = ctime;
        }
    }


    /**
     * All four conversions divide by 1080, so heights are also scaled on a 1080 basis even on tall
     * canvases; only getIWidthFromRelative rounds to an int.
     */
    public float getFHeightFromRelative(float h) {
        return canvasHeight * (h / 1080f);
    }

    public float getFWidthFromRelative(float w) {
        return canvasWidth * (w / 1080f);
    }

    public int getIWidthFromRelative(float w) {
        return Math.round(canvasWidth * (w / 1080f));
    }

    public float getIHeightFromRelative(float h) {
        return canvasHeight * (h / 1080f);
    }


    private void setAnim(ValueAnimator animator, long duration) {
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(animator, duration, 0);
    }

    @Override
    public int hashCode() {
        return 1065602188;
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(HWSpiderFramePart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }



}

/*
 * Draws a fixed photo-frame overlay. One shared frame bitmap is painted over the whole canvas
 * except an inset, square-cornered rectangle, which stays clear for the picture underneath. The
 * bitmap goes into a static array that all instances share. It is loaded when the constructor's
 * addCreateObjectRecord call returns true and recycled when onRelease's delCreateObjectRecord call
 * returns true. Touch input is ignored, and onDraw rebuilds the clip path each time from the
 * current canvas size.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;

public class PolaroidFourFramePart extends AbsTouchAnimPart {

    private int padding = 0;
    private final Path path;
    /**
     * Eight corner radii, one x/y pair per corner; all are zero here, so the clear area has square
     * corners.
     */
    private final float[] rids;
    private final int w;
    private final int h;

    private static String[] paths = {
            "frame/pailide/img_frame_5.webp",

    };
    private boolean isFirst = true;

    /**
     * Static, so every instance draws the same decoded bitmap; slot i holds the asset named at
     * paths[i].
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];

    /**
     * Scales a length given against a 1080 reference to the canvas height: 540 on a
     * 1920-pixel-high canvas gives 960.
     */
    public float getFHeightFromRelative(float relativeHeight) {
        return this.canvasHeight * (relativeHeight / 1080.0f);
    }

    public float getFWidthFromRelative(float relativeWidth) {
        return this.canvasWidth * (relativeWidth / 1080.0f);
    }

    public PolaroidFourFramePart(Context context, long startTime) {
        super(context, startTime);
        this.padding = 0;
        this.isFirst = true;
        if (addCreateObjectRecord(PolaroidFourFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i]=getImageFromAssets(paths[i]);
            }
        }

        this.path = new Path();
        this.w = (int) this.canvasWidth;
        this.h = (int) this.canvasHeight;
        // The padding is 30 dp converted to pixels and sets how far the clear area is inset from
        // the canvas edges.
        this.padding = DisplayUtil.dip2px(context, 30.0f);
        this.rids = new float[]{0, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f};
    }

    @Override
    public void onDraw(Canvas canvas, long playTime) {
        super.onDraw(canvas, playTime);
        if (bmps==null){
            return;
        }
        this.path.reset();
        // The bottom inset is twice the padding. With padding 90 on a 1080x1920 canvas the clear
        // rectangle spans (90, 90) to (990, 1740).
        this.path.addRoundRect(new RectF(this.padding, this.padding, this.canvasWidth - this.padding, this.canvasHeight - (this.padding * 2)), this.rids, Path.Direction.CW);
        // Saving first lets restore drop the clip, so later drawing on this canvas is not limited
        // to the frame area.
        canvas.save();
        // Draw the frame only outside the photo area
        canvas.clipPath(this.path, Region.Op.DIFFERENCE);
        // The bitmap is drawn unscaled, at its own pixel size, from the top-left corner.
        canvas.drawBitmap(bmps[0], 0.0f, 0.0f, null);
        canvas.restore();

    }

    @Override
    public void onTouch(float x, float y, long time) {

    }

    @Override
    public void onRelease() {
        // Bitmaps are recycled and their slots nulled only when delCreateObjectRecord returns
        // true; otherwise they stay loaded.
        if (delCreateObjectRecord(PolaroidFourFramePart.class)){
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i]=null;
            }

        }

    }

    @Override
    public int hashCode() {
        return 1755885038;
    }
}

/*
 * A GPUImageView that shows the player's background from a BackgroundRes. For a color resource it
 * paints a small bitmap in that color and feeds it through a pass-through filter; for a blur
 * resource it hands the radius to setBgBlurSize. Each call to setBackgroundRes ends by requesting
 * a render.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import mobi.alriro.ffplayerlib.core.VideoRotation;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;

public class BgPlayView extends GPUImageView {

    public Bitmap colorBitmap;
    public BackgroundRes backgroundRes;

    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Last color resource painted into colorBitmap, compared by reference to decide whether the
     * bitmap must be redrawn.
     */
    public BackgroundRes previousBackgroundRes;

    public BgPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Handler mHandler = new Handler();
        VideoRotation rotation = VideoRotation.ROTATE_0;
        mGPUImage.getRenderer().createSurfaceTexture();
    }

    public void setTopScale(float topScale) {
    }

    public void setBgScale(float bgScale) {
    }

    public void setBgBlurSize(int size) {
    }

    public void setBackgroundRes(BackgroundRes backgroundRes) {

        // Keeps the outgoing resource when it is a color, so switching from that color to a blur
        // and back to the same object reuses the existing bitmap.
        if (this.backgroundRes instanceof ColorBackgroundRes) {
            previousBackgroundRes = this.backgroundRes;
        }


        this.backgroundRes = backgroundRes;
        if (backgroundRes instanceof BlurBackgroundRes) {
            setBgBlurSize(((BlurBackgroundRes) backgroundRes).getBlurRadius());
        } else if (backgroundRes instanceof ColorBackgroundRes) {
            //将本地的一张颜色填充图片输出给BgRender
            setFilter(new GPUImageNoFilter());
            // Reference comparison: the bitmap is repainted only for a different resource object,
            // even one that holds an equal color.
            if (backgroundRes != previousBackgroundRes) {
                previousBackgroundRes = backgroundRes;
                // Recycles the old bitmap before replacing it so its pixel memory is released
                // right away.
                if ((colorBitmap != null) && (!colorBitmap.isRecycled())) {
                    colorBitmap.recycle();
                    colorBitmap = null;
                }
                // One flat color needs no detail, so a 60×60 bitmap at 2 bytes per pixel is enough
                // for the renderer to stretch.
                colorBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(colorBitmap);
                canvas.drawColor(((ColorBackgroundRes) backgroundRes).getColor());
            }
            if ((colorBitmap != null) && (!colorBitmap.isRecycled())) {
                mGPUImage.setImage(colorBitmap);
            }
        }
        mGPUImage.requestRender();
    }
}

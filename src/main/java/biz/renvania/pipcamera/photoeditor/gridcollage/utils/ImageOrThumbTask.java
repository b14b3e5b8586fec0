/*
 * Holds one target and a mode. Mode 0 casts the target to `ImageView` and passes it to
 * `ThumbLoadTask.hideView`, and any other mode casts it to `ThumbVideoFrameCapture` and passes it
 * to `releaseCache`.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.widget.ImageView;

public final class ImageOrThumbTask implements Runnable {

    public ImageOrThumbTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object target = this.target;

        switch(mode){
            case 0:
                VideoIconPool.ThumbLoadTask.hideView((ImageView)target);
                return;
            default:
                ThumbVideoFrameCapture.releaseCache((ThumbVideoFrameCapture)target);
                return;
        }
    }
    public final int mode;
    public final Object target;
}

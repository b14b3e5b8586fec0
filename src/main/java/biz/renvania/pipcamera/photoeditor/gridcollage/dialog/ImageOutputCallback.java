/*
 * Receives the rendered image from the thumbnail export. onStart records a start time, and
 * onResult saves the bitmap on a new thread while tearing the project down right away.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.dialog;

import android.graphics.Bitmap;

import export.ThumbnailCallback;

class ImageOutputCallback implements ThumbnailCallback {
    final VideoExportDialog dialog;
    long sTime;

    public ImageOutputCallback(VideoExportDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onResult(Bitmap b) {
        new Thread(() -> dialog.toSaveImage(b)).start();
        dialog.destroyProjectX();
    }


    @Override
    public void onStart() {
        sTime = System.currentTimeMillis();
    }
}

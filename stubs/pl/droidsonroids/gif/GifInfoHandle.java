// Stand-in for android-gif-drawable's GifInfoHandle (the library decodes with native code, which the JVM
// host can't load): the frame state of one GIF, here kept over the app's Java decoder pl.droidsonroids.gif.GifDecoder.
// Only the members that the app's copies of GifViewUtils and RenderTask call, under their R8 names.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

public class GifInfoHandle {
    private final GifDecoder decoder;
    private int frameIndex = -1;
    private int loop;

    GifInfoHandle(GifDecoder decoder) {
        this.decoder = decoder;
    }

    /** seekToFrame: the next render shows this frame */
    public synchronized void w(int index) {
        frameIndex = Math.max(-1, Math.min(index, decoder.getNumberOfFrames() - 1) - 1);
    }

    /** renderFrame: draws the next frame into the bitmap and returns its delay in ms */
    public synchronized long p(Bitmap bitmap) {
        frameIndex++;
        if (frameIndex >= decoder.getNumberOfFrames()) {
            frameIndex = 0;
            loop++;
        }
        decoder.getFrame(bitmap, frameIndex);
        return decoder.getFrameDuration(frameIndex);
    }

    /** current loop */
    public synchronized int b() {
        return loop;
    }

    /** loop count (0: endless) */
    public int i() {
        return 0;
    }

    /** current frame index */
    public synchronized int c() {
        return Math.max(0, frameIndex);
    }

    /** number of frames */
    public int g() {
        return decoder.getNumberOfFrames();
    }

    int width() {
        return decoder.getWidth();
    }

    int height() {
        return decoder.getHeight();
    }
}

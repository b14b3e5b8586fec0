package android.support.rastermill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDecoder;

/**
 * The frames of an animated picture for the GIF frame parts. The path is a file or, when no such file
 * exists, an asset. A GIF gives all its frames; any other picture is one still frame.
 */
public class FrameSequenceHolder {
    /** Frame time of a still picture, in milliseconds. */
    private static final int STILL_FRAME_TIME = 100;

    private final Context context;
    private final String path;
    private GifDecoder decoder;
    private Bitmap still;

    public FrameSequenceHolder(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /** Reads the picture; afterwards the counts and sizes answer, or are 0 when it can't be read. */
    public void createFrameSequence() {
        try {
            File file = new File(path);
            if (file.isFile()) {
                decoder = new GifDecoder(path);
            } else {
                decoder = new GifDecoder(context.getAssets(), path);
            }
        } catch (IOException e) {
            decoder = null;
            still = decodeStill();
        }
    }

    private Bitmap decodeStill() {
        try {
            File file = new File(path);
            if (file.isFile()) {
                return BitmapFactory.decodeFile(path);
            }
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Draws frame {@code index} into {@code dst}, which has the size of the picture. */
    public void getFrame(Bitmap dst, int index) {
        if (dst == null || dst.isRecycled()) {
            return;
        }
        if (decoder != null) {
            decoder.getFrame(dst, index);
        } else if (still != null && !still.isRecycled()) {
            new Canvas(dst).drawBitmap(still, 0, 0, null);
        }
    }

    /** The mean time of one frame in milliseconds. */
    public double getWaitGifFrameTime() {
        if (decoder != null) {
            return decoder.getDuration() / (double) decoder.getNumberOfFrames();
        }
        return still != null ? STILL_FRAME_TIME : 0;
    }

    public int getFrameCount() {
        if (decoder != null) {
            return decoder.getNumberOfFrames();
        }
        return still != null ? 1 : 0;
    }

    public int getWidth() {
        if (decoder != null) {
            return decoder.getWidth();
        }
        return still != null ? still.getWidth() : 0;
    }

    public int getHeight() {
        if (decoder != null) {
            return decoder.getHeight();
        }
        return still != null ? still.getHeight() : 0;
    }

    public void release() {
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
        if (still != null && !still.isRecycled()) {
            still.recycle();
        }
        still = null;
    }
}

/*
 * Presents a still image as a silent video source. setDataSource reads only the image bounds and
 * fills in fixed timing; the first frame read decodes the image once into a cached I420 buffer
 * that later reads copy. Seeks succeed anywhere inside the fixed length without moving anything,
 * and release drops the cache so the next read decodes again.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 把一张图片当作视频源：每一帧都是这张图（I420），没有声音，长度由片段决定
 */
public class ImageSource extends VideoSource {
    /** 图片源的帧率 */
    private static final float IMAGE_FRAME_RATE = 25f;
    /** 图片源可提供的最大帧数（约一小时） */
    private static final int MAX_FRAMES = 90000;

    private String bmpName;
    private byte[] yuv;

    /**
     * 读出图片的宽高；图片读不出来时 getBmpName 为 null
     */
    @Override
    public void setDataSource(String path) {
        this.videoPath = path;
        yuv = null;
        bmpName = null;
        String file = path != null && path.startsWith("file://") ? path.substring(7) : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            hasInit = false;
            return;
        }
        bmpName = new File(file).getName();
        // Sizes are rounded down to even, e.g. 1081 becomes 1080, because the chroma planes are
        // half size in both directions.
        videoWidth = options.outWidth & ~1;
        videoHeight = options.outHeight & ~1;
        frameRate = IMAGE_FRAME_RATE;
        frameWaitTime = 1000d / IMAGE_FRAME_RATE;
        lengthInFrame = MAX_FRAMES;
        // 90000 frames at 40 ms each gives 3,600,000 ms.
        totalTime = Math.round(MAX_FRAMES * frameWaitTime);
        rotate = 0;
        scale = (float) videoWidth / videoHeight;
        isNoneAudio = true;
        hasInit = true;
    }

    public String getBmpName() {
        return bmpName;
    }

    private synchronized byte[] getYuv() {
        if (yuv != null || !hasInit) {
            return yuv;
        }
        String file = videoPath.startsWith("file://") ? videoPath.substring(7) : videoPath;
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (bitmap == null) {
            return null;
        }
        int w = videoWidth;
        int h = videoHeight;
        int[] argb = new int[w * h];
        // The copy region is clamped to the decoded bitmap size.
        bitmap.getPixels(argb, 0, w, 0, 0, Math.min(w, bitmap.getWidth()), Math.min(h, bitmap.getHeight()));
        bitmap.recycle();
        // I420 layout: a Y plane of w*h bytes, then U and V planes of w*h/4 bytes each.
        byte[] out = new byte[w * h * 3 / 2];
        int u = w * h;
        int v = u + w * h / 4;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // Fixed-point BT.601 conversion: black gives Y 16 and white gives Y 235.
                out[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2x2 block.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    out[u++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[v++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        yuv = out;
        return yuv;
    }

    @Override
    public synchronized void readFrameYUV(byte[][] planes) {
        byte[] data = getYuv();
        if (data == null) {
            return;
        }
        int ySize = videoWidth * videoHeight;
        int cSize = ySize / 4;
        // Each plane copy is clamped to the length of its destination.
        System.arraycopy(data, 0, planes[0], 0, Math.min(ySize, planes[0].length));
        System.arraycopy(data, ySize, planes[1], 0, Math.min(cSize, planes[1].length));
        System.arraycopy(data, ySize + cSize, planes[2], 0, Math.min(cSize, planes[2].length));
    }

    @Override
    public synchronized void readFrameToArray(byte[] array) {
        byte[] data = getYuv();
        if (data != null) {
            System.arraycopy(data, 0, array, 0, Math.min(data.length, array.length));
        }
    }

    @Override
    public synchronized boolean seekFrame(int f) {
        // All frames show the same image, so a seek only checks the index against the fixed
        // length.
        return hasInit && f < lengthInFrame;
    }

    @Override
    public boolean seekFrameByTime(long timestamp) {
        return hasInit && timestamp < totalTime;
    }

    @Override
    public synchronized void release() {
        yuv = null;
    }
}

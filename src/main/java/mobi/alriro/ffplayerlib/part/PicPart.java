/*
 * Holds one slideshow picture: its file, how many frames it stays on screen and at what interval,
 * and its rotate, mirror and flip flags. setImagePath reads only the image bounds and drops any
 * cached pixels. getYuvImage decodes the file on first use, converts it to a planar YUV byte array
 * and caches it until release or a new path. The memento saves the settings but not the size or
 * pixels, which restoreFromMemento rebuilds by calling setImagePath again.
 */
package mobi.alriro.ffplayerlib.part;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.PicPartMemento;

/**
 * 幻灯片里的一张图片：显示 frameLength 帧（每帧 frameWaitTime 毫秒），
 * 编码时按需把图片转成 I420（YUV420 三平面）数据。
 */
public class PicPart implements ObjectOriginator {
    /** 默认帧间隔：25 帧每秒 */
    private static final double DEFAULT_FRAME_WAIT_TIME = 40;

    private String imagePath;
    private int frameLength;
    private double frameWaitTime = DEFAULT_FRAME_WAIT_TIME;
    private int imageWidth;
    private int imageHeight;
    private int rotate;
    private boolean mirror;
    private boolean flip;
    private byte[] yuvImage;
    /**
     * Identity carried into the memento; restoreFromMemento replaces this creation-time value with
     * the saved one.
     */
    private long originatorMark = System.nanoTime();

    public PicPart(int frameLength) {
        this.frameLength = frameLength;
    }

    /**
     * 设置图片文件，读出它的宽高（宽高取偶数，便于 YUV420 取样）
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // Cleared first so a later getYuvImage converts the new file instead of returning the old
        // picture.
        yuvImage = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read here, so no pixel memory is allocated for the bounds check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // A failed bounds read gives a negative size, which is clamped to 0 so getYuvImage returns
        // null; &~1 drops the lowest bit, so 641x481 becomes 640x480 and the last odd column and
        // row are left out.
        imageWidth = Math.max(0, options.outWidth) & ~1;
        imageHeight = Math.max(0, options.outHeight) & ~1;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getFrameLength() {
        return frameLength;
    }

    public void setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
    }

    /** 显示时长，毫秒 */
    public long getLengthInTime() {
        // Example: 75 frames at the default 40 ms give 3000 ms; the product is rounded to whole
        // milliseconds.
        return Math.round(frameLength * frameWaitTime);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getRotate() {
        return rotate;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    /**
     * 图片的 I420 数据：先 Y 平面（宽×高），再 U、V 平面（各四分之一）；读不出图片时为 null
     */
    public synchronized byte[] getYuvImage() {
        // Returns the cached array when there is one, and returns null without decoding when no
        // path is set or the stored size is zero.
        if (yuvImage != null || imagePath == null || imageWidth <= 0 || imageHeight <= 0) {
            return yuvImage;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        int w = imageWidth;
        int h = imageHeight;
        int[] argb = new int[w * h];
        // Stride w matches the stored even width; if the decoded bitmap is smaller, the pixels it
        // does not cover stay 0 and convert to Y 16, U and V 128.
        bitmap.getPixels(argb, 0, w, 0, 0, Math.min(w, bitmap.getWidth()), Math.min(h, bitmap.getHeight()));
        // The bitmap is recycled right after copying, since only the argb array is used from here
        // on.
        bitmap.recycle();
        byte[] yuv = new byte[w * h * 3 / 2];
        // The U plane starts after the w*h luma bytes and V a quarter plane later; with w and h
        // even, each chroma plane holds exactly (w/2)*(h/2) bytes, e.g. 4x2 gives 8 + 2 + 2 = 12
        // bytes.
        int uIndex = w * h;
        int vIndex = uIndex + w * h / 4;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // Weights are in 1/256 units, +128 rounds before the shift, then 16 is added:
                // white (255,255,255) gives (220*255+128)>>8 = 219, plus 16 = 235; black gives 16.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * w + i] = (byte) Math.max(0, Math.min(255, y));
                // Chroma is taken from the top-left pixel of each 2x2 block only, not averaged; a
                // gray pixel gives U = V = 128.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uIndex++] = (byte) Math.max(0, Math.min(255, u));
                    yuv[vIndex++] = (byte) Math.max(0, Math.min(255, v));
                }
            }
        }
        yuvImage = yuv;
        return yuvImage;
    }

    /** 释放 YUV 数据，下次需要时重新转换 */
    public synchronized void release() {
        // Shares the object lock with getYuvImage, so it waits for a running conversion to finish
        // before clearing the array.
        yuvImage = null;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public PicPartMemento createMemento() {
        // Width, height and YUV data are not stored; restoreFromMemento derives them again from
        // the path.
        PicPartMemento memento = new PicPartMemento();
        memento.setOriginatorMark(originatorMark);
        memento.setImagePath(imagePath);
        memento.setFrameLength(frameLength);
        memento.setFrameWaitTime(frameWaitTime);
        memento.setRotate(rotate);
        memento.setMirror(mirror);
        memento.setFlip(flip);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof PicPartMemento) {
            PicPartMemento m = (PicPartMemento) memento;
            originatorMark = m.getOriginatorMark();
            frameLength = m.getFrameLength();
            // A zero or negative saved interval is replaced by the 40 ms default.
            frameWaitTime = m.getFrameWaitTime() > 0 ? m.getFrameWaitTime() : DEFAULT_FRAME_WAIT_TIME;
            rotate = m.getRotate();
            mirror = m.isMirror();
            flip = m.isFlip();
            // setImagePath runs last so the size is read again; a null saved path keeps the
            // current path and size.
            if (m.getImagePath() != null) {
                setImagePath(m.getImagePath());
            }
        }
    }
}

/*
 * Holds a watermark bitmap decoded from an asset, plus the size and padding used to place it. Each
 * loadImage overload recycles the previous bitmap and decodes the new one. It then records the
 * width-to-height ratio and derives the height from a chosen width, 300 by default, with padding
 * fixed at 30 and 20. setWidth keeps the height in step with that ratio, while setHeight and
 * setWhScale change one value without recomputing the others. release recycles the bitmap and
 * drops the reference.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

/**
 * 水印的处理类
 */
public class WatermarkHandler {
    private Bitmap watermarkBitmap;
    // 保存水印Bitmap的路径
    private String path;
    // 水印文件原始宽高比
    private float whScale = 1.0f;
    // 图片的宽高
    private int width, height;

    private float endPadding;
    private float topPadding;

    /**
     * 获取水印的末端边距
     */
    public float getEndPadding() {
        return endPadding;
    }

    /**
     * 获取水印图片的高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取水印图片的路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取水印的顶部边距
     */
    public float getTopPadding() {
        return topPadding;
    }

    /**
     * 获取水印图片的Bitmap
     */
    public Bitmap getWatermarkBitmap() {
        return watermarkBitmap;
    }

    /**
     * 获取水印图片的宽高比
     */
    public float getWhScale() {
        return whScale;
    }

    /**
     * 获取水印图片的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 加载水印图片
     */
    public void loadImage(Resources resources, String filePath) {

        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
        }
        watermarkBitmap = DisplayUtil.decodeAsset(resources, filePath);
        // The cast to float avoids integer division. For example, a 600x200 bitmap gives a ratio
        // of 3.0, so a width of 300 yields a height of 100.
        whScale = (float) (watermarkBitmap.getWidth())
                / watermarkBitmap.getHeight();
        width = 300;
        height = (int) ((float) width / whScale);
        endPadding = 30;
        topPadding = 20;

        path = filePath;

    }

    /**
     * 加载水印图片
     */
    public void loadImage(Resources resources, String filePath, int width) {

        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
        }
        watermarkBitmap = DisplayUtil.decodeAsset(resources, filePath);
        whScale = (float) (watermarkBitmap.getWidth())
                / watermarkBitmap.getHeight();
        // Same as the other overload but with the caller's width. For example, a width of 150 at
        // ratio 3.0 gives a height of 50.
        this.width = width;
        height = (int) ((float) width / whScale);
        endPadding = 30;
        topPadding = 20;

        path = filePath;

    }

    /**
     * 释放水印图片
     */
    public void release() {
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
        }
        watermarkBitmap = null;
    }

    /**
     * 设置水印的末端边距
     */
    public void setEndPadding(float endPadding) {
        this.endPadding = endPadding;
    }

    /**
     * 设置水印图片的高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置图片路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置水印的顶部边距
     */
    public void setTopPadding(float topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * 设置水印的Bitmap
     */
    public void setWatermarkBitmap(Bitmap watermarkBitmap) {
        // Does not recycle the previous bitmap or update the ratio and size fields.
        this.watermarkBitmap = watermarkBitmap;
    }

    /**
     * 设置水印图片的宽高比
     */
    public void setWhScale(float whScale) {
        this.whScale = whScale;
    }

    /**
     * 设置水印图片的宽度
     */
    public void setWidth(int width) {
        this.width = width;
        // The guard avoids dividing by zero; with a zero ratio the height stays as it was.
        if (whScale != 0) {
            height = (int) ((float) width / whScale);
        }
    }
}

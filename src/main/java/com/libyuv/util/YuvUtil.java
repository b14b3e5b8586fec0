package com.libyuv.util;

/**
 * I420 (planar Y, then U and V at half width and half height, rounded down, so a frame of w x h
 * takes w * h * 3 / 2 bytes) scaling and conversions to and from RGB_565, written in Java. RGB_565 pixels are 16-bit little-endian, the byte order that
 * Bitmap.copyPixelsFromBuffer and copyPixelsToBuffer use on the device.
 */
public class YuvUtil {

    /** Nearest-neighbour scaling. */
    public static final int FILTER_NONE = 0;

    /**
     * Scales the three planes of an I420 frame of srcW x srcH (srcW is the row stride of the Y
     * plane, half of it the stride of U and V) into dst as one packed I420 frame of dstW x dstH.
     * Mode 0 picks the nearest sample, any other mode interpolates between the four neighbours.
     */
    public static void compressI420(byte[] y, byte[] u, byte[] v, int srcW, int srcH, byte[] dst, int dstW, int dstH, int mode) {
        int srcHalfW = srcW / 2;
        int srcHalfH = srcH / 2;
        int dstHalfW = dstW / 2;
        int dstHalfH = dstH / 2;
        int dstYSize = dstW * dstH;
        int dstUVSize = dstHalfW * dstHalfH;
        scalePlane(y, srcW, srcH, dst, 0, dstW, dstH, mode);
        scalePlane(u, srcHalfW, srcHalfH, dst, dstYSize, dstHalfW, dstHalfH, mode);
        scalePlane(v, srcHalfW, srcHalfH, dst, dstYSize + dstUVSize, dstHalfW, dstHalfH, mode);
    }

    private static void scalePlane(byte[] src, int srcW, int srcH, byte[] dst, int dstOffset, int dstW, int dstH, int mode) {
        if (srcW <= 0 || srcH <= 0 || dstW <= 0 || dstH <= 0) {
            return;
        }
        for (int dy = 0; dy < dstH; dy++) {
            int row = dstOffset + dy * dstW;
            if (mode == FILTER_NONE) {
                int sy = Math.min(srcH - 1, dy * srcH / dstH);
                for (int dx = 0; dx < dstW; dx++) {
                    int sx = Math.min(srcW - 1, dx * srcW / dstW);
                    dst[row + dx] = src[sy * srcW + sx];
                }
            } else {
                float fy = Math.max(0f, (dy + 0.5f) * srcH / dstH - 0.5f);
                int y0 = Math.min(srcH - 1, (int) fy);
                int y1 = Math.min(srcH - 1, y0 + 1);
                float wy = fy - y0;
                for (int dx = 0; dx < dstW; dx++) {
                    float fx = Math.max(0f, (dx + 0.5f) * srcW / dstW - 0.5f);
                    int x0 = Math.min(srcW - 1, (int) fx);
                    int x1 = Math.min(srcW - 1, x0 + 1);
                    float wx = fx - x0;
                    float top = (src[y0 * srcW + x0] & 0xff) * (1 - wx) + (src[y0 * srcW + x1] & 0xff) * wx;
                    float bottom = (src[y1 * srcW + x0] & 0xff) * (1 - wx) + (src[y1 * srcW + x1] & 0xff) * wx;
                    dst[row + dx] = (byte) Math.round(top * (1 - wy) + bottom * wy);
                }
            }
        }
    }

    /**
     * Converts a packed I420 frame of w x h into RGB_565 rows of w * 2 bytes (BT.601, limited
     * range).
     */
    public static void I420Torgb565(byte[] src, byte[] dst, int w, int h) {
        int halfW = w / 2;
        int halfH = h / 2;
        int uOffset = w * h;
        int vOffset = uOffset + halfW * halfH;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int yy = (src[j * w + i] & 0xff) - 16;
                int uvIndex = Math.min(j / 2, halfH - 1) * halfW + Math.min(i / 2, halfW - 1);
                int uu = (src[uOffset + uvIndex] & 0xff) - 128;
                int vv = (src[vOffset + uvIndex] & 0xff) - 128;
                if (yy < 0) yy = 0;
                int c = 298 * yy;
                int r = clamp((c + 409 * vv + 128) >> 8);
                int g = clamp((c - 100 * uu - 208 * vv + 128) >> 8);
                int b = clamp((c + 516 * uu + 128) >> 8);
                int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int out = (j * w + i) * 2;
                dst[out] = (byte) pixel;
                dst[out + 1] = (byte) (pixel >> 8);
            }
        }
    }

    /**
     * Converts RGB_565 rows of rowBytes bytes into a packed I420 frame of w x h (BT.601, limited
     * range). Each U and V sample is the mean of its 2 x 2 block.
     */
    public static void rgb565ToI420(byte[] src, byte[] dst, int rowBytes, int w, int h) {
        int halfW = w / 2;
        int halfH = h / 2;
        int uOffset = w * h;
        int vOffset = uOffset + halfW * halfH;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int[] rgb = rgbAt(src, rowBytes, i, j);
                dst[j * w + i] = (byte) (((66 * rgb[0] + 129 * rgb[1] + 25 * rgb[2] + 128) >> 8) + 16);
            }
        }
        for (int j = 0; j < halfH; j++) {
            for (int i = 0; i < halfW; i++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int x = i * 2 + dx;
                        int y = j * 2 + dy;
                        if (x < w && y < h) {
                            int[] rgb = rgbAt(src, rowBytes, x, y);
                            r += rgb[0];
                            g += rgb[1];
                            b += rgb[2];
                            n++;
                        }
                    }
                }
                r /= n;
                g /= n;
                b /= n;
                dst[uOffset + j * halfW + i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                dst[vOffset + j * halfW + i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }

    private static int[] rgbAt(byte[] src, int rowBytes, int x, int y) {
        int in = y * rowBytes + x * 2;
        int pixel = (src[in] & 0xff) | ((src[in + 1] & 0xff) << 8);
        int r = (pixel >> 11) & 0x1f;
        int g = (pixel >> 5) & 0x3f;
        int b = pixel & 0x1f;
        return new int[]{(r << 3) | (r >> 2), (g << 2) | (g >> 4), (b << 3) | (b >> 2)};
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}

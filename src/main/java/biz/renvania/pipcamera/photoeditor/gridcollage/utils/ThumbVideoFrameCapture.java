/*
 * Makes small thumbnail bitmaps of video or image clips at five-second slots and keeps each one as
 * an I420 file in a cache directory. getVideoIcon queues each request on a single-thread executor.
 * That task first searches the ThumbVideoFrame results already made, then calls getThumb. getThumb
 * swaps the preview source when the clip's media path changes, fills cacheFrame from that source
 * and draws it center-cropped into a pooled bitmap. It then writes that bitmap as I420 to a file
 * named by an MD5 key. One shared instance lives until release(), which recycles every bitmap,
 * stops the executor and empties the cache directory on a background thread.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import preview.UriPreviewSource;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.altevo.PreviewSourceManager;

import com.libyuv.util.YuvUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import track.MediaClip;

public class ThumbVideoFrameCapture {
    private GlMediaSource previewSource;
    private Bitmap cacheFrame;
    private int frameWidth;
    private int frameHeight;
    /**
     * Row length of the Y plane, read from the source's getTextureId in replacePlaySource; it
     * sizes yuvArray and is the source width given to compressI420.
     */
    private int frameLineSizeWidth;
    /**
     * Y, U and V planes for the current source; U and V are each a quarter of the Y size.
     */
    private byte[][] yuvArray;
    /**
     * Buffers sized for iconWidth x iconHeight that hold the downscaled frame before it is copied
     * into cacheFrame.
     */
    private byte[] iconYUVArray;
    private byte[] iconRGBArray;
    private int iconWidth;
    private int iconHeight;
    /**
     * These defaults are replaced in the constructor by the sizes from MaterialTracks.
     */
    private int thumbWidth = 63;
    private int thumbHeight = 53;
    /**
     * Scratch buffers for writing a thumbnail file; getThumb only uses them while holding the
     * cacheFrame lock.
     */
    private byte[] thumbYUVArray;
    private byte[] thumbRGBArray;

    /**
     * Buffers for reading thumbnail files back in ThumbVideoFrame.getThumb; that code locks on
     * them because frames can be read from any thread.
     */
    private final byte[] thumbCacheYUVArray;
    private final byte[] thumbCacheRGBArray;

    private Context context;
    private ExecutorService executorService;
    /**
     * Frames already delivered, searched by path and slot before capturing again; only release()
     * clears it.
     */
    private final List<ThumbVideoFrame> thumbVideoFrames;

    private final List<Bitmap> thumbCacheBitmapList;//所有创建过的缩略图位图
    /**
     * The pooled bitmaps currently handed out; a pooled bitmap not in this list is free for reuse.
     */
    private final List<Bitmap> useThumbBmpList;

    private boolean isRelease;

    private static ThumbVideoFrameCapture thumbVideoFrameCapture;

    private ThumbVideoFrameCapture() {
        context = MaterialTracks.context;
        thumbWidth = MaterialTracks.getTracksThumbWidth();
        thumbHeight = MaterialTracks.getTracksThumbHeight();
        executorService = Executors.newSingleThreadExecutor();
        thumbVideoFrames = Collections.synchronizedList(new ArrayList<>());
        thumbCacheBitmapList = Collections.synchronizedList(new ArrayList<>());
        useThumbBmpList = Collections.synchronizedList(new ArrayList<>());

        // I420 needs 1.5 bytes per pixel: for 63x53 that is 3339 luma bytes plus 1669.5 chroma
        // bytes, rounded to 5009.
        thumbYUVArray = new byte[Math.round(thumbWidth * thumbHeight * 3.0f / 2.0f)];
        thumbRGBArray = new byte[thumbWidth * thumbHeight * 4];

        thumbCacheYUVArray = new byte[Math.round(thumbWidth * thumbHeight * 3.0f / 2.0f)];
        thumbCacheRGBArray = new byte[thumbWidth * thumbHeight * 4];

    }

    /**
     * Deletes every named entry inside the directory but keeps the directory itself; it returns
     * false only when the directory is absent, and true even if single deletes fail.
     */
    private boolean deleteDir(String filePath) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            return false;
        }
        String[] names = dir.list();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                new File(filePath, name).delete();
            }
        }
        return true;
    }


    /**
     * Creates the instance lazily; after release() clears the static field, the next call builds a
     * new one with fresh pools.
     */
    public static ThumbVideoFrameCapture getInstance() {
        if (thumbVideoFrameCapture == null) {
            thumbVideoFrameCapture = new ThumbVideoFrameCapture();
        }
        return thumbVideoFrameCapture;
    }


    /**
     * Returns null when released, when no source can be obtained, or when cacheFrame is missing;
     * otherwise the frame holds the drawn bitmap, which stays marked in use.
     */
    private synchronized ThumbVideoFrame getThumb(MediaClip mediaClip, long time) {
        if (isRelease) return null;
        // 首先判断是否有resource，若没有则新建
        if (previewSource == null || previewSource.mediaPath != mediaClip.getMediaPath()) {
            // The paths are compared by reference, so a different MediaPath object for the same
            // file also replaces the source.
            replacePlaySource(mediaClip);
        }

        if (previewSource == null) {
            return null;
        }

        if (cacheFrame == null || cacheFrame.isRecycled()) {
            return null;
        }

        ThumbVideoFrame thumb = null;

        int bmpWidth = cacheFrame.getWidth();
        int bmpHeight = cacheFrame.getHeight();

        // Image sources from a Uri are never rotated; for other sources, getTextureDepth supplies
        // the angle, and at 90 or 270 the sides swap so scaling uses the displayed orientation.
        int angle = 0;
        if (!(previewSource instanceof UriPreviewSource)) {
            angle = previewSource.getTextureDepth();
            if (angle == 90 || angle == 270) {
                int temp = bmpWidth;
                bmpWidth = bmpHeight;
                bmpHeight = temp;
            }
        }

        Bitmap tmpBitmap = getThumbBitmap();
        if (tmpBitmap == null) return null;

        synchronized (tmpBitmap) {
            if (tmpBitmap.isRecycled()) return null;
            // 创建画布
            final Canvas canvas = new Canvas(tmpBitmap);
            // 清空画布
            canvas.drawColor(Color.BLACK);

            // 定义矩阵对象
            Matrix matrix = new Matrix();
            // 根据原图的中心位置旋转
            float tmpThumbSize = Math.max(thumbWidth, thumbHeight);
            // The shorter side is scaled to the larger thumbnail side, so the frame covers the
            // thumbnail: for a 80x45 frame into 63x53, the factor is 63/45 = 1.4, giving 112x63.
            float scaleFactor = tmpThumbSize / (Math.min(bmpWidth, bmpHeight));
            float tmpThumbWidth = bmpWidth * scaleFactor;
            float tmpThumbHeight = bmpHeight * scaleFactor;

            float tmpWidth = cacheFrame.getWidth() * scaleFactor;
            float tmpHeight = cacheFrame.getHeight() * scaleFactor;
            matrix.setScale(scaleFactor, scaleFactor);
            if (angle == 90 || angle == 270 || angle == 180) {
                matrix.postRotate(angle, tmpWidth / 2, tmpHeight / 2);
                // After rotating about the scaled frame's center, this shift re-centers the
                // swapped sides horizontally and centers the scaled height against the thumbnail
                // height.
                matrix.postTranslate(-((tmpWidth / 2) - (tmpHeight / 2)), -(cacheFrame.getHeight() * scaleFactor - thumbHeight) / 2);
            } else {
                matrix.postRotate(angle, thumbWidth / 2.0f, thumbHeight / 2.0f);
                // Centers the scaled frame: with 112x63 into 63x53 the shift is (-24.5, -5),
                // cropping equally on both sides.
                matrix.postTranslate((thumbWidth - tmpThumbWidth) / 2, (thumbHeight - tmpThumbHeight) / 2);
            }
            // A further 10% zoom around the thumbnail center, applied last so it also trims the
            // edges.
            matrix.postScale(1.1f, 1.1f, thumbWidth / 2.0f, thumbHeight / 2.0f);

            // 判断有效性
            if (cacheFrame == null || cacheFrame.isRecycled()) {
                return null;
            }

            String videoPath;
            videoPath = mediaClip.getMediaPath().getPath();
            // The key hashes the path plus the time in milliseconds, so each slot of each file
            // maps to its own cache file.
            String cachKey = md5(videoPath + time);
            // Turns milliseconds back into the five-second slot index: 15000 ms gives slot 3.
            thumb = new ThumbVideoFrame(videoPath, cachKey, time / 1000 / 5);

            synchronized (cacheFrame) {
                byte[][] mediaData = yuvArray;
                byte[] tmpYUVIconBuf = iconYUVArray;
                byte[] tmpRGBIconBuf = iconRGBArray;
                // Image sources are decoded at most as large as cacheFrame's longer side, and the
                // decoded image is stretched over the whole cacheFrame.
                if (previewSource instanceof UriPreviewSource) {
                    final Canvas mCacheCanvas = new Canvas(cacheFrame);
                    Uri uri = Uri.parse(previewSource.mediaPath.getPath());
                    int maxSize = Math.max(mCacheCanvas.getWidth(), mCacheCanvas.getHeight());
                    Bitmap tmpBitmap1 = com.bumptech.glide.AppUtils.decodeSampledBitmap(context, uri, maxSize);
                    if (tmpBitmap1 != null) {
                        // 计算绘制位置
                        Rect srcR = new Rect(0, 0, tmpBitmap1.getWidth(), tmpBitmap1.getHeight());
                        Rect dstR = new Rect();
                        Gravity.apply(Gravity.CENTER, mCacheCanvas.getWidth(), mCacheCanvas.getHeight(), srcR, dstR);
                        // 绘制
                        mCacheCanvas.drawBitmap(tmpBitmap1, dstR, new RectF(0, 0, mCacheCanvas.getWidth(),
                                mCacheCanvas.getHeight()), null);
                    }
                } else if (mediaData != null
                        && mediaData[0] != null && mediaData[1] != null && mediaData[2] != null
                        && tmpYUVIconBuf != null && tmpRGBIconBuf != null) {
                    // Fills the three planes with the source frame at this time; the other branch
                    // needs all planes and icon buffers to exist.
                    previewSource.updateFrame(time, mediaData);

                    // Downscales from frameLineSizeWidth x frameHeight to the icon size, then
                    // converts to RGB565 to match cacheFrame's pixel format.
                    YuvUtil.compressI420(mediaData[0], mediaData[1], mediaData[2], frameLineSizeWidth, frameHeight, tmpYUVIconBuf, iconWidth, iconHeight, 0);
                    YuvUtil.I420Torgb565(tmpYUVIconBuf, tmpRGBIconBuf, iconWidth, iconHeight);

                    ByteBuffer _buf = ByteBuffer.wrap(tmpRGBIconBuf);
                    cacheFrame.copyPixelsFromBuffer(_buf);
                }
                // If neither branch ran, cacheFrame still holds its previous content and that is
                // drawn.
                canvas.drawBitmap(cacheFrame, matrix, null);

                byte[] tmpYUVBuf = thumbYUVArray;
                byte[] tmpRGBBuf = thumbRGBArray;
                if (tmpYUVBuf != null && tmpRGBBuf != null) {
                    try {
                        ByteBuffer tmpBuffer = ByteBuffer.wrap(tmpRGBBuf);
                        // Reads the drawn thumbnail back and converts it to I420, using the
                        // bitmap's row bytes as the RGB stride; the file then holds exactly
                        // thumbYUVArray.length bytes.
                        tmpBitmap.copyPixelsToBuffer(tmpBuffer);

                        YuvUtil.rgb565ToI420(tmpRGBBuf, tmpYUVBuf, tmpBitmap.getRowBytes(), thumbWidth, thumbHeight);

                        String filePath = cachDir() + "/" + cachKey;
                        try (FileOutputStream fos = new FileOutputStream(filePath)) {
                            fos.write(tmpYUVBuf);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The drawn bitmap is attached so the first ThumbVideoFrame.getThumb call needs no
            // file read.
            thumb.setThumb(tmpBitmap);
        }

        return thumb;
    }

    /**
     * Reuses the first pooled bitmap that is neither recycled nor in use and marks it in use. If
     * there is none, it trims the pool and creates a new bitmap.
     */
    private Bitmap getThumbBitmap() {
        synchronized (thumbCacheBitmapList) {
            // 从队列中取出未使用过的位图缓存
            Iterator<Bitmap> bitmapIterator = thumbCacheBitmapList.iterator();
            while (bitmapIterator.hasNext()) {
                Bitmap bmp = bitmapIterator.next();
                synchronized (useThumbBmpList) {
                    // Recycled bitmaps are dropped from both lists here, which is how bitmaps
                    // recycled by the trim step later leave the pool.
                    if (bmp == null || bmp.isRecycled()) { // 若已经被回收，则从列表中移除
                        bitmapIterator.remove();
                        useThumbBmpList.remove(bmp);
                    } else {
                        // 未使用
                        if (!useThumbBmpList.contains(bmp)) {
                            useThumbBmpList.add(bmp);
                            return bmp;
                        }
                    }
                }
            }
        }

        // The trim only runs when no free bitmap was found: with a limit of 30 and 33 pooled
        // bitmaps, the first (oldest) 3 are recycled and marked not in use, even if a caller still
        // holds them.
        if (thumbCacheBitmapList.size() > MaterialTracks.thumbCaptureCacheSize) {
            synchronized (thumbCacheBitmapList) {
                ArrayList<Bitmap> tmpBitmaps = new ArrayList<Bitmap>();
                int numb = thumbCacheBitmapList.size() - MaterialTracks.thumbCaptureCacheSize;
                for (int i = 0; i < numb; i++) {
                    tmpBitmaps.add(thumbCacheBitmapList.get(i));
                }

                synchronized (useThumbBmpList) {
                    for (Bitmap bmp : tmpBitmaps) {
                        if (bmp != null) {
                            synchronized (bmp) {
                                // 回收
                                if (!bmp.isRecycled()) {
                                    bmp.recycle();
                                }
                            }
                        }
                        useThumbBmpList.remove(bmp);
                    }
                }
            }
        }

        // 没有空闲可使用
        Bitmap newBmp = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
        // The new bitmap joins the pool already marked in use; it becomes reusable only after
        // freeThumbBitmap.
        thumbCacheBitmapList.add(newBmp);//放入这个队列，方便后续管理，可以尽情的回收
        //已使用过的要加入已使用数组
        useThumbBmpList.add(newBmp);

        return newBmp;
    }

    /**
     * time is a five-second slot index, not milliseconds; a cached frame for the same path and
     * slot is delivered without capturing again.
     */
    private void deliverVideoIcon(MediaClip media, int time, VideoIconCaptureResultListener videoIconCaptureResultListener) {
        synchronized (thumbVideoFrames) {
            for (ThumbVideoFrame frame : thumbVideoFrames) {
                if (frame.contains(media.getMediaPath().getPath(), time)) {
                    videoIconCaptureResultListener.onResult(frame);
                    return;
                }
            }
        }

        // Slot 3 is captured at 3 * 1000 * 5 = 15000 ms.
        ThumbVideoFrame thumb = getThumb(media, time * 1000 * 5);
        // When capture fails the listener is never called.
        if (thumb == null) {
            return;
        }

        // Delivered frames stay cached here, so later requests for the same slot reuse them.
        thumbVideoFrames.add(thumb);

        videoIconCaptureResultListener.onResult(thumb);

    }


    private void releaseCache() {
        deleteDir(cachDir());
    }

    // Entry points for the capture's callback classes
    static void releaseCache(ThumbVideoFrameCapture capture) {
        capture.releaseCache();
    }

    static void deliverVideoIcon(ThumbVideoFrameCapture capture, MediaClip media, int time, VideoIconCaptureResultListener listener) {
        capture.deliverVideoIcon(media, time, listener);
    }


    /**
     * Hands the old source back to PreviewSourceManager, then picks a new one. Video clips get a
     * source from the manager, and other clips use their own getSource().
     */
    private synchronized void replacePlaySource(MediaClip media) {
        if (media == null) return;
        // 如果存在，则设置为使用过的资源
        if (previewSource != null) {
            PreviewSourceManager.getInstance().releaseSource(previewSource);
        }

        //依据不同的媒体类型添加不同的数据源
        MediaPath mediaPath = media.getMediaPath();
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            // 获取VideoResource
            previewSource = PreviewSourceManager.getInstance().acquireSource(mediaPath);
        } else {
            previewSource = media.getSource();
        }

        if (previewSource == null) {
            return;
        }

        // The frame sizes are read again for each source; frameLineSizeWidth comes from
        // getTextureId and sizes the Y plane.
        frameWidth = previewSource.getTextureWidth();
        frameHeight = previewSource.getTextureHeight();
        frameLineSizeWidth = previewSource.getTextureId();

        // When the Y size is not positive the planes stay null, and getThumb then skips the frame
        // fill for this source.
        yuvArray = new byte[3][];
        try {
            int yArrayLen = frameLineSizeWidth * frameHeight;
            if (yArrayLen > 0) {
                yuvArray[0] = new byte[frameLineSizeWidth * frameHeight];
                yuvArray[1] = new byte[Math.round(yArrayLen * 1.0f / 4)];
                yuvArray[2] = new byte[Math.round(yArrayLen * 1.0f / 4)];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The old cacheFrame is recycled here, before the new one is made at the new icon size.
        if (cacheFrame != null && !cacheFrame.isRecycled()) {
            cacheFrame.recycle();
            cacheFrame = null;
        }

        // zoom is an integer divisor: a 1920x1080 frame with thumbWidth 63 gives 1080 / 63 = 17,
        // so the icon is 112x63.
        int zoom = Math.min(frameWidth, frameHeight) / thumbWidth;
        if (zoom <= 0) {
            zoom = 1;
        }
        iconWidth = frameWidth / zoom;
        iconHeight = frameHeight / zoom;

        // On low-end phones the icon shrinks by 30%: 112x63 becomes 78x44.
        if (MaterialTracks.isLowPhone) {//低端手机降低视频帧图片大小
            iconWidth = (int) (iconWidth * 0.7f);
            iconHeight = (int) (iconHeight * 0.7f);
        }

        // Both sides are kept at least 20 pixels, so tiny or zero-sized frames still get a usable
        // cacheFrame.
        if (iconWidth < 20) {
            iconWidth = 20;
        }
        if (iconHeight < 20) {
            iconHeight = 20;
        }
        iconYUVArray = new byte[Math.round(iconWidth * iconHeight * 3.0f / 2.0f)];
        iconRGBArray = new byte[iconWidth * iconHeight * 4];

        cacheFrame = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.RGB_565);
    }

    /**
     * Thumbnail files sit flat in a ".tmpb" folder under the app cache directory, which is created
     * when missing.
     */
    public String cachDir() {
        File dir = new File(com.bumptech.glide.AppGlobals.context.getCacheDir().getAbsolutePath() + "/.tmpb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Only marks the bitmap as free for getThumbBitmap to reuse; it is not recycled and stays in
     * the pool.
     */
    public void freeThumbBitmap(Bitmap thumbBitmap) {
        synchronized (useThumbBmpList) {
            // 移出，释放
            if (useThumbBmpList.contains(thumbBitmap)) {
                useThumbBmpList.remove(thumbBitmap);
            }
        }
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }


    /**
     * Inner class, so it reads files through the outer cachDir() and shares the outer read buffers
     * and bitmap pool.
     */
    public class ThumbVideoFrame {
        private long position;
        private String videoPath;
        private String cacheKey;
        private Bitmap thumb;

        /**
         * position is the five-second slot index, which contains() compares against.
         */
        public ThumbVideoFrame(String videoPath, String cachKey, long position) {
            this.position = position;
            this.videoPath = videoPath;
            this.cacheKey = cachKey;
        }

        /**
         * Matches on exact path text and slot index, e.g. the same file at slot 3 matches
         * contains(path, 3).
         */
        public boolean contains(String path, int time) {
            return videoPath.equals(path) && position == time;
        }

        public long getPosition() {
            return position;
        }

        /**
         * Returns the held bitmap once and then forgets it, so later calls rebuild the thumbnail
         * from its I420 file into a pooled bitmap; returns null when the file cannot be opened or
         * read.
         */
        public Bitmap getThumb() {
            if (thumb == null) {
                String filePath = cachDir() + "/" + cacheKey;
                synchronized (thumbCacheYUVArray) {
                    try (FileInputStream fileInputStream = new FileInputStream(filePath)) {
                        // Reads up to the buffer length, which matches the size written by the
                        // capture.
                        fileInputStream.read(thumbCacheYUVArray);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    synchronized (thumbCacheRGBArray) {
                        YuvUtil.I420Torgb565(thumbCacheYUVArray, thumbCacheRGBArray, thumbWidth, thumbHeight);
                    }
                }
                synchronized (thumbCacheRGBArray) {
                    ByteBuffer buf = ByteBuffer.wrap(thumbCacheRGBArray);
                    // A pooled bitmap taken here is marked in use until it is passed to
                    // freeThumbBitmap.
                    thumb = getThumbBitmap();
                    if (thumb != null) {
                        synchronized (thumb) {
                            if (!thumb.isRecycled()) {
                                thumb.copyPixelsFromBuffer(buf);
                            }
                        }
                    }
                }
            }
            // Clearing the field hands ownership of the bitmap to the caller, so the frame does
            // not keep it.
            Bitmap b = thumb;
            thumb = null;

            return b;
        }


        public void setThumb(Bitmap thumb) {
            this.thumb = thumb;
        }

        public String getVideoPath() {
            return videoPath;
        }
    }

    /**
     * The listener runs on the executor thread; after release() the executor is null and requests
     * are dropped.
     */
    public void getVideoIcon(final MediaClip media, int time, final VideoIconCaptureResultListener videoIconCaptureResultListener) {
        if (executorService != null) {
            executorService.execute(() -> deliverVideoIcon(media, time, videoIconCaptureResultListener));
        }
    }


    public interface VideoIconCaptureResultListener {
        void onResult(ThumbVideoFrame thumbVideoFrame);
    }

    /**
     * Returns the MD5 of the string's bytes as lowercase hex, or an empty string for empty input
     * or when MD5 is unavailable.
     */
    public String md5(final String s) {
        if (TextUtils.isEmpty(s)) return "";
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff turns signed bytes into 0..255: -1 becomes "ff", and 10 becomes
            // "a", padded to "0a".
            for (int value : md) {
                int byte0 = value & 0xff;
                String hex = Integer.toHexString(byte0);

                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Marks the instance released so pending getThumb calls return null, then recycles cacheFrame
     * and every pooled bitmap.
     */
    public synchronized void release() {
        isRelease = true;
        thumbVideoFrames.clear();
        yuvArray = null;
        if (cacheFrame != null && !cacheFrame.isRecycled()) {
            cacheFrame.recycle();
            cacheFrame = null;
        }

        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }

        synchronized (thumbCacheBitmapList) {
            for (Bitmap bmp : thumbCacheBitmapList) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            thumbCacheBitmapList.clear();
        }

        synchronized (useThumbBmpList) {
            useThumbBmpList.clear();
        }

        // Clearing the singleton makes getInstance build a new capture next time.
        thumbVideoFrameCapture = null;

        // Cache files are deleted on a separate thread so release() does not wait on disk work.
        new Thread(() -> releaseCache()).start();
    }
}

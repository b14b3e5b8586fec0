/*
 * Loads video thumbnails into ImageViews off the main thread, backed by an in-memory map and two
 * PNG folders on disk. getBitmap starts a thread that checks memory (small images only), then the
 * disk file, and otherwise extracts a frame from the video, scales it, writes it to disk and
 * caches it, doing the decode work on a five-thread pool. Each task is registered in futures under
 * the view plus position, so a newer request or stop() flags the older one to exit, and the view's
 * tag_first_id2 records the newest task so only its bitmap is shown. All view updates and listener
 * calls are posted through one Handler, and release() and clearDiskCache() empty the caches.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.SysConfig;
import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thumbnail loader; the cache maps, task map and releasing flag are guarded by the instance
 * monitor, which putCache, release, clearDiskCache and the synchronized blocks in getBitmap and
 * stop all use.
 */
public class VideoIconPool {

    /**
     * Receives the finished bitmap on the handler's thread instead of having it set on the
     * ImageView.
     */
    public interface OnBitmapCropListener {
        void onBitmapLoadFinish(Bitmap bitmap);
    }

    /**
     * Receives the pixel size of the full screen-sized thumbnail, not of the scaled bitmap shown
     * in the view.
     */
    public interface OnGetVideoWidthAndHeightListener {
        void onVideoWidthAndHeight(int width, int height);
    }

    /**
     * Lazily created by getSingleton.
     */
    private static VideoIconPool pool;
    //默认缓存容量
    private int poolSize = 128;
    /**
     * Memory cache of view-sized thumbnails keyed by getFileKey; in insertion order, so putCache
     * evicts the earliest-added entries first.
     */
    LinkedHashMap<String, Bitmap> cacheMap;

    /**
     * Live load tasks keyed by imageView.toString() plus the position, so one view can hold one
     * pending task per position.
     */
    LinkedHashMap<String, MyRunnable> futures;
    /**
     * Bound to the Looper of the thread that ran the constructor; every view update is posted
     * here.
     */
    Handler handler;
    ExecutorService executorService;

    /**
     * Joins the file's base name and the MD5 of its full path in cache keys.
     */
    private String nameSeparator = "&=&";

    //缓存目录
    String thumbnailCachePath;
    /**
     * Folder for full screen-sized thumbnails; thumbnailCachePath holds the smaller view-sized
     * copies under the same file names.
     */
    String cachePath;

    //是否正在释放
    boolean releasing;

    /**
     * On middle-density screens the cache holds 70 bitmaps instead of 128.
     */
    public VideoIconPool() {
        if (SysConfig.isMiddleDensity()) {
            poolSize = 70;
        }
        cacheMap = new LinkedHashMap<>();
        futures = new LinkedHashMap<>();
        handler = new Handler();
        executorService = Executors.newFixedThreadPool(5);
        // Both folders live under the app's internal files directory and are created here if
        // missing, so later writes can assume they exist.
        thumbnailCachePath = MyApplication.context.getFilesDir().getPath() + File.separator + "ThumbnailCacheFolder";
        cachePath = MyApplication.context.getFilesDir().getPath() + File.separator + "CutThumbnailCacheFolder";
        File f1 = new File(thumbnailCachePath);
        if (!f1.exists()) {
            f1.mkdirs();
        }
        File f2 = new File(cachePath);
        if (!f2.exists()) {
            f2.mkdirs();
        }
    }

    /**
     * Posts the callback so the listener always runs on the handler's thread, whatever thread
     * measured the size.
     */
    final void callWidthListener(final OnGetVideoWidthAndHeightListener listener, final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoWidthAndHeight(width, height);
            }
        });
    }


    //获取图片缓存key
    final String getFileKey(String path) {
        // Example: "/movies/clip.mp4" gives "clip&=&" followed by the MD5 of the whole path, so
        // two clips with the same name in different folders get different keys. A name with no
        // dot, or whose only dot is the first character, is kept whole because pointIndex must be
        // above 0.
        File file = new File(path);
        String md5str = MD5Util.getMD5String(path);
        String name = file.getName();
        int pointIndex = file.getName().lastIndexOf(".");
        if (pointIndex > 0) {
            name = file.getName().substring(0, pointIndex);
        }
        name = name + nameSeparator + md5str;
        return name;
    }

    //获取屏幕图标
    final Bitmap getScreenVideoThumbnail(String videoPath) {
        // Returns null when no frame can be extracted, which the load task treats as nothing to
        // show.
        Bitmap bitmap = getVideoThumbnail(videoPath, 1);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Landscape frames get a target width of 70% of the screen minus 28 dp, portrait frames
        // 70% of the screen minus 112 dp. Example with a 1080 px screen where dip2px gives 84 px
        // for 28 dp: (1080 - 84) * 0.7 = 697.2, truncated to 697.
        int widthh = (int) ((com.bumptech.glide.DisplayUtil.screenWidth(MyApplication.context) - (bitmap.getWidth() >= bitmap.getHeight() ?
                com.bumptech.glide.DisplayUtil.dip2px(MyApplication.context, 28.0F) : com.bumptech.glide.DisplayUtil.dip2px(MyApplication.context, 112.0F))) * 0.7F);  //缩略图当前图标宽
        // Keeps the frame's aspect ratio: a 1280x720 frame with width 697 gets height 720 / 1280 *
        // 697 = 392.
        int heightt = (int) (((float) bitmap.getHeight() / (float) bitmap.getWidth()) * widthh);
        Bitmap dstbmp = ThumbnailUtils.extractThumbnail(bitmap, widthh, heightt, 0);
        return dstbmp;
    }

    //单例模式
    public static VideoIconPool getSingleton() {
        // The first call builds the Handler, so it must come from a thread with a Looper, normally
        // the main thread, for posted updates to reach the views.
        if (pool == null) {
            pool = new VideoIconPool();
        }
        return pool;
    }

    /**
     * 从缓存获取视频图标位图
     */

    public void getBitmap(String imagePath, ImageView units, int layerId, boolean isBigThumbnail) {
        getBitmap(imagePath, units, layerId, isBigThumbnail, null, null);
    }

    public void getBitmap(String imagePath, ImageView units, int layerId, boolean isBigThumbnail, OnBitmapCropListener listener) {
        getBitmap(imagePath, units, layerId, isBigThumbnail, listener, null);
    }

    public void getBitmap(String imagePath, ImageView units, int layerId, boolean isBigThumbnail, OnGetVideoWidthAndHeightListener listener) {
        getBitmap(imagePath, units, layerId, isBigThumbnail, null, listener);
    }

    /**
     * Each call starts a new thread that checks memory, then disk, then the video, and hands the
     * decode work to executorService. The position is part of the task key and must match what
     * stop() later reads from the view's tag_first_id.
     */
    public void getBitmap(final String path, final ImageView imageView, final int position, final boolean isBigImage, final OnBitmapCropListener listener, final OnGetVideoWidthAndHeightListener widthListener) {
        new Thread(new ThumbLoadTask() {
            @Override
            public void run() {
                final String fileKey = getFileKey(path);
                // Only small thumbnails are kept in memory, so big-image requests always go to
                // disk or the video.
                if (!isBigImage) {
                    if (releasing) {
                        return;
                    }
                    Bitmap bitmap;
                    synchronized (VideoIconPool.this) {
                        bitmap = cacheMap.get(fileKey);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {//当前缓存已存在
                        // Clearing the tag makes any older tagged task for this view fail its tag
                        // check in showBitmap, so the cached bitmap is not overwritten by a stale
                        // one.
                        imageView.setTag(R.id.tag_first_id2, "");
                        showBitmap(bitmap, imageView, listener);
                        if (widthListener != null) {
                            // The cached bitmap is scaled to the view, so the real frame size is
                            // read from the full-size PNG in cachePath and then recycled.
                            File file = new File(cachePath + File.separator + fileKey + ".png");
                            if (file.exists() && file.length() > 0) {
                                Bitmap bmp = getLocalBitmap(file);
                                if (bmp != null && !bmp.isRecycled()) {
                                    callWidthListener(widthListener, bmp.getWidth(), bmp.getHeight());
                                    bmp.recycle();
                                }
                            }
                        }
                        return;
                    }
                }
                // Hides the view so the new bitmap can appear with the show animation once
                // showBitmap makes it visible again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.GONE);
                    }
                });
                File file1;
                // Big images come from the full-size folder, small ones from the view-sized
                // folder; both use the same file name.
                if (isBigImage) {
                    file1 = new File(cachePath + File.separator + fileKey + ".png");
                } else {
                    file1 = new File(thumbnailCachePath + File.separator + fileKey + ".png");
                }

                if (file1.exists() && file1.length() > 0) {//当前本地文件存在  读取本地文件
                    if (executorService != null) {
                        if (releasing) {
                            return;
                        }
                        LinkedHashMap<String, MyRunnable> map = futures;
                        if (map == null) {
                            return;
                        }
                        synchronized (VideoIconPool.this) {
                            // Flags the previous task for the same view and position so it stops
                            // at its next isExit check instead of showing an outdated bitmap.
                            MyRunnable runnable = map.get(imageView.toString() + position);
                            if (runnable != null) {
                                runnable.setExit(true);
                            }
                        }
                        final File cacheFile = file1;
                        MyRunnable tempRunnable = new MyRunnable() {
                            private volatile boolean isExit = false;

                            @Override
                            public void setExit(boolean exit) {
                                this.isExit = exit;
                            }

                            @Override
                            public void run() {
                                if (isExit) {
                                    return;
                                }
                                Bitmap bitmap = getLocalBitmap(cacheFile);
                                // An unreadable file is deleted and the whole request restarted,
                                // which then misses the disk and extracts the frame from the video
                                // again.
                                if (bitmap == null && !isExit && cacheFile.delete()) {
                                    VideoIconPool.this.getBitmap(path, imageView, position, isBigImage, listener, widthListener);
                                    return;
                                }
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    if (isExit) {
                                        return;
                                    }
                                    // The task's toString matches the tag set on the view before
                                    // execution, which is how showBitmap tells whether this is
                                    // still the latest request.
                                    String runnableTag = toString();
                                    showBitmap(bitmap, imageView, runnableTag, listener);
                                    if (isExit) {
                                        return;
                                    }
                                    if (!isBigImage) {
                                        // Bitmaps read from disk are added to the memory cache
                                        // only for small images, matching the memory lookup above.
                                        putCache(bitmap, fileKey);
                                        if (widthListener != null) {
                                            File file = new File(cachePath + File.separator + fileKey + ".png");
                                            if (file.exists() && file.length() > 0) {
                                                Bitmap bmp = getLocalBitmap(file);
                                                if (bmp != null && !bmp.isRecycled()) {
                                                    callWidthListener(widthListener, bmp.getWidth(), bmp.getHeight());
                                                    bmp.recycle();
                                                }
                                            }
                                        }
                                    } else {
                                        if (widthListener != null) {
                                            callWidthListener(widthListener, bitmap.getWidth(), bitmap.getHeight());
                                        }
                                    }
                                }
                            }
                        };
                        // The tag is set before execute so the task can never reach showBitmap
                        // before the view knows which task is current.
                        imageView.setTag(R.id.tag_first_id2, tempRunnable.toString());
                        executorService.execute(tempRunnable);
                        if (releasing) {
                            return;
                        }
                        // Registering after execute lets a later request or stop() find and cancel
                        // this task.
                        synchronized (VideoIconPool.this) {
                            map.put(imageView.toString() + position, tempRunnable);
                        }
                    }
                } else {//本地文件被删除了  直接读取视频
                    // Removes an empty leftover file so it cannot pass the exists check on a later
                    // request.
                    if (file1.exists()) {
                        file1.delete();
                    }
                    if (executorService != null) {
                        LinkedHashMap<String, MyRunnable> map = futures;
                        synchronized (VideoIconPool.this) {
                            MyRunnable runnable = map.get(imageView.toString() + position);
                            if (runnable != null) {
                                runnable.setExit(true);
                            }
                        }
                        final File cacheFile = file1;
                        MyRunnable tempRunnable = new MyRunnable() {
                            volatile boolean isExit = false;

                            @Override
                            public void setExit(boolean exit) {
                                this.isExit = exit;
                            }

                            @Override
                            public void run() {
                                if (isExit) {
                                    return;
                                }
                                Bitmap bitmap = getScreenVideoThumbnail(path);
                                if (bitmap == null || bitmap.isRecycled()) {
                                    return;
                                }
                                if (isExit) {
                                    return;
                                }
                                // Before layout the measured size is 0, so a third of the screen
                                // width is used for that side.
                                int widthh = imageView.getMeasuredWidth(); //获取当前图像显示原视图的宽
                                int heightt = imageView.getMeasuredHeight();
                                if (widthh <= 0) {
                                    widthh = com.bumptech.glide.DisplayUtil.screenWidth(MyApplication.context) / 3;  //默认宽为屏幕/3
                                }
                                if (heightt <= 0) {
                                    heightt = com.bumptech.glide.DisplayUtil.screenWidth(MyApplication.context) / 3;  //默认高为屏幕/3
                                }
                                if (isExit) {
                                    return;
                                }
                                // The longer side of the frame is stretched by the aspect ratio
                                // while the other keeps the view size. Example: view 360x360 and a
                                // 697x392 frame give ratio 1.778 and a 640x360 target; a 520x924
                                // portrait frame gives height (int)(360 * 1.777) = 639 with width
                                // 360.
                                if (bitmap.getWidth() >= bitmap.getHeight()) {
                                    float beishu = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                                    widthh = (int) (widthh * beishu);
                                } else {
                                    float beishu = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                                    heightt = (int) (widthh * beishu);
                                }
                                if (isExit) {
                                    releaseBitmaps(bitmap);
                                    return;
                                }
                                if (widthListener != null) {
                                    callWidthListener(widthListener, bitmap.getWidth(), bitmap.getHeight());
                                }
                                //将获取到的图标生成本地文件
                                BufferedOutputStream bos = null;
                                try {
                                    // The full screen-sized frame goes to cachePath under the same
                                    // name; a failed write deletes the partial file so it is not
                                    // mistaken for a valid cache entry.
                                    bos = new BufferedOutputStream(new FileOutputStream(new File(cachePath + File.separator + cacheFile.getName())));
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                                    bos.flush();
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    closeQuietly(bos);
                                    new File(cachePath + File.separator + cacheFile.getName()).delete();
                                }
                                if (isExit) {
                                    return;
                                }
                                // The scaled copy is what the memory cache and thumbnailCachePath
                                // keep; big-image requests still show the full-size frame.
                                Bitmap dstbmp = ThumbnailUtils.extractThumbnail(bitmap, widthh, heightt, 0); //压缩图片用的
                                if (isExit) {//被丢弃则回收位图资源
                                    releaseBitmaps(dstbmp, bitmap);
                                    return;
                                }

                                String runnableTag = toString();
                                if (isExit) {//被丢弃则回收位图资源
                                    releaseBitmaps(dstbmp, bitmap);
                                    return;
                                }
                                if (isBigImage) {
                                    showBitmap(bitmap, imageView, runnableTag, listener);
                                } else {
                                    showBitmap(dstbmp, imageView, runnableTag, listener);
                                }
                                if (isExit) {
                                    return;
                                }
                                // The view-sized copy is cached and saved even for big-image
                                // requests, so later small requests for this video can hit.
                                putCache(dstbmp, fileKey);
                                if (isExit) {
                                    return;
                                }
                                saveBitmapToLocal(dstbmp, cacheFile.getName());
                            }
                        };
                        imageView.setTag(R.id.tag_first_id2, tempRunnable.toString());
                        executorService.execute(tempRunnable);
                        if (releasing) {
                            return;
                        }
                        synchronized (VideoIconPool.this) {
                            map.put(imageView.toString() + position, tempRunnable);
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * The thread body of getBitmap: memory cache, then disk cache, then the video itself.
     */
    abstract static class ThumbLoadTask implements Runnable {
        // Hides the view until its new bitmap fades in
        static void hideView(ImageView imageView) {
            // Sets the view to GONE; callers must be on the view's thread.
            imageView.setVisibility(View.GONE);
        }
    }

    // Entry points for the pool's callback classes
    static void applyTaggedBitmap(VideoIconPool pool, Bitmap bitmap, ImageView imageView, String runnableTag, OnBitmapCropListener listener) {
        // Delegates to the tagged showBitmap, which drops the bitmap if the view's tag has moved
        // on.
        pool.showBitmap(bitmap, imageView, runnableTag, listener);
    }

    static void applyBitmap(VideoIconPool pool, Bitmap bitmap, ImageView imageView, OnBitmapCropListener listener) {
        // Delegates to the untagged showBitmap, which shows the bitmap without checking the view's
        // tag.
        pool.showBitmap(bitmap, imageView, listener);
    }

    //关闭当前视图对应的线程
    public void stop(ImageView imageView) {
        // The view's tag_first_id must hold the same integer position that was passed to
        // getBitmap, otherwise the key misses and nothing is cancelled; a non-Integer tag would
        // fail the cast.
        if (futures != null && imageView != null) {
            if (imageView.getTag(R.id.tag_first_id) == null) {
                return;
            }
            if (releasing) {
                return;
            }
            int layerId = (int) imageView.getTag(R.id.tag_first_id);
            MyRunnable runnable;
            synchronized (this) {
                runnable = futures.get(imageView.toString() + layerId);
            }
            // Cancellation only sets the exit flag; a task already past its last check still
            // finishes.
            if (runnable != null) {
                runnable.setExit(true);
            }
        }
    }


    /**
     * 对bitmap进行添加放入缓存
     */
    final synchronized void putCache(Bitmap bitmap, String key) {
        if (releasing) {   //正在释放则直接返回
            return;
        }
        LinkedHashMap<String, Bitmap> cacheMap = this.cacheMap;
        // When full, the three earliest-inserted entries are evicted: the loop adds a key, and
        // breaks once i has passed 1, so it collects keys at i = 0, 1 and 2. Example: with
        // poolSize 128, size 128 drops to 125 and the new entry makes 126.
        if (cacheMap.size() >= poolSize) {//超出缓存容量
            Set<Map.Entry<String, Bitmap>> entrySet = cacheMap.entrySet();
            Iterator<Map.Entry<String, Bitmap>> iterator = entrySet.iterator();
            List<String> list = new ArrayList<String>();
            int i = 0;
            while (!releasing && iterator.hasNext()) { //循环获取前三个 删除
                Map.Entry<String, Bitmap> eldestEntry = iterator.next();
                list.add(eldestEntry.getKey());
                if (i > 1) {
                    break;
                }
                i++;
                if (releasing) {
                    return;
                }
            }
            for (String keyy : list) {
                if (releasing) {
                    return;
                }
                Bitmap btp = cacheMap.get(keyy);
                cacheMap.remove(keyy);
                // Evicted bitmaps are recycled at once, so any view still showing one loses its
                // pixels.
                if (btp != null && !btp.isRecycled()) {
                    btp.recycle();
                }
            }
        }
        if (releasing) {   //正在释放则直接返回
            return;
        }
        cacheMap.put(key, bitmap);
    }

    /**
     * Restarts the show animation on the view; a null view is ignored.
     */
    private void setShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(MyApplication.context, R.anim.show_video_icon_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }


    //从视频生成缩略图
    public Bitmap getVideoThumbnail(String videoPath, int kind) {
        Bitmap bitmap = null;
        try {
            // Any exception from frame extraction is logged and treated as no thumbnail.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    //en:从本地获取一个文件
    //zh:从本地获取一个文件
    public Bitmap getLocalBitmap(File file) {
        // Returns null when the file is missing, unreadable or not a decodable image.
        try {
            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis); //fis中读取文件
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //en:保存位图到本地
    //zh:保存位图到本地
    public void saveBitmapToLocal(Bitmap bitmap, String filename) {
        // Null or recycled bitmaps are skipped; a failed write is logged and leaves whatever
        // partial file was written.
        if (bitmap == null) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            if (bitmap.isRecycled()) {         //位图资源已被释放则直接返回
                return;
            }
            // Writes into thumbnailCachePath, the folder small-image requests read; PNG is
            // lossless, so the quality value 80 has no effect.
            bos = new BufferedOutputStream(new FileOutputStream(new File(thumbnailCachePath + File.separator + filename)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(bos);
        }


    }

    /**
     * Close errors are logged, not thrown, so cleanup after a failed write cannot raise a second
     * exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //en:显示位图
    //zh:显示位图
    final void showBitmap(final Bitmap bitmap, final ImageView imageView, final String runnableTag, final OnBitmapCropListener listener) {
        // Runs on the handler's thread; a null view causes the bitmap to be recycled, and a
        // recycled bitmap is ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                if (imageView == null) {
                    bitmap.recycle();
                    return;
                }
                //只显示当前视图最后一次请求的位图
                if (imageView.getTag(R.id.tag_first_id2).equals(runnableTag)) {
                    // With a listener the view is left untouched and the listener receives the
                    // bitmap instead.
                    if (listener != null) {
                        listener.onBitmapLoadFinish(bitmap);
                    } else {
                        if (!bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                        }
                        // Only a hidden view is animated, so a view that is already showing is not
                        // restarted.
                        if (imageView.getVisibility() == View.GONE) {
                            setShowAnimToView(imageView);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Used for memory-cache hits, where the tag was just cleared and no stale check is needed.
     */
    final void showBitmap(final Bitmap bitmap, final ImageView imageView, final OnBitmapCropListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                    if (listener != null) {
                        listener.onBitmapLoadFinish(bitmap);
                    } else {
                        if (!bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (imageView.getVisibility() == View.GONE) {
                            setShowAnimToView(imageView);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    //en:释放所有位图
    //zh:释放所有位图
    final void releaseBitmaps(Bitmap... bitmaps) {
        // Nulling slots only clears the varargs array; the caller's own variables still refer to
        // the recycled bitmaps.
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
    }


    //en:获取大图缓存路径
    //zh:获取大图缓存路径
    public String getBigBitmapCachePath(String videoPath) {
        // Path of the full screen-sized PNG for a video, whether or not it exists yet.
        String key = getFileKey(videoPath);
        return cachePath + File.separator + key + ".png";
    }

    //en:获取缩略图当前缓存路径
    //zh:获取缩略图当前缓存路径
    public String getCacheBigThumbnailPath(String videoPath) {
        // Resolves to the same cachePath file as getBigBitmapCachePath.
        String key = getFileKey(videoPath);
        return cachePath + File.separator + key + ".png";
    }

    //en:获取缩略图当前缓存位图
    //zh:获取缩略图当前缓存位图
    public Bitmap getCacheBigThumbnailBitmap(String videoPath) {
        // Returns null if that file has not been written yet.
        return getLocalBitmap(new File(getCacheBigThumbnailPath(videoPath)));
    }

    //en:清空磁盘缓存
    //zh:清空磁盘缓存
    public synchronized void clearDiskCache() {
        // Deletes only files on disk; the memory cache is left as is.
        deleteCache(thumbnailCachePath);
        deleteCache(cachePath);
    }

    //en:删除本地缓存
    //zh:删除本地缓存
    private void deleteCache(String cacheFolder) {
        // A missing folder makes listFiles return null, which ends quietly; only direct children
        // are deleted.
        File folder = new File(cacheFolder);
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void release() {
        // While releasing is set, load threads and putCache return early. Because release holds
        // the monitor, putCache cannot run at the same time.
        releasing = true;
        LinkedHashMap<String, Bitmap> tempMap = this.cacheMap;  //先将容器移除
        LinkedHashMap<String, MyRunnable> tempFutures = this.futures;
        // Fresh maps are installed before the old ones are emptied, so code that reads the fields
        // afterwards sees empty maps rather than ones being cleared.
        this.cacheMap = new LinkedHashMap<String, Bitmap>();
        this.futures = new LinkedHashMap<String, MyRunnable>();
        if (tempFutures != null) {
            // Pending tasks are forgotten but not flagged to exit, so running tasks may still
            // finish and post results.
            tempFutures.clear();
        }
        if (tempMap != null) {
            for (Map.Entry<String, Bitmap> bitmapEntry : tempMap.entrySet()) {
                Bitmap bit = bitmapEntry.getValue();
                // Every cached bitmap is recycled, including any a view may still be displaying.
                if (bit != null && !bit.isRecycled()) {
                    bit.recycle();
                }
            }
            tempMap.clear();
        }
        releasing = false;
    }

    /**
     * Returns the view's bitmap only when its drawable is a BitmapDrawable, otherwise null.
     */
    private Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }


}

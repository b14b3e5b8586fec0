/*
 * Keeps one shared cache of timeline clip icons, each keyed by a video path and a five-second
 * position bucket. Callers get the instance, register entries with `addData`, which rejects
 * duplicates, and look them up by path and millisecond time with `find`. `postLoadIcon` fills an
 * entry's bitmap on a two-thread pool and then notifies the load listener. `clearUselessData`
 * drops and frees entries missing from a kept list. `release` shuts the executor down and nulls
 * the singleton, so the next `getInstance` builds a fresh pool with a new executor.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.keyframe.SwitchComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 时间线 片段 Icon 缓存池
 */

public class VideoTrackIconPool {

    private static VideoTrackIconPool pool;
    /**
     * Guarded twice: by the synchronized list's own lock and by the pool's monitor, which every
     * synchronized method takes.
     */
    private List<VideoIconData> icons = Collections.synchronizedList(new ArrayList<VideoIconData>());
    private ExecutorService executorService = Executors.newFixedThreadPool(2);

    private VideoIconLoadListener loadListener;

    private VideoTrackIconPool() {

    }

    /**
     * Sorts by ascending position only; two entries with equal positions compare as 0 even when
     * their paths differ.
     */
    public static int compareByPosition(VideoIconData obj1, VideoIconData obj2) {
        return comparePositions(obj1, obj2);
    }

    public static VideoTrackIconPool getInstance() {
        if (pool == null) {
            pool = new VideoTrackIconPool();
        }
        return pool;
    }

    private static int comparePositions(VideoIconData obj1, VideoIconData obj2) {
        if (obj1.position < obj2.position) {
            return -1;
        }
        if (obj1.position > obj2.position) {
            return 1;
        }
        return 0;
    }


    /**
     * An entry is a duplicate when it has the same position and an equal path, the same test that
     * `equals` uses. In that case the list is left unchanged and the method returns false.
     */
    public synchronized boolean addData(VideoIconData data) {
        boolean contains = false;
        for (VideoIconData iconData : icons) {
            if (iconData.position == data.position && iconData.videoPath.equals(data.videoPath)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            icons.add(data);
            return true;
        }
        return false;
    }


    /**
     * `data.contains` goes through `VideoIconData.equals`, so an entry survives whenever the kept
     * list holds any entry with the same path and position, even if it is a different object.
     * Removed entries also have their bitmaps freed.
     */
    public synchronized void clearUselessData(List<VideoIconData> data) {
        // 移除不在列表中的数据并释放
        ArrayList<VideoIconData> needRemoveList = new ArrayList<>();
        for (VideoIconData iconData : icons) {
            if (!data.contains(iconData)) {
                needRemoveList.add(iconData);
            }
        }

        for (VideoIconData iconData : needRemoveList) {
            icons.remove(iconData);
            iconData.release();
        }
    }


    /**
     * Returns the first entry whose path matches and whose bucket equals the bucket of `ms`, or
     * null if none does. The index check inside the loop stops an out-of-range `get` if the list
     * shrinks after `len` is read.
     */
    public synchronized VideoIconData find(String path, long ms) {
        int len = icons.size();
        for (int i = 0; i < len; ++i) {
            VideoIconData iconData = null;
            synchronized (icons) {
                if (i < icons.size())
                    iconData = icons.get(i);
            }

            if (iconData != null && iconData.contains(path, ms)) {
                return iconData;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, so the caller may reorder or trim it without touching the
     * cache; the entries themselves are shared.
     */
    public synchronized List<VideoIconData> getVideoIconsFromPath(String videoPath) {
        ArrayList<VideoIconData> datas = new ArrayList<>();
        for (VideoIconData data : icons) {
            if (data.videoPath.equals(videoPath)) {
                datas.add(data);
            }
        }
        //排序,防止乱序
        Collections.sort(datas, new SwitchComparator(2));
        return datas;
    }

    public synchronized void postLoadIcon(final VideoIconData videoIconData, final ThumbVideoFrameCapture.ThumbVideoFrame frame) {
        try {
            if (executorService != null) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread, so both the icon assignment and `onFinish` happen
                        // off the caller's thread. `loadListener` is read at that moment, so a
                        // listener set after posting is the one notified.
                        videoIconData.setIcon(frame.getThumb());

                        if (loadListener != null) {
                            loadListener.onFinish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // After `release` has shut the executor down, `execute` rejects new work. That
            // exception lands here and is printed, and the entry's icon stays unset.
            e.printStackTrace();
        }
    }

    /**
     * Nulling `pool` means a later `getInstance` creates a new instance rather than reusing this
     * one with its stopped executor.
     */
    public synchronized void release() {
        executorService.shutdown();
        icons.clear();

        pool = null;
    }


    public void setLoadListener(VideoIconLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Icon 处理回调监听
     */
    public interface VideoIconLoadListener {

        void onFinish();
    }


    public static class VideoIconData {

        public String videoPath;
        public int position;
        public Bitmap icon;
        public boolean isLoading;// 是否正在解码中

        public VideoIconData(String path, int position) {
            this.videoPath = path;
            this.position = position;
        }


        /**
         * Integer division by 1000 drops the milliseconds before the float division. For example,
         * 12,500 ms becomes 12, then 2.4, and rounds to bucket 2, while 13,000 ms becomes 2.6 and
         * rounds to bucket 3.
         */
        public boolean contains(String path, long ms) {
            int tpos = Math.round(ms / 1000 / 5f);
            return videoPath.equals(path) && position == tpos;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof VideoIconData) {
                VideoIconData data = (VideoIconData) obj;
                return videoPath.equals(data.videoPath) && position == data.position;
            }

            return false;
        }

        /**
         * Hands the bitmap back through `ThumbVideoFrameCapture`'s shared instance and then nulls
         * the field, so a second call does nothing.
         */
        public void release() {
            if (icon != null) {
                ThumbVideoFrameCapture.getInstance().freeThumbBitmap(icon);
            }
            icon = null;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        @Override
        public String toString() {
            return " videoPath:" + videoPath + " position:" + position;
        }
    }
}

/*
 * Plays a project's composite material timeline on a set of looping threads that share one
 * PlayTime and one audio sample queue. TimeThread advances the shared timestamp from the wall
 * clock, and FrameThread reacts to each change by finding the media parts active at that time,
 * binding or freeing their sources and pushing the time into the material tree. AudioReadThread
 * produces audio up to one second ahead of the clock through AudioDecodeExecutor, and
 * AudioPlayThread writes the queued samples once the clock reaches their timestamps.
 * PlayTestThread pauses the clock when frame updates fall behind. Public play, seek and reset
 * calls are queued on a single-thread executor, so they run one at a time in the order they were
 * submitted.
 */
package biz.renvania.ffplayerlibx.player;

import android.os.Build;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import export.ExportTask;
import app.altevo.AudioMediaSource;
import app.altevo.PreviewSourceManager;
import app.altevo.TrackAudioSource;
import search.PlayPartSearcher;
import search.PreloadPartSearcher;
import source.LifecycleSource;
import source.WaitableSource;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 素材播放器(播放核心类)(播放逻辑单独用线程处理)<br>
 *
 */
public class MaterialPlayer {

    /**
     * 播放状态监听器
     */
    private PlayListener playListener;

    /**
     * 播放加载和加载完成监听器
     */
    private PlayLoadingListener playLoadingListener;

    /**
     * Receives the rebuilt preload list each time FrameThread refreshes it; when null, no callback
     * is made.
     */
    private PreloadUpdateListener preloadUpdateListener;

    /**
     * 是否开启了播放线程
     */
    private boolean isStartPlayThread;

    /**
     * 根素材核心
     */
    private ProjectX projectX;

    /**
     * 播放时间载体
     */
    private final PlayTime playTime;

    /**
     * 音频采样队列
     */
    private final Queue<AudioSamples> sampleFifo;

    /**
     * 音频解码执行器
     */
    private final AudioDecodeExecutor audioDecodeExecutor;

    /**
     * 是否循环播放
     */
    private boolean isLoopPlay;

    /**
     * 是否在播放
     */
    private boolean isPlay;

    /**
     * 观察者列表
     */
    private final List<PlayObserverX> playObservers, renderFrameObservers;

    /**
     * Each executor has one thread, so its tasks run strictly in submission order and the caller
     * returns without waiting for observers or actions to finish.
     */
    private final Executor playObserverExecutor;
    private final Executor renderObserverExecutor;
    private final Executor preLoadExecutor;
    /**
     * Carries play, seek and reset actions, so they run in the order they were requested.
     */
    private final Executor playActionExecutor;

    /**
     * 时间帧处理线程
     */
    private FrameThread frameThread;

    /**
     * 时间线程
     */
    private TimeThread timeThread;

    /**
     * 音频读取线程
     */
    private AudioReadThread audioReadThread;

    /**
     * 音频播放线程
     */
    private AudioPlayThread audioPlayThread;

    /**
     * 播放测试线程
     */
    private PlayTestThread playTestThread;

    /**
     * 每帧播放间隔
     */
    private final long playSleepTime = (long) (1000 / 60f);

    /**
     * Set while render observers are being notified, including the 10 ms pause afterwards;
     * notifyRenderFrame drops requests that arrive in that window.
     */
    private boolean isRenderFrame;
    /**
     * True while FrameThread.updateMaterialTime runs; playThreads waits for it to fall before
     * starting the clock.
     */
    private boolean frameUpdating = false;

    /**
     * 素材播放器构造器
     *
     * @param projectX 项目核心
     */
    public MaterialPlayer(ProjectX projectX) {
        // Looping is on by default, so the time thread replays from 0 at the end unless
        // setLoopPlay(false) is called.
        isLoopPlay = true;
        this.projectX = projectX;
        playTime = new PlayTime();
        sampleFifo = new LinkedBlockingQueue<>();
        audioDecodeExecutor = AudioDecodeExecutor.getAudioDecodeExecutor();
        // The player's audio sources are mixed on one track at the device's rate.
        audioDecodeExecutor.iniTrack(new TrackAudioSource());

        playObservers = new CopyOnWriteArrayList<>();
        renderFrameObservers = new CopyOnWriteArrayList<>();
        playObserverExecutor = Executors.newSingleThreadExecutor();
        renderObserverExecutor = Executors.newSingleThreadExecutor();
        preLoadExecutor = Executors.newSingleThreadExecutor();
        playActionExecutor = Executors.newSingleThreadExecutor();

        // The threads are running from construction onward, before the first play call.
        startThreads();
    }

    /**
     * 供异步任务调用的入口
     */
    public static void runResetThreads(MaterialPlayer player) {
        player.resetThreads();
    }

    // 视频源解出新帧后通知播放器渲染
    public static void requestRefresh(MaterialPlayer player) {
        player.notifyRenderFrame();
    }

    /**
     * These static forwarders give task objects access to the private methods they name.
     */
    public static void runNotifyRenderFrame(MaterialPlayer player) {
        player.notifyRenderFrame();
    }

    public static void runNotifyPlayTimeObservers(MaterialPlayer player) {
        player.notifyPlayTimeObservers();
    }

    public static void runPlayThreads(MaterialPlayer player) {
        player.playThreads();
    }

    public static void runSeekTo(MaterialPlayer player, long time) {
        player.seekTo(time);
    }

    public static void runNotifyRenderFrameObservers(MaterialPlayer player) {
        player.notifyRenderFrameObservers();
    }

    /**
     * 添加播放监听器
     *
     * @param observer 播放监听器
     */
    public void addPlayObserver(PlayObserverX observer) {
        // Observers are notified on playObserverExecutor; the copy-on-write list lets them be
        // added or removed while a notification is iterating.
        playObservers.add(observer);
    }

    /**
     * These observers are notified after each frame update, on renderObserverExecutor.
     */
    public void addRenderFrameObserver(PlayObserverX observer) {
        renderFrameObservers.add(observer);
    }

    /**
     * 删除指定的播放监听者
     *
     * @param observer 播放监听器
     */
    public void delPlayObserver(PlayObserverX observer) {
        playObservers.remove(observer);
    }


    /**
     * Shuts down only the executors; stop must be called to end the loop threads. Any later play,
     * seek, reset or notification submits to a shut-down executor, which rejects the task.
     */
    public void destroy() {
        ((ExecutorService) playObserverExecutor).shutdown();
        ((ExecutorService) renderObserverExecutor).shutdown();
        ((ExecutorService) preLoadExecutor).shutdown();
        ((ExecutorService) playActionExecutor).shutdown();
    }

    /**
     * 是否在播放
     *
     * @return 是否在播放
     */
    public boolean isPlay() {
        // After stop the threads are null, so this reports false even if isPlay was never cleared.
        if (timeThread == null) {
            return false;
        } else {
            return isPlay;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Stops the clock, clears any stall state (sending onLoaded if loading had been reported)
        // and queues the freeing of preloaded parts on the preload executor.
        if (timeThread != null) {
            timeThread.pause();
        }
        if (playTestThread != null) {
            playTestThread.resetTest();
        }
        if (frameThread != null) {
            frameThread.clearPreloadParts();
        }
    }

    /**
     * 暂停解码帧
     */
    public void pauseFFReadFrame() {
        // Posted to the frame thread's queue, so decoders pause on that thread at its next loop.
        if (frameThread != null) {
            frameThread.waitFFPlaySources();
        }
    }

    /**
     * 开始
     */
    public void play() {
        // startThreads comes first because stop nulls the threads; it does nothing if they are
        // already running.
        startThreads();
        playActionExecutor.execute(new MaterialPlayerTask(this, 1));
    }

    /**
     * Runs on the action executor. The clock is restarted before the frame thread is told to
     * resume its decoders.
     */
    private void playThreads() {
        while (frameUpdating) { // 等帧解码完成拿到最新的buffer，再播放
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (timeThread != null) {
            timeThread.play();
        }
        if (frameThread != null) {
            frameThread.unWaitFFPlaySources();
        }
    }

    /**
     * Frees the bound video and audio parts and drops queued samples. startThreads only recreates
     * threads if stop was called, so the running threads rebind parts on their next update.
     */
    private void resetThreads() {
        if (frameThread != null) {
            frameThread.reset();
        }
        if (audioReadThread != null) {
            audioReadThread.reset();
        }
        if (audioPlayThread != null) {
            audioPlayThread.reset();
        }
        startThreads();
    }

    /**
     * Forces both the frame and the audio threads to search the tree again even when the timestamp
     * has not changed.
     */
    public void requestUpdateTime() {
        if (frameThread != null) {
            frameThread.postUpdateMaterialTime();
        }
        if (audioReadThread != null) {
            audioReadThread.postUpdateMaterialTime();
        }
    }

    /**
     * 重置
     */
    public void reset() {
        playActionExecutor.execute(new MaterialPlayerTask(this, 0));
    }

    /**
     * Does nothing while the threads are stopped or there is no project; negative times become 0.
     */
    private void seekTo(long time) {
        if (timeThread == null || projectX == null) {
            return;
        }
        if (time < 0) {
            time = 0;
        }
        long duration = projectX.getRootMaterial().getDuration();
        // The time is clamped into 0..duration-1. For example, duration 5000 and time 7000 become
        // 4999. Time 0 stays 0 on an empty timeline.
        if (time >= duration && time > 0) {
            time = duration - 1;
        }
        // Pausing first stops TimeThread from overwriting the new timestamp on its next tick.
        if (isPlay) {
            pause();
        }
        // Preview mode makes the frame thread free and skip preloading until play clears the flag.
        // The changed timestamp makes the frame thread update materials at the new time.
        playTime.setPreview(true);
        playTime.setTimestamp(time);
        // Moves audio production to the new time and drops samples queued for the old position.
        if (audioReadThread != null) {
            audioReadThread.seek(time);
        }
        notifyPlayTime();
    }

    /**
     * 跳转到指定时间
     *
     * @param time 待跳转的时间
     */
    public void seek(long time) {
        // Queued on the action executor, so a seek runs after any earlier play or reset request.
        playActionExecutor.execute(new ExportTask(this, time, 2));
    }

    /**
     * 绑定素材数据源
     *
     * @param part 绑定的素材
     */
    private void bindingSource(MediaObject part) {
        // Gives a GL source a callback to this player, starts a lifecycle source and registers an
        // audio source with the decode executor, which mixes it into the track.
        MediaSource mediaSource = part.getSource();
        if (mediaSource instanceof GlMediaSource) {
            ((GlMediaSource) mediaSource).player = new AudioWriteCallback(this);
        }
        if (mediaSource instanceof LifecycleSource) {
            ((LifecycleSource) mediaSource).onBind();
        }
        if (mediaSource instanceof AudioMediaSource) {
            audioDecodeExecutor.addPlaySource((AudioMediaSource) mediaSource);
        }
    }

    /**
     * Undoes the lifecycle and audio registration of bindingSource; the callback set on a GL
     * source is left in place.
     */
    private void freeSource(MediaObject part) {
        MediaSource mediaSource = part.getSource();
        if (mediaSource instanceof LifecycleSource) {
            ((LifecycleSource) mediaSource).onFree();
        }
        if (mediaSource instanceof AudioMediaSource) {
            audioDecodeExecutor.delPlaySource((AudioMediaSource) mediaSource);
        }
    }

    private void notifyPlayTime() {
        playObserverExecutor.execute(new MaterialPlayerTask(this, 2));
    }

    private void notifyPlayTimeObservers() {
        // Every observer receives the shared playTime instance itself, so it sees later changes to
        // it.
        for (PlayObserverX observer : playObservers) {
            observer.updateNextTime(playTime);
        }
    }

    private void notifyRenderFrame() {
        // Requests coalesce: while one notification and its 10 ms pause are running, further
        // requests are dropped instead of queued.
        if (isRenderFrame) {
            return;
        }
        renderObserverExecutor.execute(new MaterialPlayerTask(this, 3));
    }

    private void notifyRenderFrameObservers() {
        isRenderFrame = true;
        for (PlayObserverX observer : renderFrameObservers) {
            observer.updateNextTime(playTime);
        }
        try {
            // Holding the flag for 10 ms after the observers return spaces render notifications at
            // least that far apart.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isRenderFrame = false;
    }

    /**
     * 启动线程
     */
    private synchronized void startThreads() {
        // Synchronized with a flag so concurrent callers start the threads once. Threads are
        // created only when null, since stop nulls them and a Java thread cannot be started twice.
        if (isStartPlayThread) {
            return;
        }
        isStartPlayThread = true;
        if (timeThread == null) {
            timeThread = new TimeThread();
            timeThread.start();
        }
        if (playTestThread == null) {
            playTestThread = new PlayTestThread();
            playTestThread.start();
        }
        if (frameThread == null) {
            frameThread = new FrameThread();
            frameThread.start();
        }
        if (audioReadThread == null) {
            audioReadThread = new AudioReadThread();
            audioReadThread.start();
        }

        if (audioPlayThread == null) {
            audioPlayThread = new AudioPlayThread();
            audioPlayThread.start();
        }
    }

    /**
     * 设置是否循环播放
     *
     * @param isLoopPlay 是否循环播放
     */
    public void setLoopPlay(boolean isLoopPlay) {
        // Read by TimeThread when playback reaches the end of the root material.
        this.isLoopPlay = isLoopPlay;
    }

    /**
     * 设置播放状态监听器
     *
     * @param playListener 播放状态监听器
     */
    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 设置播放加载和加载完成监听器
     *
     * @param playLoadingListener 播放加载和加载完成监听器
     */
    public void setPlayLoadingListener(PlayLoadingListener playLoadingListener) {
        this.playLoadingListener = playLoadingListener;
    }

    public void setPreloadUpdateListener(PreloadUpdateListener preloadUpdateListener) {
        this.preloadUpdateListener = preloadUpdateListener;
    }

    /**
     * 停止
     */
    public void stop() {
        // The flag is cleared first so a later play can start fresh threads. stopRun only ends
        // each loop; the frame and audio read threads then free their sources on their own
        // threads, while the references are nulled at once, so later calls such as pause skip
        // them.
        isStartPlayThread = false;
        if (timeThread != null) {
            timeThread.stopRun();
        }
        timeThread = null;

        if (playTestThread != null) {
            playTestThread.stopRun();
        }
        playTestThread = null;

        if (frameThread != null) {
            frameThread.stopRun();
        }
        frameThread = null;

        if (audioReadThread != null) {
            audioReadThread.stopRun();
        }
        audioReadThread = null;

        if (audioPlayThread != null) {
            audioPlayThread.stopRun();
        }
        audioPlayThread = null;
    }

    /**
     * 采样信息载体
     */
    public static class AudioSamples {
        /**
         * pts is the timeline position in milliseconds at which the buffer should start playing,
         * assigned in onWrite.
         */
        byte[] samples;
        double pts;
    }

    /**
     * 时间帧处理线程(更新素材和渲染素材)
     */
    public class FrameThread extends BaseThread {
        /**
         * Starts at -1 so the first loop runs an update for any timestamp of 0 or more.
         * isRunLoading is true while an async preload runs, which stops updateMaterialTime from
         * queuing another.
         */
        private long framePlayTime = -1;
        private boolean isRunLoading;

        /**
         * Parts whose sources are bound for the current frame time.
         */
        private final List<MediaObject> nowFramePlayParts;

        /**
         * Upcoming parts found by the preload search and decoded ahead of time.
         */
        private final List<MediaObject> preloadParts;

        /**
         * Tasks posted from other threads and run on the frame thread before each timestamp check.
         */
        private final Queue<Runnable> mRun;

        private final PlayPartSearcher videoSearcher;

        private final PreloadPartSearcher preloadSearcher;

        public FrameThread() {
            super("Frame Thread");
            nowFramePlayParts = new CopyOnWriteArrayList<>();
            preloadParts = new CopyOnWriteArrayList<>();
            mRun = new LinkedBlockingQueue<>();
            videoSearcher = new PlayPartSearcher();
            preloadSearcher = new PreloadPartSearcher();
        }

        /**
         * 供异步任务调用的入口
         */
        public static void runFreePreloadParts(FrameThread thread) {
            thread.freePreloadParts();
        }

        public static void runWaitSources(FrameThread thread) {
            thread.waitSources();
        }

        public static void runUpdateMaterialTime(FrameThread thread) {
            thread.updateMaterialTime();
        }

        public static void runUpdateMaterialTimeAsync(FrameThread thread) {
            thread.updateMaterialTimeAsync();
        }

        public static void runUnWaitSources(FrameThread thread) {
            thread.unWaitSources();
        }


        /**
         * Parts already playing are skipped because updateMaterialTime has bound them.
         */
        private void buildPreloadSource() {
            for (MediaObject part : preloadParts) {
                if (nowFramePlayParts.contains(part)) {
                    continue;
                }
                bindingSource(part);
            }
        }

        /**
         * Reached from clearPreloadParts on the preload executor, after any preload task queued
         * earlier.
         */
        private void freePreloadParts() {
            for (MediaObject part : preloadParts) {
                freeSource(part);
            }
            preloadParts.clear();
        }

        /**
         * Resumes decoding for waitable sources among the playing parts; null entries are skipped.
         */
        private void unWaitSources() {
            for (MediaObject materialPart : nowFramePlayParts) {
                if (materialPart != null) {
                    MediaSource source = materialPart.getSource();
                    if (source instanceof WaitableSource) {
                        ((WaitableSource) source).resumeDecoding();
                    }
                }
            }
        }

        /**
         * Runs on the preload executor: rebuild the preload list, bind its new sources, then
         * decode one frame of each.
         */
        private void updateMaterialTimeAsync() {
            isRunLoading = true;
            updatePreloadPartList();
            buildPreloadSource();
            preloadParts();
            isRunLoading = false;
        }

        /**
         * Pauses decoding for waitable sources among the playing parts.
         */
        private void waitSources() {
            for (MediaObject materialPart : nowFramePlayParts) {
                if (materialPart != null) {
                    MediaSource source = materialPart.getSource();
                    if (source instanceof WaitableSource) {
                        ((WaitableSource) source).pauseDecoding();
                    }
                }
            }
        }


        /**
         * Runs on the frame thread after its loop ends; frees both lists and clears the video
         * cache.
         */
        private void onStop() {
            for (MediaObject part : nowFramePlayParts) {
                freeSource(part);
            }
            nowFramePlayParts.clear();
            synchronized (preloadParts) {
                for (MediaObject part : preloadParts) {
                    freeSource(part);
                }
                preloadParts.clear();
            }
            PreviewSourceManager.getInstance().clearVideoCache();
        }

        /**
         * Only while playing. The check is repeated for each part, so a pause stops preloading
         * partway through the list.
         */
        private void preloadParts() {
            if (!playTime.isPlaying()) {
                return;
            }
            for (MediaObject part : preloadParts) {
                if (!playTime.isPlaying()) {
                    return;
                }
                if (nowFramePlayParts.contains(part)) {
                    continue;
                }
                // A separate PlayTime at the part's source start time, marked as a preload, asks
                // the source to decode its first frame ahead of use.
                PlayTime preloadTime = new PlayTime()
                        .setTimestamp(part.getStartSourceTime()) // 素材的帧时间
                        .setPlaying(true)
                        .setVideoPreload(true);

                MediaSource source = part.getSource();
                if (source != null) {
                    source.getFrameAtTime(preloadTime);
                }
            }
        }

        /**
         * Diff-based update: parts no longer found are freed, new parts are bound, and parts
         * present in both lists stay bound. The video cache is cleared only when the set changes.
         */
        private void updateMaterialTime() {
            frameUpdating = true;
            CompositeMaterial root = projectX.getRootMaterial();
            videoSearcher.setPlayTime(playTime);
            root.acceptAction(videoSearcher);
            CopyOnWriteArrayList<MediaObject> tempPlayParts = videoSearcher.mediaPartList;
            boolean isChanged = false;
            for (MediaObject part : nowFramePlayParts) {
                if (!tempPlayParts.contains(part)) {
                    freeSource(part);
                    isChanged = true;
                }
            }
            for (MediaObject part : tempPlayParts) {
                if (!nowFramePlayParts.contains(part)) {
                    bindingSource(part);
                    isChanged = true;
                }
            }
            if (isChanged) {
                PreviewSourceManager.getInstance().clearVideoCache();
            }
            clearNowPlayParts();
            nowFramePlayParts.clear();
            nowFramePlayParts.addAll(tempPlayParts);

            // Sources see whether the clock is running before the time is pushed down the tree.
            playTime.setPlaying(isPlay);
            root.updatePlayTime(playTime);
            frameUpdating = false;
            // Rendering is requested after frameUpdating drops, so playThreads and the render
            // observers see a finished update.
            notifyRenderFrame();

            if (!isRunLoading) {
                // Preloading runs off the frame thread so a slow decode does not delay frame
                // updates.
                preLoadExecutor.execute(new FrameThreadTask(this, 3));
            }
        }


        /**
         * Below Android 6.0 (API 23) nothing is preloaded and the list is left unchanged.
         */
        private void updatePreloadPartList() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            // While previewing after a seek, all preloaded parts are freed and the list is
            // emptied.
            if (playTime.isPreview()) {
                if (preloadParts.size() > 0) {
                    for (MediaObject part : preloadParts) {
                        freeSource(part);
                    }
                    preloadParts.clear();
                }
                return;
            }
            preloadSearcher.playTime = playTime;
            preloadSearcher.mediaPartList = new CopyOnWriteArrayList<>();
            projectX.getRootMaterial().acceptAction(preloadSearcher);
            List<MediaObject> tempPreList = preloadSearcher.mediaPartList;
            preloadParts.clear();
            preloadParts.addAll(tempPreList);
            // The listener receives the live preloadParts list.
            if (preloadUpdateListener != null) {
                preloadUpdateListener.onPreloadPastList(preloadParts);
            }
        }

        public void clearNowPlayParts() {
            nowFramePlayParts.clear();
        }

        /**
         * Queued on the preload executor so the freeing runs after any preload already in
         * progress.
         */
        public void clearPreloadParts() {
            preLoadExecutor.execute(new FrameThreadTask(this, 4));
        }

        /**
         * 发送线程任务
         */
        public void postRun(Runnable runnable) {
            // The queue is thread-safe; the task runs later on the frame thread.
            mRun.add(runnable);
        }

        public void postUpdateMaterialTime() {
            postRun(new FrameThreadTask(this, 1));
        }

        /**
         * Called from resetThreads on the action executor thread, not on the frame thread.
         */
        public void reset() {
            for (MediaObject part : nowFramePlayParts) {
                freeSource(part);
            }
            clearNowPlayParts();
        }

        /**
         * Each tick drains posted tasks, then updates only if the timestamp moved and lets the
         * test thread release a stall pause. playSleepTime is (long)(1000 / 60f) = 16 ms.
         */
        @Override
        public void run() {
            super.run();
            while (run) {
                while (!mRun.isEmpty()) {
                    Runnable runnable = mRun.poll();
                    if (runnable != null) {
                        runnable.run();
                    }
                }

                if (framePlayTime != playTime.getTimestamp()) {
                    framePlayTime = playTime.getTimestamp();
                    updateMaterialTime();
                    if (playTestThread != null) {
                        playTestThread.rePlay();
                    }
                }
                sleepFunc(playSleepTime);
            }
            onStop();
        }

        /**
         * 唤醒解码器
         */
        public void unWaitFFPlaySources() {
            // Takes effect on the frame thread at its next loop.
            postRun(new FrameThreadTask(this, 0));
        }

        /**
         * 暂停解码器
         */
        public void waitFFPlaySources() {
            postRun(new FrameThreadTask(this, 2));
        }
    }

    /**
     * 播放测试线程
     */
    public class PlayTestThread extends BaseThread {
        /**
         * isTestPause marks a clock pause caused by a lagging frame thread; testPauseTime is when
         * it began; isCallLoading records that onLoading was sent.
         */
        private boolean isTestPause;
        private long testPauseTime;
        private boolean isCallLoading;


        public PlayTestThread() {
            super("Play test Thread");
        }

        /**
         * Called from the frame thread after each update. A stall pause is released by restarting
         * the clock from the current timestamp, and onLoaded is sent if loading had been reported.
         */
        public void rePlay() {
            if (isTestPause) {
                isTestPause = false;
                timeThread.play();
                if (isCallLoading) {
                    playLoadingListener.onLoaded();
                }
                isCallLoading = false;
            }
        }

        /**
         * Used by pause so a manual pause ends the stall state and closes any loading notice.
         */
        public void resetTest() {
            isTestPause = false;

            if (isCallLoading) {
                playLoadingListener.onLoaded();
            }
            isCallLoading = false;
        }

        @Override
        public void run() {
            super.run();
            while (run) {
                // If the clock is more than 300 ms ahead of the last frame update, it is paused.
                // For example, timestamp 1400 against framePlayTime 1000 gives 400, which pauses.
                // The pause clears isPlay, so this check stays idle until rePlay.
                if (isPlay && timeThread != null && frameThread != null) {
                    if (playTime.getTimestamp() - frameThread.framePlayTime > 300) {
                        isTestPause = true;
                        timeThread.pause();
                        testPauseTime = System.currentTimeMillis();
                    }
                }
                // onLoading is sent once per stall, and only after the pause has lasted over 1000
                // ms.
                if (playLoadingListener != null && isTestPause && !isCallLoading) {
                    if (System.currentTimeMillis() - testPauseTime > 1000) {
                        playLoadingListener.onLoading();
                        isCallLoading = true;
                    }
                }
                sleepFunc(playSleepTime);
            }
        }
    }

    /**
     * 时间线程
     */
    public class TimeThread extends BaseThread {
        /**
         * Timestamp held before the latest advance; only written here.
         */
        long last;
        private long startTimestamp;
        private long lastPlayTime;


        public TimeThread() {
            super("Time Thread");
        }

        /**
         * 暂停
         */
        public void pause() {
            // Acts only while playing, so onPause fires once per transition.
            if (isPlay) {
                isPlay = false;
                playTime.setPlaying(false);
                if (playListener != null) {
                    playListener.onPause();
                }
            }
        }

        /**
         * 重新开始
         */
        public void play() {
            // Anchors the clock. Paused at 2000 and resumed at wall time 10000, the run loop
            // computes 2500 at wall time 10500.
            lastPlayTime = playTime.getTimestamp();
            playTime.setPreview(false);
            startTimestamp = System.currentTimeMillis();
            isPlay = true;
            if (playListener != null) {
                playListener.onPlay();
            }
        }

        @Override
        public void run() {
            super.run();
            while (run) {
                if (isPlay) {
                    long currentTimestamp = System.currentTimeMillis();
                    long nowPlayTime = currentTimestamp - startTimestamp + lastPlayTime;
                    //播放到最后
                    if (nowPlayTime >= projectX.getRootMaterial().getDuration()) {
                        // Reaching the duration queues a seek to 0 and, when looping, a play; both
                        // run in that order on the action executor.
                        seek(0);
                        sleepFunc(100);
                        if (isLoopPlay) {
                            MaterialPlayer.this.play();
                        }
                        if (!isLoopPlay && playListener != null) {
                            playListener.onPlayBack();
                        }
                    } else {
                        last = playTime.getTimestamp();
                        playTime.setTimestamp(nowPlayTime);
                    }
                    // Observers are notified only on timestamps divisible by 16, for example 1600
                    // but not 1601. The loop sleeps about 1 ms per tick, so some multiples may be
                    // skipped.
                    if (nowPlayTime % 16 == 0) {
                        notifyPlayTime();

                    }
                }
                sleepFunc(1);
            }
        }
    }

    /**
     * 音频采样写线程
     */
    public class AudioReadThread extends BaseThread {
        /**
         * Timeline position in milliseconds given to the next written sample buffer.
         */
        private double audioReadTime;

        /**
         * Audio is produced up to 1000 ms ahead of the clock in 200 ms steps, checked every 16 ms.
         */
        final private long preloadTime, audioSleepTime, addReadTime;
        final private List<MediaObject> nowAudioPlayParts;
        final private PlayPartSearcher audioSearcher;
        /**
         * Separate audio-synced time that marks how far audio has been produced, normally ahead of
         * playTime.
         */
        final private PlayTime audioSyncTime;

        /**
         * Registered with the decode executor as the write subscriber on each update.
         */
        final private AudioDecodeExecutor.AudioWriteSubscribe writeSubscribe;
        final private Queue<Runnable> mRun;

        public AudioReadThread() {
            super("Audio Read Thread");
            preloadTime = 1000;
            audioSleepTime = 16;
            addReadTime = 200;
            nowAudioPlayParts = new CopyOnWriteArrayList<>();
            audioSearcher = new PlayPartSearcher();
            audioSyncTime = new PlayTime();
            audioSyncTime.setSyncType(SyncType.AUDIO);
            mRun = new LinkedBlockingQueue<>();
            writeSubscribe = new AudioWriteCallback(this);
        }

        /**
         * 供异步任务调用的入口
         */
        public static void runUpdateMaterialTime(AudioReadThread thread) {
            thread.updateMaterialTime();
        }

        public static void runOnWrite(AudioReadThread thread, byte[] samples, int size) {
            thread.onWrite(samples, size);
        }

        /**
         * 写入时间
         *
         * @param samples 音频采样
         * @param size    采样大小
         */
        private void onWrite(byte[] samples, int size) {
            // A null buffer queues nothing but still advances the read time by size, so later
            // buffers keep their positions.
            if (samples != null) {
                AudioSamples audioSamples = new AudioSamples();
                audioSamples.samples = samples;
                // pts is the time before this buffer; size 4410 then moves the read time forward
                // by 100 ms.
                audioSamples.pts = audioReadTime;
                synchronized (sampleFifo) {
                    sampleFifo.add(audioSamples);
                }
            }
            // 1000 / 44100
            audioReadTime = size * 0.022675736961451247 + audioReadTime;
        }


        /**
         * Runs on this thread after its loop ends; frees the audio parts and clears both audio
         * caches.
         */
        private void onStop() {
            for (MediaObject part : nowAudioPlayParts) {
                freeSource(part);
            }
            PreviewSourceManager previewSourceManager = PreviewSourceManager.getInstance();
            previewSourceManager.clearCache(previewSourceManager.audioCache);
            previewSourceManager.clearCache(previewSourceManager.audioBufferCache);
        }

        /**
         * Mirrors the frame thread's diff update but searches at audioSyncTime, the production
         * position.
         */
        private void updateMaterialTime() {
            audioDecodeExecutor.checkAudioDeviceValid();
            CompositeMaterial root = projectX.getRootMaterial();
            audioSearcher.setPlayTime(audioSyncTime);// 将播放时间给到音频搜索者

            root.acceptAction(audioSearcher);// 遍历树，得到节点

            CopyOnWriteArrayList<MediaObject> tempAudioParts = audioSearcher.mediaPartList;// 同步素材列表
            boolean isChanged = false;
            for (MediaObject part : nowAudioPlayParts) { // 释放不在列表里的素材
                if (!tempAudioParts.contains(part)) {
                    freeSource(part);
                    isChanged = true;
                }
            }
            for (MediaObject part : tempAudioParts) { // 按照当前列表绑定新的素材
                if (!nowAudioPlayParts.contains(part)) {
                    bindingSource(part);
                    isChanged = true;
                }
            }

            if (isChanged) {
                PreviewSourceManager previewSourceManager = PreviewSourceManager.getInstance();
                previewSourceManager.clearCache(previewSourceManager.audioCache);
                previewSourceManager.clearCache(previewSourceManager.audioBufferCache);
            }
            clearNowPlayParts();
            nowAudioPlayParts.addAll(tempAudioParts);
            audioDecodeExecutor.setAudioWriteSubscriber(writeSubscribe);

            // Pushes the production time into the tree so audio sources decode at that point.
            root.updatePlayTime(audioSyncTime);
        }

        public void clearNowPlayParts() {
            nowAudioPlayParts.clear();
        }

        public void postRun(Runnable runnable) {
            mRun.add(runnable);
        }

        public void postUpdateMaterialTime() {
            postRun(new MaterialPlayerTask(this, 4));
        }

        /**
         * Called from resetThreads on the action executor thread.
         */
        public void reset() {
            for (MediaObject part : nowAudioPlayParts) {
                freeSource(part);
            }
            clearNowPlayParts();
        }

        @Override
        public void run() {
            super.run();
            while (run) {
                long startProductTime;
                while (!mRun.isEmpty()) {
                    Runnable runnable = mRun.poll();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                if (isPlay) {
                    startProductTime = audioSyncTime.getTimestamp();
                    long endProductTime = playTime.getTimestamp() + preloadTime;
                    // Example: audioSyncTime 3000 and playTime 2500 give an end of 3500. The steps
                    // reach 3200, 3400 and 3600, publishing three 200 ms batches, and stop once
                    // 3600 is not below 3500.
                    while (startProductTime < endProductTime) { // 若当前生成时间小于播放时间+1秒，则开始生成音频pcm数据
                        startProductTime = startProductTime + addReadTime; // 往后推200
                        audioSyncTime.setTimestamp(startProductTime);
                        updateMaterialTime();  // 按照同步时间searcher
                        audioDecodeExecutor.publishTrackSamples(addReadTime);
                    }
                }
                sleepFunc(audioSleepTime);
            }
            onStop();
        }

        /**
         * 设置读取时间
         *
         * @param readTime 读取时间
         */
        public void seek(long readTime) {
            // Aligns production time and sample time with the seek target and drops samples queued
            // for the old position.
            audioSyncTime.setTimestamp(readTime);
            audioReadTime = readTime;
            synchronized (sampleFifo) {
                sampleFifo.clear();
            }
        }

    }

    /**
     * 音频采样播放线程
     */
    public class AudioPlayThread extends BaseThread {

        public AudioPlayThread() {
            super("Audio Play Thread");
        }

        public void reset() {
            synchronized (sampleFifo) {
                sampleFifo.clear();
            }
        }

        @Override
        public void run() {
            super.run();
            while (run) {
                // Sleeps first on every loop, so a paused or empty queue still waits 16 ms between
                // checks.
                sleepFunc(playSleepTime);
                if (!isPlay) {
                    continue;
                }
                if (sampleFifo.isEmpty()) {
                    continue;
                }
                // Samples due within 10 ms are removed, but only those within 200 ms of the clock
                // are written. At clock 5000, pts 5005 is written, pts 4700 is dropped, and pts
                // 5020 stays and ends the pass.
                while (!sampleFifo.isEmpty()) {
                    synchronized (sampleFifo) {
                        AudioSamples audioSamples = sampleFifo.peek();
                        if (audioSamples == null) {
                            break;
                        }
                        if (audioSamples.pts < playTime.getTimestamp() + 10) {
                            sampleFifo.remove(audioSamples);
                            if (Math.abs(audioSamples.pts - playTime.getTimestamp()) < 200) {
                                audioDecodeExecutor.asyWriteSamples(audioSamples.samples);
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            // Leftover samples are discarded when the thread ends.
            sampleFifo.clear();
        }
    }

    /**
     * 循环线程基类
     */
    public abstract static class BaseThread extends Thread {
        /**
         * Subclasses call super.run first and then loop while run is true.
         */
        volatile boolean run = false;
        private volatile boolean stopped = false;

        public BaseThread(String name) {
            super(name);
        }

        public boolean isRun() {
            return run;
        }

        @Override
        public void run() {
            super.run();
            // If stopRun came before the thread started, run is set back to false so the stop is
            // not lost.
            run = true;
            if (stopped) {
                run = false;
            }
        }

        /**
         * Zero or negative durations return at once. An interrupt is printed and swallowed;
         * Thread.sleep clears the interrupt status, so the loop carries on.
         */
        public void sleepFunc(long millis) {
            if (millis <= 0) {
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * The loop exits at its next check; the thread is neither interrupted nor joined.
         */
        public void stopRun() {
            stopped = true;
            run = false;
        }
    }


    /**
     * onPause is called on the thread that paused the clock, onPlay on the thread that restarted
     * it, and onPlayBack on the time thread.
     */
    public interface PlayListener {
        /**
         * 暂停时回调
         */
        void onPause();

        /**
         * 播放时回调
         */
        void onPlay();

        /**
         * 播放到最后回调
         */
        void onPlayBack();
    }

    /**
     * onLoading follows a stall of over one second; onLoaded follows when the stall clears or
     * pause resets it.
     */
    public interface PlayLoadingListener {
        void onLoaded();

        void onLoading();
    }

    public interface PreloadUpdateListener {
        void onPreloadPastList(List<MediaObject> tempPreList);
    }


}

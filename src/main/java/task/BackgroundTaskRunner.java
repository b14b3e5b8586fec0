package task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 串行线程管理器
 */
public final class BackgroundTaskRunner implements Executor {
    /**
     * The work runs on one background thread, so the tasks below never overlap and never run on
     * the caller's thread.
     */
    public final ExecutorService executor; // 线程池
    public boolean running;                // 正在运行标记

    /**
     * 构造方法
     */
    public BackgroundTaskRunner() {
        running = false;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 执行任务，已有任务在运行时忽略新任务
     *
     * @param r 代执行的任务
     */
    @Override
    public void execute(final Runnable r) {
        // A task submitted while another is still queued or running is dropped, not queued.
        if (!running) {
            running = true;
            executor.execute(() -> {
                try {
                    r.run();
                } finally {
                    // The flag clears once the task returns or throws, which reopens the executor for
                    // the next submission.
                    running = false;
                }
            });
        }
    }
}

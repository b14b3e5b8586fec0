package mobi.alriro.ffplayerlib.resource;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one pool that every online resource downloads on. Tasks beyond the running ones wait in an
 * unbounded queue; idle threads end after a minute.
 */
public class DownloadThreadPoolExecutor extends ThreadPoolExecutor {
    private static final int POOL_SIZE = 3;
    private static volatile DownloadThreadPoolExecutor instance;

    private DownloadThreadPoolExecutor() {
        super(POOL_SIZE, POOL_SIZE, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DownloadThreadFactory());
        allowCoreThreadTimeOut(true);
    }

    public static DownloadThreadPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (DownloadThreadPoolExecutor.class) {
                if (instance == null) {
                    instance = new DownloadThreadPoolExecutor();
                }
            }
        }
        return instance;
    }

    /** Background threads named "online-res-N", so a pending download never keeps the process alive. */
    private static class DownloadThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "online-res-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}

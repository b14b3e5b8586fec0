/*
 * Runs download tasks from a priority-ordered pending list on a fixed thread pool, and keeps
 * paused tasks aside in a separate queue. Adding or resuming a task puts it in the pending list
 * and calls startNextTaskIfNeeded, which picks the highest-priority task and submits it. When a
 * task's run returns, runTask lowers the running count, clears the executing flag and starts the
 * next one. The counters and both lists are guarded by the queue's own monitor.
 */
package mobi.alriro.sysdownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final List<DownloadTask> taskQueue;

    public static class TaskPriorityComparator implements Comparator<DownloadTask> {
        @Override
        public int compare(DownloadTask t1, DownloadTask t2) {
            return Integer.compare(t2.getPriority(), t1.getPriority());  // Higher priority first
        }

        private TaskPriorityComparator() {}
    }

    private final Queue<DownloadTask> pausedTasks = new LinkedList<>();

    /**
     * This also sizes the thread pool, and Executors.newFixedThreadPool rejects zero or negative
     * values with IllegalArgumentException.
     */
    private final int maxConcurrentDownloads;
    private int runningTasks;
    private final ExecutorService executor;
    /**
     * This is set when a task is submitted and cleared only in runTask, so each call to
     * startNextTaskIfNeeded submits at most one task until that task's run returns.
     */
    private boolean isExecuting;

    public DownloadQueue(int maxConcurrentDownloads) {
        this.taskQueue = new ArrayList<>();
        this.maxConcurrentDownloads = maxConcurrentDownloads;
        this.runningTasks = 0;
        this.executor = Executors.newFixedThreadPool(maxConcurrentDownloads);
        this.isExecuting = false;
    }

    /**
     * Ties go to the earliest-added task: with A(2), B(3), C(3) in list order, B wins because
     * Collections.min keeps the first of equal elements. It throws on an empty list, so callers
     * must check first.
     */
    private DownloadTask getHighestPriorityTask() {
        // The comparator orders higher priorities first, so the smallest element has the highest priority
        return Collections.min(taskQueue, new TaskPriorityComparator());
    }

    private void runTask(DownloadTask task) {
        task.run();
        synchronized (this) {
            runningTasks--;
            isExecuting = false;
        }
        startNextTaskIfNeeded();  // Start next task if under limit
    }

    // Add a download task to the queue
    public synchronized void addTask(DownloadTask task) {
        taskQueue.add(task);
        startNextTaskIfNeeded();
    }

    // Cancel a task if it's in the queue or running
    public synchronized void cancelTask(DownloadTask task) {
        // A task that is already running is not in this list; only its cancel flag stops it,
        // between chunks in saveFile.
        taskQueue.remove(task);
        task.setCanceled(true);
    }

    // Pause a task
    public synchronized void pauseTask(DownloadTask task) {
        taskQueue.remove(task);
        task.setPaused(true);
        pausedTasks.add(task);
    }

    // Resume a paused task
    public synchronized void resumeTask(DownloadTask task) {
        pausedTasks.remove(task);
        task.setPaused(false);
        taskQueue.add(task);
        startNextTaskIfNeeded();
    }

    public synchronized void startNextTaskIfNeeded() {
        while (!isExecuting && runningTasks < maxConcurrentDownloads && !taskQueue.isEmpty()) {

            DownloadTask nextTask;

            // 获取优先级最高的任务
            nextTask = getHighestPriorityTask();

            if (nextTask == null) break;

            // 从队列中移除该任务
            taskQueue.remove(nextTask);

            runningTasks++;
            isExecuting = true;
            executor.execute(() -> runTask(nextTask));
        }
    }

}

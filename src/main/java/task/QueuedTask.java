package task;

/**
 * A task handed to a BackgroundTaskRunner's thread: it runs the work, then reopens the runner for
 * the next task.
 */
public final class QueuedTask implements Runnable {
    public final BackgroundTaskRunner runner;
    public final Runnable task;
    public final int kind;

    public QueuedTask(BackgroundTaskRunner runner, Runnable task, int kind) {
        this.runner = runner;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            // Cleared once the work returns or throws, as BackgroundTaskRunner.execute does.
            runner.running = false;
        }
    }
}

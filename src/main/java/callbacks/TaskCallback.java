package callbacks;

import task.PlayerTask;

/** A callback of a decode job, told apart by its kind. */
public final class TaskCallback {
    public final PlayerTask task;
    public final int kind;

    public TaskCallback(PlayerTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }
}

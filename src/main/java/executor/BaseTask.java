package executor;

/**
 * A named unit of work for a task queue. {@link #execute()} runs it once and returns the delay in
 * nanoseconds until it should run again, or -1 when it is done.
 */
public abstract class BaseTask {
    public final String name;
    public final boolean cancelable;

    public BaseTask(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long execute();

    @Override
    public String toString() {
        return name;
    }
}

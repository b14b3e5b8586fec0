package worker;

import java.lang.ref.WeakReference;

/** An entry of a {@link TaskQueueWorker}: a weak reference to an object, with a value kept until it is collected. */
public final class QueuedTask extends WeakReference<Object> {
    public Object value;

    public QueuedTask(Object referent, Object value, TaskQueueWorker worker) {
        super(referent, worker.queue);
        this.value = value;
    }
}

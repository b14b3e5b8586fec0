package worker;

import java.lang.ref.ReferenceQueue;

/** Takes the entries whose object was collected off its queue, one by one, and drops what they held. */
public final class TaskQueueWorker {
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();

    public void process(QueuedTask task) {
        task.value = null;
        task.clear();
    }
}

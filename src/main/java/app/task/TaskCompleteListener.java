package app.task;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.core.Continuation;
import app.core.SafeContinuation;

public final class TaskCompleteListener implements OnCompleteListener {
    public final Continuation continuation;

    public TaskCompleteListener(SafeContinuation safeContinuation) {
        continuation = safeContinuation;
    }

    @Override
    public final void onComplete(Task task) {
        // An exception takes precedence over cancellation and result. A cancelled task without an
        // exception cancels with no cause, and a failure resumes with what DisplayUtil.createFailure returns for the
        // exception.
        Exception e = task.getException();

        final Continuation continuationL = continuation;

        if (e == null) {
            if (task.isCanceled()) {
                continuationL.cancel(null);
            } else {
                continuationL.resumeWith(task.getResult());
            }
        } else {
            continuationL.resumeWith(DisplayUtil.createFailure(e));
        }
    }
}

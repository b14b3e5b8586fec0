/*
 * Runnable that runs one RecordTextView step picked by code: 1 calls runNextWaitingTask, 0 calls
 * invokeClickReviseTextHeight, and any other value calls invokeEnableTextPreview.
 */
package mobi.alriro.systextlib;

public final class RecordTextViewRunnable implements Runnable {
    public final int code;
    public final RecordTextView view;

    public RecordTextViewRunnable(RecordTextView view, int code) {
        this.code = code;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (code) {
            case 1: {
                RecordTextView.runNextWaitingTask(view);
                return;
            }
            case 0: {
                RecordTextView.invokeClickReviseTextHeight(view);
                return;
            }
            default: {
                RecordTextView.invokeEnableTextPreview(view);
            }
        }
    }
}

/*
 * Runnable that runs one height step on a RecordTextView.MyHandler: code 0 calls
 * applyTextEditHeight, and every other code, negatives included, calls applyTextEditHeightAgain.
 */
package mobi.alriro.systextlib;

public final class MyHandlerRunnable implements Runnable {
    public final int code;
    public final RecordTextView.MyHandler handler;

    public MyHandlerRunnable(RecordTextView.MyHandler handler, int code) {
        this.code = code;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (code) {
            case 0: {
                RecordTextView.MyHandler.applyTextEditHeight(handler);
                return;
            }
            default: {
                RecordTextView.MyHandler.applyTextEditHeightAgain(handler);
            }
        }
    }
}

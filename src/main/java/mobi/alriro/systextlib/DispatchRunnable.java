/*
 * Wraps one of three calls in a Runnable, chosen by code: 0 posts a play-time update to an
 * AnimThread, 1 adjusts a RecordTextView for a CustomerBar, and any other value shows the soft
 * keyboard for a View.
 */
package mobi.alriro.systextlib;

import android.view.View;

import biz.renvania.ffplayerlibx.PlayTime;

import mobi.alriro.systextlib.view.CustomerBar;

public final class DispatchRunnable implements Runnable {
    public final int code;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int code, Object target, Object argument) {
        this.code = code;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Target and argument are cast to the types the chosen call expects, so a pair that
        // doesn't match the code throws ClassCastException only when run.
        switch (code) {
            case 0: {
                PreviewAnim.AnimThread.postUpdate((PreviewAnim.AnimThread)target, (PlayTime)argument);
                return;
            }
            case 1: {
                RecordTextView.invokeTextEditHeight((RecordTextView)target, (CustomerBar)argument);
                return;
            }
            default: {
                SoftKeyboardProvider.showDeferred((SoftKeyboardProvider)target, (View)argument);
            }
        }
    }
}

/*
 * Runs one render step: it reads a delay from g.p(f) and either ends the run or reschedules this
 * task after that delay. A negative delay stores Long.MIN_VALUE in c and clears b; otherwise c
 * becomes the absolute uptime of the next frame.
 */
package pl.droidsonroids.gif;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public final class RenderTask extends p_2 {

    @Override
    public final void a() {
        final long nextFrameRenderTime = this.a.g.p(this.a.f);
        if (nextFrameRenderTime < 0) {
            this.a.c = Long.MIN_VALUE;
            this.a.b = false;
        } else {
            this.a.c = SystemClock.uptimeMillis() + nextFrameRenderTime;
            // Rescheduling happens only while visible, with b set and l clear; the task is removed
            // from a.a before it is scheduled again.
            if (this.a.isVisible() && this.a.b && !this.a.l) {
                this.a.a.remove(this);
                this.a.p = this.a.a.schedule(this, nextFrameRenderTime, TimeUnit.MILLISECONDS);
            }
            if (!this.a.h.isEmpty() && this.a.g.b() == this.a.g.i() - 1) {
                final Handler frameCallbackHandler = this.a.m;
                final GifInfoHandle gif = this.a.g;
                int frameIndex = gif.c();

                // A nonzero index at or above g.g() is sent one lower, so 5 with g.g() at 5 sends
                // 4, while 0 is always sent as 0.
                if (frameIndex != 0 && frameIndex >= gif.g()) {
                    frameIndex--;
                }
                frameCallbackHandler.sendEmptyMessageAtTime(frameIndex, this.a.c);
            }
        }
        // Uptime 0 is already past, so message -1 is delivered as soon as the handler gets to it;
        // the hasMessages check keeps it from being queued twice.
        if (this.a.isVisible() && !this.a.m.hasMessages(-1)) {
            this.a.m.sendEmptyMessageAtTime(-1, 0L);
        }
    }

    protected RenderTask() {
        super(null);
    }
}

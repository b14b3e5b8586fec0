/*
 * Release flag with monitor waiting: awaitReleased blocks until markReleased sets the flag,
 * markReleased wakes one waiter only on the false-to-true change, reset clears it, and
 * throwIfReleased throws once it is set.
 */
package app.pool;

public final class ReleaseSignal {
    public volatile boolean released;

    public final synchronized void awaitReleased() throws InterruptedException {
        while (!released) {
            wait();
        }
    }

    public final synchronized void reset() {
        released = false;
    }

    public final synchronized void markReleased() {
        boolean wasReleased = this.released;
        this.released = true;
        if (!wasReleased) {
            notify();
        }
    }

    public final void throwIfReleased() {
        if (released) {
            throw new IllegalStateException("Already released");
        }
    }
}

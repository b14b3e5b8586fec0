/*
 * InputStream that forwards every call to the wrapped stream and records the IOException from a
 * failing read or skip, so a caller can inspect it after the failure. release clears both fields
 * and pushes the instance onto the shared POOL. Every method dereferences wrapped, so it must be
 * set again before a released instance is used.
 */
package app.cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class PooledInputStream extends InputStream {

    public InputStream wrapped;
    /**
     * Holds the latest failure from read or skip; failures from available, mark, reset and close
     * are not recorded.
     */
    public IOException exception;

    public int available() throws IOException {
        return wrapped.available();
    }

    public void close() throws IOException {
        wrapped.close();
    }

    public void mark(int readLimit) {
        wrapped.mark(readLimit);
    }

    public boolean markSupported() {
        return wrapped.markSupported();
    }

    public int read() throws IOException {
        try {
            return wrapped.read();
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    public long skip(long n) throws IOException {
        try {
            return wrapped.skip(n);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    public int read(byte[] b) throws IOException {
        try {
            return wrapped.read(b);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return wrapped.read(b, off, len);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }


    /**
     * Shared by all instances, so release locks on the deque itself before adding to it.
     */
    public static final ArrayDeque<PooledInputStream> POOL = new ArrayDeque<PooledInputStream>(0);

    public void release() {
        // Both fields are cleared before the instance enters the pool, so a pooled stream keeps no
        // reference to its old source or error.
        exception = null;
        wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }
}

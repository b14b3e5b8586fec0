package app.cache;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * After mark(n), at most n bytes can be read or skipped before the stream reports end of stream,
 * and reset lifts the limit. Integer.MIN_VALUE in markLimit means no mark is active.
 */
public final class MarkLimitedInputStream extends FilterInputStream {
    public int markLimit = Integer.MIN_VALUE;

    public MarkLimitedInputStream(PooledInputStream is) {
        super(is);
    }

    public long clampToLimit(long value) {
        if (markLimit == 0) {
            // We've exhausted the mark limit, so return EOF.
            return -1;
        } else if (markLimit != Integer.MIN_VALUE) {
            // We have a limit, so clamp the value to be smaller than that limit.
            return value > markLimit ? markLimit : value;
        }

        // Otherwise return the original value unchanged.
        return value;
    }

    public void consume(long value) {
        if (markLimit == Integer.MIN_VALUE || value == -1) {
            // We are not actively limiting the reader, so return early.
            return;
        }

        markLimit -= value;
    }

    @Override
    public int available() throws IOException {
        // While a mark is active, this never reports more than the bytes left before the limit.
        return markLimit == Integer.MIN_VALUE ? super.available() : Math.min(markLimit,
                super.available());
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        markLimit = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (clampToLimit(1) == -1) {
            return -1;
        }

        int value = super.read();
        consume(1);
        return value;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Example: after mark(100) and 60 bytes read, a request for 100 is cut to 40.
        len = (int) clampToLimit(len);
        if (len == -1) {
            return -1;
        }

        int value = super.read(b, off, len);
        consume(value);
        return value;
    }


    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // The limit ends with the reset, so reads are unlimited again until the next mark.
        this.markLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = clampToLimit(byteCount);
        if (byteCount == -1) {
            // Treat reaching our mark limit while skipping as the end of the stream.
            return 0;
        }

        long value = super.skip(byteCount);
        consume(value);
        return value;
    }
}

package connection;

import java.io.IOException;

/**
 * A multiplexed connection: its frame writer and what it does when writing fails.
 */
public abstract class Connection {
    public FrameWriter writer;

    /** Ends the connection after an I/O error. */
    public abstract void fail(IOException e);
}

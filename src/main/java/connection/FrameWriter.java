package connection;

import java.io.IOException;

/**
 * Writes control frames to a connection's socket.
 */
public interface FrameWriter {
    void sendFrame(int payload1, int payload2, boolean ack) throws IOException;
}

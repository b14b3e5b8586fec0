package diskcache;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads '\n'-terminated US-ASCII lines through an 8192-byte buffer; readLine and close on one
 * reader serialize on the stream.
 */
public final class LineReader implements Closeable {
        public final InputStream inputStream;
        public final Charset charset;

        /*
         * Buffered data is stored in {@code buffer}. The unread buffered byte range is {@code
         * [pos, end)}.
         */
        public byte[] buffer;
        public int pos;
        public int end;

        /**
         * Constructs a new {@code LineReader} with the specified input stream and charset.
         *
         * @param inputStream
         *            the {@code InputStream} to read data from.
         * @param charset
         *            the charset used to decode data. Only US_ASCII is supported.
         * @throws NullPointerException
         *             if {@code charset} is {@code null}.
         * @throws IllegalArgumentException
         *             if {@code charset} is not supported.
         */
        public LineReader(FileInputStream inputStream, Charset charset) {
            if (charset == null) {
                // Throwing null raises a NullPointerException, as the constructor contract states.
                throw null;
            }
            if (!charset.equals(Charsets.US_ASCII)) {
                throw new IllegalArgumentException("Unsupported encoding");
            }

            this.inputStream = inputStream;
            this.charset = charset;
            // A null buffer later marks this reader as closed.
            buffer = new byte[8192];
        }

        /**
         * Returns the next line of text available from this reader. A line is represented by
         * zero or more characters followed by {@code '\n'}. The string does not include
         * the {@code '\n'}.
         *
         * @return the contents of the line.
         * @throws EOFException
         *             if the end of input is reached before the line ends.
         * @throws IOException
         *             if this reader is closed or some other I/O error occurs.
         */
        public final String readLine() throws IOException {
            // Locks the stream so concurrent readLine and close calls cannot corrupt pos and end.
            synchronized (inputStream) {
                if (buffer == null) {
                    throw new IOException("LineReader is closed");
                }

                // Read more data if the buffer is empty
                if (pos >= end) {
                    // Refill from offset 0; reaching end of stream before any byte of a new line
                    // is reported as EOFException.
                    int result = inputStream.read(buffer, 0, buffer.length);
                    if (result == -1) {
                        throw new EOFException();
                    }
                    pos = 0;
                    end = result;
                }

                // Try to find LF in the buffer
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        // A "\r\n" ending is cut before the '\r'; the i != pos check keeps an
                        // empty line from reading before pos. Bytes "ab\r\n" at pos 0 give "ab",
                        // and pos becomes 4.
                        String res = new String(buffer, pos, (i != pos && buffer[i - 1] == '\r') ? i - 1 - pos : i - pos,
                                                charset.name());
                        pos = i + 1;
                        return res;
                    }
                }

                // Let's anticipate up to 80 characters on top of those already read
                LineOutputStream out = new LineOutputStream(this, end - pos + 80);

                while (true) {
                    // Everything left in the buffer belongs to this unfinished line, so it is
                    // copied out before the buffer is refilled.
                    out.write(buffer, pos, end - pos);
                    // Mark unterminated line in case the read throws EOFException or IOException.
                    end = -1;
                    int result = inputStream.read(buffer, 0, buffer.length);
                    if (result == -1) {
                        throw new EOFException();
                    }
                    pos = 0;
                    end = result;
                    // Try to find LF in the buffer
                    for (int i = pos; i != end; ++i) {
                        if (buffer[i] == '\n') {
                            // Skips an empty write when '\n' is the first byte of the new fill.
                            if (i != pos) {
                                out.write(buffer, pos, i - pos);
                            }
                            // Moves past the '\n' so the next call starts on the following line.
                            pos = i + 1;
                            return out.toString();
                        }
                    }
                }
            }
        }

        /**
         * Closes this reader and its input stream.
         *
         * @throws IOException
         *             if an error occurs while closing the input stream.
         */
        @Override
        public final void close() throws IOException {
            synchronized (inputStream) {
                // Closing twice does nothing; the stream is closed only on the first call.
                if (buffer != null) {
                    buffer = null;
                    inputStream.close();
                }
            }
        }
}

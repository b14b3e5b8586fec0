/*
 * Builds a tiny GIF89a in memory for the frame-part tests and writes it to disk. solidFrames emits
 * the header, a four-entry palette, one delayed 4x4 image per colour and the trailer. BitWriter
 * packs the 3-bit LZW codes least significant bit first, and writeTo creates missing parent
 * folders before saving the bytes.
 */
package mobi.alriro.ffplayerlib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test data: a small GIF whose frames are single solid colours. */
final class LegacyGifData {

    private LegacyGifData() {
    }

    /**
     * A 4x4 GIF89a with one frame per colour (0xRRGGBB), each shown for delayMs. The LZW data
     * restarts with a clear code every two pixels so that every code stays 3 bits wide.
     */
    static byte[] solidFrames(int delayMs, int... colors) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "GIF89a".getBytes());
        shortLE(out, 4);
        shortLE(out, 4);
        out.write(0x81); // global colour table of 4 entries
        out.write(0);
        out.write(0);
        for (int i = 0; i < 4; i++) {
            // Unused palette entries are black; frame f later paints with entry f, so frame f
            // shows colors[f].
            int c = i < colors.length ? colors[i] : 0;
            out.write((c >> 16) & 0xff);
            out.write((c >> 8) & 0xff);
            out.write(c & 0xff);
        }
        for (int f = 0; f < colors.length; f++) {
            out.write(0x21);
            out.write(0xf9);
            out.write(4);
            out.write(0);
            // GIF delays count hundredths of a second, so 100 ms is written as 10.
            shortLE(out, delayMs / 10);
            out.write(0);
            out.write(0);
            out.write(0x2c);
            shortLE(out, 0);
            shortLE(out, 0);
            shortLE(out, 4);
            shortLE(out, 4);
            // Packed image flags of 0 mean no local colour table, so the global palette applies.
            out.write(0);
            out.write(2); // minimum code size
            BitWriter bits = new BitWriter();
            for (int p = 0; p < 16; p++) {
                if (p % 2 == 0) {
                    // With a minimum code size of 2, code 4 is the clear code and code 5 the end
                    // code.
                    bits.write(4, 3);
                }
                // Each pixel is the literal palette index f.
                bits.write(f, 3);
            }
            bits.write(5, 3);
            byte[] data = bits.toBytes();
            // The data fits in one sub-block: 8 clear codes, 16 pixels and the end code make 25
            // codes of 3 bits, which is 75 bits and rounds up to 10 bytes, far below the 255-byte
            // limit.
            out.write(data.length);
            write(out, data);
            out.write(0);
        }
        out.write(0x3b);
        return out.toByteArray();
    }

    static File writeTo(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(data);
        }
        return file;
    }

    private static void shortLE(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }

    private static final class BitWriter {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int acc;
        private int count;

        void write(int code, int size) {
            // Each code is placed above the bits already held, as GIF's LZW packing requires, and
            // every full low byte is flushed as soon as it fills.
            acc |= code << count;
            count += size;
            while (count >= 8) {
                bytes.write(acc & 0xff);
                acc >>= 8;
                count -= 8;
            }
        }

        byte[] toBytes() {
            // A partial last byte is written with its unused high bits left zero.
            if (count > 0) {
                bytes.write(acc & 0xff);
                acc = 0;
                count = 0;
            }
            return bytes.toByteArray();
        }
    }
}

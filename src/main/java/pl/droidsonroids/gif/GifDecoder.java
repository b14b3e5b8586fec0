/*
 * Reads a whole GIF into memory and parses its header and every block once, in the constructor,
 * into a list of frames. Parsing records each image's rectangle, colour table and LZW bytes,
 * together with the graphic-control settings that came before it. Composition keeps one ARGB
 * canvas and walks forward from the last composed frame, disposing each frame before drawing the
 * next, so consecutive requests cost one frame each. The canvas, the saved previous picture and
 * composedIndex are state shared between calls; both public frame getters are synchronized around
 * them.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's GIF decoder: reads a whole GIF (87a/89a) from a file or an asset and gives each frame as a
 * bitmap, composed over the frames before it as their disposal methods say.
 */
public class GifDecoder {
    /** A frame's delay below this many milliseconds is shown for {@link #DEFAULT_DELAY} instead. */
    private static final int MIN_DELAY = 20;
    /**
     * A stored delay of 0, or of 1 (10 ms), is shown for 100 ms.
     */
    private static final int DEFAULT_DELAY = 100;

    /**
     * The whole file; parse reads it through pos, the index of the next unread byte.
     */
    private final byte[] data;
    private int pos;

    /**
     * Logical screen size, which every composed picture has; frames are clipped to it.
     */
    private int width;
    private int height;
    /**
     * Opaque ARGB colours for frames without a local table; null when the header has none, and
     * such frames are then not drawn.
     */
    private int[] globalColorTable;
    private int backgroundIndex;
    private final List<Frame> frames = new ArrayList<>();
    /**
     * Sum of the adjusted frame delays, in milliseconds.
     */
    private int duration;

    /** The composed picture of frame {@link #composedIndex}, and what the disposal of that frame restores. */
    private int[] canvas;
    private int[] previous;
    /**
     * -1 while nothing is composed; otherwise canvas shows this frame.
     */
    private int composedIndex = -1;
    private boolean recycled;

    /**
     * One image descriptor with the graphic-control values that preceded it; x, y, w and h place
     * it on the logical screen, lzwData holds its sub-blocks joined without their size bytes, and
     * transparentIndex -1 means no transparent colour.
     */
    private static class Frame {
        int x, y, w, h;
        boolean interlaced;
        int[] colorTable;
        int transparentIndex = -1;
        int disposal;
        int delay;
        int lzwMinCodeSize;
        byte[] lzwData;
    }

    public GifDecoder(String path) throws IOException {
        this(readAll(new FileInputStream(path)));
    }

    public GifDecoder(AssetManager assets, String path) throws IOException {
        this(readAll(assets.open(path)));
    }

    /**
     * Parsing happens at once, so a bad GIF fails here; the array is kept by reference.
     */
    public GifDecoder(byte[] data) throws IOException {
        this.data = data;
        parse();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }

    /** Total play time of one loop, in milliseconds. */
    public int getDuration() {
        return duration;
    }

    /** Number of frames. */
    public int getNumberOfFrames() {
        return frames.size();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Delay of one frame in milliseconds. */
    public int getFrameDuration(int index) {
        // Returns the delay after the adjustment in parse; an index outside the frame list throws
        // IndexOutOfBoundsException.
        return frames.get(index).delay;
    }

    /** A new bitmap holding the picture shown at the given frame. */
    public synchronized Bitmap getFrameBitmap(int frameIndex) {
        int[] pixels = getPixels(frameIndex);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Writes the picture shown at the given frame into a mutable bitmap of the GIF's size. */
    public synchronized void getFrame(Bitmap dst, int frameIndex) {
        int[] pixels = getPixels(frameIndex);
        // Only the overlap of the GIF and dst is written, with stride width because source rows
        // are width pixels long: a 100×80 GIF into a 50×50 bitmap writes rows 0–49, columns 0–49.
        int w = Math.min(width, dst.getWidth());
        int h = Math.min(height, dst.getHeight());
        dst.setPixels(pixels, 0, width, 0, 0, w, h);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
        // The frames stay; with the canvas gone, the next getPixels composes again from frame 0.
        canvas = null;
        previous = null;
        composedIndex = -1;
    }

    /** ARGB pixels of the composed frame; frames are composed forward from the last one asked for. */
    private int[] getPixels(int frameIndex) {
        if (frames.isEmpty()) {
            // With no frames, returns a transparent picture of the screen size.
            return new int[width * height];
        }
        // Out-of-range indices are clamped: -3 gives frame 0, and 50 on a 10-frame GIF gives frame
        // 9.
        frameIndex = Math.max(0, Math.min(frameIndex, frames.size() - 1));
        // Going back restarts from a blank canvas, because disposals can't be undone: asking for
        // frame 1 after frame 5 composes 0 then 1, while asking for 5 after 2 draws only 3, 4 and
        // 5.
        if (canvas == null || frameIndex < composedIndex) {
            canvas = new int[width * height];
            previous = null;
            composedIndex = -1;
        }
        while (composedIndex < frameIndex) {
            // A frame is disposed only when the next one replaces it, so the returned picture
            // shows the frame itself.
            if (composedIndex >= 0) {
                dispose(frames.get(composedIndex));
            }
            composedIndex++;
            Frame frame = frames.get(composedIndex);
            // Disposal 3 (restore to previous) needs the picture from before this frame, so it is
            // saved before drawing.
            if (frame.disposal == 3) {
                previous = canvas.clone();
            }
            drawFrame(frame);
        }
        // Returns a copy, so callers can't change the canvas that later frames build on.
        return canvas.clone();
    }

    private void dispose(Frame frame) {
        // Disposal 2 clears the frame's rectangle to transparent 0, clipped to the screen; a frame
        // starting at or past the right edge gives from >= to, and nothing is cleared.
        if (frame.disposal == 2) {
            for (int row = frame.y; row < frame.y + frame.h && row < height; row++) {
                int from = row * width + frame.x;
                int to = row * width + Math.min(frame.x + frame.w, width);
                if (from < to) {
                    Arrays.fill(canvas, from, to, 0);
                }
            }
        } else if (frame.disposal == 3 && previous != null) {
            canvas = previous;
            previous = null;
        }
    }

    private void drawFrame(Frame frame) {
        int[] colors = frame.colorTable != null ? frame.colorTable : globalColorTable;
        // With neither a local nor a global table the frame is not drawn, though its disposal
        // still applies later.
        if (colors == null) {
            return;
        }
        // Indices come out in file order, which for an interlaced image is pass order; that is why
        // the read uses i while the write uses row.
        byte[] indices = decodeLzw(frame.lzwMinCodeSize, frame.lzwData, frame.w * frame.h);
        int pass = 0;
        int step = 8;
        int line = 0;
        for (int i = 0; i < frame.h; i++) {
            int row = i;
            // Interlaced rows arrive in four passes: every 8th from 0, every 8th from 4, every 4th
            // from 2, every 2nd from 1. For h = 10 the rows come out as 0, 8, 4, 2, 6, 1, 3, 5, 7,
            // 9.
            if (frame.interlaced) {
                if (line >= frame.h) {
                    pass++;
                    switch (pass) {
                        case 1:
                            line = 4;
                            step = 8;
                            break;
                        case 2:
                            line = 2;
                            step = 4;
                            break;
                        default:
                            line = 1;
                            step = 2;
                            break;
                    }
                }
                row = line;
                line += step;
            }
            int y = frame.y + row;
            // Rows below the screen are skipped and columns past its right edge end the row, so
            // oversized frames are clipped.
            if (y >= height) {
                continue;
            }
            for (int col = 0; col < frame.w; col++) {
                int x = frame.x + col;
                if (x >= width) {
                    break;
                }
                int index = indices[i * frame.w + col] & 0xff;
                // Transparent pixels keep what earlier frames drew, and an index beyond a short
                // table is left alone too.
                if (index == frame.transparentIndex || index >= colors.length) {
                    continue;
                }
                canvas[y * width + x] = colors[index];
            }
        }
    }

    /** Decodes the LZW stream of one image into colour indices. */
    private static byte[] decodeLzw(int minCodeSize, byte[] in, int pixelCount) {
        // Pixels the stream never reaches keep index 0, so truncated data fills the rest of the
        // image with that index.
        byte[] out = new byte[pixelCount];
        // Codes below clear are literal indices, clear resets the table, clear + 1 ends the data,
        // and new strings start at clear + 2. With minCodeSize 2: literals 0–3, clear 4, end 5,
        // first new code 6, and codes 3 bits wide.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        // The 4096 entries are the 12-bit limit; each code is stored as a prefix code plus a last
        // byte, and stack rebuilds a string in reverse.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int oldCode = -1;
        int first = 0;
        for (int code = 0; code < clear; code++) {
            prefix[code] = -1;
            suffix[code] = (byte) code;
        }
        int bits = 0;
        int datum = 0;
        int outPos = 0;
        int inPos = 0;
        while (outPos < pixelCount) {
            // Each byte enters datum above the bits already held, and codes are taken from the low
            // end; running out of input returns what has been written so far.
            while (bits < codeSize) {
                if (inPos >= in.length) {
                    return out;
                }
                datum |= (in[inPos++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;
            // Clear restores the starting width and table size and forgets the previous code.
            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // The first code after a clear must be a literal; it is written directly and seeds
            // oldCode and first, and anything else stops decoding.
            if (oldCode == -1) {
                if (code >= clear) {
                    break;
                }
                out[outPos++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            // A code not yet in the table stands for oldCode's string plus that string's first
            // byte, so the byte is pushed first and the chain is walked from oldCode.
            if (code >= available) {
                stack[top++] = (byte) first;
                code = oldCode;
            }
            // Walks the prefix chain back to a root literal, pushing last bytes in reverse order.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // Adds oldCode's string plus the first byte of the current one; at 4096 entries the
            // table freezes until the next clear.
            if (available < 4096) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The width grows once the next free code no longer fits: with 3-bit codes,
                // available reaching 8 switches to 4 bits, and it never goes past 12.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask = (1 << codeSize) - 1;
                }
            }
            oldCode = inCode;
            // Popping restores the string's order; a string longer than the pixels left is cut.
            while (top > 0 && outPos < pixelCount) {
                out[outPos++] = stack[--top];
            }
        }
        return out;
    }

    private void parse() throws IOException {
        // A GIF needs the 6-byte signature and the 7-byte screen descriptor, 13 bytes in all; only
        // "GIF" is checked, so both versions pass.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        pos = 6;
        width = readShort();
        height = readShort();
        // The top bit flags a global table, and the low three bits give its size as 2 << n entries
        // (n = 7 gives 256); the byte after backgroundIndex is read past.
        int packed = readByte();
        backgroundIndex = readByte();
        readByte();
        if ((packed & 0x80) != 0) {
            globalColorTable = readColorTable(2 << (packed & 7));
        }
        // Graphic-control values wait here until the next image takes them, then reset, so each
        // applies to one image only.
        int transparentIndex = -1;
        int disposal = 0;
        int delay = 0;
        boolean done = false;
        while (!done && pos < data.length) {
            int block = readByte();
            switch (block) {
                // 0x21 opens an extension; 0xf9 is the graphic control extension, read field by
                // field, and any other kind is skipped by its sub-blocks.
                case 0x21: {
                    int label = readByte();
                    if (label == 0xf9) {
                        readByte();
                        int flags = readByte();
                        // The delay is stored in hundredths of a second: 7 becomes 70 ms.
                        delay = readShort() * 10;
                        int index = readByte();
                        readByte();
                        // Disposal sits in bits 2–4 of the flags, and bit 0 says whether the
                        // transparent index is in use.
                        disposal = (flags >> 2) & 7;
                        transparentIndex = (flags & 1) != 0 ? index : -1;
                    } else {
                        skipBlocks();
                    }
                    break;
                }
                // 0x2c opens an image descriptor: position, size, flags (bit 6 interlace; bit 7 a
                // local table, sized like the global one), then the LZW code size and data.
                case 0x2c: {
                    Frame frame = new Frame();
                    frame.x = readShort();
                    frame.y = readShort();
                    frame.w = readShort();
                    frame.h = readShort();
                    int flags = readByte();
                    frame.interlaced = (flags & 0x40) != 0;
                    if ((flags & 0x80) != 0) {
                        frame.colorTable = readColorTable(2 << (flags & 7));
                    }
                    frame.lzwMinCodeSize = readByte();
                    frame.lzwData = readBlocks();
                    frame.transparentIndex = transparentIndex;
                    frame.disposal = disposal;
                    frame.delay = delay < MIN_DELAY ? DEFAULT_DELAY : delay;
                    duration += frame.delay;
                    frames.add(frame);
                    transparentIndex = -1;
                    disposal = 0;
                    delay = 0;
                    break;
                }
                default:
                    // 0x3b ends the file; anything else is damage after the last good frame.
                    done = true;
                    break;
            }
        }
        // A file without any image is rejected, so a constructed decoder holds at least one frame.
        if (frames.isEmpty()) {
            throw new IOException("GIF without frames");
        }
    }

    private int[] readColorTable(int count) {
        int[] table = new int[count];
        for (int i = 0; i < count; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            // Alpha is forced to 0xff; transparency comes only from transparentIndex.
            table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private int readByte() {
        // Past the end it returns 0 instead of throwing, so truncated files parse as zeros and the
        // block loops stop.
        return pos < data.length ? data[pos++] & 0xff : 0;
    }

    private int readShort() {
        // Little-endian, as GIF stores every 16-bit value.
        return readByte() | (readByte() << 8);
    }

    private byte[] readBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while (pos < data.length && (size = readByte()) > 0) {
            // A sub-block cut short by the end of the data is kept as far as it goes.
            int n = Math.min(size, data.length - pos);
            out.write(data, pos, n);
            pos += n;
        }
        return out.toByteArray();
    }

    private void skipBlocks() {
        int size;
        while (pos < data.length && (size = readByte()) > 0) {
            // This can move pos past the end; the loop condition and readByte both handle that.
            pos += size;
        }
    }
}

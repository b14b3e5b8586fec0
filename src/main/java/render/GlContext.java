package render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 帧缓冲池：离屏渲染的临时 Frame 按尺寸复用。
 */
public final class GlContext {
    private static final GlContext INSTANCE = new GlContext();

    public String glThreadName;
    public final List<Frame> freeFrames = new ArrayList<>();

    private GlContext() {
    }

    public static GlContext getInstance() {
        return INSTANCE;
    }

    public synchronized Frame obtain(int width, int height) {
        Iterator<Frame> it = freeFrames.iterator();
        while (it.hasNext()) {
            Frame frame = it.next();
            if (frame.width == width && frame.height == height) {
                it.remove();
                return frame;
            }
        }
        return new Frame(new BaseSurfaceTexture(width, height));
    }

    public synchronized void recycle(Frame frame) {
        if (frame != null && !freeFrames.contains(frame)) {
            freeFrames.add(frame);
        }
    }

    /**
     * The GL context is gone: the frames' GL names are invalid, so they are dropped undeleted.
     */
    public synchronized void reset() {
        freeFrames.clear();
    }

    /**
     * Holders released their buffers: the idle frames are freed too, so memory follows use.
     */
    public synchronized void onResourcesReleased() {
        for (Frame frame : freeFrames) {
            frame.release();
        }
        freeFrames.clear();
    }
}

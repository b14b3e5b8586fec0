package render;

/**
 * GL 纹理的基类：尺寸、时间戳、创建/加载/释放状态。子类各自持有 GL 对象。
 */
public abstract class RenderTarget {
    public int width;
    public int height;
    /**
     * The size asked for; wrappers size their pooled delegates from it.
     */
    public int targetWidth;
    public int targetHeight;
    /**
     * Time of the content the texture should show, and the time of the content last uploaded.
     */
    public long timestamp = -1L;
    public long lastUpdateTimestamp = -1L;
    /**
     * Number of frames received (-1: none started) and the time of the last one (-1: none yet).
     */
    public int frameNumber = -1;
    public long frameTime = -1L;
    public volatile boolean released;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.targetWidth = width;
        this.targetHeight = height;
    }

    public abstract int getTextureId();

    public int getWidth() {
        return targetWidth;
    }

    public int getHeight() {
        return targetHeight;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Creates the GL objects if needed; true once the texture can be sampled.
     */
    public boolean prepare() {
        return isLoaded();
    }

    public boolean isLoaded() {
        return getTextureId() != -1;
    }

    /**
     * Brings the GL content up to the current timestamp.
     */
    public void update() {
        lastUpdateTimestamp = timestamp;
    }

    /**
     * Gives pooled GL objects back; the texture stays usable and takes new ones on next use.
     */
    public void recycle() {
    }

    /**
     * Frees the GL objects for good.
     */
    public void release() {
        released = true;
    }

    /**
     * Marks the content stale so the next update uploads again.
     */
    public void invalidate() {
        lastUpdateTimestamp = -1L;
    }

    public boolean isChanged() {
        return timestamp != lastUpdateTimestamp;
    }

    public boolean isCreated() {
        return isLoaded();
    }

    public void create() {
        prepare();
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public long getFrameTime() {
        return frameTime;
    }

    public long getCurrentTime() {
        return lastUpdateTimestamp;
    }

    /**
     * Updates only when the content changed since the last upload.
     */
    public void refresh() {
        if (isChanged()) {
            update();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getTextureId() + " " + targetWidth + "x" + targetHeight
                + " ts=" + timestamp + (released ? " released" : "") + "}";
    }
}

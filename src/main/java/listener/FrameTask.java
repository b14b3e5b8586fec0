package listener;

import mobi.alriro.lib.collage.core.ImageLayout;

/** A task created for each collage cell as it is built; kind 0 is the cell's. */
public final class FrameTask {
    public final ImageLayout layout;
    public final int kind;

    public FrameTask(ImageLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }
}

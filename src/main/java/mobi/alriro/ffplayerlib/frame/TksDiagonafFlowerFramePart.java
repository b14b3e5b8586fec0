package mobi.alriro.ffplayerlib.frame;

/**
 * Thanksgiving flowers on the diagonal corners of the frame. It cycles through the images in the frame/tks_diagonal_flower assets.
 */
public class TksDiagonafFlowerFramePart extends AssetsCycleFramePart {

    public TksDiagonafFlowerFramePart() {
        this(0, 0, 0, 0, 0);
    }

    public TksDiagonafFlowerFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, "frame/tks_diagonal_flower", 200);
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        return new TksDiagonafFlowerFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new TksDiagonafFlowerFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}

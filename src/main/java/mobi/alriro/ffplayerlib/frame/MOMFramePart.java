package mobi.alriro.ffplayerlib.frame;

/**
 * Mother's day flowers and hearts around the frame. It cycles through the images in the frame/mom assets.
 */
public class MOMFramePart extends AssetsCycleFramePart {

    public MOMFramePart() {
        this(0, 0, 0, 0, 0);
    }

    public MOMFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, "frame/mom", 200);
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        return new MOMFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new MOMFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}

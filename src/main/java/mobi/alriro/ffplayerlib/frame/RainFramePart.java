package mobi.alriro.ffplayerlib.frame;

/**
 * Rain falling over the whole frame. It cycles through the images in the frame/rain assets.
 */
public class RainFramePart extends AssetsCycleFramePart {

    public RainFramePart() {
        this(0, 0, 0, 0, 0);
    }

    public RainFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, "frame/rain", 100);
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        return new RainFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new RainFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}

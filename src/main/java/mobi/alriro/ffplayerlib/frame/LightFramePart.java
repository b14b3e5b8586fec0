package mobi.alriro.ffplayerlib.frame;

/**
 * Flickering light spots over the whole frame. It cycles through the images in the frame/light assets.
 */
public class LightFramePart extends AssetsCycleFramePart {

    public LightFramePart() {
        this(0, 0, 0, 0, 0);
    }

    public LightFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, "frame/light", 150);
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        return new LightFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new LightFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}

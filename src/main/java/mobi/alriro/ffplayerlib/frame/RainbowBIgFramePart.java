package mobi.alriro.ffplayerlib.frame;

/**
 * The large rainbow, the twin of RainbowSmallFramePart. It cycles through the images in the frame/bigbow assets.
 */
public class RainbowBIgFramePart extends AssetsCycleFramePart {

    public RainbowBIgFramePart() {
        this(0, 0, 0, 0, 0);
    }

    public RainbowBIgFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, "frame/bigbow", 150);
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        return new RainbowBIgFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new RainbowBIgFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}

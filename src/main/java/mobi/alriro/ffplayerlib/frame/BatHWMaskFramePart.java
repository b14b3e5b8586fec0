/*
 * Sets up one sticker mask frame. imagePaths gives three asset images, iniData replaces the shadow
 * color after the parent's setup, and createFrameSticker places one sticker at the top right. Both
 * copy methods keep path and size, and only copy(startTime, endTime) takes new times.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Color;
import android.view.Gravity;

/**
 * Bat mask frame (hw_02): a dark tiled surround with a bat border and a bat in the top-right corner.
 */
public class BatHWMaskFramePart extends StickerHWMaskFramePart {

    public BatHWMaskFramePart() {
    }

    public BatHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public BatHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy() {
        return new BatHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new BatHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    protected String[] imagePaths() {
        return new String[]{"frame/hw_02/bg.jpg", "frame/hw_02/02.png", "frame/hw_02/01.webp"};
    }

    @Override
    public void iniData() {
        super.iniData();
        // This is set after super.iniData, so it replaces any color the parent assigned.
        shadowColor = Color.parseColor("#3b2f4a");
    }

    @Override
    public void createFrameSticker() {
        // Both size values pass through getScreenValue. The two gravity flags are joined with a
        // bitwise OR.
        addSticker(getScreenValue(60), getScreenValue(40), Gravity.RIGHT | Gravity.TOP);
    }
}

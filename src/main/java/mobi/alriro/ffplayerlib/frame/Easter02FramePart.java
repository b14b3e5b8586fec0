/*
 * Sets up an Easter sticker mask frame. imagePaths lists three asset images, iniData sets its own
 * shadow color, and one sticker goes at the bottom center. copy clones every field including path,
 * and copy(startTime, endTime) keeps everything except the times.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Color;
import android.view.Gravity;

/**
 * Easter mask frame (easter02): a pastel tiled surround with an egg border and a rabbit at the bottom.
 */
public class Easter02FramePart extends StickerHWMaskFramePart {

    public Easter02FramePart() {
    }

    public Easter02FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public Easter02FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy() {
        return new Easter02FramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new Easter02FramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    protected String[] imagePaths() {
        return new String[]{"frame/easter02/bg.webp", "frame/easter02/02.webp", "frame/easter02/01.webp"};
    }

    @Override
    public void iniData() {
        super.iniData();
        // This is assigned after super.iniData, so it overrides any shadow color the parent sets.
        shadowColor = Color.parseColor("#b89a6a");
    }

    @Override
    public void createFrameSticker() {
        // Both dimensions pass through getScreenValue. BOTTOM and CENTER_HORIZONTAL together ask
        // for bottom-center placement.
        addSticker(getScreenValue(120), getScreenValue(70), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}

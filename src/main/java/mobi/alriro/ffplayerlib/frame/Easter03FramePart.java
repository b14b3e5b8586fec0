/*
 * Sets up an Easter sticker mask frame. imagePaths lists three asset images, iniData sets its own
 * shadow color, and one sticker goes in the bottom-left corner. copy clones every field including
 * path, and copy(startTime, endTime) keeps everything except the times.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Color;
import android.view.Gravity;

/**
 * Easter mask frame (easter03): a tiled surround with a flower border and a basket in the bottom-left corner.
 */
public class Easter03FramePart extends StickerHWMaskFramePart {

    public Easter03FramePart() {
    }

    public Easter03FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public Easter03FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy() {
        return new Easter03FramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new Easter03FramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    protected String[] imagePaths() {
        return new String[]{"frame/easter03/bg.webp", "frame/easter03/02.webp", "frame/easter03/01.webp"};
    }

    @Override
    public void iniData() {
        super.iniData();
        // This is assigned after super.iniData, so it overrides any shadow color the parent sets.
        shadowColor = Color.parseColor("#8a9a6a");
    }

    @Override
    public void createFrameSticker() {
        // Both dimensions pass through getScreenValue. LEFT and BOTTOM are joined with a bitwise
        // OR to ask for the bottom-left corner.
        addSticker(getScreenValue(80), getScreenValue(70), Gravity.LEFT | Gravity.BOTTOM);
    }
}

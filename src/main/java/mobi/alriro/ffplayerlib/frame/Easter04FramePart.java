/*
 * Sets up an Easter sticker mask frame. imagePaths lists three asset images, iniData sets its own
 * shadow color, and one sticker goes in the top-left corner. copy clones every field including
 * path, and copy(startTime, endTime) keeps everything except the times.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Color;
import android.view.Gravity;

/**
 * Easter mask frame (easter04): a tiled surround with a ribbon border and an egg in the top-left corner.
 */
public class Easter04FramePart extends StickerHWMaskFramePart {

    public Easter04FramePart() {
    }

    public Easter04FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public Easter04FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy() {
        return new Easter04FramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new Easter04FramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    protected String[] imagePaths() {
        return new String[]{"frame/easter04/bg.webp", "frame/easter04/02.webp", "frame/easter04/01.webp"};
    }

    @Override
    public void iniData() {
        super.iniData();
        // This is assigned after super.iniData, so it overrides any shadow color the parent sets.
        shadowColor = Color.parseColor("#a88a9a");
    }

    @Override
    public void createFrameSticker() {
        // Both dimensions pass through getScreenValue. LEFT and TOP are joined with a bitwise OR
        // to ask for the top-left corner.
        addSticker(getScreenValue(50), getScreenValue(60), Gravity.LEFT | Gravity.TOP);
    }
}

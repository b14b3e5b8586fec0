package mobi.alriro.animtext.resources;

import mobi.alriro.lib.resource.WBRes;

/**
 * One swatch of the sticker colour lists: a plain colour, a blurred (soft) shadow of a colour, or
 * the "none" item that turns the effect off.
 */
public class TextColorRes extends WBRes {
    public enum ColorType {
        NONE, COLOR, BLUR
    }

    private int color;
    private ColorType colorType = ColorType.COLOR;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ColorType getColorType() {
        return colorType;
    }

    public void setColorType(ColorType colorType) {
        this.colorType = colorType;
    }
}

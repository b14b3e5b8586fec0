package mobi.alriro.systextlib.src;

import mobi.alriro.lib.resource.WBRes;

/**
 * One swatch of a text colour palette. A colour of 0 marks the picker and palette-change items at
 * both ends of each palette.
 */
public class TextColorRes extends WBRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

package mobi.alriro.animtext.resources;

import android.content.Context;
import android.graphics.Color;

/**
 * Border (stroke) colours: the "none" item first (TextColorView selects index 0 when the sticker
 * has no border), then the palette colours.
 */
public class BorderColorManager extends TextColorManager {

    public BorderColorManager(Context context) {
        super(context);
        resList.clear();
        resList.add(initRes("none", TextColorRes.ColorType.NONE, 0));
        for (String color : PALETTE) {
            resList.add(initRes(color, TextColorRes.ColorType.COLOR, Color.parseColor(color)));
        }
    }
}

package mobi.alriro.animtext.resources;

import android.content.Context;
import android.graphics.Color;

import mobi.alriro.lib.resource.WBRes;

/**
 * Shadow colours: a soft black shadow first, then hard shadows in the palette colours, and the
 * "none" item at index 14 (TextColorView selects index 14 when the sticker has no shadow).
 */
public class ShadowColorManager extends TextColorManager {

    public ShadowColorManager(Context context) {
        super(context);
        resList.clear();
        TextColorRes blur = initRes("blur", TextColorRes.ColorType.BLUR, Color.BLACK);
        blur.setIconType(WBRes.LocationType.ASSERT);
        blur.setIconFileName("text_anim/icon/shadow_blur.png");
        resList.add(blur);
        for (int i = 0; i < 13; i++) {
            String color = PALETTE[i];
            resList.add(initRes(color, TextColorRes.ColorType.COLOR, Color.parseColor(color)));
        }
        resList.add(initRes("none", TextColorRes.ColorType.NONE, 0));
    }
}

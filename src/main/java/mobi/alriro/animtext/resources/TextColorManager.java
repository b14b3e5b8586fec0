/*
 * Builds swatches from a palette and serves them by index or by name. Subclasses clear the list
 * this constructor fills and rebuild it with their own items, using initRes for each one.
 */
package mobi.alriro.animtext.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Colours of the sticker text itself: plain colours only.
 */
public class TextColorManager implements WBManager {
    /**
     * The palette shared by the text, shadow and border lists.
     */
    static final String[] PALETTE = {"#FFFFFF", "#000000", "#999999", "#FF4242", "#FF69BD", "#FF671D", "#FED400",
            "#00D530", "#00742F", "#00EAFF", "#007AFF", "#034AD7", "#7F31FF", "#45009D"};

    protected final Context context;
    protected final List<TextColorRes> resList = new ArrayList<>();

    public TextColorManager(Context context) {
        this.context = context;
        // One COLOR swatch per palette entry, named by its hex string, 14 in all.
        for (String color : PALETTE) {
            resList.add(initRes(color, TextColorRes.ColorType.COLOR, Color.parseColor(color)));
        }
    }

    protected TextColorRes initRes(String name, TextColorRes.ColorType type, int color) {
        TextColorRes res = new TextColorRes();
        res.setContext(context);
        res.setName(name);
        res.setColorType(type);
        res.setColor(color);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Palette items are named by their hex string, and equals is case-sensitive, so "#ff4242"
        // does not find "#FF4242". An unknown name gives null.
        for (TextColorRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}

/*
 * Keeps a single, lazily created list of the bundled fonts, one item per asset path, with the path
 * as the item's name. Items are looked up by position, or by exact name through a linear search.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * The fonts bundled in the assets folder "font", by asset path. InstaTextView.getTfList() holds
 * their typefaces in the same order, so a typeface's index there is its index here.
 */
public class FontManager implements WBManager {
    private static FontManager fontManager;
    private final List<WBRes> resList = new ArrayList<>();

    private FontManager() {
        String[] fonts = {"font/01_arial_bold.ttf", "font/bungee_regular.otf", "font/edosz.ttf", "font/en_artifact.otf",
                "font/futurabq_bold.otf", "font/heebo_black.ttf", "font/league_spartan_bold.ttf",
                "font/marckscript_regular.ttf", "font/pixel_emulator.ttf"};
        for (String font : fonts) {
            // WBRes is abstract, so an empty anonymous subclass holds each name. Only the name is
            // set: there is no icon and no context.
            WBRes res = new WBRes() {
            };
            res.setName(font);
            resList.add(res);
        }
    }

    /**
     * Synchronized, so two threads making the first call cannot build two lists.
     */
    public static synchronized FontManager getInstance() {
        if (fontManager == null) {
            fontManager = new FontManager();
        }
        return fontManager;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        for (WBRes res : resList) {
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

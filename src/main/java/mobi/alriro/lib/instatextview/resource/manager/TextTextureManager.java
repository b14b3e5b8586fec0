/*
 * Builds, once, eight texture items named texture_01 to texture_08. Each item points at an icon
 * and a full image in the bundled assets. The items are served by position or by name.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * The textures a text can be filled with, read from the assets folder "text_texture" (an icon and
 * an image per texture, "name_icon.png" and "name.png").
 */
public class TextTextureManager implements WBManager {
    private static TextTextureManager textureManager;
    private final List<TextureRes> resList = new ArrayList<>();

    private TextTextureManager(Context context) {
        // The name is built as "texture_0" + i, which stays two digits only while i is below 10; a
        // tenth entry would be named texture_010.
        for (int i = 1; i <= 8; i++) {
            String name = "texture_0" + i;
            TextureRes res = new TextureRes();
            res.setContext(context);
            res.setName(name);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName("text_texture/" + name + "_icon.png");
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName("text_texture/" + name + ".png");
            resList.add(res);
        }
    }

    /**
     * The context of the first call is stored in every item and kept; contexts passed in later
     * calls are ignored.
     */
    public static synchronized TextTextureManager getInstance(Context context) {
        if (textureManager == null) {
            textureManager = new TextTextureManager(context);
        }
        return textureManager;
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
        // Returns the first item whose name matches exactly, or null; isRes relies on that null.
        for (TextureRes res : resList) {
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

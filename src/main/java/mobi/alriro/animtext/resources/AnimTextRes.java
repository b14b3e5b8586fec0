/*
 * Resource entry linking an AnimText subclass to a menu item, with an optional selected-state
 * icon. The icon path points to an asset that is decoded again on every getSelectedIcon call.
 */
package mobi.alriro.animtext.resources;

import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.lib.resource.WBRes;

public class AnimTextRes extends WBRes {
    /**
     * Holds the class, not an instance, so callers can create the animation themselves.
     */
    private Class<? extends AnimText> animClass;

    private String selectedIconPath;


    public Class<? extends AnimText> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<? extends AnimText> animClass) {
        this.animClass = animClass;
    }

    public Bitmap getSelectedIcon() {
        // With no path set it returns null and skips decoding.
        if (selectedIconPath == null) {
            return null;
        }
        return DisplayUtil.decodeAsset(getResources(), selectedIconPath);
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }
}

/*
 * Holds the text animations that can be picked, each with a display name, an AnimText class and a
 * pair of asset icons. The order matches AnimTextType, so index i and ordinal i name the same
 * animation, and index 0 is the still text. The shared instance comes from getInstance; entries
 * are read by index or by display name through the WBManager methods.
 */
package mobi.alriro.animtext.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.Camera3DAnimText;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.LeftEntry2AnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * The list of text animations, shared by the editor's animation tab and the older sticker panel.
 * It holds one entry per animation that a saved text can restore (see AnimTextType), in that
 * order, so the first entry is the still text.
 */
public class AnimTextManager implements WBManager {
    /**
     * Created on the first getInstance call and kept after that.
     */
    private static AnimTextManager animTextManager;
    private final List<AnimTextRes> resList = new ArrayList<>();
    private final Context context;

    public AnimTextManager(Context context) {
        this.context = context;
        resList.add(initAnimRes("Default", "default", DefaultAnimText.class));
        resList.add(initAnimRes("Fade", "fader", FaderAnimText.class));
        resList.add(initAnimRes("Fall", "fall", FallAnimText.class));
        resList.add(initAnimRes("Slide", "hor_tran", HorTranAnimText.class));
        resList.add(initAnimRes("Jump", "jump", JumpAnimText.class));
        resList.add(initAnimRes("Reveal", "reveal", RevealAnimText.class));
        resList.add(initAnimRes("Rise", "ver_tran", VerTranAnimText.class));
        resList.add(initAnimRes("Pop", "popup", PopUpAnimText.class));
        resList.add(initAnimRes("Skew", "skew", SkewAnimText.class));
        resList.add(initAnimRes("Color", "color", HypercolorAnimText.class));
        resList.add(initAnimRes("Zoom", "zoom", ZoomAnimText.class));
        resList.add(initAnimRes("3D", "camera_3d", Camera3DAnimText.class));
        resList.add(initAnimRes("Enter", "left_entry", LeftEntry2AnimText.class));
        resList.add(initAnimRes("Shake", "shake", ShakeAnimText.class));
    }

    /**
     * Synchronized so that two first calls cannot build two instances. Only the first caller's
     * context is kept; later contexts are ignored.
     */
    public static synchronized AnimTextManager getInstance(Context context) {
        if (animTextManager == null) {
            animTextManager = new AnimTextManager(context);
        }
        return animTextManager;
    }

    private AnimTextRes initAnimRes(String name, String icon, Class<? extends AnimText> animClass) {
        AnimTextRes res = new AnimTextRes();
        res.setContext(context);
        res.setName(name);
        res.setAnimClass(animClass);
        res.setIconType(WBRes.LocationType.ASSERT);
        // An icon base such as "fader" gives "text_anim/icon/fader.png" and
        // "text_anim/icon/fader_selected.png", both read from assets.
        res.setIconFileName("text_anim/icon/" + icon + ".png");
        res.setSelectedIconPath("text_anim/icon/" + icon + "_selected.png");
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // ArrayList indexing, so an index outside 0 to 13 throws.
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Matches the display name exactly, for example "Slide" and not "hor_tran". The search is
        // linear and returns null when nothing matches.
        for (AnimTextRes res : resList) {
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

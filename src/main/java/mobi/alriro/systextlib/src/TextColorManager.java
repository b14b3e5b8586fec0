/*
 * Builds three fixed color palettes once and hands them out through a lazily created shared
 * instance. The private constructor runs initColor, which fills each list with TextColorRes
 * entries and stores it in map under an integer key. Callers reach a palette with
 * getInstance().getMap().get(key) and then pick an entry by index. Each palette begins and ends
 * with an entry of color 0, with opaque parsed colors between.
 */
package mobi.alriro.systextlib.src;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.manager.WBManager;

public class TextColorManager implements WBManager {

    /**
     * The shared instance is null until the first getInstance call. Once set it is never replaced,
     * so the palettes are built once per loaded class.
     */
    private static TextColorManager itemManager;
    /**
     * Stored under key 0; it holds 48 entries once initColor has run.
     */
    private final List<TextColorRes> baseColorList = new ArrayList<>();
    /**
     * Stored under key 1; it holds 38 entries.
     */
    private final List<TextColorRes> morandiColorList = new ArrayList<>();
    /**
     * Stored under key 2; it holds 38 entries.
     */
    private final List<TextColorRes> macaronColorList = new ArrayList<>();
    /**
     * Maps a palette key to its list. It holds the same list objects as the three fields, so a
     * change made through either path shows up in the other.
     */
    private final Map<Integer, List<TextColorRes>> map = new HashMap<>();

    /**
     * The constructor is private, so getInstance is the only way in; the palettes are complete by
     * the time the constructor returns.
     */
    private TextColorManager() {
        initColor();
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards. Later calls
     * never rebuild the palettes, so changes made through getMap persist.
     */
    public static TextColorManager getInstance() {
        if (itemManager == null) {
            itemManager = new TextColorManager();
        }
        return itemManager;
    }

    /**
     * Fills the palettes in the order morandi, macaron, base and stores each in map. The first two
     * lists are cleared before filling, but the base list is not. Filling base correctly therefore
     * depends on this method running once on a fresh instance, which the private constructor and
     * getInstance ensure.
     */
    private void initColor() {
        morandiColorList.clear();
        // A color of 0 is fully transparent as an ARGB int. Every palette holds one at index 0 and
        // one at its last index, so parsed colors sit at indexes 1 to size - 2; for this list that
        // is 1 to 36.
        morandiColorList.add(initTextColorRes(0));
// morandi
        morandiColorList.add(initTextColorRes(Color.parseColor("#F6F4E9")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#D7D7D7")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#9FA0A0")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#828181")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#AC9EA0")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#C3AEBD")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#9274AB")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#3C2E45")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#A4C2C6")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#71C2CF")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#508CA7")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#007AAF")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#BEBBA2")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#88906B")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#878636")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#625A13")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#D9C8B4")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#CCA594")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#B18C71")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#9A6B61")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#BEB292")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#9E896C")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#B58C50")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#7F5521")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#EDD7D1")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#CA9995")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#6F3B48")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#6A2E2E")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#B6CDBC")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#85A08D")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#709C78")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#4B5A49")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#5A5968")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#455B72")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#2F4D58")));
        morandiColorList.add(initTextColorRes(Color.parseColor("#27343D")));
        morandiColorList.add(initTextColorRes(0));
        // Stores the list object itself under key 1, not a copy.
        map.put(1, morandiColorList);

// macaron
        macaronColorList.clear();
        // Same layout as the morandi list: a 0, then 36 parsed colors, then a closing 0.
        macaronColorList.add(initTextColorRes(0));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FADEE2")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FCDA9A")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#D9F1F1")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FAD4AF")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FDAFAB")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#B6E3EA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FFB998")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FCD8CA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#AECAE0")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#F8A48C")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#E9AFE2")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FCDED4")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#E1F0F3")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#BDC59B")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#D1EDDA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FFCED1")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FDE297")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FDE7D6")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#F6F6CF")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#9CCAC7")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#63B8C7")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#E6D3F6")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FBF1D7")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#CFE3EE")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#FD9FB5")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#CED8F7")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#EAEAA2")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#F27978")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#CEE1DF")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#ECCDDA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#ECCDDA")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#EDE6DD")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#E1E3E2")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#A7CDB4")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#845371")));
        macaronColorList.add(initTextColorRes(Color.parseColor("#F473C2")));
        macaronColorList.add(initTextColorRes(0));
        map.put(2, macaronColorList);

// base
        baseColorList.add(initTextColorRes(0));
        // The base palette has 46 parsed colors between its two 0 entries, 48 in all. Its index
        // range differs from the other two, so each list's range must be taken from its own size.
        baseColorList.add(initTextColorRes(Color.parseColor("#FFFFFF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#999999")));
        baseColorList.add(initTextColorRes(Color.parseColor("#000000")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FFB8E0")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FF69BD")));
        baseColorList.add(initTextColorRes(Color.parseColor("#F33BA2")));
        baseColorList.add(initTextColorRes(Color.parseColor("#D61681")));
        baseColorList.add(initTextColorRes(Color.parseColor("#BB0069")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FFB6B6")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FF7575")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FF4242")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FD0505")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FFCBA1")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FFB376")));
        baseColorList.add(initTextColorRes(Color.parseColor("#E7812E")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FF671D")));
        baseColorList.add(initTextColorRes(Color.parseColor("#ED6B00")));
        baseColorList.add(initTextColorRes(Color.parseColor("#E9D9A1")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FFE846")));
        baseColorList.add(initTextColorRes(Color.parseColor("#FED400")));
        baseColorList.add(initTextColorRes(Color.parseColor("#EDC600")));
        baseColorList.add(initTextColorRes(Color.parseColor("#D9A700")));
        baseColorList.add(initTextColorRes(Color.parseColor("#77FF96")));
        baseColorList.add(initTextColorRes(Color.parseColor("#00FF28")));
        baseColorList.add(initTextColorRes(Color.parseColor("#00D530")));
        baseColorList.add(initTextColorRes(Color.parseColor("#049B3A")));
        baseColorList.add(initTextColorRes(Color.parseColor("#00742F")));
        baseColorList.add(initTextColorRes(Color.parseColor("#009B71")));
        baseColorList.add(initTextColorRes(Color.parseColor("#01633C")));
        baseColorList.add(initTextColorRes(Color.parseColor("#8BFFDB")));
        baseColorList.add(initTextColorRes(Color.parseColor("#45FCE2")));
        baseColorList.add(initTextColorRes(Color.parseColor("#00EAFF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#00ADD7")));
        baseColorList.add(initTextColorRes(Color.parseColor("#006AA8")));
        baseColorList.add(initTextColorRes(Color.parseColor("#81BBF1")));
        baseColorList.add(initTextColorRes(Color.parseColor("#469CFF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#007AFF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#034AD7")));
        baseColorList.add(initTextColorRes(Color.parseColor("#0135AE")));
        baseColorList.add(initTextColorRes(Color.parseColor("#003C82")));
        baseColorList.add(initTextColorRes(Color.parseColor("#BB92FF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#9758FF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#7F31FF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#7000FF")));
        baseColorList.add(initTextColorRes(Color.parseColor("#6001D9")));
        baseColorList.add(initTextColorRes(Color.parseColor("#45009D")));
        baseColorList.add(initTextColorRes(0));

        // Key 0 is stored last, but HashMap lookup does not depend on insertion order, so all
        // three keys are usable once initColor returns.
        map.put(0, baseColorList);
    }

    /**
     * Wraps one ARGB int in a new TextColorRes. Only the color is set here, and each call yields a
     * distinct object even for equal colors.
     */
    private TextColorRes initTextColorRes(int color) {
        TextColorRes res = new TextColorRes();
        res.setColor(color);
        return res;
    }

    /**
     * Returns the internal map, not a copy, so callers share the palettes and can change what
     * every later caller sees. Only keys 0, 1 and 2 exist: getMap().get(1).get(1) is the first
     * parsed morandi color, while get(3) returns null.
     */
    public Map<Integer, List<TextColorRes>> getMap() {
        return map;
    }

    @Override
    public int getCount() {
        return -1;
    }

    @Override
    public boolean isRes(String resName) {
        return false;
    }

    @Override
    public TextColorRes getRes(String resName) {
        return null;
    }

    @Override
    public TextColorRes getRes(int index) {
        return null;
    }
}

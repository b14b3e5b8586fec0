/*
 * Keeps one lazily created instance that builds eight label styles once, in a fixed order, each
 * with icon paths derived from its name, and serves them by list index or by name. Because
 * getInstance is synchronized, concurrent first calls still create a single instance. The context
 * given on that first call is the one every style keeps; later calls ignore their argument.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Fixed list of label (text background) styles. A label's index is its position in the list.
 */
public class TextLabelManager implements WBManager {
    private static TextLabelManager labelManager;
    private final List<TextLabelRes> resList = new ArrayList<>();
    private final Context context;

    /**
     * The context is stored before any style is built because initLabelRes hands it to each style.
     */
    private TextLabelManager(Context context) {
        this.context = context;
        // opacity, corner round, stroke width, dashed stroke, skew angle
        resList.add(initLabelRes("label_01", new TextLabelRes(255, 0, 0, false, 0f)));
        resList.add(initLabelRes("label_02", new TextLabelRes(255, 20, 0, false, 0f)));
        resList.add(initLabelRes("label_03", new TextLabelRes(255, 60, 0, false, 0f)));
        resList.add(initLabelRes("label_04", new TextLabelRes(255, 0, 6, false, 0f)));
        resList.add(initLabelRes("label_05", new TextLabelRes(255, 20, 6, false, 0f)));
        resList.add(initLabelRes("label_06", new TextLabelRes(255, 0, 6, true, 0f)));
        resList.add(initLabelRes("label_07", new TextLabelRes(255, 0, 0, false, -15f)));
        resList.add(initLabelRes("label_08", new TextLabelRes(255, 0, 6, false, 15f)));
    }

    public static synchronized TextLabelManager getInstance(Context context) {
        if (labelManager == null) {
            labelManager = new TextLabelManager(context);
        }
        return labelManager;
    }

    /**
     * Derives both asset paths from the name, so "label_04" gets "text_label/label_04.png" and
     * "text_label/label_04_selected.png"; the returned object is the one passed in.
     */
    private TextLabelRes initLabelRes(String name, TextLabelRes res) {
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName("text_label/" + name + ".png");
        res.setSelectedIconPath("text_label/" + name + "_selected.png");
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public TextLabelRes getRes(int index) {
        // Valid indices are 0 to 7; any other index makes ArrayList throw
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public TextLabelRes getRes(String name) {
        for (TextLabelRes res : resList) {
            // Linear search in list order. Every stored style has a name set by initLabelRes, so a
            // null argument just fails to match and yields null.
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

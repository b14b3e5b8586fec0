package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.manager.FontManager;

/**
 * Holds the typefaces of the bundled fonts, shared by the font lists. The list follows
 * FontManager's order, so a position in it is also a FontManager index.
 */
public class InstaTextView {
    private static List<Typeface> tfList;

    /**
     * Loads the typefaces on first use, from the application's assets (com.bumptech.glide.AppGlobals.context).
     * A font that can't be read is kept as Typeface.DEFAULT so the positions stay aligned.
     */
    public static synchronized List<Typeface> getTfList() {
        if (tfList == null) {
            tfList = new ArrayList<>();
            Context context = com.bumptech.glide.AppGlobals.context;
            FontManager fontManager = FontManager.getInstance();
            for (int i = 0; i < fontManager.getCount(); i++) {
                Typeface typeface = Typeface.DEFAULT;
                if (context != null) {
                    try {
                        typeface = Typeface.createFromAsset(context.getAssets(), fontManager.getRes(i).getName());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                tfList.add(typeface);
            }
        }
        return tfList;
    }
}

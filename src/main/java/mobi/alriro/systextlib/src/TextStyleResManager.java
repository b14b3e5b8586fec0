/*
 * Builds a list of text-style entries once per process from the file names in the asset folder
 * "text_style/styles" and serves them by position through the WBManager interface. For each listed
 * name, initResItem builds paths under "stickers/": with a listed name "neon" the style file is
 * "stickers/neon.obj" and the icon is "stickers/neon.png", read from assets. Name lookup returns
 * null for any name, so entries are reached only by index.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextStyleResManager implements WBManager {
    /**
     * Filled only by the constructor, in the order the asset listing returns names.
     */
    private List<TextStyleRes> resList = new ArrayList();
    private static TextStyleResManager manager;

    public static TextStyleResManager getInstance(Context context){
        if(manager == null){
            manager = new TextStyleResManager(context);
        }
        return  manager;
    }

    /**
     * If listing the folder throws IOException, the error is printed and the list stays empty, so
     * getCount returns 0.
     */
    private TextStyleResManager(Context context){
        try {
            String[] styles = context.getAssets().list("text_style/styles");
            for(String style : styles){
                resList.add(initResItem(context, style,"stickers/"+style));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The suffixes are appended to whatever the listing returned, so a listed name that already
     * has an extension gets a second one.
     */
    private TextStyleRes initResItem(Context context, String name, String path){
        TextStyleRes textStyleRes = new TextStyleRes();
        textStyleRes.setContext(context);
        textStyleRes.setName(name);
        textStyleRes.setTextStylePath(path+".obj");
        textStyleRes.setIconType(WBRes.LocationType.ASSERT);
        textStyleRes.setIconFileName(path+".png");
        return textStyleRes;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Returns null for any name; look entries up with getRes(int).
     */
    @Override
    public WBRes getRes(String s) {
        return null;
    }

    @Override
    public WBRes getRes(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getCount()-1.
        return resList.get(i);
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }
}

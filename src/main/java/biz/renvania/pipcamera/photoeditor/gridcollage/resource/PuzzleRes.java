/*
 * Base collage layout resource holding the number of photo slots, the asset path of its layout
 * JSON, the parsed JSON, an icon path, a display scale and several flags. loadDataFromFile fills
 * the JSON from the bundled asset and needs the context and layoutPath set first. New instances
 * have scale 1, need scaling, are not full screen and are not marked usable.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.resource;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mobi.alriro.lib.resource.WBRes;

import org.json.JSONObject;

public class PuzzleRes extends WBRes {
    private int imageNumber;
    private String layoutPath;
    /**
     * Parsed layout that stays null until a load succeeds; OnLinePuzzleRes fills it from
     * downloaded files instead of assets.
     */
    protected JSONObject jsonObject;
    /**
     * Protected because OnLinePuzzleRes writes it directly and prefixes a remote base when it is
     * read.
     */
    protected String iconUrl;
    private float scale;
    private boolean isNeedScale;
    private boolean isFullScreen;

    private boolean isCanUse;

    public PuzzleRes() {
        isNeedScale = true;
        isFullScreen = false;
        this.scale = 1f;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public boolean isNeedScale() {
        return isNeedScale;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setNeedScale(boolean needScale) {
        isNeedScale = needScale;
    }

    public boolean isCanUse() {
        return isCanUse;
    }

    public void setCanUse(boolean canUse) {
        isCanUse = canUse;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }



    public String getLayoutPath() {
        return layoutPath;
    }

    public void setLayoutPath(String layoutPath) {
        this.layoutPath = layoutPath;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Reads the whole asset through the context's AssetManager with a 4 KB buffer, joining lines
     * without separators, which JSON allows between tokens. Any failure, such as a missing asset
     * or malformed JSON, is printed and leaves jsonObject unchanged.
     */
    public void loadDataFromFile() {
        if (layoutPath != null && layoutPath != "") {
            AssetManager am = context.getAssets();
            BufferedReader bf = null;
            try {
                StringBuilder stringBuilder = new StringBuilder();
                InputStream is = am.open(layoutPath);
                bf = new BufferedReader(new InputStreamReader(is), 4 * 1024);
                String line = bf.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    line = bf.readLine();
                }
                JSONObject root = new JSONObject(stringBuilder.toString());
                setJsonObject(root);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the asset stream it wraps; if opening the asset
                // failed, no reader exists and nothing is closed.
                if (bf != null) {
                    try {
                        bf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}

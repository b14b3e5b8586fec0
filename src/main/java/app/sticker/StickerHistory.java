/*
 * Keeps a scored history of used stickers in the "new_sticker_history" preferences; each key is a
 * sticker's JSON description and each value is a score string. The constructor loads the entries,
 * prunes those whose image is gone or unparseable, and records whether any remain. getStickers
 * turns up to 30 entries, highest score first, into sticker items. save writes the map back.
 */
package app.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import app.image.AssetStickerItem;
import app.image.StickerFileItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mobi.alriro.lib.resource.WBRes;

import org.json.JSONException;
import org.json.JSONObject;

public final class StickerHistory {
    public static StickerHistory INSTANCE;
    public final Context context;
    /**
     * Maps a sticker's JSON description to its score string, and matches the stored preferences
     * once pruning finishes.
     */
    public HashMap history;
    /**
     * True when the stored history was empty or when pruning removed every entry.
     */
    public final boolean empty;

    public StickerHistory(Context context) {
        boolean isEmpty = false;
        this.history = null;
        this.context = context;
        this.history = (HashMap) this.context.getSharedPreferences("new_sticker_history", Context.MODE_PRIVATE).getAll();
        // With nothing stored, the history starts from an empty map and skips both pruning and
        // saving.
        if (this.history.size() == 0) {
            isEmpty = true;
            this.history = new HashMap<>();
        } else {
            // drop entries whose image file or asset can no longer be found
            ArrayList staleKeys = new ArrayList();
            for (String key : (Set<String>) this.history.keySet()) {
                AssetManager assets = this.context.getResources().getAssets();
                InputStream open = null;
                try {
                    JSONObject json = new JSONObject(key);
                    String imagePath = json.getString("imagePath");
                    // A CACHE entry stays only while its image file exists; all other entries are
                    // checked against the assets.
                    if (json.getString("locationType").equals("CACHE")) {
                        if (!new File(imagePath).exists()) {
                            staleKeys.add(key);
                        }
                    } else {
                        Log.i("MyData", " popular image " + imagePath);
                        // "stickers/popular" is 16 characters long, so only longer paths under it
                        // skip the asset check; those need a non-null isStickerGroup instead. For
                        // example, "stickers/popular/a.png" without that field is dropped.
                        if (imagePath.length() <= 16 || !"stickers/popular".equals(imagePath.substring(0, 16))) {
                            // A missing asset makes open throw, and the catch below turns that
                            // into removal.
                            open = assets.open(imagePath);
                            if (open == null) {
                                staleKeys.add(key);
                            }
                        } else if (json.isNull("isStickerGroup")) {
                            staleKeys.add(key);
                        }
                    }
                    if (open != null) {
                        try {
                            open.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    // Bad JSON, a missing field or an unreadable asset each mark the key stale.
                    staleKeys.add(key);
                } catch (Throwable th) {
                    // Errors that aren't Exceptions still close the stream, then propagate out of
                    // the constructor.
                    if (open != null) {
                        try {
                            open.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    throw th;
                }
            }
            // Removal waits until the key loop has ended, because removing from the map while
            // iterating its key set would break the iteration.
            Iterator it = staleKeys.iterator();
            SharedPreferences.Editor removeEdit = this.context.getSharedPreferences("new_sticker_history", Context.MODE_PRIVATE).edit();
            while (it.hasNext()) {
                Object staleKey = it.next();
                this.history.remove(staleKey);
                // A dropped key leaves both the in-memory map and the stored preferences.
                removeEdit.remove((String) staleKey);
            }
            removeEdit.apply();
            if (this.history.size() == 0) {
                isEmpty = true;
            }
            // Rewrites the remaining entries; the removals were already applied above.
            save();
        }
        this.empty = isEmpty;
    }

    public final ArrayList getStickers() {
        ArrayList entries = new ArrayList();
        for (Object obj : history.entrySet()) {
            entries.add((Map.Entry) obj);
        }
        // A score that isn't an integer throws NumberFormatException out of this method, because
        // only JSONException is caught below.
        Collections.sort(entries, new DescendingScoreComparator());
        ArrayList stickers = new ArrayList();
        int i = 0;
        Iterator<Map.Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            try {
                // A key missing name, iconPath, imagePath or locationType throws JSONException and
                // is skipped without counting toward the limit.
                JSONObject json = new JSONObject((String) ((Map.Entry) iterator.next()).getKey());
                String name = json.getString("name");
                String iconPath = json.getString("iconPath");
                String imagePath = json.getString("imagePath");
                String locationTypeName = json.getString("locationType");
                boolean flag = false;
                if (!json.isNull("isStickerGroup")) {
                    flag = "true".equals(json.getString("isStickerGroup"));
                }
                // Any locationType other than "CACHE" is treated as an asset.
                WBRes.LocationType locationType = WBRes.LocationType.ASSERT;
                if (locationTypeName != null && locationTypeName.equals("CACHE")) {
                    locationType = WBRes.LocationType.CACHE;
                }
                StickerFileItem baseFileImageRes;
                if (flag) {
                    baseFileImageRes = new AssetStickerItem();
                    // group entries without these keys are skipped
                    json.getString("groupName");
                    json.getString("stickerTypeEnum");
                } else {
                    baseFileImageRes = new StickerFileItem();
                }
                baseFileImageRes.setContext(this.context);
                baseFileImageRes.setName(name);
                baseFileImageRes.setIconFileName(iconPath);
                baseFileImageRes.setIconType(locationType);
                baseFileImageRes.setImageFileName(imagePath);
                baseFileImageRes.setImageType(locationType);
                // Entries whose cache file has vanished since loading are left out but still
                // counted, so fewer than 30 can come back. For example, if 5 of the first 30
                // parsed entries lack their file, 25 are returned.
                if (!locationTypeName.equals("CACHE") || (locationTypeName.equals("CACHE") && new File(imagePath).exists())) {
                    stickers.add(baseFileImageRes);
                }
                // stop after 30 parsed entries
                if (i == 29) {
                    break;
                }
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stickers;
    }


    /**
     * Only puts entries, so a key dropped from the map stays stored unless it is removed through
     * an editor, as the constructor does; each value must be a String.
     */
    public final void save() {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("new_sticker_history", Context.MODE_PRIVATE).edit();
        for (Map.Entry entry : (Set<Map.Entry>) history.entrySet()) {
            edit.putString((String) entry.getKey(), (String) entry.getValue());
        }
        edit.apply();
    }


    /**
     * Created lazily without locking; the first context given is kept, and contexts passed on
     * later calls are ignored.
     */
    public static StickerHistory getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new StickerHistory(context);
        }
        return INSTANCE;
    }
}

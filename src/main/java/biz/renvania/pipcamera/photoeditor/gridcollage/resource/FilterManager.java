/*
 * Builds a fixed, ordered catalogue of photo filters as FilterRes entries and serves it through
 * the WBManager interface. One shared instance is created lazily by getInstance. Its private
 * constructor fills resList once by calling initAssetsItem for each entry, and no method adds,
 * removes or reorders items afterwards. Callers read the catalogue by position with getCount and
 * getRes(int), or find an entry they already hold with contains and indexOf. Lookup by string key
 * does not use the list: getRes(String) returns null and isRes returns false for every input.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.resource;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Positions in resList are the only key this manager resolves. Any insertion, removal or
 * reordering of the add calls below shifts the index of every later entry, and getRes(int) returns
 * whatever now sits at that index.
 */
public class FilterManager implements WBManager {

    /**
     * Filled entirely in the constructor and never exposed, so its size and order stay the same
     * for the life of the singleton. Each element is a FilterRes built by initAssetsItem, stored
     * under its WBRes supertype.
     */
    private List<WBRes> resList;
    private Context context;

    /**
     * Holds the one instance returned by getInstance. It stays null until the first call, and
     * after that every call returns this same object.
     */
    private static FilterManager filterManager;

    /**
     * Creates the manager only when filterManager is still null, so only the Context passed on the
     * first call reaches the constructor and the FilterRes entries. Contexts passed on later calls
     * are ignored. The check and the assignment happen without locking.
     */
    public static FilterManager getInstance(Context context) {
        if (filterManager == null) {
            filterManager = new FilterManager(context);
        }
        return filterManager;
    }

    /**
     * Runs once per singleton and builds all 175 entries in a row. There is one NOFILTER entry at
     * index 0, followed by 30 groups whose entries are numbered from "01" again in each group. The
     * name argument therefore repeats across groups, and only the pair of group name and name
     * tells two entries apart.
     */
    private FilterManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();
        // Index 0 is the only entry with GPUFilterType.NOFILTER and the only one in the "Original"
        // group. It is also the only entry with the colour "#f5a623"; Color.parseColor turns that
        // six-digit form into the opaque ARGB int 0xFFF5A623.
        resList.add(initAssetsItem(context, "01", "original", "", Color.parseColor("#f5a623"), GPUFilterType.NOFILTER, "Original"));

        ///Hot
        resList.add(initAssetsItem(context, "01", "Clean Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        // The Hot group holds indices 1 to 8. Its tips names repeat entries from other groups
        // under different names. For example, "KUP V" is name "02" here but name "05" in the KUP
        // group, and "Clean Ⅲ" is "01" here but "03" under Clean. So neither name nor tipsName
        // alone identifies an entry.
        resList.add(initAssetsItem(context, "02", "KUP V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "03", "Nature VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "04", "Cyan Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "05", "Film V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "06", "Fade VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "07", "Poems Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "08", "Retro Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));

        ///Clean
        resList.add(initAssetsItem(context, "01", "Clean Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Clean"));
        // The Clean group starts right after the eight Hot entries, so it covers indices 9 to 14;
        // this "Clean Ⅱ" entry is at index 10. Like most entries, it uses the shared grey
        // "#5e595a", which parses to 0xFF5E595A.
        resList.add(initAssetsItem(context, "02", "Clean Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "03", "Clean Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "04", "Clean Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "05", "Clean V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "06", "Clean VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Clean"));

        ///Film
        resList.add(initAssetsItem(context, "01", "Film Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Film"));
        // The Film group follows six Clean entries and covers indices 15 to 21; "Film Ⅱ" is index
        // 16.
        resList.add(initAssetsItem(context, "02", "Film Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "03", "Film Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "04", "Film Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "05", "Film V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "06", "Film VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "07", "Film VII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Film"));

        ///vlog
        resList.add(initAssetsItem(context, "01", "Vlog Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Vlog"));
        // The Vlog group covers indices 22 to 26 and has five entries, numbered "01" to "05".
        resList.add(initAssetsItem(context, "02", "Vlog Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Vlog"));
        resList.add(initAssetsItem(context, "03", "Vlog Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Vlog"));
        resList.add(initAssetsItem(context, "04", "Vlog Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Vlog"));
        resList.add(initAssetsItem(context, "05", "Vlog V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Vlog"));

        ///KUP
        resList.add(initAssetsItem(context, "01", "KUP Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "KUP"));
        // The KUP group covers indices 27 to 32. Its "KUP V" at index 31 shares its tips name with
        // the Hot entry at index 2.
        resList.add(initAssetsItem(context, "02", "KUP Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "03", "KUP Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "04", "KUP Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "05", "KUP V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "06", "KUP VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "KUP"));

        ///Movie
        resList.add(initAssetsItem(context, "01", "Movie Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Movie"));
        // The Movie group covers indices 33 to 39, ending with "Movie VII".
        resList.add(initAssetsItem(context, "02", "Movie Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "03", "Movie Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "04", "Movie Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "05", "Movie V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "06", "Movie VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "07", "Movie VII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Movie"));


        //Life
        resList.add(initAssetsItem(context, "01", "WarmTones", "", Color.parseColor("#de866c"), GPUFilterType.LOOKUP, "Life"));
        // The Life group, indices 40 to 44, gives each entry its own colour instead of the shared
        // grey. Color.parseColor throws IllegalArgumentException on a malformed string, and a
        // throw here would abort the constructor, leaving filterManager null.
        resList.add(initAssetsItem(context, "02", "Vivid", "", Color.parseColor("#ff9bcb"), GPUFilterType.LOOKUP, "Life"));
        resList.add(initAssetsItem(context, "03", "Natural", "", Color.parseColor("#e4a5c7"), GPUFilterType.LOOKUP, "Life"));
        resList.add(initAssetsItem(context, "04", "Bright", "", Color.parseColor("#d6a388"), GPUFilterType.LOOKUP, "Life"));
        // Index 44 uses GPUFilterType.TONE_CURVE_MAP where its neighbours use LOOKUP, so code that
        // branches on the filter type treats this entry differently from the others.
        resList.add(initAssetsItem(context, "05", "SoftLight", "", Color.parseColor("#ff90bc"), GPUFilterType.TONE_CURVE_MAP, "Life"));

        //Tonal
        resList.add(initAssetsItem(context, "01", "White", "", Color.parseColor("#ff6b7d"), GPUFilterType.LOOKUP, "Tonal"));
        // The Tonal group covers indices 45 to 48 and also gives each entry a distinct colour.
        resList.add(initAssetsItem(context, "02", "Nostalgia", "", Color.parseColor("#f5d863"), GPUFilterType.LOOKUP, "Tonal"));
        resList.add(initAssetsItem(context, "03", "LimeGreen", "", Color.parseColor("#a2bdd8"), GPUFilterType.LOOKUP, "Tonal"));
        resList.add(initAssetsItem(context, "04", "Pure", "", Color.parseColor("#7de0bf"), GPUFilterType.LOOKUP, "Tonal"));

        ///Ancient
        resList.add(initAssetsItem(context, "01", "Ancient Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Ancient"));
        // The Ancient group covers indices 49 to 55.
        resList.add(initAssetsItem(context, "02", "Ancient Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "03", "Ancient Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "04", "Ancient Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "05", "Ancient V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "06", "Ancient VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "07", "Ancient VII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Ancient"));

        ///Texture
        resList.add(initAssetsItem(context, "01", "Texture Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Texture"));
        // The Texture group covers indices 56 to 61.
        resList.add(initAssetsItem(context, "02", "Texture Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Texture"));
        resList.add(initAssetsItem(context, "03", "Texture Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Texture"));
        resList.add(initAssetsItem(context, "04", "Texture Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Texture"));
        resList.add(initAssetsItem(context, "05", "Texture V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Texture"));
        resList.add(initAssetsItem(context, "06", "Texture VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Texture"));

        ///Favor
        resList.add(initAssetsItem(context, "01", "Favor Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Favor"));
        // The Favor group covers indices 62 to 69 and runs to name "08".
        resList.add(initAssetsItem(context, "02", "Favor Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "03", "Favor Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "04", "Favor Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "05", "Favor V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "06", "Favor VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "07", "Favor VII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "08", "Favor VIII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Favor"));

        ///Cyan
        resList.add(initAssetsItem(context, "01", "Cyan Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Cyan"));
        // The Cyan group covers indices 70 to 74. Its first entry at index 70 has the same tips
        // name, "Cyan Ⅰ", as the Hot entry at index 4.
        resList.add(initAssetsItem(context, "02", "Cyan Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Cyan"));
        resList.add(initAssetsItem(context, "03", "Cyan Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Cyan"));
        resList.add(initAssetsItem(context, "04", "Cyan Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Cyan"));
        resList.add(initAssetsItem(context, "05", "Cyan V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Cyan"));

        ///Shade
        resList.add(initAssetsItem(context, "01", "Shade Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Shade"));
        // The Shade group covers indices 75 to 80.
        resList.add(initAssetsItem(context, "02", "Shade Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Shade"));
        resList.add(initAssetsItem(context, "03", "Shade Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Shade"));
        resList.add(initAssetsItem(context, "04", "Shade Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Shade"));
        resList.add(initAssetsItem(context, "05", "Shade V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Shade"));
        resList.add(initAssetsItem(context, "06", "Shade VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Shade"));

        ///Confession
        resList.add(initAssetsItem(context, "01", "Confession Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Confession"));
        // The Confession group covers indices 81 to 86.
        resList.add(initAssetsItem(context, "02", "Confession Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Confession"));
        resList.add(initAssetsItem(context, "03", "Confession Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Confession"));
        resList.add(initAssetsItem(context, "04", "Confession Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Confession"));
        resList.add(initAssetsItem(context, "05", "Confession V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Confession"));
        resList.add(initAssetsItem(context, "06", "Confession VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Confession"));

        ///Refreshing
        resList.add(initAssetsItem(context, "01", "Refreshing Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Refreshing"));
        // The Refreshing group covers indices 87 to 92.
        resList.add(initAssetsItem(context, "02", "Refreshing Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "03", "Refreshing Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "04", "Refreshing Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "05", "Refreshing V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "06", "Refreshing VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Refreshing"));

        ///Sunny
        resList.add(initAssetsItem(context, "01", "Sunny Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sunny"));
        // The Sunny group covers indices 93 to 96.
        resList.add(initAssetsItem(context, "02", "Sunny Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sunny"));
        resList.add(initAssetsItem(context, "03", "Sunny Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sunny"));
        resList.add(initAssetsItem(context, "04", "Sunny Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sunny"));

        ///Barrel
        resList.add(initAssetsItem(context, "01", "Barrel Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Barrel"));
        // The Barrel group covers indices 97 to 103.
        resList.add(initAssetsItem(context, "02", "Barrel Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "03", "Barrel Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "04", "Barrel Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "05", "Barrel V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "06", "Barrel VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "07", "Barrel VII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Barrel"));

        ///Controlled
        resList.add(initAssetsItem(context, "01", "Controlled Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Controlled"));
        // The Controlled group covers indices 104 to 107.
        resList.add(initAssetsItem(context, "02", "Controlled Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Controlled"));
        resList.add(initAssetsItem(context, "03", "Controlled Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Controlled"));
        resList.add(initAssetsItem(context, "04", "Controlled Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Controlled"));

        ///BW
        resList.add(initAssetsItem(context, "01", "Fade", "", Color.parseColor("#999999"), GPUFilterType.LOOKUP, "BW"));
        // The BW group covers indices 108 to 110. Its "Fade" entry at index 108 shares a word with
        // the separate Fade group at the end, but the two are distinct entries with different
        // group names. This entry at index 109 has the tips name "BW", the same text as its group
        // name.
        resList.add(initAssetsItem(context, "02", "BW", "", Color.parseColor("#a4b1a9"), GPUFilterType.LOOKUP, "BW"));
        resList.add(initAssetsItem(context, "03", "GrayTone", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "BW"));

        ///Arizona
        resList.add(initAssetsItem(context, "01", "Arizona Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Arizona"));
        // The Arizona group covers indices 111 to 116.
        resList.add(initAssetsItem(context, "02", "Arizona Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Arizona"));
        resList.add(initAssetsItem(context, "03", "Arizona Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Arizona"));
        resList.add(initAssetsItem(context, "04", "Arizona Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Arizona"));
        resList.add(initAssetsItem(context, "05", "Arizona V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Arizona"));
        resList.add(initAssetsItem(context, "06", "Arizona VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Arizona"));

        ///Nature
        resList.add(initAssetsItem(context, "01", "Nature Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Nature"));
        // The Nature group covers indices 117 to 122. "Nature VI" at index 122 repeats the tips
        // name of the Hot entry at index 3.
        resList.add(initAssetsItem(context, "02", "Nature Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Nature"));
        resList.add(initAssetsItem(context, "03", "Nature Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Nature"));
        resList.add(initAssetsItem(context, "04", "Nature Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Nature"));
        resList.add(initAssetsItem(context, "05", "Nature V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Nature"));
        resList.add(initAssetsItem(context, "06", "Nature VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Nature"));

        ///Retro
        resList.add(initAssetsItem(context, "01", "Retro Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Retro"));
        // The Retro group covers indices 123 to 129.
        resList.add(initAssetsItem(context, "02", "Retro Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "03", "Retro Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "04", "Retro Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "05", "Retro V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "06", "Retro VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "07", "Retro VII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Retro"));

        ///Saguaro
        resList.add(initAssetsItem(context, "01", "Saguaro Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Saguaro"));
        // The Saguaro group covers indices 130 to 135.
        resList.add(initAssetsItem(context, "02", "Saguaro Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Saguaro"));
        resList.add(initAssetsItem(context, "03", "Saguaro Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Saguaro"));
        resList.add(initAssetsItem(context, "04", "Saguaro Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Saguaro"));
        resList.add(initAssetsItem(context, "05", "Saguaro V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Saguaro"));
        resList.add(initAssetsItem(context, "06", "Saguaro VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Saguaro"));

        ///Sebo1
        resList.add(initAssetsItem(context, "01", "Sebo1 Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));
        // The Sebo1 group covers indices 136 to 144. With nine entries, numbered "01" to "09", it
        // is the largest group.
        resList.add(initAssetsItem(context, "02", "Sebo1 Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "03", "Sebo1 Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "04", "Sebo1 Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "05", "Sebo1 V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "06", "Sebo1 VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "07", "Sebo1 VII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "08", "Sebo1 VIII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "09", "Sebo1 IX", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo1"));

        ///Carmel
        resList.add(initAssetsItem(context, "01", "Carmel Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Carmel"));
        // The Carmel group covers indices 145 to 149.
        resList.add(initAssetsItem(context, "02", "Carmel Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Carmel"));
        resList.add(initAssetsItem(context, "03", "Carmel Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Carmel"));
        resList.add(initAssetsItem(context, "04", "Carmel Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Carmel"));
        resList.add(initAssetsItem(context, "05", "Carmel V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Carmel"));

        ///Soft
        resList.add(initAssetsItem(context, "01", "Soft Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Soft"));
        // The Soft group covers indices 150 to 152.
        resList.add(initAssetsItem(context, "02", "Soft Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Soft"));
        resList.add(initAssetsItem(context, "03", "Soft Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Soft"));

        ///Poems
        resList.add(initAssetsItem(context, "01", "Poems Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Poems"));
        // The Poems group covers indices 153 to 156.
        resList.add(initAssetsItem(context, "02", "Poems Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Poems"));
        resList.add(initAssetsItem(context, "03", "Poems Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Poems"));
        resList.add(initAssetsItem(context, "04", "Poems Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Poems"));

        ///Sebo2
        resList.add(initAssetsItem(context, "01", "Sebo2 Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo2"));
        // The Sebo2 group covers indices 157 to 161. Its group name differs from Sebo1, so entries
        // with the same name in the two groups stay distinct by group.
        resList.add(initAssetsItem(context, "02", "Sebo2 Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo2"));
        resList.add(initAssetsItem(context, "03", "Sebo2 Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo2"));
        resList.add(initAssetsItem(context, "04", "Sebo2 Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo2"));
        resList.add(initAssetsItem(context, "05", "Sebo2 V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Sebo2"));

        ///Popular
        resList.add(initAssetsItem(context, "01", "Popular Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Popular"));
        // The Popular group covers indices 162 to 168.
        resList.add(initAssetsItem(context, "02", "Popular Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "03", "Popular Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "04", "Popular Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "05", "Popular V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "06", "Popular VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "07", "Popular VII", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Popular"));

        ///Fade
        resList.add(initAssetsItem(context, "01", "Fade Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Fade"));
        // The Fade group is the last one added, covering indices 169 to 174. Index 174 is the
        // highest valid argument to getRes(int), and getCount returns 175.
        resList.add(initAssetsItem(context, "02", "Fade Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "03", "Fade Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "04", "Fade Ⅳ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "05", "Fade V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "06", "Fade VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Fade"));

    }

    /**
     * Turns one row of catalogue data into a FilterRes. The name parameter receives the in-group
     * number such as "01", and tipsName receives the label text. Every caller passes an empty
     * string as assetsFileName, so every entry's icon file name is empty. The returned object is
     * stored directly in resList by the constructor.
     */
    private FilterRes initAssetsItem(Context context, String name, String tipsName, String assetsFileName, int color, GPUFilterType gpuFilterType, String groupName) {
        FilterRes frameAssetsRes = new FilterRes();
        frameAssetsRes.setContext(context);
        frameAssetsRes.setName(name);
        frameAssetsRes.setTipsName(tipsName);
        frameAssetsRes.setGroupName(groupName);
        // Every entry is marked with LocationType.ONLINE for its icon, the same value for all 175
        // entries.
        frameAssetsRes.setIconType(WBRes.LocationType.ONLINE);
        frameAssetsRes.setIconFileName(assetsFileName);
        frameAssetsRes.setColor(color);
        frameAssetsRes.setGpuFilterType(gpuFilterType);
        // Called only after every setter above, so whatever buildOnline derives is based on the
        // fully populated context, names, group, icon settings, colour and filter type.
        frameAssetsRes.buildOnline();
        return frameAssetsRes;
    }

    /**
     * Ignores its argument and returns null for every key, so callers that resolve filters by
     * string get no match. Entries are reachable only through getRes(int).
     */
    @Override
    public WBRes getRes(String s) {
        return null;
    }

    /**
     * Always returns false, whatever string is passed, consistent with getRes(String) never
     * finding an entry.
     */
    @Override
    public boolean isRes(String s) {
        return false;
    }

    /**
     * Delegates to List.contains, which compares elements with equals. Whether two separately
     * built FilterRes objects with the same fields count as equal depends on FilterRes.equals, not
     * on this class.
     */
    public boolean contains(WBRes wbRes) {
        return resList.contains(wbRes);
    }

    /**
     * Delegates to List.indexOf, which returns the first position whose element equals the
     * argument, or -1 when there is none. A result of 0 means the NOFILTER entry. Callers must
     * check for -1 before passing the result to getRes(int).
     */
    public int indexOf(WBRes wbRes) {
        return resList.indexOf(wbRes);
    }

    /**
     * Reads the list directly, so any i outside 0 to getCount() - 1 throws
     * IndexOutOfBoundsException instead of returning null. For example, i = 10 yields "Clean Ⅱ"
     * and i = 44 yields the TONE_CURVE_MAP entry.
     */
    @Override
    public WBRes getRes(int i) {
        return resList.get(i);
    }

    /**
     * Returns the list size, which is 175 after construction and never changes, since no method
     * modifies resList.
     */
    @Override
    public int getCount() {
        return resList.size();
    }
}

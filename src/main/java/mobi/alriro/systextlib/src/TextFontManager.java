/*
 * Builds a fixed, ordered catalogue of 93 font entries once per process and serves them through
 * the WBManager lookup interface. The private constructor fills the list through initFontRes,
 * which gives every entry the shared Context, its name, an asset-hosted preview icon and a
 * resource type. The first nine entries are ASSERT fonts named by full asset paths under "font/",
 * and the remaining 84 are ONLINE entries named by bare file names. Callers reach the single
 * instance through getInstance, then look entries up by position, by case-insensitive name, by
 * local file path or by object equality. Positions are list indexes, so they depend on the order
 * of the adds in the constructor.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Catalogue of text fonts, created only through getInstance so every caller sees the same list and
 * the same indexes.
 */
public class TextFontManager implements WBManager{
    /**
     * Entries in insertion order; getRes(int), indexOf and indexOfPath all return or accept
     * positions in this list, so reordering or inserting adds shifts every stored index.
     */
    private final List<FontRes> resList;
    /**
     * Lazily created shared instance; once set it is returned for the rest of the process.
     */
    private static TextFontManager fontManager;
    /**
     * Context from the first getInstance call, handed to every FontRes built by initFontRes.
     */
    private final Context context;

    /**
     * Runs once, from getInstance; the list is complete when the constructor returns and nothing
     * later adds or removes entries.
     */
    private TextFontManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();
        // ASSERT entries carry the asset-relative font path as their name, for example
        // "font/01_arial_bold.ttf", so name lookups for these must include the "font/" prefix.
        resList.add(initFontRes("font/01_arial_bold.ttf", "font/icon/01_arial_bold.webp", FontRes.ResType.ASSERT));
        resList.add(initFontRes("font/bungee_regular.otf", "font/icon/bungee_regular.webp", FontRes.ResType.ASSERT));
        resList.add(initFontRes("font/edosz.ttf", "font/icon/edosz.webp", FontRes.ResType.ASSERT));
        resList.add(initFontRes("font/en_artifact.otf", "font/icon/en_artifact.webp", FontRes.ResType.ASSERT));
        resList.add(initFontRes("font/futurabq_bold.otf", "font/icon/futurabq_bold.webp", FontRes.ResType.ASSERT));
        resList.add(initFontRes("font/heebo_black.ttf", "font/icon/heebo_black.webp", FontRes.ResType.ASSERT));
        resList.add(initFontRes("font/league_spartan_bold.ttf", "font/icon/league_spartan_bold.webp", FontRes.ResType.ASSERT));
        resList.add(initFontRes("font/marckscript_regular.ttf", "font/icon/marckscript_regular.webp", FontRes.ResType.ASSERT));
        resList.add(initFontRes("font/pixel_emulator.ttf", "font/icon/pixel_emulator.webp", FontRes.ResType.ASSERT));
        // From here on entries are ONLINE and named by a bare file name; their preview icons are
        // still asset paths under "font/icon/".
        resList.add(initFontRes("ar_amiri.ttf", "font/icon/ar_amiri.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("ar_harmattan.ttf", "font/icon/ar_harmattan.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("ar_lateef.ttf", "font/icon/ar_lateef.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("ar_rakkas.ttf", "font/icon/ar_rakkas.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("cn_mashanzheng.ttf", "font/icon/cn_mashanzheng.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("cn_notosanshk.otf", "font/icon/cn_notosanshk.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("cn_notoseriftc.otf", "font/icon/cn_notoseriftc.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_amaticbold.ttf", "font/icon/en_amaticbold.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_anton.ttf", "font/icon/en_anton.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_caveat.ttf", "font/icon/en_caveat.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_kalambold.ttf", "font/icon/en_kalambold.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_lobsterregular.ttf", "font/icon/en_lobsterregular.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_opensans.ttf", "font/icon/en_opensans.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_pinyonscript.ttf", "font/icon/en_pinyonscript.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_poiretone.ttf", "font/icon/en_poiretone.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_selimaregular.otf", "font/icon/en_selimaregular.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_stiforaregular.ttf", "font/icon/en_stiforaregular.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_vt323regular.ttf", "font/icon/en_vt323regular.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("heebo-medium.ttf", "font/icon/heebo-medium.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("jp_mplas.ttf", "font/icon/jp_mplas.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("jp_notoserif.otf", "font/icon/jp_notoserif.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("jp_sawarabi.ttf", "font/icon/jp_sawarabi.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("kr_gamjaflower.ttf", "font/icon/kr_gamjaflower.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("kr_nanumgothic.ttf", "font/icon/kr_nanumgothic.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("ru_okolaksbold.ttf", "font/icon/ru_okolaksbold.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("ru_oldstandard.ttf", "font/icon/ru_oldstandard.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("ru_oxygenregular.otf", "font/icon/ru_oxygenregular.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_alinea_typeface.ttf", "font/icon/en_alinea_typeface.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_fell_double_pica.ttf", "font/icon/en_fell_double_pica.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_fredericka_the_great.ttf", "font/icon/en_fredericka_the_great.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_grand_hotel.ttf", "font/icon/en_grand_hotel.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_hey_august.otf", "font/icon/en_hey_august.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_love_ya_like_a_sister.ttf", "font/icon/en_love_ya_like_a_sister.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_racing_sans_one.ttf", "font/icon/en_racing_sans_one.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_reenie_beanie.ttf", "font/icon/en_reenie_beanie.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_shrikhand.ttf", "font/icon/en_shrikhand.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_alittlesunshine.ttf", "font/icon/en_alittlesunshine.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_anisasans.ttf", "font/icon/en_anisasans.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_clairehand.ttf", "font/icon/en_clairehand.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_coffeeatmidnight.ttf", "font/icon/en_coffeeatmidnight.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_daddysgirl.ttf", "font/icon/en_daddysgirl.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_dutchtulips.ttf", "font/icon/en_dutchtulips.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_lemonberry.otf", "font/icon/en_lemonberry.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_mybigheart.ttf", "font/icon/en_mybigheart.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_ostrich.ttf", "font/icon/en_ostrich.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_riesling.ttf", "font/icon/en_riesling.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_simplicity.ttf", "font/icon/en_simplicity.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_toofreakincute.ttf", "font/icon/en_toofreakincute.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_adventure.otf", "font/icon/en_adventure.webp", FontRes.ResType.ONLINE));
        // Names keep their original case, so this one ends in ".TTF"; getRes("en_billd.ttf") and
        // indexOf("en_billd.ttf") still find it because name matching ignores case.
        resList.add(initFontRes("en_billd.TTF", "font/icon/en_billd.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_blackout.ttf", "font/icon/en_blackout.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_briskpro.otf", "font/icon/en_briskpro.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_bubble.ttf", "font/icon/en_bubble.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_budmojiggler.ttf", "font/icon/en_budmojiggler.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_denneshuffle.ttf", "font/icon/en_denneshuffle.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_fonartoxt.otf", "font/icon/en_fonartoxt.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_langdon.otf", "font/icon/en_langdon.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_loverboy.TTF", "font/icon/en_loverboy.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_ohmygodstars.ttf", "font/icon/en_ohmygodstars.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_pineapple.ttf", "font/icon/en_pineapple.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_pusab.otf", "font/icon/en_pusab.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_rubikboldItalic.ttf", "font/icon/en_rubikboldItalic.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("MountainsofChristmas-Bold.ttf", "font/icon/MountainsofChristmas-Bold.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_bad_comic.otf", "font/icon/en_bad_comic.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_cormorant_garamond.ttf", "font/icon/en_cormorant_garamond.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_great_sejagad.ttf", "font/icon/en_great_sejagad.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_greatvibes.ttf", "font/icon/en_greatvibes.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_happy_hints.ttf", "font/icon/en_happy_hints.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_insecure.ttf", "font/icon/en_insecure.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_lamora.otf", "font/icon/en_lamora.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_poppins.ttf", "font/icon/en_poppins.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_post.otf", "font/icon/en_post.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("cn_zcoolqingke.ttf", "font/icon/cn_zcoolqingke.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("cn_zcoolxiaowei.ttf", "font/icon/cn_zcoolxiaowei.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_aleppo.ttf", "font/icon/en_aleppo.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_daniel.ttf", "font/icon/en_daniel.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_jaimeblues.ttf", "font/icon/en_jaimeblues.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_midnightconstellations.ttf", "font/icon/en_midnightconstellations.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_sail.otf", "font/icon/en_sail.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_seasrn.ttf", "font/icon/en_seasrn.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_varelaround.otf", "font/icon/en_varelaround.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("en_walter.ttf", "font/icon/en_walter.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("kr_singleday.ttf", "font/icon/kr_singleday.webp", FontRes.ResType.ONLINE));
        resList.add(initFontRes("kr_stylish.ttf", "font/icon/kr_stylish.webp", FontRes.ResType.ONLINE));
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two catalogues; the
     * context argument only matters on that first call and is ignored afterwards.
     */
    public static synchronized TextFontManager getInstance(Context context) {
        if (null == fontManager) {
            fontManager = new TextFontManager(context);
        }
        return fontManager;
    }

    /**
     * Builds one catalogue entry; the icon location is ASSERT whatever the font type, so ONLINE
     * fonts still show an icon from the app's assets.
     */
    private FontRes initFontRes(String name,String iconPath, FontRes.ResType type){
        FontRes res = new FontRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setResType(type);
        return res;
    }

    /**
     * Always 93 here, since the list is filled only in the constructor.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Returns false for any name; membership is checked with indexOf returning -1 or
     * getRes(String) returning null.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }


    /**
     * Linear scan comparing names with equalsIgnoreCase; returns the first match, or -1 for a null
     * or empty name or no match. For example, indexOf("font/edosz.ttf") returns 2, while
     * indexOf("edosz.ttf") returns -1 because the stored name carries the prefix.
     */
    public int indexOf(String name){
        if(TextUtils.isEmpty(name)){
            return -1;
        }
        for (int i=0; i<resList.size(); i++){
            if(name.equalsIgnoreCase(resList.get(i).getName())){
                return i;
            }
        }
        return -1;
    }


    /**
     * Finds the entry whose getLocalFilePath equals the given path exactly, including case;
     * returns -1 for a null or empty path or no match.
     */
    public int indexOfPath(String path){
        if(TextUtils.isEmpty(path)){
            return -1;
        }
        for (int i=0; i<getCount(); i++){
            // Calling equals on the argument rather than on the stored value means an entry whose
            // local path is null simply fails the test instead of throwing.
            if(path.equals(resList.get(i).getLocalFilePath())){
                return i;
            }
        }
        return -1;
    }

    @Override
    public FontRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public FontRes getRes(String name) {
        if(TextUtils.isEmpty(name)){
            return  null;
        }
        for(FontRes res : resList){
            if(name.equalsIgnoreCase(res.getName())){
                return res;
            }
        }
        return null;
    }

    /**
     * Uses List.indexOf, so the match goes through FontRes.equals, which compares identity unless
     * FontRes overrides it; returns -1 when absent.
     */
    public int indexOf(FontRes res){
        return resList.indexOf(res);
    }
}

/*
 * Builds a fixed, ordered catalog of collage layouts and shares it through one static instance.
 * The catalog starts with six grid templates whose JSON is read from bundled assets during
 * construction, followed by downloadable magazine entries whose files are fetched later. Callers
 * find entries by list index or by name, using a linear scan that returns the first match.
 * getPipMagazineOffset gives the index where the downloadable entries begin.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class MagazinePuzzleManage implements WBManager {

    private List<PuzzleRes> puzzles;
    protected Context context;
    /**
     * Created by the first getSingleManager call; later calls return this instance and ignore the
     * context they pass.
     */
    private static MagazinePuzzleManage magazinePuzzleManage;
    /**
     * Index of the first downloadable entry; the six templates come first, so the value is 6.
     */
    private int pipMagazineOffset;

    public MagazinePuzzleManage(Context context) {
        this.context = context;
        puzzles = new ArrayList<>();
        puzzles.add(iniBaseItem(context, "t_1_1", "templates/img_number_1/template1.json", "templates/icons/img_layout_1_1", 1));
        puzzles.add(iniBaseItem(context, "t_2_1", "templates/img_number_2/template1.json", "templates/icons/img_layout_2_1", 2));
        puzzles.add(iniBaseItem(context, "t_2_2", "templates/img_number_2/template2.json", "templates/icons/img_layout_2_2", 2));
        puzzles.add(iniBaseItem(context, "t_3_1", "templates/img_number_3/template2.json", "templates/icons/img_layout_3_1", 3));
        puzzles.add(iniBaseItem(context, "t_3_2", "templates/img_number_3/template1.json", "templates/icons/img_layout_3_2", 3));
        puzzles.add(iniBaseItem(context, "t_4_1", "templates/img_number_4/template1.json", "templates/icons/img_layout_4_1", 4));
        pipMagazineOffset = puzzles.size();
        // Downloadable entries are added as 14..32 first and then 1..13, so pip_01_14 sits at
        // index 6 and pip_01_1 at index 25.
        for(int i = 14; i <= 32; i++){
            puzzles.add(iniItem(context, "pip_01_"+i, 1));
        }
        for(int i = 1; i < 14; i++){
            puzzles.add(iniItem(context, "pip_01_"+i, 1));
        }
        // Runs after both loops; because getRes(String) returns null when no name matches, remove
        // then changes nothing. After the removal there are 31 downloadable entries and 37 in all.
        puzzles.remove(getRes("pip_01_23"));
        // These per-entry scales must come after the loops, because iniItem sets every new entry
        // to scale 1.
        getRes("pip_01_21").setScale(1.58415f);
        getRes("pip_01_22").setScale(0.6666f);
        getRes("pip_01_25").setScale(1.5f);
        getRes("pip_01_27").setScale(0.667f);
        getRes("pip_01_28").setScale(0.8333f);
        getRes("pip_01_29").setScale(0.8333f);
        getRes("pip_01_30").setScale(1.24675f);
        getRes("pip_01_31").setScale(1.24675f);
        getRes("pip_01_32").setScale(0.66666f);

    }

    public static MagazinePuzzleManage getSingleManager(Context context) {
        if (magazinePuzzleManage == null) {
            magazinePuzzleManage = new MagazinePuzzleManage(context);
        }
        return magazinePuzzleManage;
    }

    /**
     * Context and layout path are set before loadDataFromFile, which opens the asset named by the
     * layout path through the context; a failed load is logged there and leaves the JSON null.
     */
    private PuzzleRes iniBaseItem(Context context, String s, String template, String assets_path, int number) {
        PuzzleRes res = new PuzzleRes();
        res.setContext(context);
        res.setName(s);
        res.setImageNumber(number);
        res.setLayoutPath(template);
        res.setIconUrl(assets_path);
        res.loadDataFromFile();
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public int getCount() {
        return puzzles.size();
    }


    /**
     * Returns -1 when the entry is not in the catalog.
     */
    public int getIndex(PuzzleRes res) {
        return puzzles.indexOf(res);
    }


    public int getPipMagazineOffset() {
        return pipMagazineOffset;
    }

    public PuzzleRes getPuzzleRes(int index) {
        return puzzles.get(index);
    }

    /**
     * Returns the backing list itself, so changes a caller makes alter the shared catalog.
     */
    public List<PuzzleRes> getPuzzles() {
        return puzzles;
    }

    /**
     * Paths are stored relative, as magazine/<name>/icon.png and magazine/<name>/src.zip, and
     * OnLinePuzzleRes prefixes its remote base when they are read. Every entry starts with one
     * image and scale 1.
     */
    public OnLinePuzzleRes iniItem(Context context, String s, int number) {

        OnLinePuzzleRes res = new OnLinePuzzleRes();
        res.setContext(context);
        res.setName(s);
        res.setImageNumber(number);
        res.setIconType(WBRes.LocationType.ONLINE);
        res.setIconType(WBRes.LocationType.ONLINE);
        res.setIconUrl("magazine/" + s + "/icon.png");
        res.setOriginUrl("magazine/" + s + "/src.zip");
        res.setScale(1f);
        return res;
    }

    @Override
    public boolean isRes(String s) {
        for (PuzzleRes res : puzzles) {
            if (res.getName().equals(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PuzzleRes getRes(int i) {
        return puzzles.get(i);
    }

    @Override
    public PuzzleRes getRes(String s) {
        for (PuzzleRes res : puzzles) {
            if (res.getName().equals(s)) {
                return res;
            }
        }
        return null;
    }
}

/*
 * Checks that FrameMaterial.createFramePart maps each path to exactly one frame-part class, and
 * that each part survives drawing across the material's whole time range. The GIF-backed families
 * are keyed by file names under a temporary folder, with the files written by LegacyGifData; the
 * other families are plain path strings. Every part is created from the same 360x640 material,
 * drawn every 250 ms onto a canvas of that size, and released before the next part is created. A
 * second test clones a material that never got a part and then advances the copy's play time.
 */
package mobi.alriro.ffplayerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import mobi.alriro.ffplayerlib.frame.AntMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BatHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BoneHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GhostHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.LoveFramePart;
import mobi.alriro.ffplayerlib.frame.MonochGifFramePart;
import mobi.alriro.ffplayerlib.frame.Open2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.OpenScreenFramePart;
import mobi.alriro.ffplayerlib.frame.PumpkinHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SkullHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.WitchHWMaskFramePart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FrameMaterial.createFramePart: each path family gives its frame part, and the part draws over its time range. */
@RunWith(RobolectricTestRunner.class)
public class LegacyFrameMaterialTest {

    /**
     * The folder is created fresh for each test and deleted after it, so GIF files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The view size matches the 360x640 canvas below, and the 0–4000 ms range is exactly what the
     * draw loop sweeps.
     */
    private FrameMaterial material() {
        FrameMaterial material = new FrameMaterial();
        material.viewWidth = 360;
        material.viewHeight = 640;
        material.setStartTime(0);
        material.setEndTime(4000);
        return material;
    }

    private String gif(String name, int... colors) throws Exception {
        // Writes solid GIF frames of 100 ms each to frames/<name> and returns the path; within the
        // map, the file name is what tells the GIF families apart.
        return LegacyGifData.writeTo(new File(tmp.getRoot(), "frames/" + name), LegacyGifData.solidFrames(100, colors)).getPath();
    }

    @Test
    public void eachPathFamilyBuildsItsPartAndDraws() throws Exception {
        // Insertion order keeps the parts created in the listed order, and each key serves both as
        // the path passed in and as the message of a failed assertion.
        Map<String, Class<?>> families = new LinkedHashMap<>();
        families.put(gif("15.webp", 0xff0000, 0x0000ff), LoveFramePart.class);
        families.put(gif("11.webp", 0xffffff, 0x000000), MonochGifFramePart.class);
        families.put(gif("12.webp", 0x00ff00, 0x0000ff), DropGifFramePart.class);
        // Names 12 and 13 both map to DropGifFramePart.
        families.put(gif("13.webp", 0x00ff00, 0x0000ff), DropGifFramePart.class);
        families.put(gif("21.webp", 0x00ff00, 0xff0000), GifFramePart.class);
        // These families use no file written by the test; only the path string is passed in.
        families.put("frame/close_screen", CloseScreenFramePart.class);
        families.put("frame/film_screen", FilmScreenFramePart.class);
        families.put("frame/close2_screen", Close2ScreenFramePart.class);
        families.put("frame/open_screen", OpenScreenFramePart.class);
        families.put("frame/open2_screen", Open2ScreenFramePart.class);
        families.put("frame/hw_01", HWMaskFramePart.class);
        families.put("frame/hw_02", BatHWMaskFramePart.class);
        families.put("frame/hw_03", SkullHWMaskFramePart.class);
        families.put("frame/hw_04", SpiderHWMaskFramePart.class);
        families.put("frame/hw_05", PumpkinHWMaskFramePart.class);
        families.put("frame/hw_06", BoneHWMaskFramePart.class);
        families.put("frame/hw_07", SpiderMoveHWMaskFramePart.class);
        families.put("frame/hw_08", AntMoveHWMaskFramePart.class);
        families.put("frame/hw_09", WitchHWMaskFramePart.class);
        families.put("frame/hw_10", GhostHWMaskFramePart.class);
        families.put("frame/easter02", Easter02FramePart.class);
        families.put("frame/easter03", Easter03FramePart.class);
        families.put("frame/easter05", Easter05FramePart.class);

        FrameMaterial material = material();
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (Map.Entry<String, Class<?>> family : families.entrySet()) {
            FramePart part = material.createFramePart(family.getKey());
            assertNotNull(family.getKey(), part);
            // The class must match exactly, so a subclass returned in place of the expected type
            // also fails.
            assertEquals(family.getKey(), family.getValue(), part.getClass());
            // The part keeps the path it was created from.
            assertEquals(family.getKey(), part.getPath());
            // This makes 17 draws at 0, 250, … 4000 inclusive, so both ends of the range are
            // drawn.
            for (long t = 0; t <= 4000; t += 250) {
                part.draw(canvas, t);
            }
            // Each part is released within its own iteration, before the next family is created.
            part.release();
        }
        // A path that belongs to no family gives null, not a default part.
        assertNull(material.createFramePart("frame/unknown"));
    }

    @Test
    public void aCopyOfAMaterialWithoutPartPlays() {
        // The clone comes from a material whose frame part was never created; the copy must still
        // accept a play time.
        FrameMaterial copy = (FrameMaterial) material().cloneMaterial();
        // setTimestamp returns the PlayTime so the call chains, and updatePlayTime must store 1000
        // in the copy's playTime.
        copy.updatePlayTime(new PlayTime().setTimestamp(1000));
        assertEquals(1000, copy.playTime);
    }
}

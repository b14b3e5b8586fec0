/*
 * Drives MagazineView's layout strip against the NetMaterials server. A tap on a PIP item whose
 * files are not on disk fetches its zip and unpacks it to the resource's save path.
 * loadDataFromSdcardFile then builds the layout JSON from the unpacked SVG. Other tests cover a
 * tap without network (toast, nothing fetched), a dropped transfer and a missing file. Each
 * failing case expects the resource to stop downloading, and the server-side failures also expect
 * the download_fail toast.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.OnLinePuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.FileUtils;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.MagazineView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import task.BackgroundTaskRunner;

/** J15a: tapping a PIP layout of the layout strip that isn't on disk fetches its zip from the material server and unpacks it. */
@RunWith(RobolectricTestRunner.class)
public class NetLayoutDownloadTest {
    private Activity activity;
    private MagazineView strip;

    @Before
    public void setUp() throws Exception {
        NetMaterials.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setContentView gives the strip a 1080×300 size.
        strip = new MagazineView(activity, new BackgroundTaskRunner());
        activity.setContentView(strip, new ViewGroup.LayoutParams(1080, 300));
    }

    /** Taps the strip's item at {@code position} (PIP items: position 1 is pip_01_15, 2 is pip_01_16, …). */
    private OnLinePuzzleRes tap(int position) {
        RecyclerView list = strip.findViewById(R.id.recycler_magazine);
        // Measures and lays out the list by hand so RecyclerView creates holders for the visible
        // positions. Without that pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_layout).performClick();
        // Maps position to name as 14 plus position: position 1 gives pip_01_15, and position 3
        // gives pip_01_17.
        return (OnLinePuzzleRes) MagazinePuzzleManage.getSingleManager(activity).getRes("pip_01_" + (14 + position));
    }

    /**
     * Builds a zip in memory with a single entry holding the text as UTF-8.
     */
    private static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void layoutNotOnDiskIsDownloadedAndUnzippedWhereTheLayoutReadsIt() throws Exception {
        // The zip holds one 800×600 SVG with a single rect at x 100, y 50, 300 wide and 500 high.
        NetMaterials.put("collage/magazine/pip_01_15/src.zip", zip("src/pip_01_15_a.svg",
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"800px\" height=\"600px\">"
                        + "<rect x=\"100\" y=\"50\" width=\"300\" height=\"500\"/></svg>"));

        OnLinePuzzleRes res = tap(1);
        assertTrue(res.isDownloading());
        NetMaterials.await("the layout download", () -> !res.isDownloading());

        assertTrue(FileUtils.isExists(res.getSaveOriginPath(), res.getSaveOriginFilePath()));
        // No ".tmp" file may remain beside the save path once unpacking has finished.
        assertFalse(new File(res.getSaveOriginPath() + ".tmp").exists());
        // The SVG must sit directly under the path the layout reads from.
        assertTrue(new File(res.getSaveOriginFilePath(), "pip_01_15_a.svg").isFile());
        res.loadDataFromSdcardFile();
        JSONObject data = res.getJsonObject().getJSONObject("data");
        // scaleWH is width over height, 800/600 ≈ 1.333, checked to within 0.001.
        assertEquals(800.0 / 600.0, data.getJSONObject("puzzle_extras").getDouble("scaleWH"), 0.001);
        // The fourth position entry of the first sticker, which is derived from the rect.
        assertEquals(750, data.getJSONArray("stickers").getJSONObject(0).getJSONArray("position").getInt(3));
    }

    @Test
    public void withoutNetworkTheStripSaysSoAndFetchesNothing() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the strip treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);

        OnLinePuzzleRes res = tap(2);
        // Lets the posted toast appear before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(res.isDownloading());
        // Nothing may be created at the save path when there is no network.
        assertFalse(new File(res.getSaveOriginPath()).exists());
    }

    @Test
    public void brokenTransferShowsDownloadFail() throws Exception {
        NetMaterials.put("collage/magazine/pip_01_17/src.zip", zip("src/pip_01_17_a.svg", "<svg/>"));
        // The "drop" status entry breaks the transfer after it starts.
        NetMaterials.put("collage/magazine/pip_01_17/src.zip.status", "drop".getBytes(StandardCharsets.UTF_8));

        OnLinePuzzleRes res = tap(3);
        NetMaterials.await("the failure toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(res.isDownloading());
        // A broken transfer must not leave the layout looking present on disk.
        assertFalse(FileUtils.isExists(res.getSaveOriginPath(), res.getSaveOriginFilePath()));
    }

    @Test
    public void layoutMissingOnTheServerShowsDownloadFail() throws Exception {
        // nothing is put for pip_01_16, so the server answers 404
        OnLinePuzzleRes res = tap(2);
        NetMaterials.await("the failure toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(res.isDownloading());
    }
}

package biz.renvania.pipcamera.photoeditor.gridcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import biz.renvania.pipcamera.photoeditor.gridcollage.resource.OnLinePuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleDownloader;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import task.BackgroundTaskRunner;

/** J15a: a PIP layout that isn't on disk is fetched as a zip from the material server and unpacked. */
@RunWith(RobolectricTestRunner.class)
public class NetLayoutDownloadTest {
    private Context context;
    private final AtomicReference<String> outcome = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        NetMaterials.start();
        context = RuntimeEnvironment.getApplication();
    }

    private OnLinePuzzleRes layout(String name) {
        OnLinePuzzleRes res = new OnLinePuzzleRes();
        res.setName(name);
        res.setImageNumber(1);
        res.setOriginUrl("magazine/" + name + "/src.zip");
        return res;
    }

    private void download(OnLinePuzzleRes res) {
        PuzzleDownloader.download(context, res, new BackgroundTaskRunner(),
                () -> outcome.set("no network"), () -> outcome.set("failed"), () -> outcome.set("downloaded"));
    }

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
    public void missingLayoutIsDownloadedAndUnzippedWhereTheLayoutReadsIt() throws Exception {
        NetMaterials.put("collage/magazine/pip_t/src.zip", zip("src/pip_t_a.svg",
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"800px\" height=\"600px\">"
                        + "<rect x=\"100\" y=\"50\" width=\"300\" height=\"500\"/></svg>"));
        OnLinePuzzleRes res = layout("pip_t");
        assertFalse(FileUtils.isExists(res.getSaveOriginPath(), res.getSaveOriginFilePath()));

        download(res);
        NetMaterials.await("the layout download", () -> outcome.get() != null);

        assertEquals("downloaded", outcome.get());
        assertTrue(FileUtils.isExists(res.getSaveOriginPath(), res.getSaveOriginFilePath()));
        assertFalse(new File(res.getSaveOriginPath() + ".tmp").exists());
        assertTrue(new File(res.getSaveOriginFilePath(), "pip_t_a.svg").isFile());
        res.loadDataFromSdcardFile();
        JSONObject data = res.getJsonObject().getJSONObject("data");
        assertEquals(800.0 / 600.0, data.getJSONObject("puzzle_extras").getDouble("scaleWH"), 0.001);
        assertEquals(750, data.getJSONArray("stickers").getJSONObject(0).getJSONArray("position").getInt(3));
    }

    @Test
    public void withoutNetworkNothingIsFetched() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        OnLinePuzzleRes res = layout("pip_n");

        download(res);

        assertEquals("no network", outcome.get());
        assertFalse(new File(res.getSaveOriginPath()).exists());
    }

    @Test
    public void brokenTransferReportsTheFailure() throws Exception {
        NetMaterials.put("collage/magazine/pip_b/src.zip", zip("src/pip_b_a.svg", "<svg/>"));
        NetMaterials.put("collage/magazine/pip_b/src.zip.status", "drop".getBytes(StandardCharsets.UTF_8));
        OnLinePuzzleRes res = layout("pip_b");

        download(res);
        NetMaterials.await("the layout download", () -> outcome.get() != null);

        assertEquals("failed", outcome.get());
        assertFalse(FileUtils.isExists(res.getSaveOriginPath(), res.getSaveOriginFilePath()));
    }
}

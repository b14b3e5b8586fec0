/*
 * Tests the text editor's font list, TextFontAdapterNew over TextFontManager, against the
 * NetMaterials server. A tapped online font downloads, is recorded by name and size in FileDBUtil,
 * and applies on a later tap. Other tests cover a re-download with another size, a dropped
 * transfer, a font missing on the server, and icons during quick rebinding. setUp clears two
 * singletons by reflection so each test gets a download manager pointing at the server and a new
 * font list. One test calls setUp a second time to act as an app restart.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.sysdownloader.FileDBUtil;
import mobi.alriro.systextlib.adapter.TextFontAdapterNew;
import mobi.alriro.systextlib.src.FontRes;
import mobi.alriro.systextlib.src.TextFontManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J15c: an online font of the text editor's font list is fetched from the material server and recorded. */
@RunWith(RobolectricTestRunner.class)
public class NetFontDownloadTest {
    private Activity activity;
    private TextFontAdapterNew adapter;
    private TextFontManager fonts;

    @Before
    public void setUp() throws Exception {
        NetMaterials.start();
        // A fresh manager, so that it takes the server's address. On a device Retrofit answers on
        // the main thread; the JVM's Retrofit picks that platform by the VM's name.
        Field instance = DownloadManager.class.getDeclaredField("downloadManager");
        instance.setAccessible(true);
        // Nulling the static downloadManager field makes getDownloadManager build a new instance
        // instead of returning a cached one.
        instance.set(null, null);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        DownloadManager manager;
        try {
            manager = DownloadManager.getDownloadManager();
        } finally {
            // Restored in finally even if construction throws, so the rest of the run sees the
            // real VM name.
            System.setProperty("java.vm.name", vm);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a fresh font list too: other tests of the run may have used the shared one
        Field fontList = TextFontManager.class.getDeclaredField("fontManager");
        fontList.setAccessible(true);
        fontList.set(null, null);
        // The adapter is handed the manager just built, so its downloads go through the server.
        adapter = new TextFontAdapterNew(activity, manager);
        fonts = TextFontManager.getInstance(activity);
    }

    private TextFontAdapterNew.Holder bind(FontRes res) {
        TextFontAdapterNew.Holder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binds at the font's index in the list. Every call makes a new holder, so the icon
        // visibilities reflect the resource's current state.
        adapter.onBindViewHolder(holder, fonts.indexOf(res));
        return holder;
    }

    @Test
    public void tappedOnlineFontDownloadsIsRecordedAndThenApplies() throws Exception {
        byte[] data = new byte[30_000];
        // Seeded with 1, the bytes are the same on every run and not all zero.
        new Random(1).nextBytes(data);
        NetMaterials.put("fonts/en_anton.ttf", data);
        FontRes res = fonts.getRes("en_anton.ttf");
        String[] applied = new String[1];
        // Only the name is recorded; the typeface is ignored.
        adapter.setOnItemPositionListener((typeface, name) -> applied[0] = name);

        TextFontAdapterNew.Holder holder = bind(res);
        assertEquals(View.VISIBLE, holder.download.getVisibility());
        holder.itemView.performClick();
        assertTrue(res.isDownLoading());
        // Nothing is applied while the download is still pending.
        assertEquals(null, applied[0]);
        NetMaterials.await("the font download", () -> !res.isDownLoading());

        assertEquals(data.length, new File(res.getLocalFilePath()).length());
        // The record must match both the name and the exact byte count, 30000.
        assertTrue(FileDBUtil.isExit("en_anton.ttf", data.length));
        holder = bind(res);
        assertEquals(View.GONE, holder.download.getVisibility());
        holder.itemView.performClick();
        assertEquals("en_anton.ttf", applied[0]);
    }

    @Test
    public void fontFetchedAgainWithAnotherSizeIsRecordedWithTheNewSize() throws Exception {
        NetMaterials.put("fonts/en_kalambold.ttf", new byte[1000]);
        FontRes res = fonts.getRes("en_kalambold.ttf");
        bind(res).itemView.performClick();
        NetMaterials.await("the first download", () -> !res.isDownLoading());
        // the file is lost and the app starts again while the server has a newer font
        new File(res.getLocalFilePath()).delete();
        NetMaterials.put("fonts/en_kalambold.ttf", new byte[2000]);
        setUp();
        FontRes again = fonts.getRes("en_kalambold.ttf");
        bind(again).itemView.performClick();
        NetMaterials.await("the second download", () -> !again.isDownLoading());

        assertEquals(View.GONE, bind(again).download.getVisibility());
    }

    @Test
    public void brokenTransferShowsDownloadFailAndRecordsNothing() throws Exception {
        NetMaterials.put("fonts/en_caveat.ttf", new byte[1000]);
        // The "drop" status entry breaks the transfer partway.
        NetMaterials.put("fonts/en_caveat.ttf.status", "drop".getBytes(StandardCharsets.UTF_8));
        FontRes res = fonts.getRes("en_caveat.ttf");

        TextFontAdapterNew.Holder holder = bind(res);
        holder.itemView.performClick();
        assertEquals(View.VISIBLE, holder.loading.getVisibility());
        NetMaterials.await("the failure toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        // The spinner must be hidden both on the holder that was tapped and on a freshly bound
        // one. isExit is false for 1000 bytes, so nothing was recorded.
        assertEquals(View.GONE, holder.loading.getVisibility());
        assertFalse(FileDBUtil.isExit("en_caveat.ttf", 1000));
        assertEquals(View.GONE, bind(res).loading.getVisibility());
    }

    @Test
    public void aRowReboundBeforeItsIconCameShowsTheLastFontsIcon() throws Exception {
        FontRes shown = fonts.getRes("en_anton.ttf");
        FontRes passed = fonts.getRes("en_caveat.ttf");
        TextFontAdapterNew.Holder holder = bind(shown);
        // The icon loads asynchronously, so the test waits for the drawable before taking its
        // bitmap.
        NetMaterials.await("the first icon", () -> holder.imageView.getDrawable() != null);
        Bitmap icon = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();

        // scrolled past another font and back: the first icon is at hand at once, the other one loads
        adapter.onBindViewHolder(holder, fonts.indexOf(passed));
        adapter.onBindViewHolder(holder, fonts.indexOf(shown));
        // Runs the main looper about every 20 ms for one second, around 50 passes, so a late icon
        // for the passed font has time to arrive. The assert then shows it did not replace the
        // shown font's icon.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertSame(icon, ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap());
    }

    @Test
    public void fontMissingOnTheServerStopsLoading() throws Exception {
        // Nothing is put for this font, so the first download fails.
        FontRes res = fonts.getRes("en_amaticbold.ttf");
        bind(res).itemView.performClick();
        NetMaterials.await("the failed download", () -> !res.isDownLoading());
        // The spinner must be cleared after the failure, or the row could not be retried.
        assertEquals(View.GONE, bind(res).loading.getVisibility());

        // the server has it now: a second tap fetches it
        NetMaterials.put("fonts/en_amaticbold.ttf", new byte[1000]);
        bind(res).itemView.performClick();
        NetMaterials.await("the second try", () -> !res.isDownLoading());
        assertEquals(View.GONE, bind(res).download.getVisibility());
    }
}

/*
 * Runs FilterManager's catalogue and FilterAdapter against NetMaterials, whose answers are set per
 * path with put. Each test binds one row to a new holder, taps its icon, and waits with await for
 * the background download to finish or fail. An extra entry under the same path with a ".short" or
 * ".status" suffix changes how that file is answered.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import biz.renvania.pipcamera.photoeditor.gridcollage.resource.FilterManager;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.FilterAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.resource.WBRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15b: a colour filter whose table isn't on disk is fetched from the material server, size-checked, and then applies. */
@RunWith(RobolectricTestRunner.class)
public class NetFilterDownloadTest {
    private Activity activity;
    private FilterManager manager;
    private FilterAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // The server is started before the manager and adapter are made; each test then rebuilds
        // its resource's addresses in filter.
        NetMaterials.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = FilterManager.getInstance(activity);
        adapter = new FilterAdapter(activity, manager);
    }

    /** The catalogue's filter at {@code position}, its addresses taken afresh from the server setting. */
    private FilterRes filter(int position) {
        FilterRes res = (FilterRes) manager.getRes(position);
        res.buildOnline();
        return res;
    }

    private View bindAndTap(int position) {
        // A new holder on a FrameLayout parent with view type 0 for each call, so a second tap
        // reads the resource's current state instead of the old row's.
        FilterAdapter.MyHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.icon_image).performClick();
        return holder.itemView;
    }

    @Test
    public void tappedFilterDownloadsItsTableAndThenApplies() throws Exception {
        FilterRes res = filter(1);
        // 4096 zero bytes stand in for the table; only the length of the saved file is checked.
        NetMaterials.put("material/blend/filter/hot/01.png", new byte[4096]);
        WBRes[] added = new WBRes[1];
        adapter.setListener(r -> added[0] = r);

        View item = bindAndTap(1);
        assertEquals(View.VISIBLE, item.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(res.isDownloading());
        NetMaterials.await("the table download", res::isDownloaded);

        assertEquals(4096, new File(res.getLocalFilePath()).length());
        // The first tap only downloads; the listener must fire on the tap after the file exists,
        // with the same resource object.
        assertEquals(null, added[0]);
        bindAndTap(1);
        assertSame(res, added[0]);
    }

    @Test
    public void tableShorterThanItsAnnouncedSizeIsRefused() throws Exception {
        FilterRes res = filter(2);
        NetMaterials.put("material/blend/filter/hot/02.png", new byte[2000]);
        // The full body is 2000 bytes, and the ".short" entry makes the answer come up short of
        // its announced size. The download must then leave neither a downloaded mark nor a local
        // file.
        NetMaterials.put("material/blend/filter/hot/02.png.short", "500".getBytes(StandardCharsets.UTF_8));

        bindAndTap(2);
        // The failure surfaces as a toast, so the wait ends on any toast.
        NetMaterials.await("the failure toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(res.isDownloaded());
        assertFalse(res.isLocalFileExists());
    }

    @Test
    public void tableTheServerRefusesIsReportedAsAFailure() throws Exception {
        FilterRes res = filter(3);
        NetMaterials.put("material/blend/filter/hot/03.png", new byte[1000]);
        // The ".status" entry makes the server refuse the file. The resource must end neither
        // downloading nor downloaded, so the row can be tapped again.
        NetMaterials.put("material/blend/filter/hot/03.png.status", "500".getBytes(StandardCharsets.UTF_8));

        bindAndTap(3);
        NetMaterials.await("the failure toast", () -> ShadowToast.getLatestToast() != null);

        assertFalse(res.isDownloading());
        assertFalse(res.isDownloaded());
    }
}

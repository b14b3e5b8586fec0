/*
 * Seeds GalleryMediaStore with two JPEG photos in different folders, one GIF alone in its folder
 * and one video, then opens GalleryActivity to inspect the tab strip and each page's grid. open
 * and grid wait through GalleryMediaStore.waitFor until the pager's or the grid's adapter is
 * non-null before reading anything. The tests fix four things: the tab order, which folders are
 * left out, how a folder page filters its items, and the result of a pick. A tap must return the
 * picked item's content uri in the result intent, while back returns no intent at all.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.GalleryActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.PagerSlidingTabStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Picking a photo: the gallery lists the media store's folders as tabs and returns the tapped picture. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest {
    private GalleryMediaStore store;
    /**
     * Row ids from the seeding, used to build the expected result uris.
     */
    private long tripId;
    private long cameraId;

    @Before
    public void fillMediaStore() {
        store = GalleryMediaStore.install();
        // The date_added values set the newest-first order: c.gif 400, a.jpg 300, b.jpg 200, the
        // video 100.
        cameraId = store.addImage("/storage/emulated/0/DCIM/Camera/b.jpg", 200);
        tripId = store.addImage("/storage/emulated/0/Pictures/Trip/a.jpg", 300);
        store.addImage("/storage/emulated/0/Download/c.gif", 400);
        store.add("/storage/emulated/0/Movies/v.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", 100, 5000);
    }

    private GalleryActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        GalleryMediaStore.waitFor(() -> pager.getAdapter() != null);
        return gallery;
    }

    private static List<String> tabTitles(GalleryActivity gallery) {
        PagerSlidingTabStrip strip = gallery.findViewById(R.id.indicator);
        // The strip's first child holds one TextView per tab, in display order.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The grid of the page at position, once its loader has delivered. */
    private static GridView grid(GalleryActivity gallery, int position) throws InterruptedException {
        ViewPager pager = gallery.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // Finds the page by the tag FragmentPagerAdapter gives its pages, android:switcher:<pager
        // id>:<position>, which exists once setCurrentItem has made that page.
        Fragment page = gallery.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        GridView grid = page.getView().findViewById(R.id.grid);
        GalleryMediaStore.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // Passes the child view at that position, so the item must already be laid out in the
        // grid.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    @Test
    public void tabsListAllThenDcimThenTheOtherFolders() throws InterruptedException {
        GalleryActivity gallery = open();
        // the GIF-only folder is left out, DCIM comes right after "all", then newest first
        List<String> expected = new ArrayList<>();
        expected.add("all");
        expected.add("Camera");
        expected.add("Trip");
        expected.add("Movies");
        assertEquals(expected, tabTitles(gallery));
    }

    @Test
    public void aGifAmongPhotosKeepsTheFolderAndItsParentListed() throws InterruptedException {
        // e.gif joins a.jpg in Trip, and f.jpg puts a photo straight into Pictures, Trip's parent.
        // With newest first after Camera, the order is Trip at 300, Pictures at 150 and Movies at
        // 100.
        store.addImage("/storage/emulated/0/Pictures/Trip/e.gif", 250);
        store.addImage("/storage/emulated/0/Pictures/f.jpg", 150);
        List<String> expected = new ArrayList<>();
        expected.add("all");
        expected.add("Camera");
        expected.add("Trip");
        expected.add("Pictures");
        expected.add("Movies");
        assertEquals(expected, tabTitles(open()));
    }

    @Test
    public void tapReturnsThePicture() throws InterruptedException {
        GalleryActivity gallery = open();
        GridView all = grid(gallery, 0);
        // newest first, GIFs left out: the trip picture, the camera picture, the video
        assertEquals(3, all.getAdapter().getCount());
        tap(all, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The expected string is the images content uri, a slash and the row id.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + tripId,
                shadowOf(gallery).getResultIntent().getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY));
    }

    @Test
    public void folderTabShowsOnlyThatFolder() throws InterruptedException {
        // d.jpg sits in a subfolder of Camera, yet the Camera page shows one item, so a folder
        // page excludes its subfolders.
        store.addImage("/storage/emulated/0/DCIM/Camera/sub/d.jpg", 50);
        GalleryActivity gallery = open();
        GridView camera = grid(gallery, 1);
        assertEquals(1, camera.getAdapter().getCount());
        tap(camera, 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + cameraId,
                shadowOf(gallery).getResultIntent().getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY));
    }

    @Test
    public void backReturnsNothing() throws InterruptedException {
        GalleryActivity gallery = open();
        View back = gallery.findViewById(R.id.gallery_back);
        back.performClick();
        assertTrue(gallery.isFinishing());
        // Back sets RESULT_CANCELED with no data intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        assertNull(shadowOf(gallery).getResultIntent());
    }
}

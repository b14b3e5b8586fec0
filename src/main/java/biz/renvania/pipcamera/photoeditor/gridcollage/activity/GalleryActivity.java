/*
 * Lets the user pick one photo from device storage, shown as one tab per folder, and returns the
 * chosen content URI to the caller. onCreate binds the views, starts a background
 * GalleryActionRunnable and requests ads. findFolder and setupFolderList then build folderList,
 * which TabPageIndicatorAdapter reads to create one GalleryFragment per tab. Each fragment reports
 * a tap through onHasSelected, which returns the URI string under SELECT_SINGLE_RESULT_URI_KEY
 * with RESULT_OK and finishes. folderList must be set before setupPagerAndTabs attaches the
 * adapter, because getCount and getItem read it.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.PagerSlidingTabStrip;
import biz.renvania.sysadslib.lib.MaxAdManger;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import task.BackgroundTaskRunner;

import v4.MediaOptionsBuilder;
import v4.MediaSelectedListener;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class GalleryActivity extends FragmentActivityTemplate implements MediaSelectedListener {

    public static final String START_ACTIVITY_KEY = "start_activity_key";

    private ViewPager pager;
    private PagerSlidingTabStrip tab;
    private int mMagzineID = 0;
    private FrameLayout nativeView;
    private boolean isLoadAD;
    private Handler handler;
    /**
     * Collects every MediaItem passed to onHasSelected; only its first entry becomes the result.
     */
    private List<MediaItem> list;

    public static final int SELECT_SINGLE = 3;
    public static final String SELECT_SINGLE_RESULT_URI_KEY = "select_single_result_key";

    /**
     * Upper bound on selections, which also appears in the limit toast; it is also passed to each
     * GalleryFragment as that fragment's column count.
     */
    private int selectSum = 1;
    private Uri tempUri;
    /**
     * Starts empty in initData; its size gates both onHasSelected and onHasNoSelected.
     */
    private List<Uri> uriList;



    /**
     * Folder paths with "all" first, then the first DCIM folder found, then the rest ordered by
     * their newest file.
     */
    private List<String> folderList;
    /**
     * Every fragment the pager adapter creates, kept so that onDestroy can release each one.
     */
    private List<GalleryFragment> galleryFragmentSet;


    private void initAD() {
        // onResume also calls initAD, so this flag stops a second ad request after onCreate has
        // made one.
        if (isLoadAD) return;
        MaxAdManger adManger = MaxAdManger.getInstance();
        if (adManger != null) {
            // The native ad goes into nativeView; the callback passed as the third argument
            // requests a banner into the same container, using the gallery banner background
            // colour.
            adManger.loadMaxEditNativeAd(nativeView, this, () -> {
                adManger.loadMaxBannerAd("YOUR_MAX_BANNER_AD_UNIT_ID", nativeView, -1, -1, getResources().getColor(R.color.ad_gallery_banner_bg_color), new GalleryAdListener(this));
            }, new GalleryAdListener(this));
        }
        isLoadAD = true;
    }

    private void initData() {
        // Created before the background task starts, because loadFolders posts to this handler.
        handler = new Handler(Looper.getMainLooper());
        uriList = new ArrayList<>();
        list = new ArrayList<>();
        galleryFragmentSet = new ArrayList<>();

        new BackgroundTaskRunner().execute(new GalleryActionRunnable(this, 1));
    }

    private void initView() {
        findViewById(R.id.gallery_back).setOnClickListener(new ActivityClickDispatcher(this, 2));

        tab = findViewById(R.id.indicator);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_bold);
        tab.setTabSelectedTextColor(Color.parseColor("#FF6240"));
        tab.setTypeface(typeface, Typeface.NORMAL);

        pager = findViewById(R.id.pager);

        nativeView = findViewById(R.id.collage_ad);
    }

    /**
     * Queries the external Files table for images and videos, newest first, and keeps the parent
     * directory of each DATA path the first time it appears. The list is therefore ordered by each
     * folder's newest file. For example, "/storage/emulated/0/DCIM/Camera/a.jpg" yields
     * "/storage/emulated/0/DCIM/Camera".
     */
    private List<String> findFolder() {

        List<String> folderList = new ArrayList<>();

        try {
            final String[] projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_ADDED,
            };

            final String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            final String[] selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

            final Uri queryUri = MediaStore.Files.getContentUri("external");
            final Cursor cursor = getContentResolver().query(queryUri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(1);
                    // Skips null paths and paths whose last slash sits at index -1 or 0, such as
                    // "a.jpg" or "/a.jpg", since these have no parent folder to name.
                    if (data == null || data.lastIndexOf("/") < 1) continue;
                    String folder = data.substring(0, data.lastIndexOf("/"));
                    if (!folderList.contains(folder)) {
                        folderList.add(folder);
                    }
                }
                cursor.close();
            }
        } catch (Throwable t) {
            // A failure is only printed; the folders collected up to that point are still
            // returned.
            t.printStackTrace();
        }

        // The first folder under DCIM is moved to the front
        int index = -1;
        for (String folder : folderList) {
            // Matches "DCIM" anywhere in the path, and the first match in newest-first order wins.
            if (folder.contains("DCIM")) {
                index = folderList.indexOf(folder);
                break;
            }
        }

        if (index != -1) {
            // Remove-then-insert keeps the other folders in their order: [A, B, /x/DCIM/Camera]
            // becomes [/x/DCIM/Camera, A, B].
            folderList.add(0, folderList.remove(index));
        }

        return folderList;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery);
        initView();
        initData();
        initAD();
    }

    @Override
    public void onDestroy() {
        // Releases each fragment's adapter before super.onDestroy and skips null entries.
        for (GalleryFragment fragment : galleryFragmentSet) {
            if (fragment == null) continue;
            fragment.release();
        }

        super.onDestroy();
        // Clear Glide's memory caches
        com.bumptech.glide.Glide.get(this).clearMemory();
    }

    @Override
    public void onHasNoSelected() {
        if (uriList.size() == 0) {
            // A dot position of -1 clears the tab marker, but only when no URI has been recorded.
            tab.setDotsPosition(-1);
            tab.invalidate();
        }
    }

    @Override
    public void onHasSelected(List<MediaItem> mediaItems) {
        // While fewer URIs than selectSum are recorded, the items are appended. Because list
        // accumulates, the result is always its first element, meaning the earliest item ever
        // added.
        if (uriList.size() < selectSum) {
            list.addAll(mediaItems);
            if (list.size() > 0) {
                Intent intent = new Intent();
                MediaItem item = list.get(0);
                if (item != null) {
                    Uri uri = item.uri;
                    if (uri != null) {
                        intent.putExtra(SELECT_SINGLE_RESULT_URI_KEY, uri.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

        } else {
            // Otherwise a GalleryActionRunnable with code 0 is posted to the main thread.
            handler.post(new GalleryActionRunnable(this, 0));
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void setTitleLocation() {
        // This is a static field on FragmentActivityTemplate, so the flag is shared by everything
        // that reads it there.
        FragmentActivityTemplate.isTitleBar = true;
        FrameLayout status_bar = findViewById(R.id.status_bar);
        status_bar.setVisibility(View.VISIBLE);
        // Top padding equal to AppGlobals.statusBarHeight pushes the bar's content down by that
        // amount.
        status_bar.setPadding(0, com.bumptech.glide.AppGlobals.statusBarHeight(this), 0, 0);
    }

    private void hideAdView() {
        // Returns without touching views if the activity is destroyed or the container was not
        // found.
        if (isDestroyed() || nativeView == null) {
            return;
        }
        nativeView.setVisibility(View.GONE);
    }

    /**
     * Provides one pager page per entry in folderList, in the same order.
     */
    public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return folderList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The options show images, live photos and GIFs but not video, with an empty
            // preselection. The fragment's own query still drops paths ending in .gif.
            MediaOptionsBuilder builder = new MediaOptionsBuilder();
            builder.showImage = true;
            builder.showVideo = false;
            builder.showLivePhotos = true;
            builder.showGif = true;
            builder.selectedList = new ArrayList<>();
            MediaOptions options = new MediaOptions(builder);
            // The "all" entry yields a fragment with no folder filter, and selectSum fills the num
            // argument.
            GalleryFragment fragment = GalleryFragment.newInstance(options, folderList.get(position), selectSum, null);
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists
            // yet, so every created fragment is recorded here.
            galleryFragmentSet.add(fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String folder = folderList.get(position);
            // The title is the last path segment, so "/storage/emulated/0/DCIM/Camera" becomes
            // "Camera". For "all", lastIndexOf returns -1 and substring(0) keeps "all".
            folder = folder.substring(folder.lastIndexOf("/") + 1);

            return folder;

        }


    }

    /**
     * Returns true when the files directly inside folder, the ones its tab shows, are all GIF
     * images. This runs one query per folder.
     */
    private boolean isFolderContainsOnlyGIFs(String folder) {
        final String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE,
        };

        // the images and videos that findFolder lists folders from
        final String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        final String[] selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};


        final Uri queryUri = MediaStore.Files.getContentUri("external");
        final Cursor cursor = getContentResolver().query(queryUri, projection, selection, selectionArgs, null);

        boolean hasGif = false;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    // Only direct children count. For folder "/a/b", the path "/a/b/c.gif"
                    // matches, but "/a/b/d/e.gif" fails because a slash follows index
                    // folder.length()+1.
                    if (filePath != null && filePath.startsWith(folder + "/") && filePath.indexOf('/', folder.length() + 1) < 0) {
                        if (!"image/gif".equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)))) {
                            // The first non-GIF direct child ends the scan early, and the finally
                            // block still closes the cursor.
                            return false;
                        }
                        hasGif = true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Returns false when no direct child was seen or the cursor was null; returns true only
        // for at least one file with every file a GIF.
        return hasGif;
    }

    private void showAdIfAvailable() {
        if (isDestroyed()) return;
        if (nativeView != null) {
            showAdView();
        }

    }

    /**
     * Builds folderList on the calling thread, then posts a GalleryActionRunnable with code 2 to
     * the main handler.
     */
    private void loadFolders() {
        setupFolderList();
        handler.post(new GalleryActionRunnable(this, 2));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void showSelectionLimitToast() {
        // Built from selectSum, for example "Please select 1 photo only."
        Toast.makeText(getApplicationContext(), "Please select " + selectSum + " photo only.", Toast.LENGTH_SHORT).show();
    }

    // Entry points for the activity's callback classes
    public static void dispatchSelectionLimitToast(GalleryActivity activity) {
        activity.showSelectionLimitToast();
    }

    public static void dispatchSetupPagerAndTabs(GalleryActivity activity) {
        activity.setupPagerAndTabs();
    }

    public static void dispatchShowAdIfAvailable(GalleryActivity activity) {
        activity.showAdIfAvailable();
    }

    public static void dispatchLoadFolders(GalleryActivity activity) {
        activity.loadFolders();
    }

    public static void dispatchHideAdView(GalleryActivity activity) {
        activity.hideAdView();
    }

    public static void dispatchBackClicked(GalleryActivity activity, View view) {
        activity.onBackClicked(view);
    }

    /**
     * Collects the GIF-only folders first and removes them afterwards, so the loop's indexes never
     * shift. This costs one full MediaStore query per folder.
     */
    private void setupFolderList() {
        List<String> tempFolders = findFolder();
        List<String> foldersToRemove = new ArrayList<>();

        for (int i = 0; i < tempFolders.size(); i++) {
            String folder = tempFolders.get(i);
            if (isFolderContainsOnlyGIFs(folder)) {
                foldersToRemove.add(folder);
            }
        }

        tempFolders.removeAll(foldersToRemove);
        // Inserted after the removals, so "all" ends up ahead of the DCIM folder.
        tempFolders.add(0, "all");
        // folderList is replaced by a single assignment of the finished list.
        folderList = tempFolders;
    }

    private void setupPagerAndTabs() {
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        // The pager gets its adapter before the tab strip is attached to it.
        pager.setAdapter(adapter);
        tab.setViewPager(pager);
    }

    private void showAdView() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        // Clears any running animation so the show animation starts from its beginning.
        nativeView.clearAnimation();
        nativeView.startAnimation(anim);
        nativeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats on every resume, but isLoadAD turns every call after the first into a no-op.
        initAD();
    }
}

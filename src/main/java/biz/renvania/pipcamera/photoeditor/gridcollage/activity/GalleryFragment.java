/*
 * Shows a grid of images and videos from MediaStore, either all matching items or only the files
 * directly inside one folder, and reports a tapped item to the host. onStart bundles a SQL filter
 * and starts or restarts a loader, and onCreateLoader turns the bundle into a
 * SuppressExceptionCursorLoader. onLoadFinished passes the resulting cursor to bindData, which
 * fills a GalleryMediaAdapter. A tap builds a one-item MediaItem list for the host activity, which
 * onAttach requires to implement MediaSelectedListener. Grid scroll state is kept in
 * mSavedInstanceState across view teardown and reapplied on every bind.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.SuppressExceptionCursorLoader;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.GalleryMediaAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import v4.MediaSelectedListener;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * A fragment that displays the images and videos of a folder in a grid.
 */
public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {


    /**
     * Notified after each selection is reported to the host; it may be null, which onItemClick
     * checks.
     */
    public interface TransferListener {
        void TransferListenerEnd();
    }

    private TransferListener listener;

    private static final String KEY_GRID_STATE = "grid_state";

    private static final String LOADER_EXTRA_URI = "loader_extra_uri";
    private static final String LOADER_EXTRA_PROJECT = "loader_extra_project";
    private static final String LOADER_EXTRA_WHERE = "loader_extra_loader_where";
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_MEDIA_SELECTED_LIST = "media_selected_list";
    private static final String BUNDLE_SELECT_FOLDER = "bundle_select_folder";
    private static final String BUNDLE_NUM_COLUMNS = "bundle_num_columns";

    /**
     * Static counter shared by all instances; each onCreate takes the next value, so loader IDs
     * start at 1 and increase.
     */
    private static int NewNumber = 0;

    private MediaSelectedListener mMediaSelectedListener;

    private MediaOptions mMediaOptions;

    private GridView mGridView;

    private GalleryMediaAdapter mMediaAdapter;

    private Context mContext;

    /**
     * Set to 1 or 2 in onCreate, or to the type of the first preselected item.
     */
    private int mMediaType;

    private List<MediaItem> mMediaSelectedList;

    /**
     * A null value means no folder filter: all images and videos are queried.
     */
    private String selectFolder;

    private int mNumColumns;

    /**
     * True until the first onStart, which uses this flag to choose initLoader over restartLoader.
     */
    private boolean isCreate = true;

    private int loaderID = 0;

    private int mPhotoSize;
    private int mPhotoSpacing;

    /**
     * Holds grid state and options across view destruction; onCreate replaces it with the restored
     * bundle when there is one.
     */
    private Bundle mSavedInstanceState = new Bundle();

    /**
     * Binds a cursor delivered by the loader.
     */
    private void bindData(Cursor cursor) {
        if (cursor == null) {
            switchToError();
            return;
        }

        // A closed or empty cursor hides the grid, so an empty folder shows nothing.
        if (cursor.isClosed() || cursor.getCount() <= 0) {
            switchToError();
            return;
        }

        switchToData();

        // Load data from cursor
        if (mMediaAdapter == null) {
            // The first load creates the adapter; later loads swap in the new cursor and keep the
            // same adapter.
            mMediaAdapter = new GalleryMediaAdapter(mContext, cursor, 0);
            mMediaAdapter.setNumColumns(mNumColumns);
        } else {
            mMediaAdapter.swapCursor(cursor);
        }

        // A recreated view brings a new GridView with no adapter, so the existing adapter is
        // attached to it here.
        if (mGridView.getAdapter() == null) {
            mGridView.setAdapter(mMediaAdapter);
        }

        if (mMediaSelectedList != null) {
            mMediaAdapter.setMediaSelectedList(mMediaSelectedList);
        }

        // Saved scroll state is reapplied on every bind, including binds after a restart.
        final Parcelable gridState = mSavedInstanceState.getParcelable(KEY_GRID_STATE);
        if (null != gridState) {
            mGridView.onRestoreInstanceState(gridState);
        }

        mMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Reused on each tap: cleared, then filled with one item, so a receiver that keeps this list
     * sees its content change on the next tap.
     */
    private final List<MediaItem> itemList = new ArrayList<>();


    private void initView(View view) {
        mGridView = view.findViewById(R.id.grid);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Sets neither a folder nor a column count, so the fragment queries all media and mNumColumns
     * stays 0.
     */
    public static GalleryFragment newInstance(MediaOptions mediaOptions, TransferListener listener) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("extra_media_options", mediaOptions);
        GalleryFragment fragment = new GalleryFragment();
        fragment.listener = listener;
        fragment.setArguments(arguments);
        return fragment;
    }

    private void requestMedia(boolean isRestart) {
        final String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Video.VideoColumns.DURATION
        };

        String where;
        if (selectFolder != null) {
            // Quotes in the folder path are doubled for the SQL literal
            String folder = selectFolder.replace("'", "''");
            where = "_data LIKE '" + folder + "%' AND (media_type=1 OR (media_type=3 AND duration>0)) AND _data NOT LIKE '" + folder + "/%/%' AND NOT _data LIKE '%.gif'";
        } else {
            where = "(media_type=1 OR (media_type=3 AND duration>0)) AND NOT _data LIKE '%.gif'";
        }

        final Uri uri = MediaStore.Files.getContentUri("external");
        requestMedia(uri, projection, where, isRestart);
    }

    /**
     * The query travels in the bundle because onCreateLoader receives only these args.
     */
    private void requestMedia(Uri uri, String[] projection, String where, boolean isRestart) {
        final Bundle args = new Bundle();
        args.putStringArray(LOADER_EXTRA_PROJECT, projection);
        args.putString(LOADER_EXTRA_URI, uri.toString());
        args.putString(LOADER_EXTRA_WHERE, where);

        if (isRestart) {
            // restartLoader discards the current loader and queries again, while initLoader reuses
            // an existing loader with this ID and its last result.
            LoaderManager.getInstance(this).restartLoader(loaderID, args, this);
        } else {
            LoaderManager.getInstance(this).initLoader(loaderID, args, this);
        }
    }

    private void switchToData() {
        mGridView.setVisibility(View.VISIBLE);
    }

    private void switchToError() {
        mGridView.setVisibility(View.GONE);
    }

    public List<MediaItem> getMediaSelectedList() {
        return mMediaSelectedList;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public boolean hasMediaSelected() {
        return mMediaSelectedList != null && mMediaSelectedList.size() > 0;
    }

    public void notifyMediaAdapterData() {
        if (mMediaAdapter != null) {
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateLoader and bindData use this context, and onStart runs after it is set.
        mContext = getActivity();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement MediaSelectedListener.
        mMediaSelectedListener = (MediaSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loaderID = ++NewNumber;

        // On recreation the options, type and selection come from the saved bundle, which is also
        // kept so that bindData can restore the grid position.
        if (savedInstanceState != null) {
            mMediaOptions = savedInstanceState.getParcelable("extra_media_options");

            mMediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE);
            mMediaSelectedList = savedInstanceState.getParcelableArrayList(KEY_MEDIA_SELECTED_LIST);

            mSavedInstanceState = savedInstanceState;
        } else {
            mMediaOptions = getArguments().getParcelable("extra_media_options");

            // Set default type
            if ((mMediaOptions.showImage && mMediaOptions.showVideo) || mMediaOptions.showImage) {
                mMediaType = 1;
            } else {
                mMediaType = 2;
            }

            mMediaSelectedList = mMediaOptions.selectedList;
            if (mMediaSelectedList != null && mMediaSelectedList.size() > 0) {
                mMediaType = mMediaSelectedList.get(0).mediaType;
            }
        }

        // Arguments are read on every create, because fragment arguments survive recreation.
        selectFolder = getArguments().getString(BUNDLE_SELECT_FOLDER);
        // Falls back to the current field value, which the folder variant of newInstance also sets
        // directly.
        mNumColumns = getArguments().getInt(BUNDLE_NUM_COLUMNS, mNumColumns);

        mPhotoSize = getResources().getDimensionPixelSize(R.dimen.picker_photo_size);
        mPhotoSpacing = 0;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without args there is no query to build, so no loader is created.
        if (args == null) return null;

        Uri uri = Uri.parse(args.getString(LOADER_EXTRA_URI));
        String[] projection = args.getStringArray(LOADER_EXTRA_PROJECT);
        String where = args.getString(LOADER_EXTRA_WHERE);
        // No selection arguments are passed, because the filter already holds its values inline;
        // rows are sorted newest first.
        return new SuppressExceptionCursorLoader(mContext, uri, projection, where, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        getLoaderManager().destroyLoader(loaderID);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mGridView != null) {
            // When the view goes away but the fragment remains, its scroll position is stored here
            // and reapplied by bindData on the next view.
            mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
            mGridView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Adapter adapter = adapterView.getAdapter();
        // For a cursor-backed adapter, the item is the cursor moved to the tapped row.
        Object item = adapter.getItem(position);

        int mediaType;
        Uri uri;
        if (item instanceof Cursor) {
            Cursor cursor = (Cursor) item;
            int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            // Taps are ignored when the row lacks a media_type column.
            if (index == -1) {
                return;
            }

            // Type 1 builds an Images URI from _ID, so id 42 gives ".../images/media/42"; any
            // other type is treated as video.
            if (cursor.getInt(index) == 1) {
                // Photo
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                mediaType = 1;
            } else {
                // Video
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                mediaType = 2;
            }
            MediaItem mediaItem = new MediaItem(uri, mediaType);
            itemList.clear();
            itemList.add(mediaItem);
            mMediaSelectedListener.onHasSelected(itemList);
            if(listener != null){
                listener.TransferListenerEnd();
            }

        }



    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mMediaAdapter != null) {
            // Drops the adapter's reference to the cursor being reset.
            mMediaAdapter.swapCursor(null);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mGridView != null) {
            mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
        }
        mSavedInstanceState.putParcelable("extra_media_options", mMediaOptions);
        mSavedInstanceState.putInt(KEY_MEDIA_TYPE, mMediaType);
        mSavedInstanceState.putParcelableArrayList(KEY_MEDIA_SELECTED_LIST, (ArrayList<? extends Parcelable>) mMediaSelectedList);

        // Copies everything in mSavedInstanceState, including grid state stored earlier by
        // onDestroyView.
        outState.putAll(mSavedInstanceState);
    }

    @Override
    public void onStart() {
        // The first start uses initLoader; every later start restarts the loader, so returning to
        // the fragment runs the query again.
        requestMedia(!isCreate);
        isCreate = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from GalleryActivity.onDestroy for each fragment the pager created.
     */
    public void release() {
        if (mMediaAdapter != null) {
            mMediaAdapter.release();
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        bindData(data);
    }

    public static GalleryFragment newInstance(MediaOptions mediaOptions, String folder, int num, TransferListener listener) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("extra_media_options", mediaOptions);
        arguments.putInt(BUNDLE_NUM_COLUMNS, num);
        // "all" adds no folder argument, which leaves selectFolder null and queries every folder.
        if (!Objects.equals(folder, "all")) {
            arguments.putString(BUNDLE_SELECT_FOLDER, folder);
        }
        GalleryFragment fragment = new GalleryFragment();
        fragment.listener = listener;
        fragment.setArguments(arguments);
        // Sets the column count directly as well as in the arguments; onCreate reads the
        // arguments, using this field as the default.
        fragment.mNumColumns = num;
        return fragment;
    }


}

/*
 * Shows device images and videos from a MediaStore cursor as square thumbnails in a grid and
 * tracks which items the user has picked. bindView turns each row into a content Uri, loads it
 * through Glide and shows a duration badge for non-image rows. The selection is a shared list of
 * MediaItem, capped at mNumColumns by updateMediaSelected and matched by equals. A second list
 * holds the picker views marked selected; updateMediaSelected adds and removes views, and the
 * scrap-heap callback and release drop them.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * Registering this adapter as the list's RecyclerListener is what lets onMovedToScrapHeap drop
 * views that scroll off screen.
 */
public class GalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener {
    private final Context mContext;
    private final Handler handler;
    /**
     * Holds only views currently drawn as selected; views leaving the screen are removed in
     * onMovedToScrapHeap so recycled views are not treated as selected.
     */
    private final List<PickerImageView> mPickerImageViewSelected;
    private List<MediaItem> mMediaListSelected;
    private int itemIconSize;
    /**
     * Maximum number of picks; while it stays 0, updateMediaSelected can only deselect or show the
     * limit toast, so setNumColumns must be called first.
     */
    private int mNumColumns = 0;
    private final SimpleDateFormat formatter;

    public GalleryMediaAdapter(Context context, Cursor c, int flags) {
        this(context, c, flags, null);
    }

    public GalleryMediaAdapter(Context context, Cursor c, int flags,
                               List<MediaItem> mediaSelectedList) {
        super(context, c, flags);
        mContext = context;
        mMediaListSelected = mediaSelectedList;
        handler = new Handler(Looper.getMainLooper());
        mPickerImageViewSelected = new ArrayList<>();

        // With the zone set to UTC, formatting a millisecond duration as a date gives the minutes
        // and seconds within the hour, with no local offset added.
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // a quarter of the screen size, rounded down to an even number
        int thumbnail_size = com.bumptech.glide.DisplayUtil.screenWidth(context) / 4;
        // Example: 1084 / 4 = 271 is odd and becomes 270, while 1080 / 4 = 270 is kept.
        if (thumbnail_size % 2 != 0) {
            --thumbnail_size;
        }
        itemIconSize = thumbnail_size;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        int mediaTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        // Without a MEDIA_TYPE column the row is skipped and a recycled view keeps whatever it
        // showed before.
        if (mediaTypeColumn == -1) {
            return;
        }

        Uri baseUri;
        int mediaType = cursor.getInt(mediaTypeColumn);
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            baseUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    cursor.getString(idColumn));
            holder.videoDurationLayout.setVisibility(View.GONE);
            holder.videoDuration.setVisibility(View.GONE);
        } else {
            int videoColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            baseUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    cursor.getString(videoColumn));
            long duration = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            holder.videoDurationLayout.setVisibility(View.VISIBLE);
            holder.videoDuration.setVisibility(View.VISIBLE);
            // Hours are prefixed by hand because "mm:ss" wraps every hour: 3,725,000 ms gives 1
            // hour and "02:05", so "1:02:05"; 125,000 ms gives just "02:05".
            long hours = duration / 3600000L;
            holder.videoDuration.setText(hours > 0
                    ? hours + ":" + formatter.format(duration) : formatter.format(duration));
        }
        RequestManager requestManager = Glide.with(context);
        // Decodes to the square thumbnail size without a disk cache and prefers RGB_565, which
        // uses 2 bytes per pixel instead of 4, to keep grid memory low.
        requestManager.asDrawable()
                .load(baseUri)
                .override(itemIconSize, itemIconSize)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.shape_gallery_default)
                .apply(new RequestOptions()
                        .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                        .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imageView);
    }

    public List<MediaItem> getMediaSelectedList() {
        return mMediaListSelected;
    }

    public boolean hasSelected() {
        return mMediaListSelected.size() > 0;
    }

    /**
     * Linear scan comparing each item's uri with equals; a null Uri is never selected.
     */
    public boolean isSelected(Uri showUri) {
        if (showUri == null)
            return false;

        for (MediaItem item : mMediaListSelected) {
            if (item.uri.equals(showUri)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = View.inflate(context, R.layout.item_gallery_media, null);
        // Padding is in raw pixels, not dp, so the gap between cells varies with screen density.
        view.setPadding(4, 4, 4, 4);
        holder.imageView = (PickerImageView) view.findViewById(R.id.thumbnail);
        holder.videoDuration = (TextView) view.findViewById(R.id.video_duration);
        holder.videoDurationLayout = (ViewGroup) view
                .findViewById(R.id.video_duration_layout);
        holder.selected = (FrameLayout) view.findViewById(R.id.layout_selected);
        holder.numSelected = (TextView) view.findViewById(R.id.num_selected);

        view.setTag(holder);
        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        PickerImageView picker = (PickerImageView) view
                .findViewById(R.id.thumbnail);
        mPickerImageViewSelected.remove(picker);
    }

    public void release() {
        mPickerImageViewSelected.clear();
    }

    /**
     * Adds without checking the mNumColumns cap, unlike updateMediaSelected, and a MediaItem
     * already in the list by equals is not added again.
     */
    public void setMediaSelected(MediaItem mediaItem) {
        syncMediaSelectedAsOptions();

        if (!mMediaListSelected.contains(mediaItem)) {
            mMediaListSelected.add(mediaItem);
        }
    }

    private boolean syncMediaSelectedAsOptions() {
        return false;
    }

    public void setMediaSelectedList(List<MediaItem> mediaSelected) {
        mMediaListSelected = mediaSelected;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    /**
     * Toggles one item: a selected item is removed and its view cleared; otherwise it is added
     * only while fewer than mNumColumns are picked. Example: with mNumColumns 3 and three picks, a
     * fourth tap shows "Please select 3 photo only." and changes nothing.
     */
    public void updateMediaSelected(MediaItem mediaItem, PickerImageView pickerImageView) {
        if (mMediaListSelected.contains(mediaItem)) {
            mMediaListSelected.remove(mediaItem);
            pickerImageView.setSelected(false);
            mPickerImageViewSelected.remove(pickerImageView);
        } else if (mMediaListSelected.size() < mNumColumns) {
            if (syncMediaSelectedAsOptions()) {
                // clear all selected
                for (PickerImageView view : mPickerImageViewSelected) {
                    view.setSelected(false);
                }
                mPickerImageViewSelected.clear();
            }

            mMediaListSelected.add(mediaItem);
            pickerImageView.setSelected(true);
            mPickerImageViewSelected.add(pickerImageView);
        } else if (mMediaListSelected.size() >= mNumColumns) {
            // Posting to the main-looper handler lets the toast be shown even if this method runs
            // off the UI thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(
                            mContext,
                            "Please select " + mNumColumns
                                    + " photo only.",
                            Toast.LENGTH_SHORT).show();
                }
            });

        }

        mMediaListSelected.indexOf(mediaItem);
        // Forces the picker view to redraw so its new selected state is shown at once.
        pickerImageView.invalidate();
    }

    public class ViewHolder {
        PickerImageView imageView;
        TextView videoDuration;
        FrameLayout selected;
        TextView numSelected;
        private ViewGroup videoDurationLayout;
        Uri showUri;

        private ViewHolder() {}
    }

    public boolean isSelected(MediaItem item) {
        return mMediaListSelected.contains(item);
    }
}

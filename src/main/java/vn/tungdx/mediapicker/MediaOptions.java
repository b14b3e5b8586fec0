package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import v4.MediaOptionsBuilder;

/**
 * What a picker page shows: pictures and/or videos (with live photos and GIFs among the
 * pictures), and the items selected when it opens. Built once with a MediaOptionsBuilder and
 * passed to the page as a Parcelable argument.
 */
public class MediaOptions implements Parcelable {
    /** pictures can be picked */
    public final boolean showImage;
    /** videos can be picked */
    public final boolean showVideo;
    /** live photos are shown */
    public final boolean showLivePhotos;
    /** GIFs are shown */
    public final boolean showGif;
    /** the items selected when the page opens */
    public final List<MediaItem> selectedList;

    public MediaOptions(MediaOptionsBuilder builder) {
        this.showImage = builder.showImage;
        this.showVideo = builder.showVideo;
        this.showLivePhotos = builder.showLivePhotos;
        this.showGif = builder.showGif;
        this.selectedList = builder.selectedList;
    }

    protected MediaOptions(Parcel in) {
        this.showImage = in.readInt() != 0;
        this.showVideo = in.readInt() != 0;
        this.showLivePhotos = in.readInt() != 0;
        this.showGif = in.readInt() != 0;
        if (in.readInt() != 0) {
            ArrayList<MediaItem> list = new ArrayList<>();
            in.readTypedList(list, MediaItem.CREATOR);
            this.selectedList = list;
        } else {
            this.selectedList = null;
        }
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showImage ? 1 : 0);
        dest.writeInt(showVideo ? 1 : 0);
        dest.writeInt(showLivePhotos ? 1 : 0);
        dest.writeInt(showGif ? 1 : 0);
        dest.writeInt(selectedList != null ? 1 : 0);
        if (selectedList != null) {
            dest.writeTypedList(selectedList);
        }
    }
}

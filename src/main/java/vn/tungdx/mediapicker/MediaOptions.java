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
    public final boolean f;
    /** videos can be picked */
    public final boolean g;
    /** live photos are shown */
    public final boolean h;
    /** GIFs are shown */
    public final boolean i;
    /** the items selected when the page opens */
    public final List<MediaItem> m;

    public MediaOptions(MediaOptionsBuilder builder) {
        this.f = builder.showImage;
        this.g = builder.showVideo;
        this.h = builder.showLivePhotos;
        this.i = builder.showGif;
        this.m = builder.selectedList;
    }

    protected MediaOptions(Parcel in) {
        this.f = in.readInt() != 0;
        this.g = in.readInt() != 0;
        this.h = in.readInt() != 0;
        this.i = in.readInt() != 0;
        if (in.readInt() != 0) {
            ArrayList<MediaItem> list = new ArrayList<>();
            in.readTypedList(list, MediaItem.CREATOR);
            this.m = list;
        } else {
            this.m = null;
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
        dest.writeInt(f ? 1 : 0);
        dest.writeInt(g ? 1 : 0);
        dest.writeInt(h ? 1 : 0);
        dest.writeInt(i ? 1 : 0);
        dest.writeInt(m != null ? 1 : 0);
        if (m != null) {
            dest.writeTypedList(m);
        }
    }
}

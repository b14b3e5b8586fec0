package vn.tungdx.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked picture or video: its content Uri and its type.
 */
public class MediaItem implements Parcelable {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    /** PHOTO or VIDEO */
    public int mediaType;
    /** content Uri of the picture or video */
    public Uri uri;

    public MediaItem(Uri uri, int mediaType) {
        this.uri = uri;
        this.mediaType = mediaType;
    }

    protected MediaItem(Parcel in) {
        this.mediaType = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeParcelable(uri, flags);
    }

    /**
     * Two items are the same when they have the same type and Uri.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem other = (MediaItem) o;
        return mediaType == other.mediaType && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        return 31 * mediaType + (uri != null ? uri.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MediaItem{type=" + mediaType + ", uri=" + uri + "}";
    }
}

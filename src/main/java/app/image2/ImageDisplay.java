package app.image2;

import android.net.Uri;

import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * Shows a picture of the media picker's grid in its cell.
 */
public interface ImageDisplay {
    void display(Uri uri, PickerImageView view);
}

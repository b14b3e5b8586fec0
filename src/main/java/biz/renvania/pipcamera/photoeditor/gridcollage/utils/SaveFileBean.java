package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.net.Uri;

/**
 * The result of saving a picture to the gallery: whether it was written, its uri and its path.
 */
public class SaveFileBean {
    private boolean success;
    private Uri uri;
    private String path;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

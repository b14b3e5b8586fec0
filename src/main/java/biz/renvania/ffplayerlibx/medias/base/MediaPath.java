/*
 * Describes where a media file lives, as a path plus a location type, a media type and an optional
 * online address. existLocal decides existence according to the location type, and isAvailable
 * also accepts a set online address. Equality depends only on the path string, and clone copies
 * all four values.
 */
package biz.renvania.ffplayerlibx.medias.base;

import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 多媒体路径
 *
 */
public class MediaPath implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 路径
     */
    protected String mediaPath;

    /**
     * 线上地址
     */
    protected String onlineUri;

    /**
     * 路径类型
     */
    protected LocationType locationType = LocationType.SDCARD;

    /**
     * Defaults to VIDEO, and location to SDCARD, when a constructor does not set them.
     */
    protected MediaType mediaType = MediaType.VIDEO;


    public MediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public MediaPath(String mediaPath, LocationType locationType) {
        this.mediaPath = mediaPath;
        this.locationType = locationType;
    }
    public MediaPath(String mediaPath,MediaType mediaType) {
        this.mediaPath = mediaPath;
        this.mediaType = mediaType;
    }

    public MediaPath(String mediaPath,LocationType locationType,MediaType mediaType) {
        this.mediaPath = mediaPath;
        this.mediaType = mediaType;
        this.locationType = locationType;
    }

    public void setOnlineUri(String onlineUri) {
        this.onlineUri = onlineUri;
    }

    public String getOnlineUri() {
        return onlineUri;
    }

    /**
     * A file-scheme URI is reduced to its path part and a content-scheme URI is resolved through
     * the helper. Any other string, or a null result from the helper, is checked as a plain file
     * path.
     */
    private boolean existFile(String path) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        String realFilePath = null;
        if (scheme != null) {
            if (scheme.equalsIgnoreCase("file")) {
                realFilePath = uri.getPath();
            } else if (scheme.equalsIgnoreCase("content")) {
                realFilePath = com.bumptech.glide.DisplayUtil.uriToPath(com.bumptech.glide.AppGlobals.context, uri);
            }
        }
        if (realFilePath == null) {
            realFilePath = path;
        }
        return new File(realFilePath).exists();
    }

    /**
     * 本地路径否有效
     *
     * @return true 有效
     */
    public boolean existLocal() {
        // A null path counts as missing for every location type.
        if (mediaPath == null) {
            return false;
        }
        boolean isAvailable = false;
        if (locationType == LocationType.SDCARD) {
            isAvailable = existFile(mediaPath);
        } else if (locationType == LocationType.ASSERT) {
            try {
                AssetManager assetManager = com.bumptech.glide.AppGlobals.context.getAssets();
                //如果没有这个文件 会报错 ，只能用 try catch 使用
                InputStream isFrom = assetManager.open(mediaPath);
                if (isFrom != null) {//文件存在
                    isAvailable = true;
                    isFrom.close();
                }
            } catch (IOException e) {//文件不存在
            }
        } else {
            // RES and any other type are assumed present without a check.
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * 获取媒体文件路径
     *
     * @return 媒体文件路径
     */
    public String getPath() {
        return mediaPath;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
    /**
     * 本地路径或者中转路径有效
     *
     * @return 是否有效
     */
    public boolean isAvailable() {
        // An online address makes the path usable even when no local file exists.
        return existLocal() || onlineUri != null;
    }

    /**
     * 设置路径类型
     *
     * @param locationType 路径类型
     * @return 媒体路径
     */
    public MediaPath setLocationType(LocationType locationType) {
        this.locationType = locationType;
        return this;
    }

    /**
     * 多媒体路径
     *
     * @param mediaPath 多媒体路径
     * @return 当前本身
     */
    public MediaPath setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaPath) {
            MediaPath other = (MediaPath) obj;
            // Only the path string is compared; location, media type and online address are
            // ignored. Objects that are not MediaPath fall back to Object identity.
            return this.mediaPath.equals(other.getPath());
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "MediaLocation{"
                + "mediaPath='"
                + mediaPath
                + '\''
                + ", locationType="
                + locationType
                + '}';
    }

    @NonNull
    @Override
    public MediaPath clone() {
        // A new object with the same values, so changing the copy does not affect the original.
        MediaPath mediaPath = new MediaPath(this.mediaPath, this.locationType, this.mediaType);
        mediaPath.setOnlineUri(onlineUri);

        return mediaPath;
    }

    /**
     * 路径类型
     */
    public enum LocationType {
        /**
         * sdcard多媒体文件
         */
        SDCARD, ASSERT, RES,
    }

    public enum MediaType{
        VIDEO,AUDIO,IMAGE,GIF,WEBP
    }
}

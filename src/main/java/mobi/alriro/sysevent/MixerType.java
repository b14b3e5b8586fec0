/*
 * Lists the five sources a picture-in-picture material can come from.
 */
package mobi.alriro.sysevent;

/**
 * 画中画素材的来源类型
 */
public enum MixerType {
    COLOR,
    TEXTURE,
    ALBUM_PHOTO,
    ALBUM_VIDEO,
    MATERIAL_VIDEO
}

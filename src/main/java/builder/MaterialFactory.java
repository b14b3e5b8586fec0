/*
 * Turns a file path into a MediaPath typed by its extension and located on the SD card. It also
 * turns that MediaPath into a cover material built by VideoTextureMaterial.
 */
package builder;

import java.util.Locale;

import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.VideoTextureMaterial;

/**
 * 素材工厂：由文件路径得到媒体路径，由媒体路径得到贴图素材
 */
public class MaterialFactory {

    /**
     * The private constructor leaves only the static methods.
     */
    private MaterialFactory() {
    }

    /**
     * 按扩展名判断媒体类型，路径在存储卡上
     */
    public static MediaPath createMediaPath(String path) {
        // Null becomes "", so every check falls through to IMAGE while MediaPath still receives
        // the null path. Lower-casing lets "CLIP.MP4" match ".mp4".
        String lower = path == null ? "" : path.toLowerCase(Locale.US);
        MediaPath.MediaType type;
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov")
                || lower.endsWith(".mkv") || lower.endsWith(".webm") || lower.endsWith(".m4v")) {
            type = MediaPath.MediaType.VIDEO;
        } else if (lower.endsWith(".gif")) {
            type = MediaPath.MediaType.GIF;
        } else if (lower.endsWith(".webp")) {
            type = MediaPath.MediaType.WEBP;
        } else if (lower.endsWith(".mp3") || lower.endsWith(".aac") || lower.endsWith(".m4a")
                || lower.endsWith(".wav") || lower.endsWith(".ogg") || lower.endsWith(".flac")) {
            type = MediaPath.MediaType.AUDIO;
        } else {
            // Any other extension, or none, counts as an image; for example "a.txt" gives IMAGE.
            type = MediaPath.MediaType.IMAGE;
        }
        return new MediaPath(path, MediaPath.LocationType.SDCARD, type);
    }

    /**
     * 图片、视频、动图都做成贴图素材
     */
    public static BaseCoverMaterial createMaterial(MediaPath mediaPath) {
        return VideoTextureMaterial.createMaterial(mediaPath);
    }
}

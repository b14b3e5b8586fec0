/*
 * Describes a media source labelled "Camera" with the given location and media types, whose
 * existLocal always reports true without checking any file.
 */
package camera;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

public final class CameraMediaPath extends MediaPath {
    public CameraMediaPath(LocationType locationType, MediaType mediaType) {
        super("Camera", locationType, mediaType);
    }

    @Override
    public final boolean existLocal() {
        return true;
    }
}

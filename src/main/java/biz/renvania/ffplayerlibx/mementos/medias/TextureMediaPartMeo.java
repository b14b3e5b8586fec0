/*
 * Media snapshot with no extra settings; instanceMediaObject builds a new MediaClip from the
 * inherited media path.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaObject;

import track.MediaClip;

public class TextureMediaPartMeo extends MediaPartXMeo {

    private static final long serialVersionUID = 1L;

    public TextureMediaPartMeo() {
    }

    @Override
    public MediaObject instanceMediaObject() {
        return new MediaClip(getMediaPath());
    }
}

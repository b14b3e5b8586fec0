/*
 * Media snapshot with no extra settings whose instanceMediaObject returns a new AudioTrackPart,
 * built without using the media path.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaObject;

import track.AudioTrackPart;

public class TrackAudioMediaPartMeo extends MediaPartXMeo {

    private static final long serialVersionUID = 1L;

    public TrackAudioMediaPartMeo() {
    }

    @Override
    public MediaObject instanceMediaObject() {
        return new AudioTrackPart();
    }
}

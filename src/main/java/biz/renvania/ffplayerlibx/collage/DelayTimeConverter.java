/*
 * Maps a timestamp through one of the owning SpaceMaterial's delay conversions, chosen by an
 * integer fixed at construction. SpaceMaterial builds four of these, types 0 to 3, for its
 * MappedPlayTime clocks.
 */
package biz.renvania.ffplayerlibx.collage;

import biz.renvania.ffplayerlibx.TimeMapper;

public final class DelayTimeConverter implements TimeMapper {

    public final int type;

    public final SpaceMaterial material;

    public DelayTimeConverter(SpaceMaterial material, int type) {
        this.type = type;
        this.material = material;
    }

    @Override
    public final long mapTime(long time) {
        // Types 0 and 2 take the video rule, which clamps times inside the delay to 0. Type 1 and
        // any other value take the audio rule, which returns -100 there.
        switch (this.type) {
            case 0:
                return this.material.convertDelayVideoTime(time);
            case 1:
                return this.material.convertDelayAudioTime(time);
            case 2:
                return this.material.convertDelayVideoTime(time);
            default:
                return this.material.convertDelayAudioTime(time);
        }
    }
}

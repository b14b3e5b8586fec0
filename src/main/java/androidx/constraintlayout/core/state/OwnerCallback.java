package androidx.constraintlayout.core.state;

import android.graphics.Point;

import app.altevo.VideoMediaSource;
import biz.renvania.ffplayerlibx.graphics.utils.PointProvider;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import render.StateLayer;

/**
 * The project's merged callback class that R8 moved into this package: {@code owner} is the owner,
 * {@code kind} says which role the instance plays.
 * <ul>
 * <li>3: owner handle of an export encoder (the VideoRecorder is read back from {@code owner})</li>
 * <li>6: frame reader of a software-decoded video layer: the newest YUV planes of the VideoMediaSource</li>
 * <li>7: size provider of a GIF's canvas texture: the GifMedia's texture size</li>
 * </ul>
 */
public final class OwnerCallback implements PointProvider, StateLayer.FrameReader {
    public final int kind;
    public final Object owner;

    public OwnerCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Point getPoint() {
        switch (kind) {
            case 7: {
                GlMediaSource media = (GlMediaSource) owner;
                return new Point(media.getTextureWidth(), media.getTextureHeight());
            }
            default:
                return new Point();
        }
    }

    @Override
    public byte[][] readFrame() {
        switch (kind) {
            case 6:
                return ((VideoMediaSource) owner).frameBuffers;
            default:
                return null;
        }
    }
}

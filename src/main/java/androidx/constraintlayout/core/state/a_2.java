package androidx.constraintlayout.core.state;

import android.graphics.Point;

import app.altevo.VideoMediaSource;
import biz.renvania.ffplayerlibx.graphics.utils.PointProvider;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import render.StateLayer;

/**
 * The project's merged callback class that R8 moved into this package: {@code b} is the owner,
 * {@code a} says which role the instance plays.
 * <ul>
 * <li>3: owner handle of an export encoder (the VideoRecorder is read back from {@code b})</li>
 * <li>6: frame reader of a software-decoded video layer: the newest YUV planes of the VideoMediaSource</li>
 * <li>7: size provider of a GIF's canvas texture: the GifMedia's texture size</li>
 * </ul>
 */
public final class a_2 implements PointProvider, StateLayer.FrameReader {
    public final int a;
    public final Object b;

    public a_2(Object owner, int kind) {
        this.b = owner;
        this.a = kind;
    }

    @Override
    public Point getPoint() {
        switch (a) {
            case 7: {
                GlMediaSource media = (GlMediaSource) b;
                return new Point(media.getTextureWidth(), media.getTextureHeight());
            }
            default:
                return new Point();
        }
    }

    @Override
    public byte[][] readFrame() {
        switch (a) {
            case 6:
                return ((VideoMediaSource) b).frameBuffers;
            default:
                return null;
        }
    }
}

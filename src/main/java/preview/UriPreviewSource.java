package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import render.BaseTexture;
import render.RenderTarget;

/**
 * A still picture read from a Uri (content://, file:// or a plain path) and shown as a texture.
 * The drawing code sets mirrorTexture and flipTexture from its material and calls refresh(), which
 * uploads the picture again, mirrored left to right and/or flipped upside down.
 */
public class UriPreviewSource extends GlMediaSource {

    /** The longer side of the loaded picture, in pixels. */
    public static final int MAX_SIZE = 1080;

    public boolean mirrorTexture;
    public boolean flipTexture;

    private Context context;
    private Bitmap bitmap;
    /** The mirrored or flipped copy now in the texture, or null. */
    private Bitmap turned;
    private boolean shownMirror;
    private boolean shownFlip;

    public UriPreviewSource(Context context) {
        this.context = context;
    }

    @Override
    public void onInit(MediaPath path) {
        Uri uri = Uri.parse(path.getPath());
        if (uri.getScheme() == null) {
            uri = Uri.parse("file://" + path.getPath());
        }
        bitmap = com.bumptech.glide.AppUtils.decodeSampledBitmap(context, uri, MAX_SIZE);
        // If nothing loaded, the texture size and timing fields are left untouched.
        if (bitmap == null) {
            return;
        }
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();

        // A still picture lasts for ever
        sourceTime = Long.MAX_VALUE;
        startTime = Long.MAX_VALUE;
        duration = 100.0f;
        speed = 10;
    }

    @Override
    public RenderTarget createTexture() {
        BaseTexture texture = new BaseTexture(textureWidth, textureHeight);
        if (bitmap != null && !bitmap.isRecycled()) {
            texture.setBitmap(bitmap, textureKey());
        }
        return texture;
    }

    /**
     * Uploads the picture again when mirrorTexture or flipTexture changed since the last upload.
     */
    public synchronized void refresh() {
        if (mirrorTexture == shownMirror && flipTexture == shownFlip) {
            return;
        }
        Bitmap src = bitmap;
        if (src == null || src.isRecycled() || !(glTexture instanceof BaseTexture)) {
            return;
        }
        shownMirror = mirrorTexture;
        shownFlip = flipTexture;
        Bitmap shown = src;
        if (mirrorTexture || flipTexture) {
            Matrix matrix = new Matrix();
            matrix.setScale(mirrorTexture ? -1 : 1, flipTexture ? -1 : 1);
            shown = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        ((BaseTexture) glTexture).setBitmap(shown, textureKey());
        // The turned copies belong to this source; the loaded picture stays for the next refresh.
        Bitmap oldTurned = turned;
        turned = shown != src ? shown : null;
        if (oldTurned != null && !oldTurned.isRecycled()) {
            oldTurned.recycle();
        }
    }

    private String textureKey() {
        return (mediaPath != null ? mediaPath.getPath() : "") + "#" + shownMirror + "#" + shownFlip;
    }

    /**
     * The texture was already released by reset(); the pictures are recycled here.
     */
    @Override
    public void onReset() {
        // The fields are cleared before recycling so no later caller reaches a recycled bitmap.
        Bitmap oldBitmap = bitmap;
        Bitmap oldTurned = turned;
        bitmap = null;
        turned = null;
        context = null;
        if (oldTurned != null && !oldTurned.isRecycled()) {
            oldTurned.recycle();
        }
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }

    @Override
    public long computeFrame(PlayTime playTime) {
        glTexture.setTimestamp(playTime.getTimestamp());
        return playTime.getTimestamp();
    }

    @Override
    public long computeFrameCached(PlayTime playTime) {
        glTexture.setTimestamp(playTime.getTimestamp());
        return playTime.getTimestamp();
    }

    @Override
    public RenderTarget getTexture() {
        return glTexture;
    }

    /**
     * A still picture has no decoded frame lines: the row width is the picture's width.
     */
    @Override
    public int getTextureId() {
        return textureWidth;
    }

    /**
     * A still picture has no frames to decode.
     */
    @Override
    public void updateFrame(long timestamp, byte[][] data) {
    }
}

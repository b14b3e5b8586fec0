/*
 * Turns a still image into a GL media source. onInit decodes an asset path directly. Any other
 * path is opened as a URI, its bounds are read, and a target size comes from the render sizer. The
 * bitmap is then loaded through the project listener's request builder or, failing that, by
 * sampled decoding. createTexture hands the bitmap to a CachedTextureWrapper and drops its own
 * reference, and the frame methods only stamp that texture with the requested timestamp.
 */
package app.altevo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.ProjectChangeListener;
import render.BaseTexture;
import render.RenderTarget;
import video.texture.CachedTextureWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapMediaSource extends GlMediaSource {

    public Context context;
    public Bitmap bitmap;

    public BitmapMediaSource(Context context) {
        this.context = context;
    }

    @Override
    public final void onInit(MediaPath path) {

        if (path.getLocationType() == MediaPath.LocationType.ASSERT) {
            bitmap = com.bumptech.glide.DisplayUtil.decodeAsset(com.bumptech.glide.AppGlobals.context.getResources(), path.getPath());

        } else {
            /*
             * 普通的资料源
             */

            Uri uri = Uri.parse(path.getPath());
            if (uri.getScheme() == null) {
                String bitmapPath = path.getPath();
                String newPath = "file://" + bitmapPath;
                uri = Uri.parse(newPath);
            }

            // The size stays 1080 by 1080 when the stream cannot be opened, because
            // FileNotFoundException is only logged.
            int bitmapWidth = 1080;
            int bitmapHeight = 1080;
            InputStream is = null;

            try {
                is = com.bumptech.glide.AppGlobals.context.getContentResolver().openInputStream(uri);

                BitmapFactory.Options options = com.bumptech.glide.DisplayUtil.decodeBounds(is);
                bitmapWidth = options.outWidth;
                bitmapHeight = options.outHeight;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            Point dstSize = new Point(bitmapWidth, bitmapHeight);
            // dstSize is handed to the sizer, and its x is then used as the target width.
            RenderSizerHolder.getInstance().sizer.getMediaRenderTextureSize(path.getPath(), dstSize);


            ProjectChangeListener projectChangeListener = (ProjectChangeListener) com.bumptech.glide.AppGlobals.bitmapLoader;
            if (projectChangeListener != null) {
                // The target height comes from the target width and the image ratio: a 4000x3000
                // image with width 1080 gives 1080 / 1.333 = 810.
                dstSize.y = (int) (dstSize.x / ((float) (bitmapWidth) / bitmapHeight));
                bitmap = MyProjectX.loadBitmap(
                        (com.bumptech.glide.RequestBuilder<Bitmap>) projectChangeListener.target,
                        uri.getPath(),
                        dstSize.x,
                        dstSize.y);
            }

            // Sampled decode, used when the loader returned nothing or no listener is set.
            if (bitmap == null) {
                int sampleSize = dstSize.x;
                // 缩放比,由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
                float bitmapSampleSize = (float) (bitmapWidth) / bitmapHeight;
                float blockSize = sampleSize;
                // blockSize is the longer side when the shorter side equals the target width:
                // 4000x3000 gives 1.333 * 1080 = 1440, and 3000x4000 gives 1080 / 0.75 = 1440.
                if (bitmapSampleSize != 1f) {
                    if (bitmapSampleSize > 1f) {
                        blockSize = bitmapSampleSize * sampleSize;
                    } else {
                        blockSize = sampleSize / bitmapSampleSize;
                    }
                }
                // A zero width or height makes the ratio zero or infinite and blockSize infinite,
                // so blockSize falls back to the target width.
                if (blockSize <= 0.0f || blockSize == Float.POSITIVE_INFINITY) {
                    blockSize = sampleSize;
                }
                bitmap = com.bumptech.glide.AppUtils.decodeSampledBitmap(context, uri, (int) blockSize);
            }

        }

        // With no bitmap, the texture size and timing fields are left unset.
        if (bitmap == null) {
            return;
        }


        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();

        // Both times get the largest long value, so a still image has no finite length here.
        sourceTime = Long.MAX_VALUE;
        startTime = Long.MAX_VALUE;
        duration = 100.0f;

        speed = 10;
    }

    @Override
    public final void onReset() {
        ((BaseTexture) glTexture).release();
        // If createTexture already ran, the field is null and nothing is recycled here.
        Bitmap oldBitmap = bitmap;
        bitmap = null;
        context = null;
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }

    @Override
    public final long computeFrame(PlayTime playTime) {
        ((BaseTexture) glTexture).setTimestamp(playTime.getTimestamp());
        return playTime.getTimestamp();
    }

    @Override
    public final long computeFrameCached(PlayTime playTime) {
        ((BaseTexture) glTexture).setTimestamp(playTime.getTimestamp());
        return playTime.getTimestamp();
    }

    @Override
    public final RenderTarget createTexture() {
        CachedTextureWrapper textureWrapper = new CachedTextureWrapper(textureWidth, textureHeight);
        if (mediaPath != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                textureWrapper.setBitmap(bitmap, mediaPath.getPath());
                // The wrapper now holds the bitmap, and clearing the field stops onReset from
                // recycling a bitmap the texture still uses.
                bitmap = null;
            }
        }

        return textureWrapper;
    }

    @Override
    public final RenderTarget getTexture() {
        return (BaseTexture) glTexture;
    }

    @Override
    public final int getTextureId() {
        return textureWidth;
    }

    @Override
    public final void updateFrame(long ptsTimeMS, byte[][] frame) {
    }

}

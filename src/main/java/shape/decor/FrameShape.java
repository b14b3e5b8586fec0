/*
 * Draws a frame image and an optional mask image, both loaded from local files and stretched over
 * the shape's width and height. createFallbackSize decodes both files, reads a rotation from the
 * media part's WaitableSource, turns the bitmaps by that many quarter turns and takes the shape
 * size from the rotated frame. updateTime decodes a bitmap again whenever it is null, for example
 * after releaseResources recycled it, at half resolution on low-memory devices. drawFill and
 * drawOutline paint the frame and the mask and stamp their layer timers with the material's start
 * time.
 */
package shape.decor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.FrameShapeStyleMeo;
import track.MediaClip;
import source.WaitableSource;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 描述：使用边框素材的形状
 *
 */

public final class FrameShape extends BaseShape {

    public MediaPath framePath;
    public MediaPath maskPath;
    public Bitmap frameBitmap;
    public Bitmap maskBitmap;
    public float rotation;

    /**
     * Uses the dimensions of the media part's content when that content is a MediaClip, otherwise
     * a 2000 by 2000 rectangle.
     */
    public VertexShape createSize() {
        float width = 2000;
        float height = 2000;
        MediaObject content;
        if (this.material.getMediaPart() != null && (content = this.material.getMediaPart().getContent()) instanceof MediaClip) {
            MediaClip mediaClip = (MediaClip) content;
            width = mediaClip.getWidth();
            height = mediaClip.getHeight();
        }
        return new RectVertexShape(width,height);
    }

    public void releaseResources() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        // Nulling the bitmaps after recycling lets updateTime reload them, and the draw methods
        // skip them until then.
        frameBitmap = null;
        maskBitmap = null;
    }

    @Override
    public void updateTime(PlayTime time) {
        for (MediaRect rect : mediaRects) {
        }
        if (frameBitmap == null) {
            if (framePath != null && framePath.existLocal()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each dimension, a quarter of the pixels: a 1080x1920 file
                // decodes to 540x960.
                if (com.bumptech.glide.AppGlobals.isLowMemoryDevice) {
                    options.inSampleSize = 2;
                }
                frameBitmap = BitmapFactory.decodeFile(framePath.getPath(), options);
                // Uses the rotation last set by createFallbackSize; with rotation 0 the bitmap
                // comes back unchanged.
                frameBitmap = applyRotation(frameBitmap);
            }
        }
        if (maskBitmap == null) {
            if (maskPath != null && maskPath.existLocal()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (com.bumptech.glide.AppGlobals.isLowMemoryDevice) {
                    options.inSampleSize = 2;
                }
                maskBitmap = BitmapFactory.decodeFile(maskPath.getPath(), options);
                maskBitmap = applyRotation(maskBitmap);
            }
        }
    }

    @Override
    public void initPaints() {
    }

    public VertexShape createFallbackSize() {
        float width = 2000, height = 2000;
        // framePath must be set before this is called; maskPath may be null.
        String path = framePath.getPath();
        String maskFilePath = null;
        if (maskPath != null) {
            maskFilePath = maskPath.getPath();
        }
        if (framePath.existLocal()) {
            frameBitmap = BitmapFactory.decodeFile(path);
        }
        if (maskPath != null && (maskPath.existLocal())) {
            maskBitmap = BitmapFactory.decodeFile(maskFilePath);
        }
        // With no mask path, the outline layer's timer is set to null, so drawOutline never stamps
        // a time for it.
        if (maskPath == null) {
            strokeTimer = null;
        }
        if (frameBitmap == null) {
            // A missing or undecodable frame file yields a null size.
            return null;
        }
        //获取旋转角度
        rotation = 0;
        MediaObject mediaPart = material.getMediaPart();
        if (mediaPart != null) {
            MediaSource source = mediaPart.getSource();
            if (source instanceof WaitableSource) {
                float rotate = ((WaitableSource) source).getRotation();
                rotation = rotate;
            }
        }
        for (MediaRect rect : mediaRects) {
            rect.rotation = rotation;
        }
        // Only multiples of 90 rotate the bitmaps. Each quarter turn swaps width and height.
        if (rotation != 0) {
            if (rotation % 90 == 0) {
                frameBitmap = applyRotation(frameBitmap);
                if (maskBitmap != null) {
                    maskBitmap = applyRotation(maskBitmap);
                }
            }
        }
        // Read after rotation, so a 1080x1920 frame turned 90 or 270 here gives a 1920x1080 size.
        // The size is also kept in baseSize.
        width = frameBitmap.getWidth();
        height = frameBitmap.getHeight();
        return baseSize = new RectVertexShape(width,height);
    }

    public BaseShapeStyleMeo createStyleMemento() {
        FrameShapeStyleMeo meo = new FrameShapeStyleMeo();
        meo.setFrameMediaPath(framePath);
        meo.setMaskMediaPath(maskPath);
        return meo;
    }

    public BaseShape copyShape() {
        BaseShape baseShape = new FrameShape();
        ((FrameShape) baseShape).framePath = this.framePath.clone();
        if (maskPath != null) {
            ((FrameShape) baseShape).maskPath = this.maskPath.clone();
        }

        return baseShape;
    }

    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        if (!(memento instanceof FrameShapeStyleMeo)) {
            return;
        }
        FrameShapeStyleMeo meo = (FrameShapeStyleMeo) memento;
        framePath = meo.getFrameMediaPath();
        maskPath = meo.getMaskMediaPath();
    }

    @Override
    public void drawFill(Canvas canvas) {
        float width = this.width;
        float height = this.height;
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            // The whole bitmap is scaled into (0,0)-(width,height) without keeping its aspect
            // ratio, and the fill timer is stamped with the material's start time only when a
            // bitmap was drawn.
            canvas.drawBitmap(frameBitmap,
                    new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()),
                    new Rect(0, 0, (int) width, (int) height),
                    null
            );
            if (fillTimer != null) {
                fillTimer.updateTimestamp(material.getStartTime());
            }
        }
    }

    @Override
    public void drawOutline(Canvas canvas) {
        float width = this.width;
        float height = this.height;

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap,
                    new Rect(0, 0, maskBitmap.getWidth(),
                            maskBitmap.getHeight()),
                    new Rect(0, 0, (int) width,
                            (int) height),
                    null
            );
            if (strokeTimer != null) {
                strokeTimer.updateTimestamp(material.getStartTime());
            }
        }
    }
    /**
     * Turns a bitmap by rotation in 90-degree steps; other angles, zero and null return the input.
     * turns folds the angle into 0 to 3: -90 gives (-1 % 4 + 4) % 4 = 3 and 450 gives 5 % 4 = 1.
     * Only the intermediate bitmaps are recycled here, never the input.
     */
    private Bitmap applyRotation(Bitmap bitmap) {
        if (bitmap == null || rotation == 0 || rotation % 90 != 0) {
            return bitmap;
        }
        int turns = ((int) (rotation / 90) % 4 + 4) % 4;
        Bitmap result = bitmap;
        for (int i = 0; i < turns; i++) {
            Bitmap next = rotateBitmap(result);
            if (result != bitmap) {
                result.recycle();
            }
            result = next;
        }
        return result;
    }

    /**
     * Makes a new ARGB_8888 bitmap turned a quarter turn counterclockwise. Rotating by -90 sends
     * (x, y) to (y, -x), and translating by the source width moves that back into the target, so a
     * 1080x1920 source fills a 1920x1080 bitmap.
     */
    static public Bitmap rotateBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        int width = source.getWidth();
        int height = source.getHeight();
        matrix.setRotate(-90);
        matrix.postTranslate(0, width);
        Bitmap dstbmp = Bitmap.createBitmap(height, width,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstbmp);
        canvas.drawBitmap(source, matrix, null);
        return dstbmp;
    }

    public Object clone() {
        BaseShape baseShape = copyShape();
        return baseShape;
    }
}

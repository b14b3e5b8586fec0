/*
 * Abstract base for a decorative shape drawn in two layers, fill and outline. Each layer has its
 * own DeferredSurfaceWrapper, whose listener is a ShapeLayerDrawer that calls back into drawFill
 * or drawOutline. Subclasses supply the size, the drawing, the paints, the per-frame updates and
 * the style state, while the base owns the MediaRect children and the memento round trip.
 * createMemento takes the subclass's style memento and adds one memento per MediaRect plus the
 * material id. restoreFromMemento reverses that, and BorderShape and FrameShape call the base
 * version first.
 */
package shape.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.material.mask.ShapeDecor;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.MediaRectMeo;
import video.texture.DeferredSurfaceWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

public abstract class BaseShape implements ObjectOriginator {


    public ShapeDecor material;
    public DeferredSurfaceWrapper fillTimer;
    public DeferredSurfaceWrapper strokeTimer;
    public ArrayList<MediaRect> mediaRects;
    public VertexShape baseSize;
    public VertexShape shapeSize;
    public Paint paint;
    public float width;
    public float height;
    public float offsetX;
    public float offsetY;
    /**
     * Interior size of the shape, the area children are laid out in.
     */
    public float interiorWidth;
    public float interiorHeight;
    /**
     * GL vertices of shapeSize, built once the shape exists.
     */
    public float[] shapeData;
    /**
     * A random UUID with its dashes removed gives each instance a 32-character hex id;
     * createMemento saves it and restoreFromMemento overwrites it, so a restored shape takes the
     * saved id.
     */
    public String materialId = UUID.randomUUID().toString().replaceAll("-", "");


    public BaseShape() {

        paint = new Paint();
        // With CLEAR mode, canvas.drawPaint using this paint wipes the whole layer to transparent;
        // ShapeLayerDrawer does this before each drawFill or drawOutline, so earlier frames don't
        // show through.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        fillTimer = new DeferredSurfaceWrapper(new androidx.constraintlayout.core.state.BaseSizeProvider(11));
        fillTimer.setListener(new ShapeLayerDrawer(this, 0));

        strokeTimer = new DeferredSurfaceWrapper(new androidx.constraintlayout.core.state.BaseSizeProvider(12));
        strokeTimer.setListener(new ShapeLayerDrawer(this, 1));
        mediaRects = new ArrayList<>();
        // This subclass hook for paints runs inside this constructor, so it must not rely on
        // subclass fields already being initialized.
        initPaints();

    }



    /**
     * GL vertices of the current shape, or null before the shape is built.
     */
    public float[] buildShapeData() {
        return shapeSize == null ? null : shapeSize.getGLVertices();
    }

    public abstract VertexShape createFallbackSize();

    public abstract VertexShape createSize();

    public abstract void drawFill(Canvas canvas);

    public abstract void drawOutline(Canvas canvas);

    public abstract void initPaints();

    public abstract void releaseResources();

    public abstract void updateTime(PlayTime j2);

    public abstract BaseShapeStyleMeo createStyleMemento();

    public abstract BaseShape copyShape();

    @Override
    public final BaseShapeStyleMeo createMemento() {
        BaseShapeStyleMeo meo = createStyleMemento();
        ArrayList<MediaRectMeo> meoList = new ArrayList<>();
        for (MediaRect mediaRect : mediaRects) {
            MediaRectMeo mediaRectMeo = mediaRect.createMemento();
            meoList.add(mediaRectMeo);
        }
        meo.setMediaRectMeoList(meoList);
        meo.setMaterialId(materialId);
        return meo;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof BaseShapeStyleMeo)) {
            return;
        }
        BaseShapeStyleMeo meo = (BaseShapeStyleMeo) memento;
        materialId = meo.getMaterialId();
        List<MediaRectMeo> meoList = meo.getMediaRectMeoList();
        // The list is rebuilt with fresh MediaRects only when the counts differ; with equal counts
        // the existing objects are reused and overwritten in place. For example, 3 rects and a
        // memento of 2 leave 2 new rects, each then restored by index.
        if (mediaRects.size() != meoList.size()) {
            mediaRects.clear();
            for (int i = 0; i < meoList.size(); i++) {
                MediaRect mediaRect = new MediaRect();
                mediaRects.add(mediaRect);
            }
        }
        for (int i = 0; i < mediaRects.size(); i++) {
            MediaRect mediaRect = mediaRects.get(i);
            MediaRectMeo mediaRectMeo = meoList.get(i);
            mediaRect.restoreFromMemento(mediaRectMeo);
        }
    }

    @Override
    public final long getOriginatorMark() {
        return 0;
    }
}

/*
 * Base for drawing a collage space's background into a canvas texture whose size depends on how
 * many sibling spaces share the parent. The constructor connects a non-reusable
 * DeferredSurfaceWrapper to computeTextureSizeInternal, so the size is computed when asked for,
 * and setSpaceMaterial must come before that. drawSpace clears the canvas and delegates to the
 * subclass. pushFrame bumps the texture timestamp and rebuilds nShape by scaling the material's
 * vertices by outSizeScale about their centre.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.graphics.utils.PointProvider;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import video.texture.DeferredSurfaceWrapper;
import render.BaseCanvasTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 空间的背景绘制
 */
public abstract class SpaceBgDraw {

    /**
     * Random UUID with dashes removed, one per instance.
     */
    protected String id;

    protected SpaceMaterial spaceMaterial;

    protected final Paint clearPaint;

    protected PointProvider texSizeCallback;

    protected BaseCanvasTexture drawTexture;

    protected VertexShape nShape;

    protected long drawTimestamp;

    public SpaceBgDraw() {
        this.id = UUID.randomUUID().toString().replaceAll("-", "");

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The same size computation feeds the wrapper's constructor, its size provider and
        // getSpaceTextureSize, so each query recomputes the size.
        texSizeCallback = () -> computeTextureSizeInternal();

        DeferredSurfaceWrapper wrapper = new DeferredSurfaceWrapper(texSizeCallback);
        wrapper.reusable = false;
        wrapper.setSizeProvider(() -> computeTextureSizeInternal());

        drawTexture = wrapper;
    }

    public void setSpaceMaterial(SpaceMaterial spaceMaterial) {
        this.spaceMaterial = spaceMaterial;
    }

    public abstract void onDrawSpace(Canvas canvas);

    // 供 BgDrawCallback 调用的入口
    public static Point computeTextureSize(SpaceBgDraw bgDraw) {
        return bgDraw.computeTextureSizeInternal();
    }

    private Point computeTextureSizeInternal() {
        Point texSize;
        if (spaceMaterial.getParent() != null) {
            Point baseSize = RenderSizerHolder.getInstance().getBaseSize();
            texSize = new Point();

            int childSize = Math.round(spaceMaterial.getParent().getChildSize());
            if (childSize == 0) {
                //清空状态时的空间大小
                texSize.x = texSize.y = baseSize.x;
            } else {
                // The base area is split evenly among the parent's children, each side is enlarged
                // by 1.2, and the result is capped at the base width. Example: base 1080x1920 with
                // 4 children gives sqrt(518400)=720, and 720 times 1.2 gives 864.
                int betterSize = (int) Math.round(Math.sqrt((double) (baseSize.x * baseSize.y) / childSize) * 1.2f);
                if (betterSize > baseSize.x) {
                    betterSize = baseSize.x;
                }
                texSize.x = betterSize;
                texSize.y = betterSize;
            }

            // texSize is passed to the sizer before it is returned.
            RenderSizerHolder.getInstance().sizer.getCanvasRenderTextureSize(texSize);
        } else {
            texSize = RenderSizerHolder.getInstance().getBaseSize();
        }

        return texSize;
    }

    public void drawSpace(Canvas canvas) {
        // The CLEAR xfermode wipes the previous frame, so the subclass draws on a transparent
        // canvas.
        canvas.drawPaint(clearPaint);
        onDrawSpace(canvas);
    }

    public BaseCanvasTexture getDrawTexture() {
        return drawTexture;
    }

    public String getId() {
        return id;
    }

    public Point getSpaceTextureSize() {
        return texSizeCallback.getPoint();
    }

    public abstract PointF outSizeScale();

    public VertexShape getShape() {
        // Falls back to the material's shape until pushFrame has built nShape.
        return nShape == null ? spaceMaterial.getShape() : nShape;
    }

    public void pushFrame() {
        // Each push gives the texture a higher timestamp to mark a new frame.
        this.drawTimestamp++;
        drawTexture.setTimestamp(drawTimestamp);

        Material material = spaceMaterial;
        if (material == null) {
            return;
        }
        VertexShape shape = material.getShape();
        int vCount = shape.vertexCount;
        // Shapes with fewer than four vertices leave the previous nShape in place.
        if (vCount < 4) {
            return;
        }

        List<Vertex3d> vertices = new ArrayList<>();

        Vertex2d center = shape.getCenter();
        Matrix matrix = new Matrix();
        PointF sizeScale = outSizeScale();
        // Vertices are scaled about the shape centre and z is copied. Example: with sizeScale
        // (0.5, 1) and centre x 0, a vertex at x 1 maps to x 0.5 and keeps its y.
        matrix.setScale(sizeScale.x, sizeScale.y, center.getX(), center.getY());
        for (int i = 0; i < vCount; i++) {
            Vertex3d vertex3d = shape.getVertex(i);
            float[] src = {vertex3d.getX(), vertex3d.getY()};
            float[] dst = new float[2];
            matrix.mapPoints(dst, src);
            vertices.add(new Vertex3d(dst[0], dst[1], vertex3d.getZ()));
        }
        nShape = new RectVertexShape(shape.width, shape.height);
        nShape.setVertices(vertices);
    }

}

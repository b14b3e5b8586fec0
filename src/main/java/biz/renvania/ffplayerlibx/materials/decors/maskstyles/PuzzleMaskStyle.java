/*
 * Masks a region with a shape taken from the first path element of an SVG asset. updateGeometry
 * must run before drawMask. On its first call it fits the shape to the mask area, unless a scale
 * was already set, and it loads and caches the path string. drawMask draws nothing until that
 * string exists; it then centers the parsed shape on lineCentPoint, scales and rotates it, clips
 * it to the mask area and fills it. Copies and mementos carry the SVG settings and scale, but not
 * the blur or the loaded path string.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import android.content.res.AssetManager;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.PuzzleMaskStyleMeo;

import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import pathparser.PathDataParser;

/**
 * 拼图遮罩
 *
 */
public final class PuzzleMaskStyle extends MaskStyle {

    public float lineWidth = 1000;

    /**
     * Size of the SVG coordinate box, used both to center the shape and to compute the automatic
     * fit scale.
     */
    public float svgWidth;
    public float svgHeight;
    /**
     * Asset path of the SVG file that updateGeometry reads the shape from.
     */
    public String svgPath;
    /**
     * A value of exactly 1 on both axes at the first updateGeometry means no scale was chosen,
     * which triggers the automatic fit.
     */
    public float scaleDx = 1f;
    public float scaleDy = 1f;

    /**
     * Cached d attribute of the first path element; null means not loaded yet, and drawMask skips
     * drawing until it is set.
     */
    public String svgPathData;

    public BlurMaskFilter blurFilter;
    public Paint paint;

    /**
     * Limits the automatic fit to the first updateGeometry call, so later calls keep whatever
     * scale results.
     */
    public boolean firstPass = true;

    /**
     * Reused rotation matrix; drawMask resets it on every call, so no rotation carries over
     * between frames.
     */
    public Matrix matrix = new Matrix();


    public PuzzleMaskStyle() {
        paint = new Paint();
        paint.setAlpha(0);
        // blurFilter is still null here, so the paint starts without blur; drawMask applies the
        // current filter on each draw.
        paint.setMaskFilter(blurFilter);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(100);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * rate scales a 170 px base radius: 0.5 gives 85. Zero or a negative rate removes the blur,
     * and the change shows on the next drawMask.
     */
    @Override
    public void setBlurRadius(float rate) {
        if (rate > 0) {
            blurFilter = new BlurMaskFilter(170f * rate, BlurMaskFilter.Blur.NORMAL);
        } else {
            blurFilter = null;
        }
    }

    @Override
    public void updateGeometry(PlayTime time) {
        if (firstPass) {
            // Fits the longer SVG side into the shorter mask side with one uniform factor. With
            // offsetX 1080, offsetY 1920 and a 200x100 SVG, the factor is 1080/200 = 5.4 on both
            // axes.
            if ((scaleDx == 1 && scaleDy == 1)) {
                float dx = Math.min(offsetY, offsetX) / Math.max(svgHeight, svgWidth);
                scaleDx = scaleDx * dx;
                scaleDy = scaleDy * dx;
            }
            firstPass = false;
        }
        // Loads only while the string is missing. A failed load leaves it null, so the read is
        // tried again on the next call.
        if (svgPathData == null) {
            AssetManager assetManager = com.bumptech.glide.AppGlobals.context.getAssets();
            try (InputStream inputStream = assetManager.open(svgPath)) {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = db.parse(inputStream);
                org.w3c.dom.Element rootElement = document.getDocumentElement();
                // Only the first path element is used; any other shapes in the file are ignored.
                Node xmlDocument_polyline = rootElement.getElementsByTagName("path").item(0);
                NamedNodeMap attributes = xmlDocument_polyline.getAttributes();
                Node points = attributes.getNamedItem("d");
                svgPathData = points.getNodeValue();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Re-parses the path string on every call because Path.transform changes the path in place,
     * and reusing one path would stack the transforms from frame to frame.
     */
    @Override
    public void drawMask(Canvas canvas) {
        if (svgPathData == null) {
            return;
        }
        matrix.reset();
        matrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);
        float[] centPoint = new float[2];
        // Rotating a point about itself leaves it unchanged, so centPoint equals lineCentPoint.
        matrix.mapPoints(centPoint, new float[]{lineCentPoint.x, lineCentPoint.y});

        // Applied on every draw so that a blur set or cleared by setBlurRadius takes effect.
        paint.setMaskFilter(blurFilter);
        //解析剪裁路径
        PathDataParser svgPathPareser = new PathDataParser();
        Path path = null;
        try {
            // An unparsable string ends the draw with nothing painted.
            path = svgPathPareser.parsePath(svgPathData);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        //绘制区域

        RectF rectF = new RectF(0, 0, offsetX, offsetY);
        // The mask-area rectangle; intersecting with it keeps the shape inside 0..offsetX by
        // 0..offsetY.
        Path mainPath = new Path();
        mainPath.addRect(rectF, Path.Direction.CCW);

        // Moves the SVG box so its center lands on the center point. Example: center x 540 and
        // svgWidth 200 give dx 440, so the box spans 440 to 640.
        float dx = (centPoint[0] * 2 - svgWidth) / 2;
        float dy = (centPoint[1] * 2 - svgHeight) / 2;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postTranslate(dx, dy);
        scaleMatrix.postScale(scaleDx, scaleDy, centPoint[0], centPoint[1]);
        // Order matters: translate first, then scale about the center, then rotate about the same
        // center. Scaling before the translate would pull the shape away from the center.
        path.transform(scaleMatrix);
        path.transform(matrix);
        mainPath.op(path, Path.Op.INTERSECT);
        canvas.drawPath(mainPath, paint);
    }

    /**
     * Copies configuration only; the copy starts with firstPass true, no blur and no loaded path,
     * so it needs updateGeometry and setBlurRadius again.
     */
    @Override
    public PuzzleMaskStyle newInstance() {
        PuzzleMaskStyle puzzleMaskStyle = new PuzzleMaskStyle();
        puzzleMaskStyle.lineWidth = lineWidth;
        puzzleMaskStyle.svgWidth = svgWidth;
        puzzleMaskStyle.svgHeight = svgHeight;
        puzzleMaskStyle.svgPath = svgPath;
        puzzleMaskStyle.scaleDx = scaleDx;
        puzzleMaskStyle.scaleDy = scaleDy;
        return puzzleMaskStyle;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);

        if (!(memento instanceof PuzzleMaskStyleMeo)) {
            return;
        }

        PuzzleMaskStyleMeo puzzleMaskStyleMeo = (PuzzleMaskStyleMeo) memento;
        this.lineWidth = puzzleMaskStyleMeo.getLineWidth();
        this.svgWidth = puzzleMaskStyleMeo.getSvgWidth();
        this.svgHeight = puzzleMaskStyleMeo.getSvgHeight();
        this.svgPath = puzzleMaskStyleMeo.getSvgPath();
        // A zero scale in the memento keeps the current scale instead of collapsing the shape.
        if (puzzleMaskStyleMeo.getScaleDx() != 0) {
            this.scaleDx = puzzleMaskStyleMeo.getScaleDx();
        }
        if (puzzleMaskStyleMeo.getScaleDy() != 0) {
            this.scaleDy = puzzleMaskStyleMeo.getScaleDy();
        }
    }

    @Override
    public BaseMaskStyleMeo newMemento() {
        PuzzleMaskStyleMeo puzzleMaskStyleMeo = new PuzzleMaskStyleMeo();
        puzzleMaskStyleMeo.setLineWidth(this.lineWidth);
        puzzleMaskStyleMeo.setSvgWidth(this.svgWidth);
        puzzleMaskStyleMeo.setSvgHeight(this.svgHeight);
        puzzleMaskStyleMeo.setSvgPath(this.svgPath);
        puzzleMaskStyleMeo.setScaleDx(this.scaleDx);
        puzzleMaskStyleMeo.setScaleDy(this.scaleDy);
        return puzzleMaskStyleMeo;
    }

    @Override
    public Object clone() {
        return newInstance();
    }

}

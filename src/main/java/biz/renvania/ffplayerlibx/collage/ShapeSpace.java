/*
 * Builds a clip path for a collage space from a list of ShapePiece outlines and uses it for
 * drawing, hit testing and selection. Edge moves shift layoutLocation and call
 * updateMaterialShape. onUpdateMaterialShape resets interiorRect to the material's interior size
 * and rebuilds the path. buildPath scales each piece to the blur-inset content rect according to
 * its gravity, adds or XORs the remaining content rectangle, offsets the result by the blur
 * radius, copies it into selectPath and pushes a frame.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;

import layout.HintLayoutListener;
import layout.ShapePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * 形状空间
 */
public class ShapeSpace extends SpaceStyle {

  /**
   * Pieces in drawing order; each piece's gravity decides how it is scaled and where it is placed.
   */
  private List<ShapePiece> shapes = new ArrayList<>();

  /**
   * Combined outline in interior coordinates; buildPath rebuilds it in place and onDrawSpace fills
   * it.
   */
  private Path drawPath = new Path();

  private Path selectPath = new Path();

  /**
   * Interior size of the material with origin at 0,0; buildPath insets it by blurRadius.
   */
  private RectF interiorRect = new RectF();

  /**
   * Shape spaces link to no neighbouring layouts, so the four add hooks do nothing and
   * centreDistance reports 0.
   */
  @Override
  public void addLeftLayout(HintLayoutListener layout) {

  }

  @Override
  public void addRightLayout(HintLayoutListener layout) {

  }

  @Override
  public void addTopLayout(HintLayoutListener layout) {

  }

  @Override
  public void addBottomLayout(HintLayoutListener layout) {

  }

  @Override
  public float centreDistance(HintLayoutListener hintLayout) {
    return 0;
  }

  @Override
  public void changeLeftMobile(float dX) {
    // Each edge move changes layoutLocation directly, then rebuilds the shape for the new size.
    layoutLocation.left += dX;
    updateMaterialShape();
  }

  @Override
  public void changeRightMobile(float dX) {
    layoutLocation.right += dX;
    updateMaterialShape();
  }

  @Override
  public void changeTopMobile(float dY) {
    layoutLocation.top += dY;
    updateMaterialShape();
  }

  @Override
  public void changeBottomMobile(float dY) {
    layoutLocation.bottom += dY;
    updateMaterialShape();
  }

  @Override
  public boolean isClipSpace() {
    return true;
  }

  @Override
  public boolean contains(float x, float y) {
    Region r = new Region();
    if (drawPath != null) {
      RectF rectF = new RectF();
      if (layoutLocation.contains(x, y)) {
        // The point is made relative to layoutLocation's top-left and tested against drawPath
        // clipped to its own bounds, with coordinates truncated to int. Example: with left 100 and
        // top 50, the point (130,80) is tested at (30,30).
        float tmpx = x - layoutLocation.left;
        float tmpy = y - layoutLocation.top;
        drawPath.computeBounds(rectF, true);
        r.setPath(drawPath, new Region((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom));
        return r.contains((int) tmpx, (int) tmpy);
      } else {
        return false;
      }
    }
    return false;
  }

  @Override
  public Path getStylePath() {
    if (drawPath == null) {
      return null;
    }
    // A copy is returned, so callers that change it leave drawPath untouched.
    return new Path(drawPath);
  }

  @Override
  public void onUpdateMaterialShape() {
    interiorRect.set(0f, 0f, spaceMaterial.getInteriorWidth(), spaceMaterial.getInteriorHeight());
    buildPath();
  }

  public void buildPath() {

    // The content area is the interior inset by blurRadius on every side. roundedContentRect
    // shrinks as edge pieces take space, while originalContentRect stays fixed.
    RectF contentRect = new RectF(interiorRect);

    contentRect.left += blurRadius;
    contentRect.top += blurRadius;
    contentRect.right -= blurRadius;
    contentRect.bottom -= blurRadius;

    RectF roundedContentRect = new RectF(contentRect);

    RectF originalContentRect = new RectF(contentRect);
    drawPath.reset();

    for (ShapePiece shapePiece : shapes) {
      Path piecePath = new Path(shapePiece.path);

      RectF pathRect = new RectF();

      piecePath.computeBounds(pathRect, false);

      float scale;

      int gravity = shapePiece.gravity;


      // Edge pieces are scaled uniformly to span the content width (top and bottom) or height
      // (left and right), shifted to that edge, and their strip is removed from
      // roundedContentRect. Example: with content 300x400, a 100x20 BOTTOM piece scales by 3 to
      // 300x60, moves down 340, and the rounded rect's bottom rises by 60.
      if (gravity == Gravity.BOTTOM) {
        scale = contentRect.width() / pathRect.width();

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        piecePath.transform(matrix);

        piecePath.computeBounds(pathRect, false);

        float dy = contentRect.height() - pathRect.height();

        roundedContentRect.bottom -= pathRect.height();

        Matrix transMatrix = new Matrix();
        transMatrix.setTranslate(0f, dy);
        piecePath.transform(transMatrix);

        drawPath.addPath(piecePath);
      } else if (gravity == Gravity.TOP) {
        scale = contentRect.width() / pathRect.width();

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        piecePath.transform(matrix);

        piecePath.computeBounds(pathRect, false);

        float dy = 0;

        roundedContentRect.top += pathRect.height();

        Matrix transMatrix = new Matrix();
        transMatrix.setTranslate(0f, dy);
        piecePath.transform(transMatrix);

        drawPath.addPath(piecePath);
      } else if (gravity == Gravity.RIGHT) {
        scale = contentRect.height() / pathRect.height();

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        piecePath.transform(matrix);

        piecePath.computeBounds(pathRect, false);

        float dx = contentRect.width() - pathRect.width();

        roundedContentRect.right -= pathRect.width();

        Matrix transMatrix = new Matrix();
        transMatrix.setTranslate(dx, 0f);
        piecePath.transform(transMatrix);

        drawPath.addPath(piecePath);
      } else if (gravity == Gravity.LEFT) {
        scale = contentRect.height() / pathRect.height();

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        piecePath.transform(matrix);

        piecePath.computeBounds(pathRect, false);

        float dx = 0;

        roundedContentRect.left += pathRect.width();

        Matrix transMatrix = new Matrix();
        transMatrix.setTranslate(dx, 0f);
        piecePath.transform(transMatrix);

        drawPath.addPath(piecePath);
      } else if (gravity == 18) {
        // 等比缩放后居中放置
        float minSize = Math.min(contentRect.width(), contentRect.height());
        float maxSize = Math.max(pathRect.width(), pathRect.height());

        Rect outerRect = new Rect(0, 0, (int) contentRect.width(), (int) contentRect.height());

        // The piece's longer side is matched to the content's shorter side, then the piece is
        // centred in a content-sized rect at 0,0. Example: content 300x400 and piece 50x100 give
        // scale 3, size 150x300, placed at (75,50).
        scale = minSize / maxSize;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        piecePath.transform(matrix);

        piecePath.computeBounds(pathRect, false);

        Rect locationDrawRect = new Rect();
        Gravity.apply(
                Gravity.CENTER, (int) pathRect.width(), (int) pathRect.height(), outerRect, locationDrawRect);

        Matrix transMatrix = new Matrix();
        transMatrix.setTranslate(locationDrawRect.left, locationDrawRect.top);
        piecePath.transform(transMatrix);

        drawPath.addPath(piecePath);

      } else {
        // Any other gravity stretches the piece on each axis to fill the content rect. With
        // roundScale set, the piece is intersected with a rounded rect whose radius is width times
        // roundScale, e.g. 300 wide with 0.1 gives 30.
        Matrix matrix = new Matrix();
        float scaleX = originalContentRect.width() / pathRect.width();
        float scaleY = originalContentRect.height() / pathRect.height();
        matrix.setScale(scaleX, scaleY);
        piecePath.transform(matrix);

        Path rectPath = new Path();
        if (roundScale != 0f) {
          float radius = originalContentRect.width() * roundScale;
          rectPath.addRoundRect(new RectF(originalContentRect), radius, radius, Path.Direction.CCW);

          Path opPath = new Path();
          opPath.op(piecePath, rectPath, Path.Op.INTERSECT);

          drawPath.addPath(opPath);

        } else {
          drawPath.addPath(piecePath);
        }

      }

    }

    // With a single edge piece and rounding on, the remaining content is added as a rect rounded
    // only on the corners away from the piece. The radii are x/y pairs for top-left, top-right,
    // bottom-right and bottom-left.
    if (roundScale != 0f && shapes.size() == 1) {
      int gravity = shapes.get(0).gravity;
      float radius = roundedContentRect.width() * roundScale;

      if (gravity == Gravity.BOTTOM) {
        drawPath.addRoundRect(roundedContentRect, new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f},
                Path.Direction.CCW);
      } else if (gravity == Gravity.TOP) {
        drawPath.addRoundRect(roundedContentRect, new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius},
                Path.Direction.CCW);
      } else if (gravity == Gravity.RIGHT) {
        drawPath.addRoundRect(roundedContentRect, new float[]{radius, radius, 0f, 0f, 0f, 0f, radius, radius},
                Path.Direction.CCW);
      } else if (gravity == Gravity.LEFT) {
        drawPath.addRoundRect(roundedContentRect, new float[]{0f, 0f, radius, radius, radius, radius, 0f, 0f},
                Path.Direction.CCW);
      }

    } else if ((shapes.size() != 1) || (shapes.get(0).gravity != Gravity.CENTER &&
            shapes.get(0).gravity != Gravity.NO_GRAVITY && shapes.get(0).gravity != 18)) {

      // In every other case except a single piece with CENTER, NO_GRAVITY or 18, the leftover
      // content rect is XORed with the pieces: overlapping areas are cut out and uncovered content
      // is filled.
      Path contentPath = new Path();
      contentPath.addRect(roundedContentRect, Path.Direction.CCW);

      drawPath.op(contentPath, Path.Op.XOR);

    }

    drawPath.close();

    selectPath.reset();

    Matrix translate = new Matrix();

    // The final offset divides blurRadius by the aspect ratio on the longer axis. For a 200x400
    // interior the ratio is 0.5, so blurRadius 10 shifts the path by (20,10).
    float ratio = interiorRect.width() / interiorRect.height();
    if (ratio <= 1) {
      translate.setTranslate(blurRadius / ratio, blurRadius);
    } else {
      translate.setTranslate(blurRadius, blurRadius / ratio);
    }
    drawPath.transform(translate);

    // selectPath mirrors the offset drawPath so that selection matches what is drawn.
    selectPath.addPath(drawPath);

    pushFrame();
  }

  @Override
  public void scalingToXY(float xScale, float yScale) {
    // The rect is first shifted to centre it in a square of the padded interior's shorter side. It
    // is then scaled to the shorter side of the full interior less padding and centred there.
    // Example: a padded interior of 300x500 gives size 300, so the rect first moves up 100.
    float sWidth = layoutMaterial.getPaddingInteriorWidth();
    float sHeight = layoutMaterial.getPaddingInteriorHeight();

    float padding = layoutMaterial.getLayoutPadding();

    float size = Math.min(sWidth, sHeight);

    float targetSize = Math.min(
            layoutMaterial.getInteriorWidth() - padding * 2,
            layoutMaterial.getInteriorHeight() - padding * 2
    );

    float dx = layoutMaterial.getInteriorWidth() - padding * 2 - targetSize;
    float dy = layoutMaterial.getInteriorHeight() - padding * 2 - targetSize;

    float scale = targetSize / size;
    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);

    matrix.postTranslate(dx / 2, dy / 2);

    RectF drawRect = new RectF();
    getLocationRect(drawRect);

    Matrix matrix1 = new Matrix();
    matrix1.setTranslate(-(sWidth - size) / 2, -(sHeight - size) / 2);
    matrix1.mapRect(drawRect);

    matrix.mapRect(drawRect);

    setLocationRect(drawRect);
  }

  @Override
  public void onDrawSpace(Canvas canvas) {

    // drawPath is filled with clipPaint and, when the layout has space padding, drawn again with
    // paddingPaint.
    canvas.drawPath(drawPath, clipPaint);

    if (layoutMaterial != null && layoutMaterial.getSpacePadding() != 0f) {
      canvas.drawPath(drawPath, paddingPaint);
    }
  }

  @Override
  public Path getSelectPath() {
    return selectPath;
  }

  /**
   * Only the reference is stored; drawPath changes on the next buildPath.
   */
  public void setShapes(List<ShapePiece> shapes) {
    this.shapes = shapes;
  }

}

/*
 * Builds one Path that outlines the visible area of an image cell from a list of shape pieces, and
 * rebuilds it each time the cell's rectangle, padding, edges or corner rounding change. updatePath
 * moves the padded rectangle to the origin, then scales and places each piece's path according to
 * that piece's gravity. Pieces aligned to an edge also shrink a working rectangle, which is then
 * appended as the remaining area, with optional rounded corners. The one-argument constructor
 * hands the same Path instance to a PathImageDrawer, so that drawer sees every rebuild without
 * being set again.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import collage.PathImageDrawer;

import layout.ShapePiece;

import java.util.ArrayList;

public class ShapePathImageLayout extends ImageLayout {

   /**
    * Final and only ever reset and refilled, so the drawer given this object in the constructor
    * keeps reading the current outline.
    */
   public final Path drawPath = new Path();
   /**
    * Corner rounding as a fraction of the padded width: 0 turns rounding off, and 0.1 on a
    * 200-wide cell gives a radius of 20.
    */
   public float layoutRound;

   public Path getDrawPath() {
      return drawPath;
   }

   public void setLayoutRound(float round) {
      this.layoutRound = round;
      // The path is rebuilt before invalidating, so the next draw uses the new radius.
      updatePath();
      invalidate();
   }

   public ShapePathImageLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Untyped list whose elements updatePath casts to ShapePiece, reading each one's path and
    * gravity.
    */
   public ArrayList pieces;

   public ShapePathImageLayout(Context context) {
      super(context);
      pieces = new ArrayList();
      setLayoutDraw(new PathImageDrawer(this, drawPath));
   }

   @Override public void setLocationRect(RectF showRect) {
      super.setLocationRect(showRect);
      updatePath();
   }

   public final void updatePath() {
      RectF sRect = new RectF();

      // Shifts paddedRect to the origin: a padded rect of (10, 20, 210, 320) becomes (0, 0, 200,
      // 300), the space all piece paths are built in.
      sRect.set(paddedRect);
      sRect.left -= paddedRect.left;
      sRect.top -= paddedRect.top;
      sRect.bottom -= paddedRect.top;
      sRect.right -= paddedRect.left;

      // Working rectangle that edge-aligned pieces shrink; whatever is left of it is added to the
      // path at the end.
      RectF showRect = new RectF(sRect);
      drawPath.reset();
      for (ShapePiece p : (ArrayList<ShapePiece>) pieces) {
         Path sourcePath = p.path;

         Path sp = new Path(sourcePath);
         RectF rect = new RectF();
         sp.computeBounds(rect, false);

         int align = p.gravity;
         // Scaled uniformly so the piece spans the full width, then pushed to the bottom. With a
         // 200x300 local area and a 100x20 piece, sx = 2, the piece becomes 200x40, it moves down
         // by y = 260, and showRect.bottom drops to 260.
         if (align == Gravity.BOTTOM) {

            float sx = sRect.width() / rect.width();

            Matrix m = new Matrix();
            m.setScale(sx, sx);
            sp.transform(m);
            sp.computeBounds(rect, false);
            float y = sRect.height() - rect.height();
            showRect.bottom = showRect.bottom - rect.height();
            Matrix matrix1 = new Matrix();
            matrix1.setTranslate(0, y);
            sp.transform(matrix1);
            drawPath.addPath(sp);
         } else if (align == Gravity.TOP) {

            // Scaled to full width and left at the top; the scaled height (40 in the example
            // above) moves showRect.top down to 40.
            float sx = sRect.width() / rect.width();

            Matrix m = new Matrix();
            m.setScale(sx, sx);
            sp.transform(m);
            sp.computeBounds(rect, false);
            float y = rect.height();
            showRect.top = showRect.top + y;
            Matrix matrix2 = new Matrix();
            matrix2.setTranslate(0, 0);
            sp.transform(matrix2);
            drawPath.addPath(sp);
         } else if (align == Gravity.RIGHT) {

            // Scaled so the piece spans the full height, then moved right by the width that is
            // left over; showRect.right is pulled in by the piece's scaled width.
            float sx = sRect.height() / rect.height();

            Matrix m = new Matrix();
            m.setScale(sx, sx);
            sp.transform(m);
            sp.computeBounds(rect, false);
            float x = sRect.width() - rect.width();
            showRect.right = showRect.right - rect.width();
            Matrix matrix1 = new Matrix();
            matrix1.setTranslate(x, 0);
            sp.transform(matrix1);
            drawPath.addPath(sp);
         } else if (align == Gravity.LEFT) {
            // Scaled to full height and kept at the left, so showRect.left moves right by the
            // piece's scaled width.
            float sx = sRect.height() / rect.height();

            Matrix m = new Matrix();
            m.setScale(sx, sx);
            sp.transform(m);
            sp.computeBounds(rect, false);
            float x = rect.width();
            showRect.left = showRect.left + x;
            Matrix matrix2 = new Matrix();
            matrix2.setTranslate(0, 0);
            sp.transform(matrix2);
            drawPath.addPath(sp);
         } else if (align == Gravity.NO_GRAVITY) {
            // Stretched to fill the whole local area, as ShapeSpace does with such a piece.
            Matrix m = new Matrix();
            // The width and height are scaled separately, so the aspect ratio is not kept and
            // showRect is left unchanged.
            m.setScale(sRect.width() / rect.width(), sRect.height() / rect.height());
            sp.transform(m);
            drawPath.addPath(sp);
         } else if (align == Gravity.CENTER) {
            Matrix m = new Matrix();
            float sx = 1;

            // Uniform fit to the shorter side of the padded rect, centred along the longer side.
            // For a 200x400 cell and a 100x100 piece, sx = 2, the piece becomes 200x200, and top =
            // (400 - 200) / 2 = 100.
            if (paddedRect.width() < paddedRect.height()) {
               sx = paddedRect.width() / rect.width();
               m.setScale(sx, sx);

               float top = (paddedRect.height() - rect.height() * sx) / 2;
               m.postTranslate(0, top);
               Log.e("postTranslate", "top=" + top + "------scale="
                           + sx
                           + "------showRect.width() ="
                           + paddedRect.width()
                           + "------sRect.width() ="
                           + rect.width()
                           + "------sRect.height() ="
                           + rect.height()
                           + "------showRect.height() ="
                           + paddedRect.height());
            } else {

               sx = paddedRect.height() / rect.height();
               m.setScale(sx, sx);

               float left = (paddedRect.width() - rect.width() * sx) / 2;
               m.postTranslate(left, 0);
               Log.e("postTranslate", "left=" + left + "------scale="
                           + sx
                           + "------showRect.width() ="
                           + paddedRect.width()
                           + "------sRect.width() ="
                           + rect.width()
                           + "------sRect.height() ="
                           + rect.height()
                           + "------showRect.height() ="
                           + paddedRect.height());
            }
            sp.transform(m);
            sp.computeBounds(rect, false);

            // Rounded corners: intersect the shape with a rounded rectangle
            Path roundPath = new Path();

            if (layoutRound != 0) {
               // The radius comes from the padded width only, whatever the cell's height.
               float r = layoutRound * paddedRect.width();
               RectF roundRect = new RectF(paddedRect);
               roundRect.left -= paddedRect.left;
               roundRect.top -= paddedRect.top;
               roundRect.right -= paddedRect.left;
               roundRect.bottom -= paddedRect.top;
               roundPath.addRoundRect(roundRect, r, r, Direction.CCW);

               // Both regions are clipped to a square as large as the cell's longer side, so
               // neither shape is cut off when it is rasterised.
               float showWidth = Math.max(paddedRect.width(), paddedRect.height());
               float showHeight = showWidth;
               Rect region = new Rect(0, 0, (int) showWidth, (int) showHeight);
               Region clip = new Region(region);
               Region clipPath = new Region(region);
               clipPath.setPath(sp, new Region(region));
               clip.setPath(roundPath, new Region(region));
               // Region keeps only pixels that both the rounded rectangle and the piece cover; the
               // result is whole-pixel rectangles, not smooth curves.
               clip.op(clipPath, Region.Op.INTERSECT);

               // 拆分图形
               RegionIterator iter = new RegionIterator(clip);
               Rect r1 = new Rect();
               Path unionPath = new Path();
               // The intersection is rebuilt as a set of axis-aligned rectangles, which gives a
               // stepped outline along curved edges.
               while (iter.next(r1)) {
                  // 创建矩形区域并添加到集合
                  unionPath.addRect(new RectF(r1), Direction.CCW);
               }
               drawPath.addPath(unionPath);
            } else {
               drawPath.addPath(sp);
            }
         }
      }

      // A single edge-aligned piece gets a rectangle rounded on the opposite side
      if (layoutRound != 0 && pieces.size() == 1) {
         int align = ((ShapePiece) pieces.get(0)).gravity;
         // The radius here comes from the shrunken showRect's width, not from the padded width
         // used for centred pieces.
         float r = layoutRound * showRect.width();
         if (align == Gravity.BOTTOM) {
            // The radii go in pairs for the top-left, top-right, bottom-right and bottom-left
            // corners. For a bottom piece the top corners are rounded and the side touching the
            // piece stays square.
            drawPath.addRoundRect(showRect, new float[] { r, r, r, r, 0, 0, 0, 0 }, Direction.CCW);
         } else if (align == Gravity.TOP) {
            drawPath.addRoundRect(showRect, new float[] { 0, 0, 0, 0, r, r, r, r }, Direction.CCW);
         } else if (align == Gravity.RIGHT) {
            // For a right piece only the left-hand corners are rounded, and for a left piece only
            // the right-hand corners.
            drawPath.addRoundRect(showRect, new float[] { r, r, 0, 0, 0, 0, r, r }, Direction.CCW);
         } else if (align == Gravity.LEFT) {
            drawPath.addRoundRect(showRect, new float[] { 0, 0, r, r, r, r, 0, 0 }, Direction.CCW);
         }
      } else if (pieces.size() != 1 || (((ShapePiece) pieces.get(0)).gravity != Gravity.CENTER && ((ShapePiece) pieces.get(0)).gravity != Gravity.NO_GRAVITY)) {

         // The plain remaining rectangle is added unless there is exactly one centred or stretched
         // piece. An empty piece list therefore gives the whole local area. A single edge piece
         // that has rounding set was already handled above.
         drawPath.addRect(showRect, Direction.CCW);
      }
      drawPath.close();
   }

   /**
    * Each edge move goes to the superclass first, so updatePath reads the updated paddedRect.
    */
   @Override public final void changeTopMobile(float y) {
      super.changeTopMobile(y);
      updatePath();
   }

   @Override public final void changeLeftMobile(float x) {
      super.changeLeftMobile(x);
      updatePath();
   }

   @Override public final void changeBottomMobile(float y) {
      super.changeBottomMobile(y);
      updatePath();
   }

   @Override public final void changeRightMobile(float x) {
      super.changeRightMobile(x);
      updatePath();
   }

   /**
    * The outline is rebuilt from the new padded rect, and a layout pass is requested because the
    * padding changes the view's geometry.
    */
   @Override public void setPaddingLayout(float padding) {
      super.setPaddingLayout(padding);
      updatePath();
      requestLayout();
   }
}

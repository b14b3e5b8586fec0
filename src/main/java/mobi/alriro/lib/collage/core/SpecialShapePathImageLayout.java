/*
 * Builds a clipping Path for an image cell in which each shape piece is stretched to fill the
 * padded rectangle, and optionally intersected with a rounded rectangle. It is rebuilt after any
 * change to location, padding, edges or rounding. The one-argument constructor creates the path
 * and shares it with a SpecialShapeDrawer, so that drawer sees every rebuild.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import collage.SpecialShapeDrawer;

import layout.ShapePiece;

import java.util.ArrayList;

public class SpecialShapePathImageLayout extends ImageLayout {

    public Path drawPath;
    /**
     * Fraction of the padded width used as the corner radius; 0 disables rounding.
     */
    public float layoutRound;

    public Path getDrawPath() {
        return drawPath;
    }

    public void setLayoutRound(float round){
        this.layoutRound = round;
        updatePath();
        invalidate();
    }

    public SpecialShapePathImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Untyped list that updatePath casts to ShapePiece, using each piece's path and, for the final
     * check, its gravity.
     */
    public ArrayList pieces;

    public SpecialShapePathImageLayout(Context context) {
        super(context);
        pieces = new ArrayList();
        drawPath = new Path();
        setLayoutDraw(new SpecialShapeDrawer(this, drawPath));
    }

    @Override
    public void setLocationRect(RectF showRect) {
        super.setLocationRect(showRect);
        updatePath();
    }

    public final void updatePath() {
        RectF sRect = new RectF();

        // Moves the padded rectangle to the origin so the shapes are built in local coordinates.
        sRect.set(paddedRect);
        sRect.left = sRect.left - paddedRect.left;
        sRect.top = sRect.top - paddedRect.top;
        sRect.bottom = sRect.bottom - paddedRect.top;
        sRect.right = sRect.right - paddedRect.left;

        RectF showRect = new RectF(sRect);
        drawPath.reset();
        for (ShapePiece p : (ArrayList<ShapePiece>) pieces) {
            Path sourcePath = p.path;
            Path sp = new Path(sourcePath);
            RectF rect = new RectF();
            sp.computeBounds(rect, false);

            Matrix m = new Matrix();
                
                float sx =1;
                
            // Both branches stretch the piece on its own axes to exactly the padded width and
            // height. The centring offset therefore comes out as 0: a 100x50 piece in a 200x400
            // cell gets sx = 2, sy = 8, and top = (400 - 50*8) / 2 = 0.
            if(paddedRect.width()<paddedRect.height()) {
                    sx = paddedRect.width()/rect.width();
    
                    float sy = paddedRect.height()/rect.height();
                    
                     m.setScale(sx, sy);

                    float top = (paddedRect.height() - rect.height()*sy)/2;
    
                    m.postTranslate(0, top);
            }else {

                sx = paddedRect.width()/rect.width();

                float sy = paddedRect.height()/rect.height();

                m.setScale(sx, sy);

                float left = (paddedRect.width() - rect.width()*sx)/2;

                m.postTranslate(left, 0);

            }

            sp.transform(m);
            sp.computeBounds(rect, false);

            // Rounded corners: intersect the shape with a rounded rectangle
            Path roundPath = new Path();

            if (layoutRound != 0) {
                // The radius scales with the padded width, so 0.05 on a 300-wide cell gives 15.
                float r = layoutRound * paddedRect.width();
                RectF roundRect= new RectF(paddedRect);
                roundRect.left = roundRect.left - paddedRect.left;
                roundRect.top = roundRect.top - paddedRect.top;
                roundRect.right = roundRect.right - paddedRect.left;
                roundRect.bottom = roundRect.bottom - paddedRect.top;
                roundPath.addRoundRect(roundRect, r, r, Path.Direction.CCW);

                Path  clip1 =new Path();
                 // Path.op keeps the smooth curves of both outlines, unlike the pixel-region
                 // intersection used for centred pieces in ShapePathImageLayout.
                 clip1.op(sp, roundPath, Path.Op.INTERSECT);
                 drawPath.addPath(clip1);
                }else{
                    drawPath.addPath(sp);
                }
            }

        // The full local rectangle is added unless there is exactly one piece with centre gravity.
        // With no pieces the result is just that rectangle.
        if (pieces.size() != 1 || ((ShapePiece) pieces.get(0)).gravity != Gravity.CENTER) {

            drawPath.addRect(showRect, Path.Direction.CCW);
        }
        drawPath.close();
    }

    @Override
    public final void changeTopMobile(float y) {
        // The superclass applies the move first, so updatePath rebuilds from the new paddedRect.
        super.changeTopMobile(y);
        updatePath();
    }

    @Override
    public final void changeLeftMobile(float x) {
        super.changeLeftMobile(x);
        updatePath();
    }

    @Override
    public final void changeBottomMobile(float y) {
        super.changeBottomMobile(y);
        updatePath();
    }

    @Override
    public final void changeRightMobile(float x) {
        super.changeRightMobile(x);
        updatePath();
    }

    @Override
    public void setPaddingLayout(float padding) {
        // After the padding changes, the outline is rebuilt and a layout pass is requested.
        super.setPaddingLayout(padding);
        updatePath();
        requestLayout();
    }
}

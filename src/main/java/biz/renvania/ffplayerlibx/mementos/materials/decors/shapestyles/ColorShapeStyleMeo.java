/*
 * Snapshot of a bordered shape style that holds border colour, rounding and width as plain ints,
 * each zero until set; instanceShapeStyle hands back a fresh BorderShape.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import shape.decor.BaseShape;
import shape.decor.BorderShape;

public class ColorShapeStyleMeo extends BaseShapeStyleMeo {


    private static final long serialVersionUID = 1L;
    private int borderColor;
    private int borderRound;
    private int borderWidth;


    public ColorShapeStyleMeo() {
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRound() {
        return borderRound;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public BaseShape instanceShapeStyle() {
        // A new BorderShape is built on every call, and this method does not copy any of the three
        // border fields into it.
        return new BorderShape();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRound(int borderRound) {
        this.borderRound = borderRound;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

}

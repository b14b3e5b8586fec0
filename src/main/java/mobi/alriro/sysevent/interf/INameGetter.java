package mobi.alriro.sysevent.interf;

import app.material.mask.ShapeDecor;

/**
 * Gives the name of a frame shape.
 */
public interface INameGetter {

    public String getName(ShapeDecor shapeDecor);

}

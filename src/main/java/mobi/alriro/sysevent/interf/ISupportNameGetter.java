package mobi.alriro.sysevent.interf;

import app.material.RotateHolder;

/**
 * Gives the name of a support material.
 */
public interface ISupportNameGetter {

    public String getSupportName(RotateHolder rotateHolder);

}

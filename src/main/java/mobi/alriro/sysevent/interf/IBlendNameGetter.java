package mobi.alriro.sysevent.interf;

import app.material.RotateHolder;

/**
 * Gives the name of a blend material.
 */
public interface IBlendNameGetter {

    public String getBlendName(RotateHolder rotateHolder);

}

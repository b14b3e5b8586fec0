/*
 * Concrete value holder whose protected constructor passes null and false to its parent.
 */
package app.core;

public class BaseValueHolder extends AbstractValueHolder implements ValueHolder
{

    protected BaseValueHolder()
    {
        super(null, false);
    }
}

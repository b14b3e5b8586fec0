package delegate;

import app.reflect.PropertyRef;

/**
 * Returns the value behind propertyRef for the given instance.
 */
public interface DelegateValueGetter {
    Object getValue(Object instance, PropertyRef propertyRef);
}

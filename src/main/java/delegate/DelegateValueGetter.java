/*
 * Declares one lookup that returns a value for an instance and a Kotlin property reference.
 */
package delegate;

import kotlin.reflect.KProperty;

public interface DelegateValueGetter {
    Object getValue(Object instance, KProperty propertyRef);
}

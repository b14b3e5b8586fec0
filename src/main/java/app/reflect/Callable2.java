/*
 * Describes a reflective callable: invocation, parameters, return type, type parameters,
 * visibility and modifier flags.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

public interface Callable2 extends PlayerTask {
    Object call(Object... objArr);

    Object callBy(Map map);

    List getParameters();

    ReturnType getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}

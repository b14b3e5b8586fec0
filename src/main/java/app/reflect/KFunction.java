/*
 * Adds function-specific modifier queries on top of Callable2.
 */
package app.reflect;

import function.Function;

public interface KFunction extends Callable2, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}

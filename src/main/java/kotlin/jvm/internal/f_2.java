/*
 * Exposes the Kotlin Function that a wrapper delegates to.
 */
package kotlin.jvm.internal;

import kotlin.Function;

public interface f_2 {
    Function getFunctionDelegate();
}

/*
 * A bound property reference with a fixed owner, name and signature that returns itself as the
 * reflected callable.
 */
package kotlin.jvm.internal;

import app.core.DoubleTapTracker;
import lambda.Getter;
import names.Invokable;
import app.reflect.Callable2;

public abstract class m_2 extends o_2 implements Getter {
    public m_2(Object receiver) {
        // Flags 1 marks the reference as bound and not synthetic.
        super(receiver, DoubleTapTracker.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
    }

    @Override
    public final Callable2 computeReflected() {
        s_2.a.getClass();
        return this;
    }

    @Override
    public final Object invoke() {
        // Subclasses must also implement Invokable, or this cast fails.
        return ((Invokable) this).value();
    }
}

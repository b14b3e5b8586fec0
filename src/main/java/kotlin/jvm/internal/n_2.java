/*
 * An unbound property reference with a fixed owner name and signature, whose reflected form is
 * itself.
 */
package kotlin.jvm.internal;

import app.reflect.Callable2;
import reflect.Property;

public final class n_2 extends o_2 implements Property {
    public n_2(Class owner) {
        // Flags 0 mark it as unbound and not synthetic.
        super(CallableReference.NO_RECEIVER, owner, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0);
    }

    public final void b() {
        ((n_2) getReflected()).b();
    }

    @Override
    public final Callable2 computeReflected() {
        s_2.a.getClass();
        return this;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b();
        // invoke never returns normally: after b() it throws a NullPointerException.
        throw null;
    }
}

/*
 * A base class for property references that wraps CallableReference with property equality,
 * hashing and text. Bit 1 of the flags goes to the superclass and bit 2 marks a synthetic Java
 * property, which blocks reflection. Only a computed result other than this counts as real
 * reflection.
 */
package kotlin.jvm.internal;

import errors.NoReflectionException;
import app.reflect.Callable2;
import app.reflect.PropertyRef;

public abstract class o_2 extends CallableReference implements PropertyRef {
    public final boolean a;

    public o_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
        // For example, flags 3 sets both the bit-1 argument and the synthetic bit.
        this.a = (flags & 2) == 2;
    }

    @Override
    public final PropertyRef getReflected() {
        if (this.a) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties");
        }
        Callable2 callableCompute = compute();
        // Getting this back means no separate reflected object exists.
        if (callableCompute != this) {
            return (PropertyRef) callableCompute;
        }
        throw new NoReflectionException();
    }

    @Override
    public final Callable2 compute() {
        if (this.a) {
            return this;
        }
        return super.compute();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof o_2) {
            CallableReference other = (o_2) obj;
            return getOwner().equals(other.getOwner()) && getName().equals(other.getName()) && getSignature().equals(other.getSignature()) && Intrinsics.areEqual(getBoundReceiver(), other.getBoundReceiver());
        }
        // A PropertyRef that is not an o_2 is compared with the computed reflected object.
        if (obj instanceof PropertyRef) {
            return obj.equals(compute());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes (owner*31 + name)*31 + signature; the bound receiver is left out even though
        // equals compares it.
        return getSignature().hashCode() + ((getName().hashCode() + (getOwner().hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        Callable2 callableCompute = compute();
        if (callableCompute != this) {
            return callableCompute.toString();
        }
        return "property " + getName() + " (Kotlin reflection is not available)";
    }
}

package androidx.privacysandbox.ads.adservices.java.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.core.ValueHolder;

/**
 * Turns a value holder into a ListenableFuture through CallbackToFutureAdapter.
 */
public final class CoroutineAdapterKt {

    private CoroutineAdapterKt() {
    }

    /**
     * Completes the future with the held value, or with the failure reading it, and returns the tag
     * that names the future in its toString.
     */
    public static Object a(ValueHolder holder, Object tag, CallbackToFutureAdapter.Completer completer) {
        try {
            completer.set(holder.getData());
        } catch (Throwable t) {
            completer.setException(t);
        }
        return tag;
    }
}

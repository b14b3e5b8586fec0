package flow;

import flowinternal.FlowSlot;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * State slot holder.
 *
 * <p>Atomic reference field holder for a single state slot.</p>
 */
public final class StateSlot extends FlowSlot {

    /**
     * Finds _state by name, so renaming that field breaks this updater. The updater requires the
     * field to be volatile and non-static.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(StateSlot.class, Object.class, "_state");

    private volatile Object _state;

}

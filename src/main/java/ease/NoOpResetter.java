package ease;

import app.pool.Resetter;

/**
 * The pools' small helpers that R8 merged into one class, told apart by their kind. Kind 11: the
 * resetter that leaves a released object as it is.
 */
public final class NoOpResetter implements Resetter {
    public final int kind;

    public NoOpResetter(int kind) {
        this.kind = kind;
    }

    @Override
    public void reset(Object obj) {
        // kind 11: nothing to clear
    }
}

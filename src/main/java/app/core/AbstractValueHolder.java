package app.core;

/**
 * Base of the jobs that hold their state themselves: the state it was created with (null until a
 * value arrives) and whether it starts active.
 */
public abstract class AbstractValueHolder implements ValueSource {
    protected volatile Object state;
    protected final boolean active;

    public AbstractValueHolder(Object state, boolean active) {
        this.state = state;
        this.active = active;
    }

    /** The value held so far. */
    public Object getData() {
        return state;
    }
}

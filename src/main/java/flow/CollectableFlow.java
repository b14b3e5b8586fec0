package flow;

/**
 * Collectable flow interface.
 *
 * <p>Extends {@link Flow} as a marker for flows that support collection.</p>
 */
public interface CollectableFlow extends Flow {
}

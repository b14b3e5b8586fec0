package flowinternal;

/**
 * Base of the slots that a shared flow hands to each of its collectors.
 */
public abstract class FlowSlot {
}

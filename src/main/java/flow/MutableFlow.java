package flow;

/**
 * Flow that supports both emit and collect operations.
 */
public interface MutableFlow extends CollectableFlow, Flow, FlowCollector {
}

package flow;

/**
 * A collector whose emit suspends through its own continuation class; subclasses give emit.
 */
public abstract class ChannelCollector implements FlowCollector {
}

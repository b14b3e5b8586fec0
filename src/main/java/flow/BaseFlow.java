package flow;

/**
 * A flow whose collect suspends through its own continuation class; subclasses give collect.
 */
public abstract class BaseFlow implements Flow {
}

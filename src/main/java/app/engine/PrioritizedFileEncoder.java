/*
 * A FileEncoder that also reports an order value computed from options.
 */
package app.engine;

public interface PrioritizedFileEncoder extends FileEncoder {
  int getOrder(Options options);
}

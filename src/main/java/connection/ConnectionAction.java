package connection;

import functions.Action;

/**
 * Work queued for a connection, run as an Action.
 */
public interface ConnectionAction extends Action {
}

package dispatch;

import app.core.Dispatcher;

/**
 * A dispatcher with a linked variant that runs work at once when already on the right thread.
 */
public abstract class LinkedDispatcher extends Dispatcher {
    public LinkedDispatcher linked;
}

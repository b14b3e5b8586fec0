package app.core;

/**
 * Runs blocks of work on the threads it stands for.
 */
public abstract class Dispatcher {
    public abstract void dispatch(Runnable block);
}

package http;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the HTTP client's threads: each gets the given name, and they are daemons when asked.
 */
public final class HttpThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public HttpThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon);
        return thread;
    }
}

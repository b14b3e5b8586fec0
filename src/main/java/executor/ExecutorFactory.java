/*
 * Builds an executor with no core threads and no upper bound: the SynchronousQueue hands each task
 * straight to an idle or new thread, and idle threads exit after 60 seconds.
 */
package executor;

import http.HttpThreadFactory;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {
	public final ThreadPoolExecutor executor;

	public ExecutorFactory(final HttpThreadFactory threadFactory) {
		this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
	}
}

/*
 * Creates EncoderThread workers named glide-, then the prefix, -thread- and a counter starting at
 * 0, so prefix source yields glide-source-thread-0, then glide-source-thread-1.
 */
package threading;

import export.EncoderThread;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
	public final String namePrefix;
	public int threadCount;
	public final boolean daemon;

	public NamedThreadFactory(String name, boolean daemon) {
		this.namePrefix = name;
		this.daemon = daemon;
	}

	@Override
	public final synchronized Thread newThread(Runnable runnable) {
		// The lock on newThread keeps concurrent calls from reusing a counter value.
		EncoderThread encoderThread = new EncoderThread(this, runnable, "glide-" + this.namePrefix + "-thread-" + this.threadCount);
		this.threadCount++;
		return encoderThread;
	}
}

/*
 * Supplies one shared cached thread pool whose threads are daemon threads with numbered names.
 */
package sjz.zhbc.ipark.core.network.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求所用的后台线程池
 */
public class AppThreadFactory implements ThreadFactory {

	/**
	 * Static, so every caller shares one pool; the factory instance created here owns the counter
	 * used for thread names.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new AppThreadFactory());

	/**
	 * Starts at 1, so the first thread is named "AppThread #1"; getAndIncrement keeps the numbers
	 * unique across threads.
	 */
	private final AtomicInteger mCount = new AtomicInteger(1);

	public static ExecutorService getExceutorService() {
		return EXECUTOR;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, "AppThread #" + mCount.getAndIncrement());
		// Daemon threads do not keep the JVM running once only they remain.
		thread.setDaemon(true);
		return thread;
	}
}

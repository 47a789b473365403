/*
 * Stand-in for the maker's framework class of the same name (not served anywhere), written from
 * the project's calls.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.concurrent.Task;

/**
 * 后台任务：在线程池中执行，不占用 FX 线程
 */
public final class TaskUtils {

	private static final AtomicInteger COUNTER = new AtomicInteger();

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "task-" + COUNTER.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	});

	private TaskUtils() {
	}

	public static void run(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}

	/**
	 * Task 的 succeeded / failed 由 JavaFX 在 FX 线程回调
	 */
	public static <V> void call(Task<V> task) {
		EXECUTOR.execute(task);
	}
}

/*
 * Lazily created singleton holding a fixed pool of five threads. addTask queues work without
 * limit, so extra tasks wait for a free thread and start in the order they were submitted.
 */
package com.icbc.product.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool of worker threads for the screens' background requests.
 */
public class ThreadPoolManager {

	private static final int POOL_SIZE = 5;
	private static ThreadPoolManager instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);

	private ThreadPoolManager() {
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}

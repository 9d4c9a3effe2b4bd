/*
 * Creates one shared single-thread executor on the first execute call and runs every submitted
 * handler through it in submission order. stop shuts that executor down and clears it, so a later
 * execute builds a new one.
 */
package com.dalnetix.cinclient.socket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the handlers of requests pushed by the server, one at a time in arrival order (voice clips
 * must reach the handler before their end).
 */
public class CinSocketHandlerThreadPool {
	private static ExecutorService pool;

	public static synchronized void execute(Runnable task) {
		if (pool == null) {
			pool = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "CinSocketHandler");
				// As a daemon, the handler thread never keeps the JVM from exiting.
				t.setDaemon(true);
				return t;
			});
		}
		pool.execute(task);
	}

	public static synchronized void stop() {
		if (pool != null) {
			pool.shutdown();
			pool = null;
		}
	}
}

/*
 * One lazily created, process-wide instance owns a single-thread executor. Requests queued through
 * addTask therefore run in the order they were added and never overlap.
 */
package com.cs.bd.dyload.update.abtest;

import android.content.Context;

import com.cs.utils.net.request.THttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's HTTP requests one after another on a background thread.
 */
public class HttpAdapterProvider {

	private static HttpAdapterProvider sDefault;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * synchronized makes concurrent first calls share one instance, and so one executor.
	 */
	public static synchronized HttpAdapterProvider getDefaultHttpAdapter(Context context) {
		if (sDefault == null) {
			sDefault = new HttpAdapterProvider();
		}
		return sDefault;
	}

	public void addTask(final THttpRequest request) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// If execute throws, only that task ends. The executor replaces its thread and
				// later tasks still run.
				request.execute();
			}
		});
	}
}

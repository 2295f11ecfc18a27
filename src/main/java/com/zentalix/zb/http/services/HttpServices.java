/*
 * Runs HttpClient tasks either on one daemon thread that takes them from tasksQueues in arrival
 * order, or on a new thread per task. Tasks put before startServices wait in the queue until the
 * worker starts.
 */
package com.zentalix.zb.http.services;

import java.util.concurrent.LinkedBlockingQueue;

import com.zentalix.zb.util.LogUtil;

/**
 * 请求服务: 一个工作线程按顺序执行tasksQueues中的任务.
 */
public class HttpServices {

	private static HttpServices instance;

	public final TaskQueue tasksQueues = new TaskQueue();

	private Thread worker;

	public static synchronized HttpServices getInstance() {
		if (instance == null) {
			instance = new HttpServices();
		}
		return instance;
	}

	private HttpServices() {
	}

	public synchronized void startServices() {
		if (worker != null) {
			return;
		}
		worker = new Thread("HttpServices") {
			@Override
			public void run() {
				try {
					// take blocks until a task arrives; interrupt breaks the wait with
					// InterruptedException and ends the loop.
					while (!isInterrupted()) {
						execTask(tasksQueues.take());
					}
				} catch (InterruptedException e) {
					LogUtil.info(HttpServices.class, "服务已停止");
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public synchronized void stopServices() {
		if (worker != null) {
			worker.interrupt();
			// Clearing worker lets a later startServices create a new thread; clear drops any
			// tasks still queued.
			worker = null;
		}
		tasksQueues.clear();
	}

	/** 在单独的线程中执行一个任务, 不进入队列 */
	public void execTaskByOneThread(final Task task) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				execTask(task);
			}
		}).start();
	}

	private void execTask(Task task) {
		task.getHttpClient().execute(task);
	}

	/** put不抛出受检异常的任务队列 */
	public static class TaskQueue extends LinkedBlockingQueue<Task> {
		private static final long serialVersionUID = 1L;

		@Override
		public void put(Task task) {
			// offer on this unbounded queue succeeds without blocking, so put neither waits nor
			// throws InterruptedException.
			offer(task);
		}
	}
}

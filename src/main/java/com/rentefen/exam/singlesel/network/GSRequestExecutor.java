/*
 * Queues runnables, such as request objects, on one shared pool of 15 threads; at most 15 run at
 * once and the rest wait.
 */
package com.rentefen.exam.singlesel.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络异步处理线程池
 * 
 */
public class GSRequestExecutor {

	//线程数
	private static final int THREAD_NUMBER = 15;
	
	//线程池
	private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);
	
	/**
	 * 异步执行请求
	 */
	public static void doAsync(Runnable command) {		
		threadPool.execute(command);
	}	
}

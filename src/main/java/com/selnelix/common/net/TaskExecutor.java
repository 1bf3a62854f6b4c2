/*
 * Funnels tasks into one static thread pool: 10 core threads, up to 20 once the 15-slot queue is
 * full, extras idle out after 15 seconds, and with 20 threads busy and a full queue the oldest
 * queued task is discarded for the new one.
 */
package com.selnelix.common.net;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor
{
	private static TaskExecutor instance = null;
	static ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(15);
	
	public static AbstractExecutorService executor = new ThreadPoolExecutor(10, 20, 15, TimeUnit.SECONDS,
            taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
	
	public static TaskExecutor getInstance()
	{
	   if(instance == null)
	   {
	      instance = new TaskExecutor();
	   }
	   return instance;
	}

	public void execute(Runnable r) 
	{
		executor.execute(r);
	}
}

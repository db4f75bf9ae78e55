package com.lannorel.runtime;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads named by a prefix and a running number, so that the
 * pools of the runtime never keep the JVM alive.
 */
public class DaemonThreadFactory implements ThreadFactory
{
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private String prefix = "";

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	@Override
	public Thread newThread(Runnable runnable)
	{
		Thread thread = new Thread(runnable, prefix + threadNumber.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}

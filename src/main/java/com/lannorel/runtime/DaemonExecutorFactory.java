/*
 * Returns a DaemonExecutor backed by the named context bean when one exists, and otherwise by a
 * new thread pool whose threads carry the given prefix.
 */
package com.lannorel.runtime;

import org.springframework.context.ApplicationContext;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class DaemonExecutorFactory
{
	public DaemonExecutor create(ApplicationContext applicationContext,
			String beanName, String threadPrefix)
	{
		TaskExecutor o = null;
		if (applicationContext != null && applicationContext.containsBean(beanName))
			o = (TaskExecutor) applicationContext.getBean(beanName);

		// Fall back to a daemon thread pool when no bean is configured
		if (o == null)
		{
			DaemonThreadFactory threadFactory = new DaemonThreadFactory();
			threadFactory.setPrefix(threadPrefix);
			ThreadPoolTaskExecutor tpTaskExecuter = new ThreadPoolTaskExecutor();
			// With a capacity of 0, Spring's pool queues nothing and hands each task straight to a
			// thread.
			tpTaskExecuter.setQueueCapacity(0);
			tpTaskExecuter.setThreadFactory(threadFactory);

			tpTaskExecuter.initialize();
			o = tpTaskExecuter;
		}

		return new DaemonExecutor(o);
	}
}

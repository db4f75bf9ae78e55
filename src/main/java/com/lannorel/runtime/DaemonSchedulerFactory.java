/*
 * Builds a DaemonScheduler over the application context's TaskScheduler bean with the given name.
 * When there is no context or no such bean, it uses a new thread pool scheduler whose daemon
 * threads are named by the given prefix.
 */
package com.lannorel.runtime;

import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

public class DaemonSchedulerFactory
{
	public DaemonScheduler create(ApplicationContext applicationContext,
			String beanName, String threadPrefix)
	{
		TaskScheduler o = null;
		if (applicationContext != null && applicationContext.containsBean(beanName))
			o = (TaskScheduler) applicationContext.getBean(beanName);

		// Fall back to a daemon scheduler when no bean is configured
		if (o == null)
		{
			DaemonThreadFactory threadFactory = new DaemonThreadFactory();
			threadFactory.setPrefix(threadPrefix);
			ThreadPoolTaskScheduler tpTaskScheduler = new ThreadPoolTaskScheduler();
			tpTaskScheduler.setThreadFactory(threadFactory);

			// initialize() must run before scheduling; without it the pool has no executor and
			// every schedule call fails.
			tpTaskScheduler.initialize();
			o = tpTaskScheduler;
		}

		return new DaemonScheduler(o);
	}
}

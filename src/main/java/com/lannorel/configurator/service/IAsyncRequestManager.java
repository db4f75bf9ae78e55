/*
 * Adds waiting for a task and polling its completion and success.
 */
package com.lannorel.configurator.service;

public interface IAsyncRequestManager extends IRequestManager
{
	boolean waitForCompletion();
	boolean isTaskComplete();
	boolean isTaskSuccessful();
}

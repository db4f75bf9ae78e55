/*
 * Applies an untyped value to an untyped target in a single call.
 */
package com.lannorel.configurator.service;

public interface SetCommand {
	public void execute(Object target, Object value);
}

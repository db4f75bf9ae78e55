/*
 * Wraps a reflected Method as a SetCommand; execute calls it on the target object with the value
 * as its single argument.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.runtime.LannorelExecutionException;

import java.lang.reflect.Method;

public class MethodSetCommand implements SetCommand {
	Method method;
	
	MethodSetCommand(Method method) {
		this.method = method;
	}
	
	public void execute(Object object, Object value) {
		try {
			method.invoke(object, value);			
		} catch (Exception e) {
			// Any reflective or invoked-method failure is rethrown with the reflection-execute
			// error code.
			throw new LannorelExecutionException(e, new LannorelErrorInfo(LannorelExecutionException.AWF_EXE_REFLECTION_EXECUTE_FAILURE));
		}
	}
}

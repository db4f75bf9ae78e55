/*
 * Implements SetCommand by writing a value into a reflected field, turning any reflection failure
 * into a LannorelExecutionException.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.runtime.LannorelExecutionException;

import java.lang.reflect.Field;

public class FieldSetCommand implements SetCommand {
	Field field;
	FieldSetCommand(Field field) {
		this.field = field;
	}
	
	public void execute(Object object, Object value) {
		try {
			// Access, type-mismatch and bad-target failures from Field.set all land in the catch
			// below.
			field.set(object, value);
		} catch(Exception e) {
			throw new LannorelExecutionException(e, new LannorelErrorInfo(LannorelExecutionException.AWF_EXE_REFLECTION_EXECUTE_FAILURE));
		}
	}
}

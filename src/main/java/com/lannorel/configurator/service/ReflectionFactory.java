package com.lannorel.configurator.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.runtime.LannorelExecutionException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Creates commands setting a member of a class by reflection: its setter if
 * there is one, otherwise the field itself.
 */
public class ReflectionFactory {

	public static SetCommand createSetCommand(Class<?> targetClass, String member) {
		String setterName = "set" + Character.toUpperCase(member.charAt(0)) + member.substring(1);
		for (Method method : targetClass.getMethods()) {
			if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
				return new MethodSetCommand(method);
			}
		}
		for (Class<?> c = targetClass; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(member);
				field.setAccessible(true);
				return new FieldSetCommand(field);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new LannorelExecutionException(new NoSuchFieldException(member),
				new LannorelErrorInfo(LannorelExecutionException.AWF_EXE_REFLECTION_EXECUTE_FAILURE));
	}
}

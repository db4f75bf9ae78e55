/*
 * Wraps a raw string in a new LOVString on each call.
 */
package com.lannorel.configurator.service;

import com.lannorel.configurator.model.LOVString;

public class LOVStringFactory {
	public LOVString create(String str) {
		LOVString lov = new LOVString(str);
		return lov;
	}
}

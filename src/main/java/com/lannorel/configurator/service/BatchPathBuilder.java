/*
 * Builds a component's path by walking up to the root and prepending each level.
 */
package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Component;

public class BatchPathBuilder {

	public String buildPath(Component component) {
		Component comp = component;
		StringBuilder pathBuilder = new StringBuilder();
		while(comp.getParent() != null) {
			// For root R with child C on port P, the path is "$.[R]#1.[P]#[C]".
			pathBuilder.insert(0, "]");
			pathBuilder.insert(0, comp.getName());
			pathBuilder.insert(0, "]#[");
			pathBuilder.insert(0, comp.getParentPortName());
			pathBuilder.insert(0, ".[");
			comp = comp.getParent();
		}
		pathBuilder.insert(0, "]#1");
		pathBuilder.insert(0, comp.getName());
		pathBuilder.insert(0, "$.[");
		return pathBuilder.toString();
	}

}

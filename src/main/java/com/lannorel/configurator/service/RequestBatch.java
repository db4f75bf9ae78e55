/*
 * Queues component adds, removals, replacements and attribute changes. Adds and replacements
 * return an alias that later attribute calls can target.
 */
package com.lannorel.configurator.service;

public interface RequestBatch {
	ComponentAlias addComponent(String parentId,String portId,String productId, int qty);
	void removeComponent(String componentId);
	ComponentAlias replaceComponent(String componentId, String productId);
	void setComponentAttribute(ComponentAlias componentAlias, String attrName, String attrValue);
	void setComponentAttribute(String componentId, String attrName, String attrValue);
}

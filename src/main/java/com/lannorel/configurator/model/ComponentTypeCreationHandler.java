/*
 * Callback contract taking a newly created ComponentType together with an IssVOD.
 */
package com.lannorel.configurator.model;

import com.lannorel.configurator.domain.IssVOD;

public interface ComponentTypeCreationHandler {
	public void onPostCreate(ComponentType componentType, IssVOD vod);
}

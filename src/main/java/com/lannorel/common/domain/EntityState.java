package com.lannorel.common.domain;

/**
 * Four change markers for an entity: unchanged, updated, deleted and created.
 */
public enum EntityState {
	
	UNCHANGED,
	UPDATED,
	DELETED,
	CREATED
}

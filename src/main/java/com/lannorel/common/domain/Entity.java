/*
 * A minimal serializable base holding only a String id; it does not inherit from BaseEntity.
 */
package com.lannorel.common.domain;

import java.io.Serializable;

/**
 * Yalnızca kimliği olan nesnelerin temel sınıfı.
 */
public class Entity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

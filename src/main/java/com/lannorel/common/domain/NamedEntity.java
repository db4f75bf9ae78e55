/*
 * A serializable base holding only an id and a name; it does not inherit from BaseEntity.
 */
package com.lannorel.common.domain;

import java.io.Serializable;

/**
 * Kimliği ve adı olan basit nesnelerin temel sınıfı.
 */
public class NamedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public NamedEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Reads this class's private fields, not the getters. For example, id "1" and name "Color"
		// give "ProductAttribute[id=1, name=Color]", and a null prints as the text "null".
		return getClass().getSimpleName() + "[id=" + id + ", name=" + name + "]";
	}
}

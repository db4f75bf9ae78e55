package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;

/**
 * Named model item that also carries the id and name of its type definition.
 */
public class NamedEntityType extends NamedEntity {
	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}

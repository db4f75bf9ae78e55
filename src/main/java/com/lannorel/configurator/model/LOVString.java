package com.lannorel.configurator.model;

/**
 * Represents a string that is a possible value from the LOV for a specific
 * attribute, constraint or optional component.
 */
public class LOVString implements IDomain {
	private String value;		// the string value selected from the LOV

	public LOVString(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another)
			return true;
		if (another instanceof LOVString) {
			LOVString lovStr = (LOVString) another;
			if (getString().equalsIgnoreCase(lovStr.getString()))
				return true;
		}
		return false;
	}

	public String getString() {
		return this.value;
	}

	public void setString(String value) {
		this.value = value;
	}

	public boolean isBound() {
		return true;
	}

	public IDomain getValue() {
		return this;
	}

	public boolean isEmpty() {
		return false;
	}

	@Override
	public String toString() {
		return value;
	}
}

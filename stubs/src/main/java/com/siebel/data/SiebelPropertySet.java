// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SiebelPropertySet {
	private String type = "";
	private String value = "";
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final List<SiebelPropertySet> children = new ArrayList<SiebelPropertySet>();
	private Iterator<String> propertyIterator;

	public SiebelPropertySet() {
	}


	public int addChild(SiebelPropertySet child) {
		children.add(child);
		return children.size() - 1;
	}

	public SiebelPropertySet getChild(int index) {
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	public int getChildCount() {
		return children.size();
	}

	public boolean removeChild(int index) {
		if (index < 0 || index >= children.size()) {
			return false;
		}
		children.remove(index);
		return true;
	}

	public String getProperty(String name) {
		String v = properties.get(name);
		return v == null ? "" : v;
	}

	public boolean setProperty(String name, String value) {
		properties.put(name, value == null ? "" : value);
		return true;
	}

	public boolean propertyExists(String name) {
		return properties.containsKey(name);
	}

	public boolean removeProperty(String name) {
		return properties.remove(name) != null;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Enumeration<String> getPropertyNames() {
		return Collections.enumeration(new ArrayList<String>(properties.keySet()));
	}

	public String getFirstProperty() {
		propertyIterator = new ArrayList<String>(properties.keySet()).iterator();
		return getNextProperty();
	}

	public String getNextProperty() {
		return propertyIterator != null && propertyIterator.hasNext() ? propertyIterator.next() : "";
	}

	public String getType() {
		return type;
	}

	public boolean setType(String type) {
		this.type = type == null ? "" : type;
		return true;
	}

	public String getValue() {
		return value;
	}

	public boolean setValue(String value) {
		this.value = value == null ? "" : value;
		return true;
	}

	public boolean reset() {
		type = "";
		value = "";
		properties.clear();
		children.clear();
		propertyIterator = null;
		return true;
	}

	public SiebelPropertySet copy() {
		SiebelPropertySet ps = new SiebelPropertySet();
		ps.copy(this);
		return ps;
	}

	public boolean copy(SiebelPropertySet other) {
		if (other == this) {
			return true;
		}
		reset();
		if (other == null) {
			return false;
		}
		type = other.type;
		value = other.value;
		properties.putAll(other.properties);
		for (SiebelPropertySet child : other.children) {
			children.add(child.copy());
		}
		return true;
	}

	/**
	 * Unlike the Java Data Bean, which encodes into Siebel's own serialized string form, this stub
	 * writes one indented tag line per property set, with properties as attributes and the value
	 * after the tag, none of them escaped.
	 */
	public String encodeAsString() {
		StringBuilder sb = new StringBuilder();
		encode(sb, "");
		return sb.toString();
	}

	private void encode(StringBuilder sb, String indent) {
		sb.append(indent).append("<").append(type.length() > 0 ? type : "PropertySet");
		for (Map.Entry<String, String> e : properties.entrySet()) {
			sb.append(" ").append(e.getKey()).append("=\"").append(e.getValue()).append("\"");
		}
		sb.append(">").append(value).append("\n");
		for (SiebelPropertySet child : children) {
			child.encode(sb, indent + "  ");
		}
	}

	@Override
	public String toString() {
		return encodeAsString();
	}
}

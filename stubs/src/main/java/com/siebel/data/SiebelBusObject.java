// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.data;

import com.siebel.standin.Session;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A business object instance: hands out one business component per name. Its parent component is the one named
 * like the business object, else the first one taken; the others are its children.
 */
public class SiebelBusObject {
	private final String name;
	private final Session session;
	private final Map<String, SiebelBusComp> comps = new LinkedHashMap<String, SiebelBusComp>();

	SiebelBusObject(String name, Session session) {
		this.name = name;
		this.session = session;
	}

	public synchronized SiebelBusComp getBusComp(String bcName) throws SiebelException {
		if (bcName == null || bcName.isEmpty()) {
			throw new SiebelException(4134, "No business component name given.");
		}
		SiebelBusComp bc = comps.get(bcName);
		if (bc == null) {
			comps.put(bcName, bc = new SiebelBusComp(bcName, this, session));
		}
		return bc;
	}

	synchronized SiebelBusComp getParent() {
		SiebelBusComp parent = comps.get(name);
		return parent != null || comps.isEmpty() ? parent : comps.values().iterator().next();
	}

	public String name() {
		return name;
	}

	/**
	 * Empty in this stub; the Java Data Bean's release frees the object.
	 */
	public void release() {
	}
}

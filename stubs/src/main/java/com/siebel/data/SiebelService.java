// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.data;

import com.siebel.om.om.CSSService;
import com.siebel.standin.Services;
import com.siebel.standin.Session;

/** A business service of the in-memory server; its methods run in the handler registered in Services. */
public class SiebelService {
	private final String name;
	private final Session session;
	// the service object the library's reference-count work-around reaches by reflection
	private final CSSService m_iServiceObj = new CSSService();

	SiebelService(String name, Session session) {
		this.name = name;
		this.session = session;
	}

	public String getName() {
		return name;
	}

	public boolean invokeMethod(String method, SiebelPropertySet inputs, SiebelPropertySet outputs) throws SiebelException {
		if (outputs == null) {
			throw new SiebelException(4136, "No output property set given to " + name + "." + method);
		}
		return Services.get(name).invoke(session, method, inputs == null ? new SiebelPropertySet() : inputs, outputs);
	}

	public void release() {
	}
}

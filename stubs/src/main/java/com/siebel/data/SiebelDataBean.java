// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.data;

import com.siebel.standin.Server;
import com.siebel.standin.Session;

/** A connection to the in-memory server: connects to nothing, keeps its session (profile, language, position). */
public class SiebelDataBean {
	private Session session;

	/**
	 * connectString is never read, so any value logs in. The Java Data Bean uses it to reach a
	 * Siebel server and fails on one it cannot use.
	 */
	public void login(String connectString, String user, String password, String language) throws SiebelException {
		session = Server.get().login(user, password, language);
	}

	public void login(String connectString, String user, String password) throws SiebelException {
		login(connectString, user, password, null);
	}

	public boolean logoff() throws SiebelException {
		if (session != null) {
			Server.get().logoff(session);
			session = null;
		}
		return true;
	}

	private Session session() throws SiebelException {
		if (session == null) {
			throw new SiebelException(4127, "Not logged in.");
		}
		return session;
	}

	public String getProfileAttr(String name) throws SiebelException {
		return session().getProfileAttr(name);
	}

	public boolean setProfileAttr(String name, String value) throws SiebelException {
		session().setProfileAttr(name, value);
		return true;
	}

	public String invokeMethod(String name, String[] args) throws SiebelException {
		Session s = session();
		if ("Language".equals(name)) {
			return s.getLanguage();
		} else if ("LoginName".equals(name)) {
			return s.getUser();
		} else if ("PositionId".equals(name)) {
			return s.getPositionId();
		} else if ("PositionName".equals(name)) {
			return s.getPositionName();
		} else if ("GetProfileAttr".equals(name) && args != null && args.length > 0) {
			return s.getProfileAttr(args[0]);
		}
		return "";
	}

	public SiebelService getService(String name) throws SiebelException {
		return new SiebelService(name, session());
	}

	public SiebelBusObject getBusObject(String name) throws SiebelException {
		return new SiebelBusObject(name, session());
	}

	public String detach() throws SiebelException {
		return Server.get().detach(session());
	}

	public boolean attach(String handle) throws SiebelException {
		session = Server.get().attach(handle);
		return true;
	}

	public boolean setPositionId(String positionId) throws SiebelException {
		session().setPosition(positionId, null);
		return true;
	}

	public boolean setPositionName(String positionName) throws SiebelException {
		session().setPosition(null, positionName);
		return true;
	}
}

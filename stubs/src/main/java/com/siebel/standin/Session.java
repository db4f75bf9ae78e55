// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A logged-in server session: what a data bean holds and hands over by detach()/attach(). */
public class Session {
	private final String user;
	private final String language;
	private final int taskId;
	private final Map<String, String> profile = new HashMap<String, String>();
	private String positionId = "";
	private String positionName = "";
	private List<Runnable> undoLog;

	Session(String user, String language, int taskId) {
		this.user = user;
		this.language = language;
		this.taskId = taskId;
	}

	public String getUser() {
		return user;
	}

	public String getLanguage() {
		return language;
	}

	public int getTaskId() {
		return taskId;
	}

	public synchronized String getProfileAttr(String name) {
		String v = profile.get(name);
		return v == null ? "" : v;
	}

	public synchronized void setProfileAttr(String name, String value) {
		profile.put(name, value == null ? "" : value);
	}

	public synchronized String getPositionId() {
		return positionId;
	}

	public synchronized String getPositionName() {
		return positionName;
	}

	public synchronized void setPosition(String id, String name) {
		if (id != null) {
			positionId = id;
		}
		if (name != null) {
			positionName = name;
		}
	}

	// EAI transaction: while one is open every write keeps a step that undoes it
	public synchronized boolean isInTransaction() {
		return undoLog != null;
	}

	public synchronized void beginTransaction() {
		undoLog = new ArrayList<Runnable>();
	}

	public void endTransaction(boolean abort) {
		List<Runnable> log;
		synchronized (this) {
			log = undoLog;
			undoLog = null;
		}
		if (abort && log != null) {
			synchronized (Server.get()) {
				for (int i = log.size() - 1; i >= 0; i--) {
					log.get(i).run();
				}
			}
		}
	}

	synchronized void journal(Runnable undo) {
		if (undoLog != null) {
			undoLog.add(undo);
		}
	}
}

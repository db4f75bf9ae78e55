// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one in-memory Siebel server of the JVM: business-component tables, the integration-object store, the file
 * store and the detached sessions. Every method locks the server, so data beans on any thread share it safely.
 * Service handlers use the public methods below to read and write business-component records.
 */
public class Server {
	private static final Server INSTANCE = new Server();
	private final Map<String, Map<String, Record>> tables = new HashMap<String, Map<String, Record>>();
	private final Map<String, Session> detached = new HashMap<String, Session>();
	private final Map<String, String[]> files = new HashMap<String, String[]>();
	private final Map<String, byte[]> fileData = new HashMap<String, byte[]>();
	private final IOStore ioStore = new IOStore(this);
	private int lastId;
	private int lastTask = 0x100;

	private Server() {
		loadSeed("siebel-standin/seed.txt");
	}

	public static Server get() {
		return INSTANCE;
	}

	public IOStore getIOStore() {
		return ioStore;
	}

	public synchronized String newId() {
		return "1-" + Integer.toString(++lastId, 36).toUpperCase();
	}

	// sessions

	public synchronized Session login(String user, String password, String language) throws SiebelException {
		if (user == null || user.trim().isEmpty() || password == null || password.isEmpty()) {
			throw new SiebelException(4224, "The user ID or password that you entered is incorrect.");
		}
		return new Session(user, language == null || language.isEmpty() ? "ENU" : language, ++lastTask);
	}

	public synchronized String detach(Session s) {
		String handle = "!1." + Integer.toHexString(System.identityHashCode(this)) + "." + Integer.toHexString(s.getTaskId())
				+ "." + Integer.toHexString(System.identityHashCode(s));
		detached.put(handle, s);
		return handle;
	}

	public synchronized Session attach(String handle) throws SiebelException {
		Session s = detached.get(handle);
		if (s == null) {
			throw new SiebelException(4125, "Invalid session handle: " + handle);
		}
		return s;
	}

	public synchronized void logoff(Session s) {
		detached.values().remove(s);
	}

	// business-component records

	/** Copies of all records of a business component, in insertion order. */
	public synchronized List<Record> select(String bc) {
		List<Record> result = new ArrayList<Record>();
		Map<String, Record> table = tables.get(bc);
		if (table != null) {
			for (Record r : table.values()) {
				result.add(r.copy());
			}
		}
		return result;
	}

	/** Writes a copy of the record (insert or replace by Id); gives it an Id when it has none. */
	public synchronized void save(Session s, final String bc, Record r) {
		if (r.getId().isEmpty()) {
			r.fields.put("Id", newId());
		}
		final Map<String, Record> table = table(bc);
		final String id = r.getId();
		final Record old = table.put(id, r.copy());
		if (s != null) {
			s.journal(new Runnable() {
				public void run() {
					if (old == null) {
						table.remove(id);
					} else {
						table.put(id, old);
					}
				}
			});
		}
	}

	public synchronized boolean remove(Session s, String bc, final String id) {
		final Map<String, Record> table = table(bc);
		final Record old = table.remove(id);
		if (old != null && s != null) {
			s.journal(new Runnable() {
				public void run() {
					table.put(id, old);
				}
			});
		}
		return old != null;
	}

	private Map<String, Record> table(String bc) {
		Map<String, Record> table = tables.get(bc);
		if (table == null) {
			tables.put(bc, table = new LinkedHashMap<String, Record>());
		}
		return table;
	}

	/** Field maps of the records of a business component matching a search expression (null: all), sorted. */
	public synchronized List<Map<String, String>> query(String bc, String searchExpr, String sortSpec) throws SiebelException {
		List<Record> rows = SearchExpr.filter(select(bc), SearchExpr.parse(searchExpr), bc);
		SearchExpr.sort(rows, sortSpec, bc);
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Record r : rows) {
			result.add(r.fields);
		}
		return result;
	}

	public synchronized String insert(Session s, String bc, Map<String, String> fields) {
		Record r = new Record();
		r.fields.putAll(fields);
		save(s, bc, r);
		return r.getId();
	}

	public synchronized boolean update(Session s, String bc, String id, Map<String, String> fields) {
		Map<String, Record> table = table(bc);
		if (!table.containsKey(id)) {
			return false;
		}
		Record r = table.get(id).copy();
		r.fields.putAll(fields);
		save(s, bc, r);
		return true;
	}

	// file store of attachment records: name, extension and content per record id

	public synchronized void putFile(String id, String name, String ext, byte[] data) {
		files.put(id, new String[] { name, ext });
		fileData.put(id, data);
	}

	public synchronized String[] getFileName(String id) {
		return files.get(id);
	}

	public synchronized byte[] getFileData(String id) {
		return fileData.get(id);
	}

	// seed data: "[BC name]" lines, then a "|"-separated header line of field names and one line per record

	private void loadSeed(String resource) {
		InputStream in = Server.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String bc = null;
			String[] header = null;
			for (String line; (line = reader.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					bc = line.substring(1, line.length() - 1);
					header = null;
				} else if (header == null) {
					header = line.split("\\|", -1);
				} else {
					String[] values = line.split("\\|", -1);
					Record r = new Record();
					for (int i = 0; i < header.length; i++) {
						r.fields.put(header[i], i < values.length ? values[i] : "");
					}
					save(null, bc, r);
				}
			}
			reader.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Cannot read " + resource, e);
		}
	}
}

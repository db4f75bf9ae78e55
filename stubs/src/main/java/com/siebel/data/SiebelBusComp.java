// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.data;

import com.siebel.standin.Record;
import com.siebel.standin.SearchExpr;
import com.siebel.standin.Server;
import com.siebel.standin.Session;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A business component over the server's table of the same name. Queries take a snapshot of the matching records;
 * changes to the current record are written by writeRecord() or when the component moves to another record.
 * In a business object a child component sees only the records under the parent's current record. An MVG component
 * lists the records associated with its owner's record; its association component lists all and associates them.
 */
public class SiebelBusComp {
	public static final int SalesRepView = 0;
	public static final int PersonalView = 2;
	public static final int AllView = 3;

	private static final Pattern OPERATOR = Pattern.compile("^(=|<|>|~|!=|(NOT\\s+)?LIKE\\s|IS\\s+(NOT\\s+)?NULL)",
			Pattern.CASE_INSENSITIVE);
	private final Server server = Server.get();
	private final String name;
	private final SiebelBusObject busObject;
	private final Session session;
	private SiebelBusComp mvgOwner; // set on an MVG component
	private String mvgOwnerId;
	private SiebelBusComp assocOf; // set on an association component: its MVG component
	private int viewMode = AllView;
	private final Map<String, String> searchSpecs = new LinkedHashMap<String, String>();
	private final Map<String, String> methodState = new LinkedHashMap<String, String>();
	private String searchExpr;
	private String sortSpec;
	private List<Record> rows = new ArrayList<Record>();
	private int pos = -1;
	private Record current;
	private boolean isNew;
	private boolean dirty;

	SiebelBusComp(String name, SiebelBusObject busObject, Session session) {
		this.name = name;
		this.busObject = busObject;
		this.session = session;
	}

	/**
	 * Does nothing and returns true here, so every field is readable without activation. In
	 * Siebel, a field must be activated before executeQuery to get a value in the queried records.
	 */
	public boolean activateField(String field) throws SiebelException {
		return true;
	}

	public synchronized boolean clearToQuery() throws SiebelException {
		searchSpecs.clear();
		searchExpr = null;
		sortSpec = null;
		return true;
	}

	public synchronized boolean setSearchExpr(String expr) throws SiebelException {
		SearchExpr.parse(expr);
		searchExpr = expr;
		return true;
	}

	public synchronized boolean setSearchSpec(String field, String spec) throws SiebelException {
		if (field == null || field.isEmpty()) {
			throw new SiebelException(4096, "No field given for the search specification.");
		}
		specExpr(field, spec == null ? "" : spec);
		searchSpecs.put(field, spec == null ? "" : spec);
		return true;
	}

	private static SearchExpr specExpr(String field, String spec) throws SiebelException {
		String s = spec.trim();
		if (OPERATOR.matcher(s).find()) {
			return SearchExpr.parse("[" + field + "] " + s);
		}
		String op = "=";
		if (s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(s.length() - 1) == s.charAt(0)) {
			String q = String.valueOf(s.charAt(0));
			s = s.substring(1, s.length() - 1).replace(q + q, q);
		} else if (s.indexOf('*') >= 0) {
			op = "LIKE";
		}
		return SearchExpr.parse("[" + field + "] " + op + " '" + s.replace("'", "''") + "'");
	}

	public synchronized boolean setSortSpec(String spec) throws SiebelException {
		sortSpec = spec;
		return true;
	}

	public synchronized boolean setViewMode(int mode) throws SiebelException {
		viewMode = mode;
		return true;
	}

	public boolean executeQuery(boolean forwardOnly) throws SiebelException {
		return executeQuery2(forwardOnly, true);
	}

	/**
	 * Both flags are ignored here and every matching record is kept in memory. In Siebel,
	 * forwardOnly limits the cursor to forward movement.
	 */
	public synchronized boolean executeQuery2(boolean forwardOnly, boolean ignoreMaxCursorSize) throws SiebelException {
		commitPending();
		SearchExpr e = SearchExpr.parse(searchExpr);
		for (Map.Entry<String, String> spec : searchSpecs.entrySet()) {
			e = SearchExpr.and(e, specExpr(spec.getKey(), spec.getValue()));
		}
		List<Record> candidates = server.select(name);
		if (mvgOwner != null) {
			List<String> ids = new ArrayList<String>();
			for (Record link : server.select(assocTable())) {
				if (link.get("Parent Id").equals(mvgOwnerId)) {
					ids.add(link.get("Child Id"));
				}
			}
			List<Record> associated = new ArrayList<Record>();
			for (Record r : candidates) {
				if (ids.contains(r.getId())) {
					associated.add(r);
				}
			}
			candidates = associated;
		}
		SiebelBusComp parent = getParent();
		String parentId = parent == null ? null : parent.currentId();
		boolean personal = viewMode == SalesRepView || viewMode == PersonalView;
		List<Record> result = new ArrayList<Record>();
		for (Record r : SearchExpr.filter(candidates, e, name)) {
			if ((parentId == null || r.isChildOf(parent.name, parentId))
					&& (!personal || r.get("Created By").equals(session.getUser()))) {
				result.add(r);
			}
		}
		SearchExpr.sort(result, sortSpec, name);
		rows = result;
		pos = -1;
		current = null;
		isNew = false;
		dirty = false;
		return true;
	}

	private SiebelBusComp getParent() {
		SiebelBusComp parent = busObject == null ? null : busObject.getParent();
		return parent == this ? null : parent;
	}

	private synchronized String currentId() {
		return current == null || isNew ? null : current.getId();
	}

	private String assocTable() {
		return mvgOwner.name + " MVG " + name;
	}

	private void commitPending() throws SiebelException {
		if (current != null && dirty) {
			writeRecord();
		}
	}

	private boolean moveTo(int index) {
		if (index < 0 || index >= rows.size()) {
			return false;
		}
		pos = index;
		current = rows.get(index).copy();
		isNew = false;
		dirty = false;
		return true;
	}

	public synchronized boolean firstRecord() throws SiebelException {
		commitPending();
		if (!moveTo(0)) {
			current = null;
			pos = -1;
			return false;
		}
		return true;
	}

	public synchronized boolean nextRecord() throws SiebelException {
		commitPending();
		return moveTo(pos + 1);
	}

	public synchronized boolean newRecord(boolean insertAfter) throws SiebelException {
		commitPending();
		Record r = new Record();
		r.fields.put("Id", server.newId());
		r.fields.put("Created", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
		r.fields.put("Created By", session.getUser());
		SiebelBusComp parent = getParent();
		String parentId = parent == null ? null : parent.currentId();
		if (parentId != null) {
			r.links.put(parent.name, parentId);
			r.fields.put(parent.name + " Id", parentId);
		}
		pos = Math.max(0, insertAfter ? pos + 1 : pos);
		rows.add(Math.min(pos, rows.size()), r.copy());
		current = r;
		isNew = true;
		dirty = true;
		return true;
	}

	public synchronized boolean writeRecord() throws SiebelException {
		Record r = current();
		if (!dirty) {
			return true;
		}
		r.fields.put("Updated", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
		server.save(session, name, r.copy());
		if (isNew && mvgOwner != null) {
			associate(mvgOwnerId, r.getId());
		}
		rows.set(pos, r.copy());
		isNew = false;
		dirty = false;
		return true;
	}

	public synchronized boolean deleteRecord() throws SiebelException {
		Record r = current();
		if (!isNew) {
			server.remove(session, name, r.getId());
		}
		rows.remove(pos);
		if (!moveTo(pos)) {
			current = null;
			pos = rows.size() - 1;
		}
		return true;
	}

	public synchronized boolean undoRecord() throws SiebelException {
		current();
		if (isNew) {
			rows.remove(pos);
			if (!moveTo(Math.min(pos, rows.size() - 1))) {
				current = null;
				pos = -1;
			}
		} else {
			moveTo(pos);
		}
		return true;
	}

	private Record current() throws SiebelException {
		if (current == null) {
			throw new SiebelException(4131, "No current record in business component '" + name + "'.");
		}
		return current;
	}

	public synchronized String getFieldValue(String field) throws SiebelException {
		return current().get(field);
	}

	/**
	 * Any field name is accepted here, and null is stored as an empty string. Siebel rejects field
	 * names not defined in the business component and writes to read-only fields.
	 */
	public synchronized boolean setFieldValue(String field, String value) throws SiebelException {
		current().fields.put(field, value == null ? "" : value);
		dirty = true;
		return true;
	}

	/** File methods over the server's file store; owner/context setters are kept; the host engine's methods answer "". */
	public synchronized String invokeMethod(String method, String[] args) throws SiebelException {
		if ("CreateFile".equals(method)) {
			return createFile(args);
		} else if ("GetFile".equals(method)) {
			return getFile();
		} else if (method != null && method.startsWith("Set") && args != null && args.length > 0) {
			methodState.put(method.substring(3), args[0]);
		} else if ("GenerateProposal".equals(method) && args != null && !"TRUE".equalsIgnoreCase(args[0])) {
			newRecord(false);
		}
		if ("GenerateProposal".equals(method) && args != null && args.length > 2 && args[2] != null) {
			setFieldValue("Template", args[2]);
		}
		return "";
	}

	// CreateFile(path, file-name field, keep link, [file name]) reads the file into the store
	private String createFile(String[] args) throws SiebelException {
		Record r = current();
		if (args == null || args.length < 2) {
			return "Error: CreateFile needs a file path and a file name field";
		}
		File file = new File(args[0]);
		byte[] data;
		try {
			data = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return "Error: cannot read " + args[0] + ": " + e.getMessage();
		}
		String fileName = args.length > 3 && args[3] != null && !args[3].isEmpty() ? args[3] : file.getName();
		int dot = fileName.lastIndexOf('.');
		String base = dot < 0 ? fileName : fileName.substring(0, dot);
		String ext = dot < 0 ? "" : fileName.substring(dot + 1);
		String prefix = args[1].endsWith("FileName") ? args[1].substring(0, args[1].length() - "FileName".length()) : "";
		r.fields.put(args[1], base);
		r.fields.put(prefix + "FileExt", ext);
		r.fields.put(prefix + "FileSize", String.valueOf(data.length));
		r.fields.put(prefix + "FileDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
		r.fields.put(prefix + "FileSrcPath", file.getAbsolutePath());
		dirty = true;
		server.putFile(r.getId(), base, ext, data);
		return "Success";
	}

	// GetFile writes the stored file next to the one it was created from and answers "Success,<path>"
	private String getFile() throws SiebelException {
		Record r = current();
		String[] name = server.getFileName(r.getId());
		if (name == null) {
			return "Error: no file stored for record " + r.getId();
		}
		File source = null;
		for (Map.Entry<String, String> f : r.fields.entrySet()) {
			if (f.getKey().endsWith("FileSrcPath")) {
				source = new File(f.getValue());
			}
		}
		File dir = source != null && source.getParentFile() != null && source.getParentFile().isDirectory()
				? source.getParentFile() : new File(System.getProperty("java.io.tmpdir"));
		File out = new File(dir, r.getId() + "_" + name[0] + (name[1].isEmpty() ? "" : "." + name[1]));
		try {
			Files.write(out.toPath(), server.getFileData(r.getId()));
		} catch (IOException e) {
			return "Error: cannot write " + out + ": " + e.getMessage();
		}
		return "Success," + out.getAbsolutePath();
	}

	public synchronized SiebelBusComp getMVGBusComp(String field) throws SiebelException {
		SiebelBusComp mvg = new SiebelBusComp(field, null, session);
		mvg.mvgOwner = this;
		mvg.mvgOwnerId = current().getId();
		return mvg;
	}

	public synchronized SiebelBusComp getAssocBusComp() throws SiebelException {
		if (mvgOwner == null) {
			throw new SiebelException(4138, "'" + name + "' is not a multi-value group component.");
		}
		SiebelBusComp assoc = new SiebelBusComp(name, null, session);
		assoc.assocOf = this;
		return assoc;
	}

	public synchronized SiebelBusComp getPicklistBusComp(String field) throws SiebelException {
		return new SiebelBusComp(field, null, session);
	}

	/** Associates the current record with the MVG owner's record (error 7668069 when already associated). */
	public synchronized boolean associate(boolean insertAfter) throws SiebelException {
		if (assocOf == null) {
			throw new SiebelException(4138, "'" + name + "' is not an association component.");
		}
		assocOf.associate(assocOf.mvgOwnerId, current().getId());
		return true;
	}

	private void associate(String parentId, String childId) throws SiebelException {
		for (Record link : server.select(assocTable())) {
			if (link.get("Parent Id").equals(parentId) && link.get("Child Id").equals(childId)) {
				throw new SiebelException(7668069, "The record is already associated.");
			}
		}
		Record link = new Record();
		link.fields.put("Parent Id", parentId);
		link.fields.put("Child Id", childId);
		server.save(session, assocTable(), link);
	}

	/**
	 * Empty here, whereas the Java Data Bean's release frees the component's resources on the
	 * server.
	 */
	public void release() {
	}
}

// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Host engine processes whose result a job needs: workflow processes by "ProcessName" and the document driver. */
final class HostProcesses {
	private HostProcesses() {
	}

	/**
	 * "Workflow Process Manager" RunProcess: a registered process by its ProcessName, a pricing procedure by the end of
	 * its name, else the input copied.
	 */
	static class WorkflowProcessManager implements ServiceHandler {
		private static final Map<String, ServiceHandler> PROCESSES = new HashMap<String, ServiceHandler>();
		private static final ServiceHandler PRICING = new PricingProcedures();

		static {
			PROCESSES.put("Product Recommendation Get Recommended Products", new Recommendations());
			PROCESSES.put("SIS OM Quote To Order Workflow PMT Version", new QuoteToOrderProcess());
			PROCESSES.putAll(OrderProcesses.PROCESSES);
		}

		public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			String name = in.getProperty("ProcessName");
			ServiceHandler process = name.endsWith("Pricing Procedure") ? PRICING : PROCESSES.get(name);
			return (process == null ? Services.COPY_INPUT : process).invoke(session, method, in, out);
		}
	}

	/**
	 * Recommended products: a "Message List" with one message per "Product Recommendation" record of each row's
	 * product, typed by the record's "Message Type" and carrying its fields. With "PricingFlag" Y a message gets its
	 * related product's "Net Price" as a pricing procedure prices it, with "EligibilityFlag" Y its "Eligibility Status"
	 * and "Eligibility Reason" as "Product Eligibility & Compatibility - Default" answers them.
	 */
	static class Recommendations implements ServiceHandler {
		public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			SiebelPropertySet messages = new SiebelPropertySet();
			messages.setType("Message List");
			String currency = "";
			for (int i = 0; i < in.getChildCount(); i++) {
				SiebelPropertySet c = in.getChild(i);
				if (c.getType().equals("Context") && c.getChild(0) != null) {
					currency = c.getChild(0).getProperty("Currency Code");
				}
			}
			for (int i = 0; i < in.getChildCount(); i++) {
				SiebelPropertySet rowSet = in.getChild(i);
				for (int j = 0; !rowSet.getType().equals("Context") && j < rowSet.getChildCount(); j++) {
					String prodId = rowSet.getChild(j).getValue();
					for (Record r : Server.get().select("Product Recommendation")) {
						if (!r.get("Product Id").equals(prodId)) {
							continue;
						}
						SiebelPropertySet msg = new SiebelPropertySet();
						msg.setType(r.get("Message Type"));
						for (Map.Entry<String, String> f : r.fields.entrySet()) {
							msg.setProperty(f.getKey(), f.getValue());
						}
						msg.setProperty("Message Type Id", r.getId());
						msg.setProperty("Prod Id", prodId);
						msg.setProperty("Currency Code", currency);
						messages.addChild(msg);
					}
				}
			}
			SiebelPropertySet rows = new SiebelPropertySet();
			rows.setType("Row Set");
			for (int i = 0; i < messages.getChildCount(); i++) {
				SiebelPropertySet row = new SiebelPropertySet();
				row.setProperty("Product Id", messages.getChild(i).getProperty("Related Product Id"));
				rows.addChild(row);
			}
			SiebelPropertySet rowSet = new SiebelPropertySet();
			rowSet.addChild(OrderDocuments.child(in, "Context").copy());
			rowSet.addChild(rows);
			if (in.getProperty("PricingFlag").equals("Y")) {
				WorkflowProcessManager.PRICING.invoke(session, "RunProcess", rowSet, rowSet);
			}
			if (in.getProperty("EligibilityFlag").equals("Y")) {
				OrderProcesses.check(true, rowSet);
			}
			for (int i = 0; i < rows.getChildCount(); i++) {
				for (String p : new String[] { "Net Price", "Eligibility Status", "Eligibility Reason" }) {
					if (rows.getChild(i).propertyExists(p)) {
						messages.getChild(i).setProperty(p, rows.getChild(i).getProperty(p));
					}
				}
			}
			out.addChild(messages);
			return true;
		}
	}

	/** "Document Driver" Generate: the proposal record (ServiceBC, ServiceBCId) gets its template's file as its draft. */
	static class DocumentDriver implements ServiceHandler {
		public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			if (!method.equals("Generate")) {
				return Services.COPY_INPUT.invoke(session, method, in, out);
			}
			Server server = Server.get();
			String bc = in.getProperty("ServiceBC");
			String id = in.getProperty("ServiceBCId");
			Record doc = null;
			for (Record r : server.select(bc)) {
				if (r.getId().equals(id)) {
					doc = r;
				}
			}
			Record template = null;
			for (Record r : server.select("Template")) {
				if (doc != null && r.get("Name").equals(doc.get("Template")) && server.getFileData(r.getId()) != null) {
					template = r;
				}
			}
			if (template == null) {
				throw new SiebelException(4240, "No document template with a file for record '" + id + "' of " + bc + ".");
			}
			String name = doc.get("Name").isEmpty() ? template.get("Name") : doc.get("Name");
			String ext = server.getFileName(template.getId())[1];
			byte[] data = server.getFileData(template.getId());
			server.putFile(id, name, ext, data);
			Map<String, String> f = new HashMap<String, String>();
			f.put("FileName", name);
			f.put("FileExt", ext);
			f.put("FileSize", String.valueOf(data.length));
			f.put("FileDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
			server.update(session, bc, id, f);
			return true;
		}
	}
}

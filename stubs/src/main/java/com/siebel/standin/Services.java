// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Business services by name. A service without a handler is the host's engine: it copies its input into its output. */
public final class Services {
	private static final Map<String, ServiceHandler> HANDLERS = new HashMap<String, ServiceHandler>();

	static {
		register("EAI Siebel Adapter", new OrderDocuments(new EaiSiebelAdapter()));
		register("EAI Transaction Service", new CoreServices.Transaction());
		register("AWF Record Count Service", new CoreServices.RecordCount());
		register("Marketing Approval Process", new CoreServices.Approval());
		register("Cfg Object Broker", new CfgObjectBroker());
		register("Remote Complex Object Instance Service", new CfgInstanceService());
		register("Complex Object Instance Service", new CfgInstanceService());
		register("Configurator Session Service", new CfgInstanceService());
		register("Workflow Process Manager", new HostProcesses.WorkflowProcessManager());
		register("Document Driver", new HostProcesses.DocumentDriver());
		register("PDS Product Data Service", new ProductDataService());
		register("Complex Object Instance Wrapper Service", new OrderProcesses.CfgResult());
		register("ISS Promotion Management Service", new OrderServices.PromotionManagement());
		register("ISS Copy Service", new OrderServices.Copy());
	}

	public static final ServiceHandler COPY_INPUT = new ServiceHandler() {
		public boolean invoke(Session session, String method, SiebelPropertySet inputs, SiebelPropertySet outputs) throws SiebelException {
			if (inputs == outputs) {
				return true;
			}
			for (String name : Collections.list(inputs.getPropertyNames())) {
				outputs.setProperty(name, inputs.getProperty(name));
			}
			for (int i = 0; i < inputs.getChildCount(); i++) {
				outputs.addChild(inputs.getChild(i).copy());
			}
			return true;
		}
	};

	private Services() {
	}

	public static synchronized void register(String serviceName, ServiceHandler handler) {
		HANDLERS.put(serviceName, handler);
	}

	public static synchronized ServiceHandler get(String serviceName) {
		ServiceHandler handler = HANDLERS.get(serviceName);
		// An unregistered name gets the copying handler here, so no lookup ever fails; Siebel's
		// own GetService raises an error for a business service name it does not know.
		return handler == null ? COPY_INPUT : handler;
	}
}

/*
 * Collects batch operations against a configuration as a list of batchable requests, resolving ids
 * to paths and product names when each call is made. Existing components are addressed by paths
 * from BatchPathBuilder. Added components get aliases made of "alias" plus a counter. A
 * replacement is queued as a removal followed by an add. getRequests returns the live list in the
 * order the calls were made.
 */
package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.PortProduct;

import java.util.ArrayList;
import java.util.List;

public class ScriptingRequestBatch implements RequestBatch {

	private List<BatchableRequest> requests=new ArrayList<BatchableRequest>();
	private Configuration configuration;
	private static String aliasName = "alias";
	/**
	 * Static, so every batch in the JVM draws from the same counter: the first alias is "alias1",
	 * the next "alias2", whichever instance asks.
	 */
	private static int sequence=1;

	public ScriptingRequestBatch(Configuration configuration) {
		this.configuration = configuration;
	}

	public ComponentAlias addComponent(String parentId, String portId,
			String productId, int qty) {
		Component parent = configuration.getComponent(parentId);
		Port port = parent.getPort(portId);
		// The product id is resolved within the port's full domain, and only its name goes into
		// the request.
		PortProduct portProduct = port.getFullDomain().getPortProduct(productId);
		String portName = port.getName();
		String parentPath = new BatchPathBuilder().buildPath(parent);

		BasicComponentAlias componentAlias = new BasicComponentAlias();
		// For example, with sequence 4 the alias is "alias4" and sequence becomes 5.
		componentAlias.setAlias(aliasName+sequence);
		sequence++;
		
		AddComponentBatchRequest request = new AddComponentBatchRequest();
		request.setParentPath(parentPath);
		request.setPortName(portName);
		request.setQuantity(qty);
		request.setproductName(portProduct.getName());

		request.setComponentAlias(componentAlias);
		requests.add(request);

		return componentAlias;
	}

	public void removeComponent(String componentId) {
		Component component = configuration.getComponent(componentId);
		String productPath = new BatchPathBuilder().buildPath(component);
		
		RemoveComponentBatchRequest request = new RemoveComponentBatchRequest();
		request.setProductPath(productPath);
		requests.add(request);		
	}

	public ComponentAlias replaceComponent(String componentId, String productId) {
		// remove and then add the component
		Component component = configuration.getComponent(componentId);
		// The quantity is read before the removal is queued so the new product gets the same
		// quantity. For example, a component with quantity 2 becomes a remove plus an add of the
		// new product with quantity 2 in the same parent and port.
		int quantity = component.getQuantity();

		removeComponent (componentId);
		ComponentAlias componentAlias = addComponent  (component.getParentId(), component.getParentPortId(), productId, quantity);
		return componentAlias;
	}

	public void setComponentAttribute(ComponentAlias componentAlias,
			String attrName, String attrValue) {
		SetAttributeBatchRequest request = new SetAttributeBatchRequest();
		// The cast needs a BasicComponentAlias, which is what addComponent returns; any other
		// implementation throws ClassCastException.
		request.setComponentAlias((BasicComponentAlias)componentAlias);
		request.setAttributeName(attrName);
		request.setAttributeValue(attrValue);
		requests.add(request);
	}

	public void setComponentAttribute(String componentId,
			String attrName, String attrValue) {
		Component component = configuration.getComponent(componentId);
		// This path is the component's own path, and it is stored as the request's parent path.
		String parentPath = new BatchPathBuilder().buildPath(component);
		
		SetAttributeBatchRequest request = new SetAttributeBatchRequest();
		request.setAttributeName(attrName);
		request.setAttributeValue(attrValue);
		request.setParentPath(parentPath);
		requests.add(request);
	}

	/**
	 * Replaces the list; later calls append to the list given here.
	 */
	public void setRequests(List<BatchableRequest> requests){
		this.requests = requests;
	}

	public List<BatchableRequest> getRequests(){
		return this.requests;
	}

}

/*
 * Tracks one configuration session: a root component, a flat id-keyed index of every component,
 * named string resources and a list of eligibility candidates. Components are linked into the tree
 * through their parent ports, so addComponent and removeComponent update both the parent's port
 * and the index. Price totals and cardinality checks are delegated to the root, which must be set
 * before they are called. reset empties the index and the candidate list but keeps root, model and
 * resources.
 */
package com.lannorel.configurator.configuration;

import com.lannorel.common.domain.Money;
import com.lannorel.configurator.model.Model;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.order.service.EligibilityCandidate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean representing a product configuration session. Holds the model used
 * for configuration and all components in the order tree, parent-child
 * relation between them, attribute & port values.
 */
public class Configuration {
	protected final Log logger = LogFactory.getLog(getClass());
	private Model model;
	private Component root;
	/**
	 * Flat lookup by component id; putting a component whose id is already present replaces the
	 * earlier entry.
	 */
	private HashMap<String, Component> components = new HashMap<String, Component>();
	private HashMap<String, String> resources = new HashMap<String, String>();
	List<EligibilityCandidate> eligibilityCandidateList = new ArrayList<EligibilityCandidate>();

	/**
	 * Starts at 1 and changes only through setLastComponentIndex.
	 */
	private int lastComponentIndex = 1;
	public void setModel(Model model) {
		this.model = model;
	}

	public Model getModel() {
		return model;
	}
	
	public void setRoot(Component root) {
		this.root = root;
	}
	
	public Component getRoot() {
		return root;
	}
	
	@Deprecated
	public int getRequestCycle() {
		return 1;
	}
	
	public void addResource(String name, String value) {
		resources.put(name, value);
	}

	public String getResource(String name) {
		return resources.get(name);
	}

	public Set<String> getResources() {
		return resources.keySet();
	}

	public Money getMrcTotalPrice() {
		return root.getMrcTotalPrice();
	}
	
	public Money getNrcTotalPrice() {
		return root.getNrcTotalPrice();
	}
	
	public Component getComponent(String compId) {
		return components.get(compId);
	}
	
	public boolean isCurrent(Component comp) {
		// A component is current only while the structure still points to this exact instance:
		// with no parent port it must be the root, otherwise its parent port must return it for
		// its id, so a stale object sharing an id with a replacement gives false.
		boolean current = false;
		Port parentPort = comp.getParentPort();
		if (parentPort == null) {
			current = comp == root;
		} else {
			Component compInPort = parentPort.getComponent(comp.getId());
			current = compInPort == comp;
		}
		return current;
	}
	
	public void addComponent(String parentId, String portId, Component comp) {
		Component parent = null;
		// With a null parentId the component is only indexed, not attached to any port; a non-null
		// parentId must already be in the index.
		if (parentId != null) {
			parent = getComponent(parentId);
			parent.addComponent(portId, comp);
		}
		
		components.put(comp.getId(), comp);
	}
	
	public void putComponent(Component component) {
		components.put(component.getId(), component);
	}
	
	public void removeComponent(Component component) {
		Port parentPort = component.getParentPort();
		// Only attached components are detached from their port, but the index entry is removed
		// either way; entries for the component's children are left in the index.
		if (parentPort != null)
			parentPort.removeComponent(component);
		
		components.remove(component.getId());
	}

	public void reset() {
		this.components.clear();
		this.eligibilityCandidateList.clear();
	}
	
	
	public Map<String, Component> getComponents() {
		// Read-only view over the live map, so later additions and removals show through it.
		return Collections.unmodifiableMap(components);
	}
	
	public boolean isCardinalityViolated() {
		boolean violated = false;
		Collection<Port> portList = root.getPorts();
		// Stops at the first port whose deep check reports a violation; a root with no ports gives
		// false.
		for (Port port: portList) {
			if(port.isCardinalityViolatedDeep()) {
				violated = true;
				break;
			}			
		}
		return violated;
	}

	/**
	 * Look for a child component with the specified product type id.
	 * @param parentId
	 * @param portId
	 * @param prodId
	 * @return null if there is no such child component.
	 */
	public Component getChildComponent(String parentId, String portId, String prodId) {
		Component child = null;
		// An unknown parent or port yields null rather than an exception.
		Component parent = getComponent(parentId);
		if (parent != null) {
			Port port = parent.getPort(portId);
			if (port != null) {
				child = port.getComponentByTypeId(prodId);
			}
		}
		return child;
	}

	
	public int getLastComponentIndex() {
		return lastComponentIndex;
	}

	public void setLastComponentIndex(int lastComponentIndex) {
		this.lastComponentIndex = lastComponentIndex;
	}
	
	public List<? extends EligibilityCandidate> getEligibilityCandidateList() {
		// Hands out the backing list itself, so callers see later additions and the clearing done
		// by reset.
		return eligibilityCandidateList;
	}
	
	public void addEligibilityCandidate(PortProduct item){
		eligibilityCandidateList.add(item);
	}


}

/*
 * Walks the port product types reachable from a root component type, level by level. Construction
 * seeds a FIFO queue with the product types of every port domain on the root type. Each next()
 * takes the head and appends the product types from its own component type's ports to the tail, so
 * one level is used up before the next begins. hasNext() only checks that the queue is not empty,
 * and remove() is unsupported.
 */
package com.lannorel.configurator.model.iterator;

import com.lannorel.configurator.model.ComponentType;
import com.lannorel.configurator.model.PortProductType;
import com.lannorel.configurator.model.PortType;
import com.lannorel.configurator.service.IRequestManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Iterator to cycle through product components level by level.
 * so it will go through everything in a level before moving onto the next level.
 */
public class BreadthFirstPortProductTypeIterator implements Iterator<PortProductType> {

	private LinkedList<PortProductType> processingList = new LinkedList<PortProductType>();
	
	public BreadthFirstPortProductTypeIterator(IRequestManager reqMgr) {
		addNextLevelPortProductTypes(reqMgr.getConfiguration().getRoot().getType());
	}
	
	public BreadthFirstPortProductTypeIterator(ComponentType rootType) {
		addNextLevelPortProductTypes(rootType);
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return !processingList.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public PortProductType next() {
		if (!hasNext()) {
			throw new IllegalStateException("Iterator has no more items to process.");
		}
		PortProductType portProductType = processingList.remove();
		// Children join the queue only when their parent is returned, not ahead of time. No
		// visited set is kept, so a product type reachable along two paths is queued and returned
		// twice.
		addNextLevelPortProductTypes(portProductType.getComponentType());
		return portProductType;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("Remove method not supported.");
	}
	
	private void addNextLevelPortProductTypes(ComponentType componentType) {
		Collection<PortType> portTypes = componentType.getPortTypes();
		for (PortType portType : portTypes) {
			List<PortProductType> portProductTypes = portType.getDomain().getPortProductTypes();
			processingList.addAll(portProductTypes);
		}
	}
}

package com.lannorel.configurator.model.iterator;

import com.lannorel.configurator.model.ComponentType;
import com.lannorel.configurator.model.PortProductType;
import com.lannorel.configurator.model.PortType;
import com.lannorel.configurator.service.IRequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Component type iterator which iterates in breadth-first order.
 * That means all component types directly under the current parent
 * are returned before all component types under the next level,
 * and so on.
 */
public class BreadthFirstComponentTypeIterator implements Iterator<ComponentType> {

	/**
	 * List to hold items sorted by their level in the tree structure.
	 */
	private LinkedList<ComponentType> processingList = new LinkedList<ComponentType>();
	
	/**
	 * Comparator which is used to order component types under
	 * the same parent
	 */
	private Comparator<ComponentType> orderSiblingsBy;
	
	/**
	 * Constructor - initialises the iterator with the root component's type
	 * @param reqMgr request manager with configuration
	 */
	public BreadthFirstComponentTypeIterator(IRequestManager reqMgr) {
    	processingList.add(reqMgr.getConfiguration().getRoot().getType());
	}
	
	/**
	 * Constructor
	 * @param reqMgr request manager with configuration
	 * @param orderSiblingsBy comparator to order sibling component types sharing a parent
	 */
	public BreadthFirstComponentTypeIterator(IRequestManager reqMgr, Comparator<ComponentType> orderSiblingsBy) {
    	processingList.add(reqMgr.getConfiguration().getRoot().getType());
    	this.orderSiblingsBy = orderSiblingsBy;
	
	}

	/**
	 * Constructor
	 * @param rootType root component type to iterate from
	 */
	public BreadthFirstComponentTypeIterator(ComponentType rootType) {
    	processingList.add(rootType);
	}
	
	/**
	 * Constructor
	 * @param rootType root component type to iterate from
	 * @param orderSiblingsBy comparator to order sibling component types sharing a parent
	 */
	public BreadthFirstComponentTypeIterator(ComponentType rootType, Comparator<ComponentType> orderSiblingsBy) {
    	processingList.add(rootType);
    	this.orderSiblingsBy = orderSiblingsBy;
	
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
	public ComponentType next() {
		if (!hasNext()) {
			throw new IllegalStateException("Iterator has no more items to process.");
		}
		ComponentType componentType =  processingList.remove();
		for (PortType portType : componentType.getPortTypes()) {
			List<ComponentType> siblings = new ArrayList<ComponentType>();
			for (PortProductType portProductType : portType.getDomain().getPortProductTypes()) {
				siblings.add(portProductType.getComponentType());
			}
			if (orderSiblingsBy != null) {
				Collections.sort(siblings, orderSiblingsBy);
			}
			processingList.addAll(siblings);
		}
		return componentType;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("Remove method not supported.");
	}
}

package com.lannorel.configurator.model.iterator;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.service.IRequestManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Component iterator which iterates in breadth-first order.
 * That means all components directly under the current parent
 * are returned before all components under the next level of
 * components, and so on.
 */
public class BreadthFirstComponentIterator implements Iterator<Component> {

	/**
	 * List to hold items sorted by their level in the tree structure.
	 */
	private LinkedList<Component> processingList = new LinkedList<Component>();
	
	/**
	 * Comparator which is used to order components under
	 * the same parent
	 */
	private Comparator<Component> orderSiblingsBy;
	
	/**
	 * Constructor - initialises the iterator with root component
	 * @param reqMgr request manager with configuration
	 */
	public BreadthFirstComponentIterator(IRequestManager reqMgr) {
    	processingList.add(reqMgr.getConfiguration().getRoot());
	}
	
	/**
	 * Constructor
	 * @param reqMgr request manager with configuration
	 * @param orderSiblingsBy comparator to order sibling components sharing a parent
	 */
	public BreadthFirstComponentIterator(IRequestManager reqMgr, Comparator<Component> orderSiblingsBy) {
    	processingList.add(reqMgr.getConfiguration().getRoot());
    	this.orderSiblingsBy = orderSiblingsBy;
	
	}

	/**
	 * Constructor
	 * @param root root component to iterate from
	 */
	public BreadthFirstComponentIterator(Component root) {
    	processingList.add(root);
	}
	
	/**
	 * Constructor
	 * @param root root component to iterate from
	 * @param orderSiblingsBy comparator to order sibling components sharing a parent
	 */
	public BreadthFirstComponentIterator(Component root, Comparator<Component> orderSiblingsBy) {
    	processingList.add(root);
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
	public Component next() {
		if (!hasNext()) {
			throw new IllegalStateException("Iterator has no more items to process.");
		}
		Component component =  processingList.remove();
		for (Port port : component.getPorts()) {
			List<Component> siblings = port.getComponents();
			if (orderSiblingsBy != null) {
				Collections.sort(siblings, orderSiblingsBy);
			}
			processingList.addAll(siblings);
		}
		return component;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("Remove method not supported.");
	}
}

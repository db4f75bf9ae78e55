/*
 * Adds a revision, a status, timestamps and a map of line items to BaseEntity for order-management
 * entities. Either addItem overload creates the map lazily, so the item getters return null until
 * the first item is added. Adding under a key that is already present replaces the earlier item.
 * getLineItemCount and toString both walk the map's values.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.HierarchicalBaseEntity;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class OMEntity extends BaseEntity {

	protected Integer revisionNumber;
	protected String status;

	protected Date created;
	protected Date updated;

	// line items, keyed by primary id or by an explicit item key
	protected HashMap<String, OMEntityItem> lineItems;

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Integer getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(Integer revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public OMEntityItem getLineItem(String primaryId) {
		return (lineItems == null) ? null : lineItems.get(primaryId);
	}

	/**
	 * Returns the map's live values view, so later adds and removes show through it.
	 */
	public Collection<OMEntityItem> getLineItems() {
		return (lineItems == null) ? null : lineItems.values();
	}

	public void addItem(OMEntityItem item) {
		if (lineItems == null) {
			lineItems = new HashMap<String, OMEntityItem>();
		}
		lineItems.put(item.getPrimaryId(), item);
	}

	/**
	 * Keys by the caller's itemKey rather than the item's primary id, so getLineItem and
	 * removeItem must then be given that key.
	 */
	public void addItem(OMEntityItem item, String itemKey) {
		if (lineItems == null) {
			lineItems = new HashMap<String, OMEntityItem>();
		}
		lineItems.put(itemKey, item);
	}

	void removeItem(String primaryId) {
		if (lineItems != null) {
			lineItems.remove(primaryId);
		}
	}

	// counts line items plus their denormalized children
	public int getLineItemCount() {
		Collection<OMEntityItem> lineItems = getLineItems();
		int count = 0;
		if (lineItems != null) {
			for (OMEntityItem item : lineItems) {
				count++;
				HashMap<String, HierarchicalBaseEntity> denormChildMap = item
						.getDenormChildMap();
				// For example, two items, one whose denorm map has three entries and one with
				// none, count as 2 + 3 = 5.
				if (denormChildMap != null) {
					count += denormChildMap.size();
				}
			}
		}
		return count;
	}

	@Override
	public String toString() {
		String buffer = indent
				+ "revisionNumber: "
				+ ((null == getRevisionNumber()) ? "" : getRevisionNumber()
						.toString())
				+ "\n"
				+ indent
				+ "status: "
				+ ((getStatus() != null) ? getStatus() : "")
				+ "\n"
				+ indent
				+ "created: "
				+ ((getCreated() != null) ? getCreated().toString() : "")
				+ "\n"
				+ indent
				+ "updated: "
				+ ((getUpdated() != null) ? getUpdated().toString() : "")
				+ "\n" + indent + "lineItems: \n ";

		// Each line item gets indent() before it is rendered, and the BaseEntity text is put in
		// front of all of this at the end.
		if (getLineItems() != null) {
			for (Iterator iter = getLineItems().iterator(); iter.hasNext();) {
				BaseEntity item = (BaseEntity) iter.next();
				item.indent();
				buffer += item.toString() + "\n";
			}
		}
		buffer = super.toString() + buffer;
		return buffer;
	}

}

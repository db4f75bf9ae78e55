/*
 * Models an entity that sits in a tree of other entities, linked by string hierarchy ids. Each
 * entity holds its parent id, root id, parent reference and a map of direct children keyed by
 * hierarchy id. The root also keeps a flat map of the descendants added through addHierarchyChild.
 * That map lets getItemById find an entity at any depth with one lookup. Adding and removing
 * children keeps the parent links, the child maps and the root's flat map in step.
 */
package com.lannorel.common.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class HierarchicalBaseEntity extends BaseEntity{
	
	/**
	 * Stays null until set, so the first setId call can adopt the entity id as the hierarchy id.
	 */
	protected String hierarchyId = null;
	protected String hierarchyRootId;
	protected String hierarchyParentId;
	
	private HierarchicalBaseEntity hierarchyParent;
	private HashMap<String, HierarchicalBaseEntity> hierarchyChildMap;
	/**
	 * Only the root creates this flat map of descendants; on other entities it stays null unless
	 * set directly.
	 */
	private HashMap<String, HierarchicalBaseEntity> denormChildMap;
	
	@Override
	public void setId(String id) {
		super.setId(id);
		// Only the first id copies across: after setId("A") and then setId("B"), the hierarchy id
		// is still "A".
		if(hierarchyId == null) {
			setHierarchyId(id);
		}
	}
	
	public boolean isRoot(){
		// A root is any entity whose parent id is null or empty, even if a parent reference is
		// set.
		return hierarchyParentId == null || hierarchyParentId.length() == 0;
	}
	
	public void addHierarchyChild(HierarchicalBaseEntity item){
		
		item.setHierarchyParentId(this.getHierarchyId());
		
		// A child of the root takes the root's own id as its root id; deeper children inherit the
		// root id their parent already has.
		if ( isRoot() ){
			item.setHierarchyRootId(getHierarchyId());
		} else {
			item.setHierarchyRootId(getHierarchyRootId());
		}
		
		if (hierarchyChildMap == null){
			hierarchyChildMap = new HashMap<String, HierarchicalBaseEntity>(); 
		}
		
		// A second child with the same hierarchy id replaces the first in this map.
		hierarchyChildMap.put(item.getHierarchyId(), item);
		
		item.setHierarchyParent(this);
		
		if (this.isRoot()){
			if (denormChildMap == null){
				denormChildMap = new HashMap<String, HierarchicalBaseEntity>();
			}
		}

		
		// The root is found by walking parent links up from this entity, so a grandchild is also
		// stored in the root's flat map.
		HierarchicalBaseEntity rootItem = this.getRootParentItem();
		
		if ( rootItem != null){
			rootItem.denormChildMap.put(item.getHierarchyId(), item);
		}
	}
	
	public void removeHierarchyChild(String hierarchyId){
		
		if ( hierarchyChildMap == null || hierarchyChildMap.isEmpty()){
			return;
		}
	
		HierarchicalBaseEntity item = hierarchyChildMap.get(hierarchyId);
		
		if ( item == null){
			return;
		}
		
		// The root is looked up before any removal, while the item is still linked to it.
		HierarchicalBaseEntity rootItem = item.getRootParentItem();
		
		//before delete, delete every children
		if ( item.hierarchyChildMap != null ){
			// Iterates over a copy of the keys, because each recursive call removes that key from
			// the child's map.
			Iterator iter = new ArrayList<String>(item.hierarchyChildMap.keySet()).iterator();
			
			while( iter.hasNext()){
				String childId = (String) iter.next();
				item.removeHierarchyChild(childId);
				iter.remove();
			}
		}
		
		//if denormChildMap is not empty, then delete this one from denormChildMap
		if ( rootItem.denormChildMap != null ){
			rootItem.denormChildMap.remove(item.getHierarchyId());
		}
		
		hierarchyChildMap.remove(hierarchyId);
	}
	
	public HierarchicalBaseEntity getItemById(String hierarchyId){
		HierarchicalBaseEntity itemFound = null;

		// Only this entity and the flat map are checked, so finding a descendant at any depth
		// needs a call on the root.
		if (hierarchyId.equals(this.getHierarchyId())){
			return this;
		}else{			
			if (denormChildMap != null){
				itemFound = denormChildMap.get(hierarchyId);
			}
		}
		
		return itemFound;
	}
	
	public HierarchicalBaseEntity getRootParentItem(){
		
		HierarchicalBaseEntity item = this;

		// Returns null if the walk reaches an entity with a parent id but no parent reference: for
		// A→B where B has a parent id but no parent set, B returns null.
		while (item != null){
			if ( item.isRoot()){
				return item;
			}else{
				item = item.getHierarchyParent();
			}
		}
		
		return item;
	}


	public HierarchicalBaseEntity getHierarchyParent() {
		return hierarchyParent;
	}

	public void setHierarchyParent(HierarchicalBaseEntity hierarchyParent) {
		this.hierarchyParent = hierarchyParent;
	}

	public String getHierarchyId() {
		return hierarchyId;
	}

	public void setHierarchyId(String hierarchyId) {
		this.hierarchyId = hierarchyId;
	}

	public String getHierarchyParentId() {
		return hierarchyParentId;
	}

	public void setHierarchyParentId(String hierarchyParentId) {
		this.hierarchyParentId = hierarchyParentId;
	}

	public String getHierarchyRootId() {
		return hierarchyRootId;
	}

	public void setHierarchyRootId(String hierarchyRootId) {
		this.hierarchyRootId = hierarchyRootId;
	}

	public HashMap<String, HierarchicalBaseEntity> getDenormChildMap() {
		return denormChildMap;
	}

	public void setDenormChildMap(HashMap<String, HierarchicalBaseEntity> denormChildMap) {
		this.denormChildMap = denormChildMap;
	}

	public HashMap<String, HierarchicalBaseEntity> getHierarchyChildMap() {
		return hierarchyChildMap;
	}

	public void setHierarchyChildMap(HashMap<String, HierarchicalBaseEntity> hierarchyChildMap) {
		this.hierarchyChildMap = hierarchyChildMap;
	}
	
	@Override
	public String toString(){
		
		String buffer =  indent+"hierarchyRootId: "+ (getHierarchyRootId() != null ? getHierarchyRootId().toString() : "") + "\n" +
				   indent+"hierarchyChildMap: "+ "\n";
				// Each child gets this entity's indent before its text is appended after a
				// newline; the superclass text goes in front at the end.
				if ( getHierarchyChildMap() != null ){
					Iterator iter = getHierarchyChildMap().values().iterator();
					while (iter.hasNext()){
						BaseEntity item = (BaseEntity) iter.next();
						item.indent(indent);
						buffer +=  "\n" + item.toString();
					}
				}

		buffer =  super.toString() + buffer;
		
		return buffer;
	}

}

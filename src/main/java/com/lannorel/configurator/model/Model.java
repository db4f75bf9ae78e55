/*
 * Holds a configuration model's type registries in maps keyed by id, with the root component type
 * supplying the entity id. Component, port and UI group types are keyed by their own id and
 * attribute types by their model-wide unique id, so adding a type with an existing key replaces
 * the earlier one. A static synchronized map shared by all instances is scanned by getProdId.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.domain.Entity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores a complete configuration model.
 */
public class Model extends Entity {
	private ComponentType rootType;
	private HashMap<String, ComponentType> componentTypes = new HashMap<String, ComponentType>();
	private HashMap<String, UiGroupType> uiGroupTypes = new HashMap<String, UiGroupType>();
	private HashMap<String, PortType> portTypes = new HashMap<String, PortType>();
	private HashMap<String, AttributeType> attributeTypes = new HashMap<String, AttributeType>();
	
	//cached map of all configurator models
	private static Map<String, Model> models = Collections
			.synchronizedMap(new HashMap<String, Model>());

    @Deprecated
    public static String getProdId(String prodName) {
    	// Returns the root id of the first cached model whose root name equals prodName exactly,
    	// case-sensitive, or null if none matches.
    	for (Model model : models.values()) {
    		if (model.getRootType().getName().equals(prodName))
    			return model.getRootType().getId();
    	}
    	return null;
    }

    public ComponentType getRootType() {
		return rootType;
	}

	/**
	 * Keeps the entity id equal to the root type's id; a null root clears both.
	 */
	public void setRootType(ComponentType rootType) {
		if (rootType != null)
			setId(rootType.getId());
		else
			setId(null);
		this.rootType = rootType;
	}

	public ComponentType getComponentType(String compTypeId) {
		return componentTypes.get(compTypeId);
	}

	public void setComponentType(ComponentType compType) {
		componentTypes.put(compType.getId(), compType);
	}

	public Collection<ComponentType> getComponentTypes() {
		return componentTypes.values();
	}

    /**
     * Replaces the whole map with the caller's map, so later setComponentType calls write into it.
     */
    public void setComponentTypes(HashMap<String, ComponentType> componentTypes) {
        this.componentTypes = componentTypes;
    }

    public PortType getPortType(String portTypeId) {
		return portTypes.get(portTypeId);
	}

	public void setPortType(PortType portType) {
		portTypes.put(portType.getId(), portType);
	}

	public UiGroupType getUiGroupType(String uiGroupTypeId) {
		return uiGroupTypes.get(uiGroupTypeId);
	}

	public void setUiGroupType(UiGroupType uiGroupType) {
		uiGroupTypes.put(uiGroupType.getId(), uiGroupType);
	}

	public Collection<UiGroupType> getUiGroupTypes() {
		return uiGroupTypes.values();
	}
	
	/**
	 * Picks the lowest non-negative sequence, and a negative current sequence is always replaced
	 * by the next group. For sequences -1, 5, 3 in iteration order, -1 gives way to 5, then 3
	 * wins. Ties keep the earlier group, but HashMap iteration order is unspecified. Returns ""
	 * when there are no groups.
	 */
	public String getFirstUiGroupId() {
		Iterator<UiGroupType> uiGroupIt = getUiGroupTypes().iterator();
		String firstGroupId ="";  int firstGroupSeq = 0;
		UiGroupType firstGroup = null ;
		if (uiGroupIt.hasNext()) {
			firstGroup = uiGroupIt.next();
			firstGroupId = firstGroup.getId();
			firstGroupSeq = firstGroup.getSequence();
		}
		while (firstGroup != null && uiGroupIt.hasNext()) {
			firstGroup = (UiGroupType) uiGroupIt.next();
			if ((firstGroupSeq<0)|| ((firstGroup.getSequence()>=0) && (firstGroup.getSequence()<firstGroupSeq))) {
				firstGroupId = firstGroup.getId();
				firstGroupSeq = firstGroup.getSequence();
			}
		}
		
		return firstGroupId;
	}
	
	/**
	 * Same selection as getFirstUiGroupId, but returns the group itself, or null when there are
	 * none.
	 */
	public UiGroupType getFirstUiGroup() {
		Iterator<UiGroupType> uiGroupIt = getUiGroupTypes().iterator();
		UiGroupType firstGroup = null;
		if (uiGroupIt.hasNext()) {
			firstGroup = uiGroupIt.next();
		}
		while (firstGroup != null && uiGroupIt.hasNext()) {
			UiGroupType nextGroup = uiGroupIt.next();
			if ((firstGroup.getSequence()<0)|| ((nextGroup.getSequence()>=0) && (nextGroup.getSequence()<firstGroup.getSequence()))) {
				firstGroup = nextGroup;
			}
		}
		return firstGroup;
	}
	
	public String getUiOptionTypeName() {
		String typeName = "";
		
		if (rootType != null)
			typeName = rootType.getUiOptionTypeName();
		return typeName;
	}

	public AttributeType getAttributeType(String mwu_attrTypeId) {
		return attributeTypes.get(mwu_attrTypeId);
	}

	/**
	 * Stored under the model-wide unique id rather than getId, so getAttributeType needs that id.
	 */
	public void setAttributeType(AttributeType attrType) {
		attributeTypes.put(attrType.getModelWideUniqueId(), attrType);
	}

}

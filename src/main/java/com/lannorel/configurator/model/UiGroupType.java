package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.configurator.domain.UiGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UiGroupType extends NamedEntity implements Comparable {

    private int sequence;
    private String uiControlType;
    private String origId;

    // @TODO could this be a map?
    private List<UiGroupItemType> groupItems = new ArrayList<UiGroupItemType>();

    // support for properties on groups
    private HashMap<String, UiPropertyType> uiPropertyTypes = new HashMap<String, UiPropertyType>();

    public String getOrigId() {
        return this.origId;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(final int sequence) {
        this.sequence = sequence;
    }

    public List<UiGroupItemType> getGroupItems() {
        return this.groupItems;
    }

    public void setGroupItems(final List<UiGroupItemType> groupItems) {
        this.groupItems = groupItems;
    }

    public void addGroupItem(final UiGroupItemType groupItem) {
        this.groupItems.add(this.groupItems.size(), groupItem);
        // @TODO need a parent / ancestor pointer in the UiGroupItemType class
        // so you can create a path into the group hierarchy
    }

    public void setGroupItemAt(final UiGroupItemType groupItem, final int index) {
        this.groupItems.add(index, groupItem);
    }

    public UiGroupItemType getGroupItem(final int index) {
        return this.groupItems.get(index);
    }

    public String getUiControlType() {
        return this.uiControlType;
    }

    public void setUiControlType(final String uiControlType) {
        this.uiControlType = uiControlType;
    }

    public UiGroupType( final UiGroup uiGroup) {

        this.sequence = uiGroup.getSequence() != null ? uiGroup.getSequence() : -1;
        this.uiControlType = uiGroup.getUiStyleName();
        this.origId = uiGroup.getOrigId();
        super.setId(uiGroup.getId());
        super.setName(uiGroup.getName());

    }

    // @TODO this will need to be broken out into separate get items for routers and ports if
    // mismatch between the two is determined to cause problems elsewhere

    /**
     * Determine if a group contains item with this ID (only either a router or a port will have this ID)
     * @param id to look for
     * @return 'true' if present
     */
    public boolean contains( String id) {
        Iterator<UiGroupItemType> iter = this.groupItems.iterator();
        while( iter.hasNext()){
            UiGroupItemType uiGroupItemType = (UiGroupItemType)iter.next();
            if( uiGroupItemType.getRefItemType().getId().equals(id)) return true;
        }
        return false;
    }

    @Override
    public int compareTo(Object o) {
        UiGroupType uiGroupType = (UiGroupType) o;
        if (uiGroupType.getSequence() == this.sequence)
            return 0;
        if (this.sequence == -1)
            return 1;
        if (uiGroupType.getSequence() == -1)
            return -1;
        return this.sequence - uiGroupType.getSequence();
    }

    /**
     * @param uiPropertyTypes the uiPropertyTypes to set
     */
    public void setUiPropertyTypes(final HashMap<String, UiPropertyType> uiPropertyTypes) {
        this.uiPropertyTypes = uiPropertyTypes;
    }

    /**
     * @return the uiPropertyTypes
     */
    public Collection<UiPropertyType> getUiPropertyTypes() {
        return this.uiPropertyTypes.values();
    }

    public UiPropertyType getUiPropertyType(final String uiPropertyName) {
        return this.uiPropertyTypes.get(uiPropertyName);
    }

    public void addUiPropertyType(final UiPropertyType uiPropertyType) {
        this.uiPropertyTypes.put(uiPropertyType.getName(), uiPropertyType);
        // adds back pointer
        uiPropertyType.setRefItemType(this);
    }

    public void removeUiPropertyType(final UiPropertyType uiPropertyType) {
        if (uiPropertyType != null) {
            this.uiPropertyTypes.remove(uiPropertyType.getName());
        }
    }
}

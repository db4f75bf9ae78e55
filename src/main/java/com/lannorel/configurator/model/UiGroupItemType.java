/*
 * UiGroupItemType models one item of a UI group, built from a referenced entity type and a
 * UiGroupItem record that supplies its sequence, control style and original id. The constructor
 * takes its id and name from the referenced type, writes the item name back onto that type, and
 * marks the item as a port when the referenced object's class is named PortType. UI properties are
 * kept in a map keyed by property name, and each added property gets a back reference to this
 * item. Items sort by sequence, with unsequenced items placed last.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.configurator.domain.UiGroupItem;

import java.util.HashMap;

public class UiGroupItemType extends NamedEntity implements Comparable {

    private int sequence;
    private String uiControlType;
    private Boolean bPortType = false;
    private String parentGroupId;
    private String origId;
    private HashMap<String, UiPropertyType> uiPropertyTypes = new HashMap<String, UiPropertyType>();

    /*
     * Reference to the item bin to which this instance points
     * 
     * @TODO should this be a single item or list?
     */
    private NamedEntity refItemType;
    private String refItemTypeName;

    public String getOrigId() {
        return origId;
    }

    public void setOrigId(String origId) {
        this.origId = origId;
    }

    /**
     * Changes refItemType by setting its type name to the UiGroupItem's item name.
     */
    public UiGroupItemType(
        final NamedEntityType refItemType,
        final String parentGroupId,
        final UiGroupItem uiGroupItem) {

        super.setId(refItemType.getTypeId());
        super.setName(refItemType.getName());
        // A missing sequence is stored as -1, which compareTo treats as "no position".
        this.sequence =
            uiGroupItem.getSequence() != null ? uiGroupItem.getSequence() : -1;
        refItemType.setTypeName(uiGroupItem.getItemName());
        this.uiControlType = uiGroupItem.getUiStyleName();
        this.parentGroupId = parentGroupId;
        this.refItemType = refItemType;
        this.origId = uiGroupItem.getOrigId();
        this.refItemTypeName = refItemType.getClass().getSimpleName();
        // True only when the referenced object's simple class name is exactly "PortType";
        // subclasses with other names do not count.
        this.bPortType = 0 == refItemTypeName.compareTo("PortType");

    }

    /**
     * Whether this UiGroupItem describes a port.
     */
    public Boolean isPortType() {
        return this.bPortType;
    }

    public String getParentGroupId() {
        return this.parentGroupId;
    }

    public void setParentGroupId(final String parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public NamedEntity getRefItemType() {
        return this.refItemType;
    }

    public void setRefItemType(final NamedEntity refItemType) {
        this.refItemType = refItemType;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(final int sequence) {
        this.sequence = sequence;

    }

    public String getUiControlType() {
        return this.uiControlType;
    }

    /**
     * Maps the free-form style name to one of four control names by substring, checked in order: a
     * style containing both "Check Box" and "Edit" gives "CheckBox", "Edit Box" gives "Edit", and
     * anything unmatched gives "ComboBox"; uiControlType must be non-null.
     */
    public String getUiControlTypeName() {
        String typeName = "ComboBox";

        if ((this.uiControlType.contains("CheckBox") == true)
            || (this.uiControlType.contains("Check Box") == true)) {
            typeName = "CheckBox";
        } else if ((this.uiControlType.contains("RadioButton") == true)
            || (this.uiControlType.contains("Radio Button") == true)) {
            typeName = "RadioButton";
        } else if (this.uiControlType.contains("Edit") == true) {
            typeName = "Edit";
        }

        return typeName;
    }

    public void setUiControlType(final String uiControlType) {
        this.uiControlType = uiControlType;

    }

    public HashMap<String, UiPropertyType> getUiPropertyTypes() {
        return this.uiPropertyTypes;
    }

    public void setUiPropertyTypes(final HashMap<String, UiPropertyType> uiPropertyTypes) {
        this.uiPropertyTypes = uiPropertyTypes;
    }

    /**
     * Keyed by property name, so adding a second property with the same name replaces the first.
     */
    public void addUiPropertyType(final UiPropertyType uiPropertyType) {
        this.uiPropertyTypes.put(uiPropertyType.getName(), uiPropertyType);
        // adds back pointer
        uiPropertyType.setRefItemType(this);
    }

    public UiPropertyType getUiPropertyType(final String uiPropertyName) {
        return this.uiPropertyTypes.get(uiPropertyName);
    }

    /**
     * Removes whatever entry has the same name, which need not be this exact instance; the
     * property's back reference is left in place, and null is ignored.
     */
    public void removeUiPropertyType(final UiPropertyType uiPropertyType) {
        if (uiPropertyType != null) {
            this.uiPropertyTypes.remove(uiPropertyType.getName());
        }
    }

    public String getRefItemTypeName() {
        return refItemTypeName;
    }

    public void setRefItemTypeName(String refItemTypeName) {
        this.refItemTypeName = refItemTypeName;
    }

    /**
     * Equal sequences compare as 0, and -1 sorts after every real sequence, so items with
     * sequences 3, -1 and 1 sort as 1, 3, -1.
     */
    @Override
    public int compareTo(Object o) {
        UiGroupItemType uiGroupItemType = (UiGroupItemType) o;
        if (uiGroupItemType.getSequence() == this.sequence)
            return 0;
        if (this.sequence == -1)
            return 1;
        if (uiGroupItemType.getSequence() == -1)
            return -1;
        return this.sequence - uiGroupItemType.getSequence();
    }

}

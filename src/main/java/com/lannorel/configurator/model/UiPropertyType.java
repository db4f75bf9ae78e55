/*
 * UiPropertyType models a UI property attached to a group or group item, built from a UiProperty
 * record or copied from another instance. The first constructor parses the property's item code
 * into a ProductPath and marks the property valid only when name, spec and path are all present.
 * For a valid property the path supplies the parent id, and a path of length one marks the
 * property as native. setRefItemType records the owning item and its class name.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.UiProperty;

/**
 * Class to model a UI property of a group or group item.
 * 
 */
public class UiPropertyType extends NamedEntity {

    private String parentType = "";
    private String spec = "";
    private String encodedParentPath = "";
    private ProductPath productPath;
    private String parentId = "";
    /**
     * Stays true for invalid properties, since it is only recomputed when the property is valid.
     */
    private boolean isNative = true;
    private boolean isValid = false;

    /*
     * Reference to the item bin to which this instance points, either
     * a UiGroupItemType or a UiGroupType
     */
    private NamedEntity refItemType = null;
    private String refItemTypeName = null;

    /**
     * Creates the model type from a UiProperty.
     * 
     * @param uiProperty
     */
    public UiPropertyType(final UiProperty uiProperty) {
        super();

        super.setName( uiProperty.getName());
        super.setId( uiProperty.getOrigId());
        this.spec = uiProperty.getItemSpec();
        this.parentType =  uiProperty.getItemType();
        this.encodedParentPath =  uiProperty.getItemCode();

        ProductPathFactory ppf = new ProductPathFactory();
        // The encoded item code is parsed here; a null or empty result makes the property invalid
        // below.
        this.productPath = ppf.create(encodedParentPath);

        if (StringUtils.isEmpty(super.getName()) == false
            && StringUtils.isEmpty(spec) == false && this.productPath != null
            && this.productPath.size() > 0) {
            this.isValid = true;
        }

        // Invalid properties keep parentId "" and isNative true.
        if (isValid) {
            parentId = productPath.getParentId();
            this.isNative = this.productPath.size() == 1;
        }
    }

    /**
     * Copies identity, spec, path and flags; parentType, refItemType and refItemTypeName are not
     * copied, so the copy has parentType "" and no owner until setRefItemType is called, and both
     * objects share the same ProductPath object.
     */
    public UiPropertyType(final UiPropertyType uiPropertyType) {
        super();

        super.setName( uiPropertyType.getName());
        super.setId( uiPropertyType.getId());
        this.spec = uiPropertyType.getSpec();
        this.encodedParentPath = uiPropertyType.getEncodedParentPath();
        this.productPath = uiPropertyType.getProductPath();
        this.parentId = uiPropertyType.getParentId();
        this.isValid = uiPropertyType.isValid();
        this.isNative = uiPropertyType.isNative();
    }

    public NamedEntity getRefItemType() {
        return refItemType;
    }

    /**
     * Also records the owner's simple class name, e.g. "UiGroupItemType"; refItemType must be
     * non-null.
     */
    public void setRefItemType(NamedEntity refItemType) {
        this.refItemType = refItemType;
        this.refItemTypeName = refItemType.getClass().getSimpleName();
    }

    public String getRefItemTypeName() {
        return refItemTypeName;
    }

    public void setRefItemTypeName(String refItemTypeName) {
        this.refItemTypeName = refItemTypeName;
    }

    public String getEncodedParentPath() {
        return encodedParentPath;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentType() {
        return parentType;
    }

    public String getSpec() {
        return spec;
    }

    public boolean isNative() {
        return isNative;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Formats as "Id=…, Name=…, Value=" followed by the spec.
     */
    public String toString() {
        String buffer =
            new String("Id=" + this.getId() + ", Name=" + this.getName() + ", Value=" + getSpec());

        return buffer;
    }

    public ProductPath getProductPath() {
        return productPath;
    }

}

package com.lannorel.catalog.domain.segregated;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;

public class CategoryIndicator extends BaseEntity {

    // 1. CATALOG IDENTIFICATION
    // 1. Catalog Id
    // 	Catalog Id.
    //
    private String catalogId;
    public String getCatalogId() {
        return catalogId;
    }
    public void setCatalogId(String value) {
        catalogId = value;
    }

    // 3. EXPIRATION
    // 1. Effective End Date
    // 	End Date of the validity period for this category.
    //
    private Date effectiveEndDate;
    public Date getEffectiveEndDate() {
        return effectiveEndDate;
    }
    public void setEffectiveEndDate(Date value) {
        effectiveEndDate = value;
    }

    // 2. CATEGORY NAME
    // 1. Display Name
    // 	The category display name.
    //
    private String displayName;
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String value) {
        displayName = value;
    }

    // 2. HAS CHILD
    // 1. Has Child
    // 	Flag containing info whether the Category has a child.
    //
    private Boolean hasChild;
    public Boolean getHasChild() {
        return hasChild;
    }
    public void setHasChild(Boolean value) {
        hasChild = value;
    }

    // 2. PARENT CATEGORY ID
    // 1. Parent Category Id
    // 	Id of a parent category.
    //
    private String parentCategoryId;
    public String getParentCategoryId() {
        return parentCategoryId;
    }
    public void setParentCategoryId(String value) {
        parentCategoryId = value;
    }

    // 3. PRODUCT COUNT
    // 1. Product Count
    // 	The number of products belonging to this category.
    //
    private Integer productCount;
    public Integer getProductCount() {
        return productCount;
    }
    public void setProductCount(Integer value) {
        productCount = value;
    }

    // 1. ROOT CATEGORY FLAG
    // 1. Root Category Flag
    // 	Flag contains information whether this category is root category of catalog.
    //
    private Boolean rootCatFlag;
    public Boolean getRootCatFlag() {
        return rootCatFlag;
    }
    public void setRootCatFlag(Boolean value) {
        rootCatFlag = value;
    }

    // 2. VALIDITY PERIOD
    // 1. Effective Start Date
    // 	Start Date of the validity period for this category.
    //
    private Date effectiveStartDate;
    public Date getEffectiveStartDate() {
        return effectiveStartDate;
    }
    public void setEffectiveStartDate(Date value) {
        effectiveStartDate = value;
    }

    // 1. CATALOG STATUS
    // 1. Active
    // 	Catalog Status.
    //
    private Boolean active;
    public Boolean getActive() {
        return active;
    }
    public void setActive(Boolean value) {
        active = value;
    }

    // 1. CATEGORY DISPLAY STRING
    // 1. Category Display String
    // 	Category Display String.
    //
    private String categoryDisplayString;
    public String getCategoryDisplayString() {
        return categoryDisplayString;
    }
    public void setCategoryDisplayString(String value) {
        categoryDisplayString = value;
    }

    // 4. PRIVATE VERSION
    // 1. Private Flag
    // 	Specifies whether this is a private version of the catalog or not
    //
    private Boolean privateFlag;
    public Boolean getPrivateFlag() {
        return privateFlag;
    }
    public void setPrivateFlag(Boolean value) {
        privateFlag = value;
    }

}

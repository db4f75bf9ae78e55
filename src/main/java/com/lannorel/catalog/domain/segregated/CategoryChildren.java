package com.lannorel.catalog.domain.segregated;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;

public class CategoryChildren extends BaseEntity {

    // 3. CATEGORY METADATA
    // 7. Is Primary MVG
    // 	MVG for the children as primary.
    //
    private Boolean isPrimaryMVG;
    public Boolean getIsPrimaryMVG() {
        return isPrimaryMVG;
    }
    public void setIsPrimaryMVG(Boolean value) {
        isPrimaryMVG = value;
    }

    // 4. CATEGORY CHILDREN
    // 1. Catalog Children Display Name
    //
    private String catalogChildrenDisplayName;
    public String getCatalogChildrenDisplayName() {
        return catalogChildrenDisplayName;
    }
    public void setCatalogChildrenDisplayName(String value) {
        catalogChildrenDisplayName = value;
    }

    // 1. CATALOG NAME
    // 1. Catalog Name
    // 	Catalog Name.
    //
    private String catalogName;
    public String getCatalogName() {
        return catalogName;
    }
    public void setCatalogName(String value) {
        catalogName = value;
    }

    // 3. CATEGORY METADATA
    // 4. Catalog Type
    // 	Catalog Type.
    //
    private String catalogType;
    public String getCatalogType() {
        return catalogType;
    }
    public void setCatalogType(String value) {
        catalogType = value;
    }

    // 3. CATEGORY METADATA
    // 5. Catalog Version
    // 	Catalog Version
    //
    private Integer catalogVersion;
    public Integer getCatalogVersion() {
        return catalogVersion;
    }
    public void setCatalogVersion(Integer value) {
        catalogVersion = value;
    }

    // 3. CATEGORY METADATA
    // 3. Category Children
    // 	The IDs of the composing children categories.
    //
    private String categoryChildren;
    public String getCategoryChildren() {
        return categoryChildren;
    }
    public void setCategoryChildren(String value) {
        categoryChildren = value;
    }

    // 2. VALIDITY PERIOD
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

}

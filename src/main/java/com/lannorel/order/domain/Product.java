/*
 * Adds catalog identifiers and two keyed maps, one of attributes and one of relationships to other
 * products, to the orderable pricing and eligibility state. Each ProductRelationship in prodRelMap
 * may point to a default Product, so products can form a graph of references. The class only
 * stores and returns values. The maps are held by reference, so changes a caller makes to a
 * returned map show up in this product.
 */
package com.lannorel.order.domain;

import com.lannorel.catalog.domain.ProductAttribute;

import java.util.HashMap;

public class Product extends OrderableEntity {
    /**
     * Primitive, so false until it is set.
     */
    protected boolean trackAsAsset;
    protected String productNumber;
    protected String productLine;
    protected String productClassName;
    protected String productClassId;
    protected String partNumber;

    /**
     * Declared as HashMap rather than Map, so the setters accept only HashMap instances. The key
     * format is decided by whatever code fills the map.
     */
    protected HashMap<String, ProductRelationship> prodRelMap;
    protected HashMap<String, ProductAttribute> prodAttrMap;

    public HashMap<String, ProductAttribute> getProdAttrMap() {
        return prodAttrMap;
    }

    public void setProdAttrMap(HashMap<String, ProductAttribute> prodAttrMap) {
        this.prodAttrMap = prodAttrMap;
    }

    public HashMap<String, ProductRelationship> getProdRelMap() {
        return prodRelMap;
    }

    public void setProdRelMap(HashMap<String, ProductRelationship> prodRelMap) {
        this.prodRelMap = prodRelMap;
    }

    public String getProductClassId() {
        return productClassId;
    }

    public void setProductClassId(String productClassId) {
        this.productClassId = productClassId;
    }

    public String getProductClassName() {
        return productClassName;
    }

    public void setProductClassName(String productClassName) {
        this.productClassName = productClassName;
    }

    public String getProductLine() {
        return productLine;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public boolean isTrackAsAsset() {
        return trackAsAsset;
    }

    public void setTrackAsAsset(boolean trackAsAsset) {
        this.trackAsAsset = trackAsAsset;
    }

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

}

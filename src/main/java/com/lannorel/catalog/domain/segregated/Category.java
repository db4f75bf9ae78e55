package com.lannorel.catalog.domain.segregated;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;
import java.util.HashMap;

public class Category extends BaseEntity {

	// 8. ATTRIBUTES
	// 2. Active
	// 	indicates whether or not this is an active category.
	//
	private Boolean active;	
	public Boolean getActive() {
		return active;
	}
	public void setActive(Boolean value) {
		active = value;
	}

	// 4. CATALOG STATUS
	// 2. Active
	// 	Catalog Status.
	//
	private Boolean catalogActive;	
	public Boolean getCatalogActive() {
		return catalogActive;
	}
	public void setCatalogActive(Boolean value) {
		catalogActive = value;
	}

	// 3. CATALOG VALIDITY PERIOD
	// 2. Catalog End Date
	private Date catalogEndDate;	
	public Date getCatalogEndDate() {
		return catalogEndDate;
	}
	public void setCatalogEndDate(Date value) {
		catalogEndDate = value;
	}

	// 3. CATALOG VALIDITY PERIOD
	// 1. Catalog Start Date
	private Date catalogStartDate;	
	public Date getCatalogStartDate() {
		return catalogStartDate;
	}
	public void setCatalogStartDate(Date value) {
		catalogStartDate = value;
	}

	// 2. CATALOG ID
	// 1. ID
	// 	Catalog Id.
	//
	private String catalogId;	
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String value) {
		catalogId = value;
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

	// 18. COUNT
	// 1. Count
	//
	private Integer count;	
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer value) {
		count = value;
	}

	// 5. DESCRIPTION DATA
	// 1. Description
	// 	Description of catalog abstract.
	//
	private String description;	
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		description = value;
	}

	// 6. CATEGORY NAME
	// 1. Display Name
	private String displayName;	
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String value) {
		displayName = value;
	}

	// 7. EFFECTIVE DATES
	// 2. End Date
	private Date endDate;	
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date value) {
		endDate = value;
	}

	// 7. EFFECTIVE DATES
	// 1. Start Date
	private Date startDate;	
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date value) {
		startDate = value;
	}

	// 5. DESCRIPTION DATA
	// 2. Extended Description
	// 	Extended Description of catalog abstract.
	//
	private String extendedDescription;	
	public String getExtendedDescription() {
		return extendedDescription;
	}
	public void setExtendedDescription(String value) {
		extendedDescription = value;
	}

	// 5. PARENT CATEGORY
	// 1. ID
	// 	Id of the parent category.
	//
	private String parentCategoryId;	
	public String getParentCategoryId() {
		return parentCategoryId;
	}
	public void setParentCategoryId(String value) {
		parentCategoryId = value;
	}

	// 5. PARENT CATEGORY
	// 2. Name
	// 	Name of the parent category.
	//
	private String parentCategoryName;	
	public String getParentCategoryName() {
		return parentCategoryName;
	}
	public void setParentCategoryName(String value) {
		parentCategoryName = value;
	}

	// 14. RELATED PRODUCTS
	// 1. Primary Product Id
	private String primaryProdId;	
	public String getPrimaryProdId() {
		return primaryProdId;
	}
	public void setPrimaryProdId(String value) {
		primaryProdId = value;
	}

	// 9. PRIVATE
	// 1. Private Flag
	// 	Specifies whether this is a private category or not
	//
	private Boolean privateFlag;	
	public Boolean getPrivateFlag() {
		return privateFlag;
	}
	public void setPrivateFlag(Boolean value) {
		privateFlag = value;
	}

	// 5. ROOT CATEGORY
	// 1. State
	// 	State Flag
	//
	private Boolean rootCategory;	
	public Boolean getRootCategory() {
		return rootCategory;
	}
	public void setRootCategory(Boolean value) {
		rootCategory = value;
	}

	// 5. ROOT CATEGORY
	// 2. ID
	// 	Root Category.
	//
	private String rootCategoryId;	
	public String getRootCategoryId() {
		return rootCategoryId;
	}
	public void setRootCategoryId(String value) {
		rootCategoryId = value;
	}

	// 9. SEQNUM
	// 1. Sequence Number
	// 	This property defines display order for the category.
	//
	private Integer seqNumber;	
	public Integer getSeqNumber() {
		return seqNumber;
	}
	public void setSeqNumber(Integer value) {
		seqNumber = value;
	}

	// 10. USAGE
	// 1. Usage
	private String usage;	
	public String getUsage() {
		return usage;
	}
	public void setUsage(String value) {
		usage = value;
	}

	// 12. RELATED LITERATURE
	// 1. Primary Literature Id
	private String primaryLiteratureId;	
	public String getPrimaryLiteratureId() {
		return primaryLiteratureId;
	}
	public void setPrimaryLiteratureId(String value) {
		primaryLiteratureId = value;
	}

	// 11. RELATED ACCOUNT ITEM
	// 1. Primary Account Item Id
	private String primaryAccountItemId;	
	public String getPrimaryAccountItemId() {
		return primaryAccountItemId;
	}
	public void setPrimaryAccountItemId(String value) {
		primaryAccountItemId = value;
	}

	// 15. RELATED COMPETITOR
	// 1. Primary Competitor Id
	private String primaryCompetitorId;	
	public String getPrimaryCompetitorId() {
		return primaryCompetitorId;
	}
	public void setPrimaryCompetitorId(String value) {
		primaryCompetitorId = value;
	}

	/**
	 * 4. CATEGORY CHILDREN
	 */
	private HashMap<String,CategoryChildren> categoryChildren;
	public HashMap<String, CategoryChildren> getCategoryChildren() {
		return categoryChildren;
	}
	public void setCategoryChildren(HashMap<String, CategoryChildren> categoryChildren) {
		this.categoryChildren = categoryChildren;
	}
}

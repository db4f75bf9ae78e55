package com.lannorel.catalog.domain.aggregated;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;
import java.util.HashMap;

public class ProductCatalog extends BaseEntity {

	// 5. DESCRIPTION DATA
	// 20. DESCRIPTION
	// 	Description of catalog abstract.
	//
	private String description;	
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		description = value;
	}

	// 20. LANGUAGE DESCRIPTION
	// 	Description of catalog locale
	//
	private String descriptionTranslation;	
	public String getDescriptionTranslation() {
		return descriptionTranslation;
	}
	public void setDescriptionTranslation(String value) {
		descriptionTranslation = value;
	}

	// 3. VALIDITY PERIOD
	// 1. Effective Start Date
	// 	Start Date of the validity period for this catalog.
	//
	private Date effectiveStartDate;	
	public Date getEffectiveStartDate() {
		return effectiveStartDate;
	}
	public void setEffectiveStartDate(Date value) {
		effectiveStartDate = value;
	}

	// 3. VALIDITY PERIOD
	// 2. Effective End Date
	// 	End Date of the validity period for this catalog.
	//
	private Date effectiveEndDate;	
	public Date getEffectiveEndDate() {
		return effectiveEndDate;
	}
	public void setEffectiveEndDate(Date value) {
		effectiveEndDate = value;
	}

	// 2. SIGNED OFF FOR ACTIVE USE
	// 1. Active
	// 	Catalog in active use.
	//
	private Boolean active;	
	public Boolean getActive() {
		return active;
	}
	public void setActive(Boolean value) {
		active = value;
	}

	// 1. CATALOG TYPE
	// 1. Catalog Type
	//
	private String catalogType;	
	public String getCatalogType() {
		return catalogType;
	}
	public void setCatalogType(String value) {
		catalogType = value;
	}

	// 4. CATALOG IMAGE
	// 1. Image File Id
	//
	private String imageId;	
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String value) {
		imageId = value;
	}

	// 4. CATALOG IMAGE
	// 2. Image File Ext
	private String imageFileExt;	
	public String getImageFileExt() {
		return imageFileExt;
	}
	public void setImageFileExt(String value) {
		imageFileExt = value;
	}

	// 4. CATALOG IMAGE
	// 3. Image Filename
	private String imageFileName;	
	public String getImageFileName() {
		return imageFileName;
	}
	public void setImageFileName(String value) {
		imageFileName = value;
	}

	// 6. PRIVATE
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

	// 13. SEQNUM
	// 1. Sequence Number
	// 	This property defines display order for the catalog.
	//
	private Integer sequenceNum;	
	public Integer getSequenceNum() {
		return sequenceNum;
	}
	public void setSequenceNum(Integer value) {
		sequenceNum = value;
	}

	// 23. THUMBNAIL
	// 2. File Extension
	private String thumbnailFileExt;	
	public String getThumbnailFileExt() {
		return thumbnailFileExt;
	}
	public void setThumbnailFileExt(String value) {
		thumbnailFileExt = value;
	}

	// 23. THUMBNAIL
	// 3. Filename
	private String thumbnailFileName;	
	public String getThumbnailFileName() {
		return thumbnailFileName;
	}
	public void setThumbnailFileName(String value) {
		thumbnailFileName = value;
	}

	// 23. THUMBNAIL
	// 1. File Id
	private String thumbnailId;	
	public String getThumbnailId() {
		return thumbnailId;
	}
	public void setThumbnailId(String value) {
		thumbnailId = value;
	}

	// 8. TYPE
	// 1. Type
	// 	Type
	private String type;	
	public String getType() {
		return type;
	}
	public void setType(String value) {
		type = value;
	}

	/**
	 *  1.ATTACHMENT
	 *  1.Attachment Id
	 *
	 */
	private String attachmentId;
	public String getAttachmentId() { return attachmentId; }
	public void setAttachmentId(String value) { attachmentId = value; }

	/**
	 * 1.CATEGORIES
	 */
	private HashMap<String,CatalogCategory> categories;
	public HashMap<String, CatalogCategory> getCategories() {
		return categories;
	}
	public void setCategories(HashMap<String, CatalogCategory> categories) {
		this.categories = categories;
	}

	
}

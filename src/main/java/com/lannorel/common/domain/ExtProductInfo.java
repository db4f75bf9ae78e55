/*
 * Extra product details: description, display name, category type, an image name and extension
 * kept as separate fields, and a service flag.
 */
package com.lannorel.common.domain;

public class ExtProductInfo extends BaseEntity {

	private String description;
	private String displayName;
	private String categoryType;
	private String imageName;
	private String imageExt;
	/**
	 * A primitive boolean, so it reads false until set; its getter is named getServiceFlag rather
	 * than isServiceFlag.
	 */
	private boolean serviceFlag;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageExt() {
		return imageExt;
	}

	public void setImageExt(String imageExt) {
		this.imageExt = imageExt;
	}

	public boolean getServiceFlag() {
		return serviceFlag;
	}

	public void setServiceFlag(boolean serviceFlag) {
		this.serviceFlag = serviceFlag;
	}
}

/*
 * A file attached to a parent record. It holds the parent id, the file name and extension as
 * separate fields, the size and comments.
 */
package com.lannorel.common.domain;

public class Attachment extends BaseEntity {

	private String parentId;
	private String fileName;
	private String fileExt;
	/**
	 * The size is a primitive int: it is 0 until it is set, and it cannot hold values above
	 * Integer.MAX_VALUE.
	 */
	private int fileSize;
	private String comments;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}

/*
 * Carries the descriptive data of one category on top of NamedEntity's name and id: its catalog,
 * parent and root category references, descriptions and a display name, a count, a primary product
 * id, flags, a sequence number, usage, a start and end date, and thumbnail file references. Every
 * field is a plain getter/setter pair with no validation, so any value may be null. toString
 * prints each field except the thumbnail ones as a tab-indented "label: value" line, with an empty
 * value for null, and Category prepends that text to its own.
 */
package com.lannorel.catalog.domain;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CategoryInfo extends NamedEntity {
    /**
     * Catalog id and name are stored side by side; nothing here keeps one in step with the other.
     */
    private String catalogId;
    private String catalogName;
    /**
     * Integer wrapper, so an unset count stays null rather than 0 and prints as empty.
     */
    private Integer count;
    private String description;
    private String extendedDescription;
    private String displayName;
    /**
     * Parent id and name are set independently, like the catalog pair above.
     */
    private String parentCategoryId;
    private String parentCategoryName;
    private String primaryProductId;
    private Boolean privateFlag;
    /**
     * Boolean wrapper: null means unset and is distinct from false. rootCategoryId is a separate
     * value that no code here ties to this flag.
     */
    private Boolean rootCategory;
    private String rootCategoryId;
    private Integer sequenceNumber;
    private String usage;
    /**
     * Dates are kept by reference; the setters do not compare start with end.
     */
    private Date startDate;
    private Date endDate;

    /**
     * These thumbnail fields are left out of this toString; Category's toString prints them.
     */
    private String thumbnailFileName;
    private String thumbnailFileExt;
    private String thumbnailId;

    public String getCatalogId() {
        return catalogId;
    }
    public void setCatalogId(String value) {
        catalogId = value;
    }
    public String getCatalogName() {
        return catalogName;
    }
    public void setCatalogName(String value) {
        catalogName = value;
    }
    public Integer getCount() {
        return count;
    }
    public void setCount(Integer value) {
        count = value;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        description = value;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String value) {
        displayName = value;
    }
    public String getExtendedDescription() {
        return extendedDescription;
    }
    public void setExtendedDescription(String value) {
        extendedDescription = value;
    }
    public String getParentCategoryId() {
        return parentCategoryId;
    }
    public void setParentCategoryId(String value) {
        parentCategoryId = value;
    }
    public String getParentCategoryName() {
        return parentCategoryName;
    }
    public void setParentCategoryName(String value) {
        parentCategoryName = value;
    }
    public String getPrimaryProductId() {
        return primaryProductId;
    }
    public void setPrimaryProductId(String value) {
        primaryProductId = value;
    }
    public Boolean getPrivateFlag() {
        return privateFlag;
    }
    public void setPrivateFlag(Boolean value) {
        privateFlag = value;
    }
    public Boolean getRootCategory() {
        return rootCategory;
    }
    public void setRootCategory(Boolean value) {
        rootCategory = value;
    }
    public String getRootCategoryId() {
        return rootCategoryId;
    }
    public void setRootCategoryId(String value) {
        rootCategoryId = value;
    }
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }
    public void setSequenceNumber(Integer value) {
        sequenceNumber = value;
    }
    public String getUsage() {
        return usage;
    }
    public void setUsage(String value) {
        usage = value;
    }
    public Date getEndDate() {
        return endDate;
    }
    public void setEndDate(Date value) {
        endDate = value;
    }
    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date value) {
        startDate = value;
    }

    public String getThumbnailFileExt() {
        return thumbnailFileExt;
    }

    public void setThumbnailFileExt(String value) {
        thumbnailFileExt = value;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }
    public void setThumbnailFileName(String value) {
        thumbnailFileName = value;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }
    public void setThumbnailId(String value) {
        thumbnailId = value;
    }

    @Override
    public String toString() {
        // One tab of indent on every line; the leading newline lets the block follow other text.
        String tabs = "\t";
        // A fresh formatter per call, so none is shared between threads; the output is
        // month/day/year with a 24-hour time in the JVM default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Null Strings pass through StringUtils.makeEmptyIfNull, while Integer, Boolean and Date
        // values are null-checked inline. primaryProductId is printed under the label
        // primaryProdId, and sequenceNumber 3 prints as "sequenceNumber: 3".
        String buffer = "\n" + tabs + "name: " + StringUtils.makeEmptyIfNull(getName()) + "\n"
                + tabs + "id: " + StringUtils.makeEmptyIfNull(getId()) + "\n"
                + tabs + "catalogId: " + StringUtils.makeEmptyIfNull(getCatalogId()) + "\n"
                + tabs + "catalogName: " + StringUtils.makeEmptyIfNull(getCatalogName()) + "\n"
                + tabs + "count: " + (getCount() != null ? getCount().toString() : "") + "\n"
                + tabs + "description: " + StringUtils.makeEmptyIfNull(getDescription()) + "\n"
                + tabs + "displayName: " + StringUtils.makeEmptyIfNull(getDisplayName()) + "\n"
                + tabs + "extendedDescription: " + StringUtils.makeEmptyIfNull(getExtendedDescription()) + "\n"
                + tabs + "parentCategoryId: " + StringUtils.makeEmptyIfNull(getParentCategoryId()) + "\n"
                + tabs + "parentCategoryName: " + StringUtils.makeEmptyIfNull(getParentCategoryName()) + "\n"
                + tabs + "primaryProdId: " + StringUtils.makeEmptyIfNull(getPrimaryProductId()) + "\n"
                + tabs + "privateFlag: " + (getPrivateFlag() != null ? getPrivateFlag().toString() : "") + "\n"
                + tabs + "rootCategory: " + (getRootCategory() != null ? getRootCategory().toString() : "") + "\n"
                + tabs + "rootCategoryId: " + StringUtils.makeEmptyIfNull(getRootCategoryId()) + "\n"
                + tabs + "sequenceNumber: " + (getSequenceNumber() != null ? getSequenceNumber() : "") + "\n"
                + tabs + "usage: " + StringUtils.makeEmptyIfNull(getUsage()) + "\n"
                + tabs + "startDate: " + (getStartDate() != null ? sdf.format(getStartDate()) : "") + "\n"
                + tabs + "endDate: " + (getEndDate() != null ? sdf.format(getEndDate()) : "") + "\n";
        return buffer;
    }
}

/*
 * Holds the descriptive data of one catalog on top of the name and id inherited from NamedEntity:
 * type codes, descriptions, a sequence number, private and active flags, a start and end date, and
 * thumbnail file references. Every field is a plain getter/setter pair with no checks, so any of
 * them may be null. toString renders name, id and most fields as one "label: value" line each,
 * with an empty value for null; descriptionTranslation and the thumbnail fields are not printed.
 */
package com.lannorel.catalog.domain;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CatalogInfo extends NamedEntity {

    private String catalogType;
    private String description;
    private String descriptionTranslation;
    private Integer sequenceNumber;
    private String type;
    /**
     * Boolean wrappers, so null is a third state besides true and false; toString prints null as
     * an empty value.
     */
    private Boolean privateFlag;
    private Boolean active;
    /**
     * The setters store the given Date reference as-is and do not compare start with end.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Thumbnail name, extension and id are held as three separate values; toString prints none of
     * them.
     */
    private String thumbnailFileName;
    private String thumbnailFileExt;
    private String thumbnailId;

    public String getCatalogType() {
        return catalogType;
    }
    public void setCatalogType(String value) {
        catalogType = value;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        description = value;
    }
    public String getDescriptionTranslation() {
        return descriptionTranslation;
    }
    public void setDescriptionTranslation(String value) {
        descriptionTranslation = value;
    }
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }
    public void setSequenceNumber(Integer value) {
        sequenceNumber = value;
    }
    public String getType() {
        return type;
    }
    public void setType(String value) {
        type = value;
    }
    public Boolean getPrivateFlag() {
        return privateFlag;
    }
    public void setPrivateFlag(Boolean value) {
        privateFlag = value;
    }

    public Boolean getActive() {
        return active;
    }
    public void setActive(Boolean value) {
        active = value;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date value) {
        startDate = value;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date value) {
        endDate = value;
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
        // Empty indent, so these lines start at column zero, while CategoryInfo indents its lines
        // with one tab.
        String tabs = "";
        // A fresh formatter per call, so no instance is shared between threads; the pattern gives
        // month/day/year and a 24-hour time in the JVM default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        // The text starts with a newline and each line, including the last, ends with one. The
        // "usage" line prints sequenceNumber again, so with sequenceNumber 7 both lines read 7,
        // and with null both are empty.
        String buffer = "\n" + tabs + "name: " + StringUtils.makeEmptyIfNull(getName()) + "\n"
                + tabs + "id: " + StringUtils.makeEmptyIfNull(getId()) + "\n"
                + tabs + "catalogType: " + StringUtils.makeEmptyIfNull(getCatalogType()) + "\n"
                + tabs + "active: " + (getActive() != null ? getActive().toString() : "") + "\n"
                + tabs + "description: " + StringUtils.makeEmptyIfNull(getDescription()) + "\n"
                + tabs + "privateFlag: " + (getPrivateFlag() != null ? getPrivateFlag().toString() : "") + "\n"
                + tabs + "type: " + StringUtils.makeEmptyIfNull(getType()) + "\n"
                + tabs + "sequenceNumber: " + (getSequenceNumber() != null ? getSequenceNumber() : "") + "\n"
                + tabs + "usage: " + (getSequenceNumber() != null ? getSequenceNumber().toString() : "") + "\n"
                + tabs + "startDate: " + (getStartDate() != null ? sdf.format(getStartDate()) : "") + "\n"
                + tabs + "endDate: " + (getEndDate() != null ? sdf.format(getEndDate()) : "") + "\n";
        return buffer;
    }
}

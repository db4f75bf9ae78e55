/*
 * Represents a catalog entry that adds image and attachment references to the inherited catalog
 * info and keeps its categories in a map keyed by category id. Categories can be set as a whole
 * map or added one at a time. toString prints the inherited text first, then the image, thumbnail
 * and attachment fields, then each category.
 */
package com.lannorel.catalog.domain;

import com.lannorel.common.util.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Catalog extends CatalogInfo {

    private String imageFileName;
	private String imageFileExt;
    private String imageId;
    private String attachmentId;

    private HashMap<String, Category> categories;

    public String getImageId() {
        return imageId;
    }
    public void setImageId(String value) {
        imageId = value;
    }

    public String getImageFileExt() {
        return imageFileExt;
    }
    public void setImageFileExt(String value) {
        imageFileExt = value;
    }

    public String getImageFileName() {
        return imageFileName;
    }
    public void setImageFileName(String value) {
        imageFileName = value;
    }

    public String getAttachmentId() {
        return attachmentId;
    }
    public void setAttachmentId(String value) {
        attachmentId = value;
    }

    public Map<String, Category> getCategories() {
        return categories;
    }
    public void setCategories(Map<String, Category> categories) {
        // The argument is cast to HashMap, so any other Map implementation makes this throw
        // ClassCastException; null passes through and clears the categories.
        this.categories = (HashMap<String, Category>) categories;
    }
    public Collection<Category> getCategoryList() {
        if (categories == null)
            return Collections.emptyList();
        // This returns the map's live values view, so later adds or removals show through it.
        return categories.values();
    }
    /**
     * A null category is ignored, and the map is created only on the first add.
     */
    public void addCategory(Category category) {
        if (category == null)
            return;
        if (categories == null)
            categories = new HashMap<>();
        String key = category.getId();
        if (key == null) {
            // A category without an id is keyed by the current map size, so with two entries
            // present it gets the suffix 2. A category whose id is already present replaces the
            // earlier entry.
            key = "fake_key" + Integer.toString(categories.size());
        }
        categories.put(key, category);
    }

    @Override
    public String toString() {
        String tabs = "";
        String buffer = tabs + "descriptionTranslation: " + StringUtils.makeEmptyIfNull(getDescriptionTranslation()) + "\n"
                +tabs + "imageId: " + StringUtils.makeEmptyIfNull(getImageId()) + "\n"
                +tabs + "imageFileExt: " + StringUtils.makeEmptyIfNull(getImageFileExt()) + "\n"
                +tabs + "imageFileName: " + StringUtils.makeEmptyIfNull(getImageFileName()) + "\n"
                +tabs + "thumbnailId: " + StringUtils.makeEmptyIfNull(getThumbnailId()) + "\n"
                +tabs + "thumbnailFileExt: " + StringUtils.makeEmptyIfNull(getThumbnailFileExt()) + "\n"
                +tabs + "thumbnailFileName: " + StringUtils.makeEmptyIfNull(getThumbnailFileName()) + "\n"
                +tabs + "attachmentId: " + StringUtils.makeEmptyIfNull(getAttachmentId());

        tabs += "\t";
        // The header is written even when there are no categories, and each category's own text
        // follows directly with no separator added here.
        buffer += "\n" + tabs + "Categories:";
        if (getCategories() != null && !getCategories().isEmpty()) {
            for (Category category : getCategories().values()) {
                buffer += category.toString();
            }
        }
        // The inherited fields are placed before this class's fields.
        buffer = super.toString() + buffer;
        return buffer;
    }

}

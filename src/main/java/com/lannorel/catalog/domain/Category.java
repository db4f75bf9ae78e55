/*
 * Extends CategoryInfo into a node of a category tree: besides display template, image,
 * competitor, literature and attachment references, it holds a map of products and a map of child
 * categories. addProduct and addSubCategory fill these maps and ignore null arguments, while the
 * setters replace the maps outright. toString prints the inherited CategoryInfo text first, then
 * this class's fields, then every product and, recursively, every subcategory.
 */
package com.lannorel.catalog.domain;

import com.lannorel.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class Category extends CategoryInfo {

    private String displayTemplate;
	private String imageFileName;
	private String imageFileExt;
    private String imageId;
    private String primaryCompetitorId;
    private String primaryLiteratureId;
    private String attachmentId;

    /**
     * Both maps start empty; being HashMaps, toString walks them in hash order, not insertion
     * order.
     */
    private HashMap<String, Product> products = new HashMap<>();
    private HashMap<String, Category> subCategories = new HashMap<>();
	
	public String getAttachmentId() {
		return attachmentId;
	}
	public void setAttachmentId(String value) {
		attachmentId = value;
	}


	public String getDisplayTemplate() {
		return displayTemplate;
	}
	public void setDisplayTemplate(String value) {
		displayTemplate = value;
	}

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


	public String getPrimaryCompetitorId() {
		return primaryCompetitorId;
	}
	public void setPrimaryCompetitorId(String value) {
		primaryCompetitorId = value;
	}

    public String getPrimaryLiteratureId() {
        return primaryLiteratureId;
    }
    public void setPrimaryLiteratureId(String value) {
        primaryLiteratureId = value;
    }

    /**
     * Returns the live map, so changes made by callers show up here and in toString.
     */
    public Map<String, Product> getProducts() {
        return products;
    }
    /**
     * The argument must be a HashMap or null, as any other Map type fails the cast with
     * ClassCastException. The map is stored, not copied, and a null map makes addProduct throw.
     */
    public void setProducts(Map<String, Product> products) {
        this.products = (HashMap<String, Product>) products;
    }

    public Map<String, Category> getSubCategories() {
        return subCategories;
    }
    public void setSubCategories(Map<String, Category> subCategories) {
        this.subCategories = (HashMap<String, Category>) subCategories;
    }
    public void addProduct(Product product) {
        if (product == null)
            return;
        // Keyed by product id: a second product with the same id replaces the first.
        products.put(product.getId(), product);
    }
    public void addSubCategory(Category category) {
        if (category == null)
            return;
        String key = category.getId();
        // A category without an id gets a key built from the current map size, e.g. with two
        // entries already stored it is filed as fake_key2; any entry under that key is replaced.
        if (key == null) {
            key = "fake_key" + Integer.toString(subCategories.size());
        }
        subCategories.put(key, category);
    }

    @Override
    public String toString() {
        String tabs = "\t";
        String buffer = tabs + "displayTemplate: " + StringUtils.makeEmptyIfNull(getDisplayTemplate()) + "\n"
                +tabs + "imageId: " + StringUtils.makeEmptyIfNull(getImageId()) + "\n"
                +tabs + "imageFileExt: " + StringUtils.makeEmptyIfNull(getImageFileExt()) + "\n"
                +tabs + "imageFileName: " + StringUtils.makeEmptyIfNull(getImageFileName()) + "\n"
                +tabs + "thumbnailId: " + StringUtils.makeEmptyIfNull(getThumbnailId()) + "\n"
                +tabs + "thumbnailFileExt: " + StringUtils.makeEmptyIfNull(getThumbnailFileExt()) + "\n"
                +tabs + "thumbnailFileName: " + StringUtils.makeEmptyIfNull(getThumbnailFileName()) + "\n"
                +tabs + "attachmentId: " + StringUtils.makeEmptyIfNull(getAttachmentId());

        // Deepens the indent to two tabs for the Products and Subcategories headings; each nested
        // entry uses the indent of its own toString.
        tabs += "\t";

        buffer += "\n" + tabs + "Products:";
        // The null check covers a map cleared through setProducts(null).
        if (getProducts() != null && !getProducts().isEmpty()) {
            for (Product product : getProducts().values()) {
                buffer += product.toString();
            }
        }

        buffer += "\n" + tabs + "Subcategories:";
        if (getSubCategories() != null && !getSubCategories().isEmpty()) {
            for (Category category : getSubCategories().values()) {
                buffer += category.toString();
            }
        }
        // The inherited text, beginning with a newline, is prepended, so each subcategory printed
        // above also begins with its own CategoryInfo lines.
        buffer = super.toString() + buffer;
        return buffer;
    }

}

/*
 * Holds one catalog category as a data bean within a hierarchy of entities, combining the
 * category's own fields with fields describing its catalog, its parent category, its root and a
 * set of primary linked record ids. It also keeps a map of CatalogCategoryProduct objects keyed by
 * string. No method computes or validates anything: every accessor reads or writes a single field,
 * so date ranges, flags and counts are only as consistent as the code that fills them.
 */
package com.lannorel.catalog.domain.aggregated;

import com.lannorel.common.domain.HierarchicalBaseEntity;

import java.util.Date;
import java.util.HashMap;

/**
 * Hierarchy handling comes from HierarchicalBaseEntity; no code in this class links any of the
 * fields below to it.
 */
public class CatalogCategory extends HierarchicalBaseEntity {

    /**
     * All fields start null, including the Boolean and Integer ones, so unboxing any of them to a
     * primitive before it is set throws NullPointerException.
     */
    private String description;
	/**
	 * Kept as given; nothing here sorts categories by it or rejects duplicate numbers.
	 */
	private Integer seqNumber;
	/**
	 * The category's own private flag, kept apart from catalogPrivateFlag and
	 * parentCategoryPrivateFlag; setting one does not change the others.
	 */
	private Boolean privateFlag;
	private Boolean active;
	/**
	 * Start and end dates are not compared, so an end date earlier than the start date is stored
	 * as is.
	 */
	private Date startDate;
	private Date endDate;
	private String attachmentId;
	private String bitmapName;
	/**
	 * Catalog fields repeat catalog data alongside each category, so two categories of one catalog
	 * hold separate copies that can disagree if only one is updated.
	 */
	private Boolean catalogActive;
	private Date catalogEndDate;
	private Date catalogStartDate;
	private String catalogId;
	private String catalogName;
	/**
	 * catalogName2 and catalogName3 are independent strings with no fallback to catalogName when
	 * null.
	 */
	private String catalogName2;
	private String catalogName3;
	private Boolean catalogPrivateFlag;
	private String catalogType;
	private String catalogTypeCode;
	/**
	 * Set from outside and not derived from the size of the products map, so the two can differ.
	 */
	private Integer count;
	private String displayName;
	/**
	 * displayTemplate and displayTemplateName are separate strings; setting one does not fill the
	 * other.
	 */
	private String displayTemplate;
	private String displayTemplateName;
	private String extDescription;
	/**
	 * Image and thumbnail each have an id, file name and extension set individually; nothing here
	 * joins them into a path.
	 */
	private String imageId;
	private String imageFileExt;
	private String imageFileName;
	private Boolean noAutoResponse;
	private Boolean noTraining;
	/**
	 * Parent id and names are plain values; no code here resolves them to a CatalogCategory object
	 * or checks them against each other.
	 */
	private String parentCategoryId;
	private String parentCategoryName;
	private String parentCategoryName2;
	private Boolean parentCategoryPrivateFlag;
	/**
	 * Each primary id is a separate optional reference; none is required, and nothing here checks
	 * that it points to an existing record.
	 */
	private String primaryAuctionItemId;
	private String primaryCompetitorId;
	private String primaryContentBaseAsseId;
	private String primaryDecisionIssueId;
	private String primaryEventId;
	private String primaryLiteratureId;
	private String primaryPathId;
	private String primaryProductId;
	private String primaryResolutionItemId;
	private String primarySolutionId;
	private String primaryTrainingId;
	private Integer responseThreshold;
	/**
	 * Flag and rootCategoryId are set separately; a category whose flag is true is not forced to
	 * have rootCategoryId equal to its own id.
	 */
	private Boolean rootCategorFlag;
	private String rootCategoryId;
	private String thumbnailFileExt;
	private String thumbnailFileName;
	private String thumbnailId;
	private String usage;
	
	/**
	 * Keyed by a string chosen by whoever builds the map; a second put with the same key replaces
	 * the earlier product. Null until setProducts is called.
	 */
	private HashMap<String,CatalogCategoryProduct> products;

	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(String value) {
		this.description = value;
	}
	public Integer getSeqNumber() {
		return this.seqNumber;
	}
	
	public void setSeqNumber(Integer value) {
		this.seqNumber = value;
	}

	public Boolean getPrivateFlag() {
		return this.privateFlag;
	}

	public void setPrivateFlag(Boolean value) {
		this.privateFlag = value;
	}

	public Boolean getActive() {
		// May return null; Boolean.TRUE.equals on the result treats null as inactive without an
		// unboxing error.
		return this.active;
	}

	public void setActive(Boolean value) {
		this.active = value;
	}

	public Date getStartDate() {
		return this.startDate;
	}
	
	public void setStartDate(Date value) {
		this.startDate = value;
	}
	
	public Date getEndDate() {
		return this.endDate;
	}
	
	public void setEndDate(Date value) {
		this.endDate = value;
	}
	
	public String getAttachmentId() {
		return this.attachmentId;
	}

	public void setAttachmentId(String value) {
		this.attachmentId = value;
	}

	public String getBitmapName() {
		return this.bitmapName;
	}

	public void setBitmapName(String value) {
		this.bitmapName = value;
	}

	public Boolean getCatalogActive() {
		// Catalog-level active flag, separate from the category's own active field; neither is
		// consulted when the other is read.
		return this.catalogActive;
	}

	public void setCatalogActive(Boolean value) {
		this.catalogActive = value;
	}

	public Date getCatalogEndDate() {
		return this.catalogEndDate;
	}

	public void setCatalogEndDate(Date value) {
		this.catalogEndDate = value;
	}

	public Date getCatalogStartDate() {
		return this.catalogStartDate;
	}

	public void setCatalogStartDate(Date value) {
		this.catalogStartDate = value;
	}

	public String getCatalogId() {
		return this.catalogId;
	}

	public void setCatalogId(String value) {
		this.catalogId = value;
	}

	public String getCatalogName() {
		return this.catalogName;
	}

	public void setCatalogName(String value) {
		this.catalogName = value;
	}

	public String getCatalogName2() {
		return this.catalogName2;
	}

	public void setCatalogName2(String value) {
		this.catalogName2 = value;
	}

	public String getCatalogName3() {
		return this.catalogName3;
	}

	public void setCatalogName3(String value) {
		this.catalogName3 = value;
	}

	public Boolean getCatalogPrivateFlag() {
		return this.catalogPrivateFlag;
	}

	public void setCatalogPrivateFlag(Boolean value) {
		this.catalogPrivateFlag = value;
	}

	public String getCatalogType() {
		return this.catalogType;
	}

	public void setCatalogType(String value) {
		this.catalogType = value;
	}

	public String getCatalogTypeCode() {
		return this.catalogTypeCode;
	}

	public void setCatalogTypeCode(String value) {
		this.catalogTypeCode = value;
	}

	public Integer getCount() {
		return this.count;
	}

	public void setCount(Integer value) {
		this.count = value;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public String getDisplayTemplate() {
		return this.displayTemplate;
	}

	public void setDisplayTemplate(String value) {
		this.displayTemplate = value;
	}

	public String getDisplayTemplateName() {
		return this.displayTemplateName;
	}

	public void setDisplayTemplateName(String value) {
		this.displayTemplateName = value;
	}

	public String getExtDescription() {
		return this.extDescription;
	}

	public void setExtDescription(String value) {
		this.extDescription = value;
	}

	public String getImageId() {
		return this.imageId;
	}

	public void setImageId(String value) {
		this.imageId = value;
	}

	public String getImageFileExt() {
		return this.imageFileExt;
	}

	public void setImageFileExt(String value) {
		this.imageFileExt = value;
	}

	public String getImageFileName() {
		return this.imageFileName;
	}

	public void setImageFileName(String value) {
		this.imageFileName = value;
	}

	public Boolean getNoAutoResponse() {
		return this.noAutoResponse;
	}

	public void setNoAutoResponse(Boolean value) {
		this.noAutoResponse = value;
	}

	public Boolean getNoTraining() {
		return this.noTraining;
	}

	public void setNoTraining(Boolean value) {
		this.noTraining = value;
	}

	public String getParentCategoryId() {
		return this.parentCategoryId;
	}

	public void setParentCategoryId(String value) {
		this.parentCategoryId = value;
	}

	public String getParentCategoryName() {
		return this.parentCategoryName;
	}

	public void setParentCategoryName(String value) {
		this.parentCategoryName = value;
	}

	public String getParentCategoryName2() {
		return this.parentCategoryName2;
	}

	public void setParentCategoryName2(String value) {
		this.parentCategoryName2 = value;
	}

	public Boolean getParentCategoryPrivateFlag() {
		return this.parentCategoryPrivateFlag;
	}

	public void setParentCategoryPrivateFlag(Boolean value) {
		this.parentCategoryPrivateFlag = value;
	}

	public String getPrimaryAuctionItemId() {
		return this.primaryAuctionItemId;
	}

	public void setPrimaryAuctionItemId(String value) {
		this.primaryAuctionItemId = value;
	}

	public String getPrimaryCompetitorId() {
		return this.primaryCompetitorId;
	}

	public void setPrimaryCompetitorId(String value) {
		this.primaryCompetitorId = value;
	}

	public String getPrimaryContentBaseAsseId() {
		return this.primaryContentBaseAsseId;
	}

	public void setPrimaryContentBaseAsseId(String value) {
		this.primaryContentBaseAsseId = value;
	}

	public String getPrimaryDecisionIssueId() {
		return this.primaryDecisionIssueId;
	}

	public void setPrimaryDecisionIssueId(String value) {
		this.primaryDecisionIssueId = value;
	}

	public String getPrimaryEventId() {
		return this.primaryEventId;
	}

	public void setPrimaryEventId(String value) {
		this.primaryEventId = value;
	}

	public String getPrimaryLiteratureId() {
		return this.primaryLiteratureId;
	}

	public void setPrimaryLiteratureId(String value) {
		this.primaryLiteratureId = value;
	}

	public String getPrimaryPathId() {
		return this.primaryPathId;
	}

	public void setPrimaryPathId(String value) {
		this.primaryPathId = value;
	}

	public String getPrimaryProductId() {
		return this.primaryProductId;
	}

	public void setPrimaryProductId(String value) {
		this.primaryProductId = value;
	}

	public String getPrimaryResolutionItemId() {
		return this.primaryResolutionItemId;
	}

	public void setPrimaryResolutionItemId(String value) {
		this.primaryResolutionItemId = value;
	}

	public String getPrimarySolutionId() {
		return this.primarySolutionId;
	}

	public void setPrimarySolutionId(String value) {
		this.primarySolutionId = value;
	}

	public String getPrimaryTrainingId() {
		return this.primaryTrainingId;
	}

	public void setPrimaryTrainingId(String value) {
		this.primaryTrainingId = value;
	}

	public Integer getResponseThreshold() {
		return this.responseThreshold;
	}

	public void setResponseThreshold(Integer value) {
		this.responseThreshold = value;
	}

	public Boolean getRootCategorFlag() {
		return this.rootCategorFlag;
	}

	public void setRootCategorFlag(Boolean value) {
		this.rootCategorFlag = value;
	}

	public String getRootCategoryId() {
		return this.rootCategoryId;
	}

	public void setRootCategoryId(String value) {
		this.rootCategoryId = value;
	}

	public String getThumbnailFileExt() {
		return this.thumbnailFileExt;
	}

	public void setThumbnailFileExt(String value) {
		this.thumbnailFileExt = value;
	}

	public String getThumbnailFileName() {
		return this.thumbnailFileName;
	}

	public void setThumbnailFileName(String value) {
		this.thumbnailFileName = value;
	}

	public String getThumbnailId() {
		return this.thumbnailId;
	}

	public void setThumbnailId(String value) {
		this.thumbnailId = value;
	}

	public String getUsage() {
		return this.usage;
	}

	public void setUsage(String value) {
		this.usage = value;
	}

	public HashMap<String,CatalogCategoryProduct> getProducts() {
		// Returns the stored map itself, not a copy, so adding or removing entries through the
		// result changes this category's products.
		return products;
	}

	public void setProducts(HashMap<String,CatalogCategoryProduct> products) {
		// Keeps a reference to the caller's map; later changes to that map show up here, and
		// passing null clears the products.
		this.products = products;
	}

}

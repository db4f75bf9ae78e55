/*
 * Declares what a catalog data service offers: a lifecycle, a basic store, catalog and user
 * context, pricing and eligibility procedure setup, and catalog lookups. Lookups return either
 * full Catalog objects or lighter info records, and the service also covers product search and
 * cache loading. Lookup and cache methods report failure through DataAccessException; the search
 * methods do not declare it. The three search methods match the public signatures of
 * CatalogSearchManager, so a class extending it already provides them and returns its SearchResult
 * type.
 */
package com.lannorel.catalog.service;

import com.lannorel.catalog.domain.Catalog;
import com.lannorel.catalog.domain.CatalogInfo;
import com.lannorel.catalog.domain.CategoryInfo;
import com.lannorel.catalog.domain.ProductAttribute;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.data.service.DataAccessException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ICatalogDataManager {

	/**
	 * init reports its outcome as a boolean rather than by exception; exit takes and returns
	 * nothing.
	 */
	public boolean init();
	public void exit();

	public void setBasicContext(String storeId, String catalogName, String userId);

	/**
	 * Pricing setup takes a procedure name plus named input properties, context variables and
	 * row-set variables, each given with a value or a type.
	 */
	public void setPricingProcedure(String procedure);
	public void setPricingProcedureInputProperty(String inputPrpName, String inputPrpValue );
	public void setPricingContextVariable(String inputPrpName, String inputPrpType );
	public void setPricingRowSetVariable(String inputPrpName, String inputPrpType );

	/**
	 * Eligibility setup mirrors the pricing setters; combinePricingAndEligibilityProcedures takes
	 * one procedure name for both.
	 */
	public void setEligibilityProcedure(String procedure);
	public void setEligibilityProcedureInputProperty(String inputPrpName, String inputPrpValue );
	public void setEligibilityContextVariable(String inputPrpName, String inputPrpType );
	public void setEligibilityRowSetVariable(String inputPrpName, String inputPrpType );
	public void combinePricingAndEligibilityProcedures(String procedure);

	/**
	 * Independent boolean switches for pricing, eligibility checks and dropping ineligible
	 * products.
	 */
	public void setPerformPricing(boolean value);
	public void setCheckEligibility(boolean value);
	public void setFilterOutIneligibleProducts(boolean value);

	// Catalog specific
	public List<Catalog> getAllCatalogs() throws DataAccessException;
	/**
	 * Lookups by a name collection, a matched name or a field-to-value map return lists; lookups
	 * by exact name or id return one Catalog.
	 */
	public List<Catalog> getCatalogsByNames(Collection<String> catalogNames) throws DataAccessException;
	public List<Catalog> getCatalogsByMatchedName(String matchedName) throws DataAccessException;
	public List<Catalog> getCatalogByMultipleFields(Map<String, String> matchedFieldMap) throws DataAccessException;
	public Catalog getCatalogByName(String catName) throws DataAccessException;
	public Catalog getCatalogById(String catId) throws DataAccessException;
	/**
	 * Info variants repeat the same lookup shapes with CatalogInfo results.
	 */
	public List<CatalogInfo> getAllCatalogInfo() throws DataAccessException;
	public List<CatalogInfo> getCatalogInfoByNames(Collection<String> catalogNames) throws DataAccessException;
	public List<CatalogInfo> getCatalogInfoByMatchedName(String matchedName) throws DataAccessException;
	public List<CatalogInfo> getCatalogInfoByMultipleFields(Map<String, String> matchedFieldMap) throws DataAccessException;
	public CatalogInfo getCatalogInfoByName(String catName) throws DataAccessException;
	public CatalogInfo getCatalogInfoById(String catId) throws DataAccessException;
	/**
	 * Category lookups take a catalog id; subcategories also need the parent category id.
	 */
	public List<CategoryInfo> getCategoryInfo(String catId) throws DataAccessException;
	public List<CategoryInfo> getRootCategoryInfo(String catId) throws DataAccessException;
	public List<CategoryInfo> getSubCategoryInfo(String catId, String parentCatId) throws DataAccessException;
	public List<ProductInfo> getProductInfo(String catId) throws DataAccessException;
	public List<ProductAttribute> getProductAttributes(String prodId) throws DataAccessException;

	public void setSearcEnabled(boolean searchEnabled);
	public Collection<CatalogSearchManager.SearchResult> findProductsForTagOrNameContaining(String catalogName, String tagOrName, Collection<String> responsibilities, Collection<String> catalogAccessCodes);
	public Collection<String> getSearchTagsStarting(String catalogName, String searchTagStart);

	// Cache specific
	public Catalog getCatalog(String catalogName) throws DataAccessException;
	public void loadAndCacheCatalog(String catalogName) throws DataAccessException;
	/**
	 * Like loadAndCacheCatalog, this takes a single catalogName.
	 */
	public void loadAndCacheCatalogs(String catalogName) throws DataAccessException;
}

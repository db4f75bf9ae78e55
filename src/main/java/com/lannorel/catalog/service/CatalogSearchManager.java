/*
 * Keeps in-memory search indexes for loaded catalogs and answers product searches and
 * tag-completion queries from them. When search is enabled, cacheCatalog walks each category tree
 * and records three things in shared caches: which product ids exist, which ids carry each
 * lower-cased search tag, and which suggestion strings each catalog offers.
 * findProductsForTagOrNameContaining combines the accessible id set with the tag-matched id set.
 * It then walks the catalog again to collect matching products with their category paths. Each
 * family of cached sets has its own read-write lock, taken around every copy or insert.
 */
package com.lannorel.catalog.service;

import com.lannorel.catalog.domain.Catalog;
import com.lannorel.catalog.domain.Category;
import com.lannorel.catalog.domain.Product;
import com.lannorel.common.service.Cache;
import com.lannorel.common.util.StringUtils;
import com.lannorel.runtime.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class CatalogSearchManager extends CatalogCacheManager {

	/**
	 * Off by default, so catalogs cached before setSearcEnabled(true) get no index entries.
	 */
	private boolean searchEnabled = false;

	protected static final String CACHE_NODE = "CATALOG_CACHE";

	/**
	 * Guards the per-responsibility product id sets read in findProducts.
	 */
	ReentrantReadWriteLock acessRWLock = new ReentrantReadWriteLock();
	/**
	 * Guards the single "*ALL*" set, which holds the id of every indexed product.
	 */
	ReentrantReadWriteLock acessAllRWLock = new ReentrantReadWriteLock();
	/**
	 * Guards the per-tag product id sets.
	 */
	ReentrantReadWriteLock searchTagRWLock = new ReentrantReadWriteLock();
	/**
	 * Guards each catalog's set of suggestion strings.
	 */
	ReentrantReadWriteLock catalogSearchTagRWLock = new ReentrantReadWriteLock();

	/**
	 * Catalog name to suggestion strings: tags as written, shown product names and part numbers.
	 */
	Cache catalogSearchTagsCache = Application.getInstance().getCatalogSearchTagsCache();
	/**
	 * Access key ("*ALL*" or a responsibility) to the product ids it grants.
	 */
	Cache productAccessCache = Application.getInstance().getCatalogProductAccessCache();
	/**
	 * Lower-cased tag to the ids of the products carrying it.
	 */
	Cache productTagCache = Application.getInstance().getCatalogProductTagCache();

	public class SearchResult {
		public String id;
		public String name;
		public String path;
	}

	public void setSearcEnabled(boolean value) {
		this.searchEnabled = value;
	}

	/**
	 * Keeps the catalog's suggestions whose lower-cased form starts with the lower-cased prefix.
	 * For example, prefix "BR" keeps "Bracket" and drops "Bolt". An unknown catalog gives an empty
	 * list, null entries are kept, and searchTagStart must be non-null whenever the catalog has
	 * suggestions.
	 */
	public Collection<String> getSearchTagsStarting(String catalogName, String searchTagStart) {

		ArrayList<String> result = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		Set<String> searchTagsSet = (Set<String>)this.catalogSearchTagsCache.get(catalogName);

		if (searchTagsSet != null) {
			// Copying under the read lock lets the filtering below run on a private list without
			// holding the lock.
			this.catalogSearchTagRWLock.readLock().lock();
			result.addAll(searchTagsSet);
			this.catalogSearchTagRWLock.readLock().unlock();
		}

		for(int i=0;i<result.size();i++) {
			if (result.get(i)!=null && !result.get(i).toLowerCase().startsWith(searchTagStart.toLowerCase())) {
				// Stepping i back after a removal re-examines the element that shifted into slot
				// i.
				result.remove(i); i--;
			}
		}

		return result;
	}

	/**
	 * The same string serves as a name or part-number fragment and as an exact tag, so a product
	 * matches on either.
	 */
	public Collection<SearchResult> findProductsForTagOrNameContaining(String catalogName, String tagOrName, Collection<String> responsibilities, Collection<String> catalogAccessCodes) {
		return findProducts(catalogName, tagOrName, Arrays.asList(new String[] {tagOrName}), responsibilities, catalogAccessCodes);
	}

	private Collection<SearchResult> findProducts(String catalogName, String contName, Collection<String> searchTags, Collection<String> responsibilities, Collection<String> catalogAccessCodes) {

		ArrayList<SearchResult> result = new ArrayList<SearchResult>();

		Catalog catalog = getCatalog(catalogName);

		// A blank fragment disables name matching; otherwise it is trimmed and lower-cased once
		// here, while the tag lookup below uses the untrimmed string.
		if (StringUtils.isEmpty(contName)) contName = null;
		else contName = contName.trim().toLowerCase();

		if (catalog == null) return result;

		Set<String> accessableProdIdSet = new HashSet<String>();
		Set<String> matchingTagProdIdSet = new HashSet<String>();

		// The accessible set is the union of the "*ALL*" set and the set of each given
		// responsibility.
		@SuppressWarnings("unchecked")
		Set<String> tempSet = (Set<String>)this.productAccessCache.get("*ALL*");

		if (tempSet != null) {
			this.acessAllRWLock.readLock().lock();
			accessableProdIdSet.addAll(tempSet);
			this.acessAllRWLock.readLock().unlock();
		}

		if (responsibilities != null) {

			for (String access:responsibilities) {
				@SuppressWarnings("unchecked")
				Set<String> tempSet1 = (Set<String>)this.productAccessCache.get(access);
				if (tempSet1 != null) {
					this.acessRWLock.readLock().lock();
					accessableProdIdSet.addAll(tempSet1);
					this.acessRWLock.readLock().unlock();
				}
			}
		}

		if (searchTags != null) {

			for (String tag: searchTags) {

				if (tag == null) continue;

				// Tag keys are stored lower-cased, so the lookup lower-cases too; an unknown tag
				// adds nothing.
				@SuppressWarnings("unchecked")
				Set<String> tempSet1 = (Set<String>)this.productTagCache.get(tag.toLowerCase());

				if (tempSet1 != null) {
					this.searchTagRWLock.readLock().lock();
					matchingTagProdIdSet.addAll(tempSet1);
					this.searchTagRWLock.readLock().unlock();
				}
			}
		}

		// Nothing can match without an accessible id, or with neither a name fragment nor a tag
		// hit, so the catalog walk is skipped.
		if (accessableProdIdSet.isEmpty() || (contName == null && matchingTagProdIdSet.isEmpty())) return result;

		for(Category category:catalog.getCategoryList()) {
			result.addAll(recFindProducts(category, contName, accessableProdIdSet, matchingTagProdIdSet, catalogAccessCodes, ""));
		}

		return result;

	}

	/**
	 * Depth-first walk that returns this category's matches before those of its subcategories.
	 * Each level appends its display name (or its name when that is blank) and ">" to the path, so
	 * a product in "Drills" under root "Tools" gets "Tools>Drills>". A product matches only if its
	 * id is accessible and either its shown name or part number contains contName, or its id is
	 * among the tag matches.
	 */
	private Collection<SearchResult> recFindProducts(Category category, String contName, Set<String> accessableProdIdSet, Set<String> matchingTagProdIdSet, Collection<String> catalogAccessCodes, String path) {

		ArrayList<SearchResult> result = new ArrayList<SearchResult>();

		String displayName = category.getDisplayName();

		if (!StringUtils.isEmpty(displayName)) {
			path = path + displayName;
		}
		else {
			path = path + category.getName();
		}

		path = path + ">";

		for(Product product:category.getProducts().values()) {

			// A non-empty display string wins over the name; the result name below makes the same
			// choice.
			String prodName = (product.getDisplayString() == null || product.getDisplayString().length() <= 0) ? product.getName() : product.getDisplayString();

			if (accessableProdIdSet.contains(product.getId())) {

				if ((contName != null &&
						((prodName.toLowerCase().indexOf(contName) != -1) ||
								(product.getPartNumber() != null && product.getPartNumber().toLowerCase().indexOf(contName)!=-1))
								||
								(matchingTagProdIdSet.contains(product.getId())))) {
					SearchResult match = new SearchResult();
					match.id = product.getId();
					match.name = !StringUtils.isEmpty(product.getDisplayString()) ? product.getDisplayString() : product.getName();
					match.path = path;
					result.add(match);
				}
			}
		}

		for(Category subCategory:category.getSubCategories().values()) {
			result.addAll(recFindProducts(subCategory, contName, accessableProdIdSet, matchingTagProdIdSet, catalogAccessCodes, path));
		}

		return result;
	}

	@Override
	protected void cacheCatalog(Catalog catalog, String Name) {
		// Indexes are built before super stores the catalog; nothing in this class removes
		// entries, so caching a catalog again only adds to them.
		if (this.searchEnabled && catalog != null) {
			populateSearhcIndexes(catalog);
		}
		super.cacheCatalog(catalog, Name);
	}

	protected void populateSearhcIndexes(Catalog catalog) {

		for(Category category:catalog.getCategoryList()) {
			recPopulateSearchIndexes(category);
		}
	}

	/**
	 * For each product, this records its id under "*ALL*" and under each lower-cased tag. It then
	 * adds the tag as written, the shown name and the part number to the catalog's suggestions,
	 * and recurses into subcategories.
	 */
	private void recPopulateSearchIndexes(Category category) {

		@SuppressWarnings("unchecked")
		Set<String> searchTagsSet = (Set<String>)this.catalogSearchTagsCache.get(category.getCatalogName());

		if (searchTagsSet == null) {
			searchTagsSet = new HashSet<String>();
			// Put once per catalog; later categories of the same catalog reuse this set through
			// the cache.
			this.catalogSearchTagsCache.put(category.getCatalogName(), searchTagsSet);
		}

		for(Product product:category.getProducts().values()) {

			@SuppressWarnings("unchecked")
			Set<String> tempSet = (Set<String>)this.productAccessCache.get("*ALL*");

			// A missing set is created holding the first id and put in the cache; an existing one
			// is extended under its lock.
			if (tempSet == null) {
				tempSet = new HashSet<String>();
				tempSet.add(product.getId());
				this.productAccessCache.put("*ALL*", tempSet);
			}
			else {
				safeAddToSet(tempSet, this.acessAllRWLock, product.getId());
			}

			for (String searchTag:product.getSearchTags()) {

				@SuppressWarnings("unchecked")
				Set<String> tempSet1 = (Set<String>)this.productTagCache.get(searchTag.toLowerCase());

				if (tempSet1 == null) {
					tempSet1 = new HashSet<String>();
					tempSet1.add(product.getId());
					this.productTagCache.put(searchTag.toLowerCase(), tempSet1);
				}
				else {
					safeAddToSet(tempSet1, this.searchTagRWLock, product.getId());
				}

				safeAddToSet(searchTagsSet, this.catalogSearchTagRWLock, searchTag);
			}

			safeAddToSet(searchTagsSet, this.catalogSearchTagRWLock,(product.getDisplayString() == null || product.getDisplayString().length() <= 0) ? product.getName() : product.getDisplayString());
			// A null part number is added as is, which is why getSearchTagsStarting tolerates null
			// entries.
			safeAddToSet(searchTagsSet, this.catalogSearchTagRWLock, product.getPartNumber());
		}

		for(Category subCategory:category.getSubCategories().values()) {
			recPopulateSearchIndexes(subCategory);
		}
	}

	/**
	 * Checks under the read lock first, so a value already present never takes the write lock.
	 */
	private void safeAddToSet(Set<String> set, ReentrantReadWriteLock rwLock, String value) {
		rwLock.readLock().lock();
		if (!set.contains(value)) {
			// The read lock is released before the write lock is requested because
			// ReentrantReadWriteLock cannot upgrade a held read lock, and asking while holding it
			// would block forever.
			rwLock.readLock().unlock();
			rwLock.writeLock().lock();
			set.add(value);
			rwLock.writeLock().unlock();
		}
		else {
			rwLock.readLock().unlock();
		}
	}
}

/*
 * Looks up display data for products and caches it per organisation, and also caches per-product
 * lists of extra-info objects. Each organisation gets its own blocking cache of ProdInfo keyed by
 * product id. Extra info is cached by product id and then by class name. Only the "default"
 * organisation is ever loaded; other organisations yield null. Callers set the data manager, call
 * init to resolve the image URL prefix, run lookups, and then call exit.
 */
package com.lannorel.common.service;

import com.lannorel.common.domain.ExtProductInfo;
import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.service.IDataManager;
import com.lannorel.runtime.Application;
import com.lannorel.runtime.SettingsKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SiebelProductInfoService {
	private IDataManager dataManager = null;
	protected CacheFactory productInfoCacheFactory;
	/**
	 * Prefix for image paths. If it is empty, init fills it from the settings and makes it end
	 * with "/".
	 */
	String imageLibraryURL = "";
	/**
	 * Maps a product id to a cache of query results keyed by the extra-info class name.
	 */
	private ConcurrentHashMap<String,Cache> extraInfoObjectsMap = new ConcurrentHashMap<String,Cache>();
	/**
	 * Maps an organisation to its ProdInfo cache; a blank organisation is stored under "default".
	 */
	private ConcurrentHashMap<String,Cache> productInfosByOrgMap = new ConcurrentHashMap<String,Cache>();
	/**
	 * Passed to createBlockingCache. BlockingHashMapCache reads it as milliseconds, so a waiter
	 * gives up after 600 ms.
	 */
	protected long defaultCacheTimeout = 10*60;


	public SiebelProductInfoService(){
		super();
		// The factory comes from the Application singleton when the service is built, so the
		// application must be set up first.
		productInfoCacheFactory = Application.getInstance().getProductInfoCacheFactory();
	}
	
	public String getImageLibraryURL() {
		return imageLibraryURL;
	}

	public void setImageLibraryURL(String imageLibraryURL) {
		this.imageLibraryURL = imageLibraryURL;
	}

	public ProdInfo getProdInfoInstance() {
		return new ProdInfo();
	}

	public void setDataManager(IDataManager dataManager) {
		this.dataManager = dataManager;
	}

	public ProdInfo getProductInfo(String prodId){
		return getProductInfo(prodId,null);
	}
	public ProdInfo getProductInfo(String prodId, String org) {
		Cache productInfoCache = null;
		ProdInfo prodInfo = null;
		// "default" is also the only organisation that loadProductInfo fills.
		if(StringUtils.isEmpty(org))org="default";
		productInfoCache = productInfosByOrgMap.get(org);
		if(productInfoCache!=null){
			productInfoCache = productInfosByOrgMap.get(org);
			if(productInfoCache==null){
				productInfoCache = productInfoCacheFactory.createBlockingCache(defaultCacheTimeout);
				productInfosByOrgMap.put(org, productInfoCache);
			}
		}else{
			productInfoCache = productInfoCacheFactory.createBlockingCache(defaultCacheTimeout);
			productInfosByOrgMap.put(org, productInfoCache);
		}
		if(productInfoCache!=null){
			// On a miss with a blocking cache, other callers for the same product id wait in get
			// until the finally block below stores or clears the entry.
			Object obj = productInfoCache.get(prodId);
			if(obj!=null){
				prodInfo = (ProdInfo) obj;
			}else{
				try{
					prodInfo = loadProductInfo(prodId,org);
				}finally{
					if(prodInfo!=null){
						productInfoCache.put(prodId, prodInfo);
					}else{
						productInfoCache.clear(prodId);
					}
				}	
			}
		}
		return prodInfo;
	}
	
	private List<?> getCachedObject(String className, String productId){
		List<?> value = null;
		if(extraInfoObjectsMap.containsKey(productId)){
			Cache classCache = extraInfoObjectsMap.get(productId);
			if(classCache !=null){
				value = (List<?>) classCache.get(className);
				// Clearing right after a miss releases the blocking lock that get kept. Concurrent
				// callers can then each run their own query.
				if(value==null) classCache.clear(className);
			}
		}
		return value;
	}
	private void cacheObject(List<?> listOfExtraInfoObjs,String className, String productId) {
		if(extraInfoObjectsMap.containsKey(productId)){
			Cache classCache = extraInfoObjectsMap.get(productId);
			if(classCache!=null){
				classCache.put(className, listOfExtraInfoObjs);
			}else{
				Cache cache = productInfoCacheFactory.createBlockingCache(defaultCacheTimeout);
				cache.put(className, listOfExtraInfoObjs);
				extraInfoObjectsMap.put(productId, cache);
			}
		}else{
			Cache cache = productInfoCacheFactory.createBlockingCache(defaultCacheTimeout);
			cache.put(className, listOfExtraInfoObjs);
			extraInfoObjectsMap.put(productId, cache);
		}	
	}
	/**
	 * An empty product id returns an empty list and caches nothing. A null query result is cached
	 * as an empty list, so the product is not queried again.
	 */
	public List<?> loadExtraInfo(Class<?> extraInfoClass, String productId) {
		if(StringUtils.isEmpty(productId)){
			return Collections.emptyList();
		}
		List<?> listOfExtraInfoObjs = getCachedObject(extraInfoClass.getName(),productId);
		if(listOfExtraInfoObjs ==null){
			// Example: product id AB'12 gives the expression [productId] = 'AB''12'.
			listOfExtraInfoObjs = dataManager.queryBySearchExpression(extraInfoClass, "[productId] = "+toSearchLiteral(productId));
			if(listOfExtraInfoObjs==null){
				listOfExtraInfoObjs = new ArrayList<Object>();
			}
			cacheObject(listOfExtraInfoObjs,extraInfoClass.getName(),productId);
		}
		return listOfExtraInfoObjs;
	}

	private static String toSearchLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	private ProdInfo loadProductInfo(String prodId, String org) {
		ProdInfo prodInfo = null;
		// Any other organisation returns null, which getProductInfo then clears from the cache.
		if("default".equals(org)){
			ExtProductInfo pi = (ExtProductInfo) dataManager.queryById(ExtProductInfo.class, prodId);
			if (pi!=null) {
				prodInfo = new ProdInfo();
				prodInfo.setId(pi.getId());
				prodInfo.setName(pi.getName());
				if(StringUtils.isEmpty(pi.getImageName())){
					// This changes the fetched ExtProductInfo itself, so a product with no image
					// points to "no-image.jpg".
					pi.setImageName("no-image");
					pi.setImageExt("jpg");
				}
				String imageExt = pi.getImageExt();
				// Example: with prefix "img/", name "p1" and an empty extension, the path is
				// "img/p1" with no dot. With extension "png" it is "img/p1.png".
				prodInfo.imagePath = imageLibraryURL+pi.getImageName()+ (StringUtils.isEmpty(imageExt)?"":"."+imageExt);
				prodInfo.description = pi.getDescription();
				prodInfo.name = pi.getName();
				prodInfo.categoryType = pi.getCategoryType();
				String displayName = pi.getDisplayName();
				if(StringUtils.isEmpty(displayName)){
					// A blank display name falls back to the product name.
					prodInfo.displayName = prodInfo.name;
				}else{
					prodInfo.displayName = displayName;
				}
                                prodInfo.isService = pi.getServiceFlag();
			}
		}else{
			prodInfo = null;
		}
		return prodInfo;
	}
	public void cacheAllProductInfos(String org){
	}
	public void clearCacheForOrg(String org){
		// Empties one organisation's cache and wakes its waiters, but keeps the cache registered.
		Cache productInfoCache = null;
		if(productInfosByOrgMap.containsKey(org)){
			productInfoCache=productInfosByOrgMap.get(org);
			productInfoCache.clearAll();
		}
	}
	public void clearCache() {
		// Drops every organisation's cache, while extraInfoObjectsMap keeps its entries.
		productInfosByOrgMap.clear();
	}
	
	public boolean init() {
		// Returns false if there is no data manager or its init fails. The URL is read from
		// settings only when it is still empty, so a value set through the setter wins.
		if(dataManager!=null && dataManager.init()){
			if(imageLibraryURL.isEmpty()){
				imageLibraryURL = Application.getInstance().getSettings().getValue(SettingsKey.PRODUCT_IMAGE_URL);
				if(imageLibraryURL==null){
					imageLibraryURL="";
				}else{
					// Example: "img" becomes "img/", while an empty setting stays empty.
					if(!imageLibraryURL.isEmpty() && !imageLibraryURL.endsWith("/")){
						imageLibraryURL += "/";
					}
				}
			}
			return true;
		}
		return false;
	}
	
	public void exit() {
		// Requires setDataManager to have been called.
		dataManager.exit();
	}
	
	/**
	 * Inner class, so each instance needs an enclosing service; getProdInfoInstance supplies one.
	 * This service never fills extraInfo.
	 */
	public class ProdInfo extends NamedEntity{
		public String imagePath;
		public String description;
		public String displayName;
		public String categoryType;
		/**
		 * This field backs the overridden getName, and loadProductInfo fills it together with
		 * setName.
		 */
		public String name;
		public List<Object> extraInfo;
		
		public boolean isService=false;
		
		public String getImagePath() {
			return imagePath;
		}
		public String getDescription() {
			return description;
		}
		public String getDisplayName() {
			return displayName;
		}
		public String getCategoryType() {
			return categoryType;
		}
		@Override
		public String getName() {
			return name;
		}
		public List<?> getExtraInfo() {
			return extraInfo;
		}

		public boolean isService() {
			return isService;
		}
	}
}

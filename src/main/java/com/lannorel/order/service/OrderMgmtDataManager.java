/*
 * Finds and creates accounts and contacts, and looks up quotes and assets, through an injected
 * IDataManager. It also keeps a static, process-wide cache of write-in products, keyed by product
 * name and holding each product's id and part number. Each write-in lookup tries the cache first.
 * On a miss it reloads from the data store and tries once more. The part numbers that mark a
 * product as write-in are read from application settings once, on the first load.
 */
package com.lannorel.order.service;

import com.lannorel.common.domain.Account;
import com.lannorel.common.domain.BasicProdInfo;
import com.lannorel.common.domain.Contact;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.service.ActionEvent;
import com.lannorel.data.service.DataAccessException;
import com.lannorel.data.service.IDataManager;
import com.lannorel.data.service.QueryObject;
import com.lannorel.order.domain.Asset;
import com.lannorel.order.domain.IAsset;
import com.lannorel.order.domain.IQuote;
import com.lannorel.order.domain.Quote;
import com.lannorel.runtime.Application;
import com.lannorel.runtime.SettingsKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderMgmtDataManager
{
	protected final Log	logger = LogFactory.getLog(getClass());
	
	private IDataManager  dataManager;
	
	/**
	 * Null until the first load reads it, then never null again; it is shared by every instance.
	 */
	private static List<String> wiProductPartNums = null;
	
	/**
	 * Pairs a write-in product's id with its part number; these are the values held in wiProducts.
	 */
	private class WriteInProduct {
	   String  prodId;
	   String  partNumber;
		   
	   WriteInProduct(String prodId, String partNumber) {
		   this.prodId = prodId;
		   this.partNumber  = partNumber;
	   }
	}
	   
	/**
	 * Keyed by product name and shared across instances; loads only add or replace entries, so a
	 * product removed from the store stays cached.
	 */
	private static ConcurrentHashMap<String, WriteInProduct> wiProducts = new ConcurrentHashMap<String, WriteInProduct>();
	   
	
	public IDataManager getDataManager() {
		return dataManager;
	}
	
	public void setDataManager(IDataManager dataManager) {	
		this.dataManager= dataManager;
	}	
	
	/**
	 * Succeeds only if the underlying data manager's init succeeds; call setDataManager first.
	 */
	public boolean init() {
		if ( dataManager.init() ) {
			return true;
		}
		return false;
	}
	
	public void exit() {
		dataManager.exit();
	}
	
	public void addAccount(Account account) throws DataAccessException {
		QueryObject queryReq;
		List<Account> objList;
		
		// The query matches by example on the account itself, so the defaults below become part of
		// the match.
		queryReq = new QueryObject(account.getClass(), ActionEvent.QUERY);
		if ( account.getName() == null ) {
	       	account.setName("anonymous");
		}	       	
		if ( account.getLocation() == null ) {
			account.setLocation("online");
		}	
		
		queryReq.setDomainObject(account);
	    objList = dataManager.query(queryReq);
	    // A non-null result counts as an existing record: the first match's id goes onto the
	    // caller's object, so no duplicate is created.
	    if ( objList != null ) {
	    	account.setId(objList.get(0).getId());
	    }
	    else {
            dataManager.create(account);
	    }
	}
	
	public  Contact getContactByLogin(String login) throws DataAccessException {
		Contact contact = null;
		if ( login == null ) {
			return null;
		}
		
		HashMap<String, String>  queryFieldToValMap= new HashMap<String,String>();
		// The loginName field is compared with the uppercased value, so "jdoe" and "JDoe" run the
		// same query.
		String ucLogin = login.toUpperCase();
		queryFieldToValMap.put("loginName", ucLogin);	
		QueryObject queryReq = new QueryObject(Contact.class, ActionEvent.QUERY);
		queryReq.setQueryFieldValMap(queryFieldToValMap);	
	    List<Contact> contacts =  dataManager.query(queryReq);
	    if ( contacts != null ) {
	    	contact = contacts.get(0);
	    }
	    return contact;
	}
	
	public void addContact(Contact contact) throws DataAccessException {
		QueryObject queryReq;
		
		queryReq = new QueryObject(contact.getClass(), ActionEvent.QUERY);
		// Defaults are set before the query-by-example, so the lookup and any created row use the
		// same values.
		if ( contact.getFirstName() == null ) {
			contact.setFirstName("anonymous");
		}	       	
		if ( contact.getLastName() == null ) {
			contact.setLastName("user");
		}	 
		if ( contact.getMiddleName() == null ) {
			contact.setMiddleName("");
		}	 
		// Address defaults apply only when an address object exists; a null address is left null.
		if ( contact.getPersonalAddress() != null ) {
			if ( contact.getPersonalAddress().getMunicipality()== null ) {
				contact.getPersonalAddress().setMunicipality("WWW");
			}
			if ( contact.getPersonalAddress().getAddressLine1() == null ) {
				contact.getPersonalAddress().setAddressLine1("online");
			}
		}
		
		queryReq.setDomainObject(contact);
		List<Contact> objList = dataManager.query(queryReq);
	    if ( objList != null ) {
	    	contact.setId(objList.get(0).getId());
	    }
	    else {
            dataManager.create(contact);
	    }
	}
	
	
	public IQuote   queryQuote(String queryExpr) throws DataAccessException {
		IQuote quote = null;
		QueryObject queryReq ;
		List<Quote> objList = null;
		
		queryReq = new QueryObject(Quote.class, ActionEvent.QUERY);
		queryReq.setQueryString(queryExpr);
		objList = dataManager.query(queryReq);
		// Returns the first of the rows that match the free-form query string.
		quote =  objList.get(0);
		return quote;
	}
	
	public IAsset   queryAsset(String queryExpr) throws DataAccessException {
		IAsset asset = null;
		QueryObject queryReq ;
		List<Asset> objList = null;
		
		queryReq = new QueryObject(Asset.class, ActionEvent.QUERY);
		queryReq.setQueryString(queryExpr);
		objList = dataManager.query(queryReq);
		asset =  objList.get(0);
		return asset;
	}
	
	/**
	 * Which id comes back depends on the map's iteration order. An empty cache triggers one
	 * reload; null means the store had no write-in products.
	 */
	public String getAnyWriteInProductId()
	{  
	   Iterator<WriteInProduct> values = wiProducts.values().iterator();
	   if ( values.hasNext() ) {
		  WriteInProduct wiProd = values.next();
		  return (wiProd.prodId);
	   }
	   this.loadWriteInProducts();
	   
	   values = wiProducts.values().iterator();
	   if ( values.hasNext() ) {
		  WriteInProduct wiProd = values.next();
		  return (wiProd.prodId);
	   }
	   else
		  return null;		  
	}
	
	/**
	 * Exact, case-sensitive key match on the product name; a miss costs one reload query before
	 * returning null.
	 */
	public String getWriteInProductIdByName(String productName)
	{
	   if ( wiProducts.containsKey(productName) ) {
		   return (wiProducts.get(productName).prodId);
       }
	   
	   this.loadWriteInProducts();
		   
	   if ( wiProducts.containsKey(productName) ) {
		   return (wiProducts.get(productName).prodId);
	   }
	   else
		   return null;		  
	}	
	
	/**
	 * Linear scan over cached products by part number; every miss queries the data store again.
	 */
	public String getWriteInProductIdByPurtNumber(String partNumber)
	{  
	   Iterator<WriteInProduct> values = wiProducts.values().iterator();
	   while ( values.hasNext() ) {
		  WriteInProduct wiProd = values.next();
		  if ( wiProd.partNumber.equals(partNumber) )
			   return wiProd.prodId;
	   }
	   this.loadWriteInProducts();
	   
	   values = wiProducts.values().iterator();
	   while ( values.hasNext() ) {
		  WriteInProduct wiProd = values.next();
		  if ( wiProd.partNumber.equals(partNumber) )
			   return wiProd.prodId;
	   }   
	   return null;		  
	}
	
	/**
	 * Synchronized, with the null check inside the lock, so only one thread builds the list.
	 */
	private synchronized void readWriteInProdPartNums() {
		if (wiProductPartNums != null) {
			return;
		}
		
	    // Assigned before the try so the list is non-null even if reading the setting throws.
	    wiProductPartNums = new ArrayList<String>();
		
		try {
	    	String wiProdParnums = Application.getInstance().getSettings().getValue(SettingsKey.WRITE_IN_PRODUCT_PART_NUMBERS);
	    	wiProductPartNums = StringUtils.parseToList(wiProdParnums, ",");
	    }
	    catch (Exception e) {
	    	// The fallback entry is added when reading or parsing the setting throws.
	    	wiProductPartNums.add("SEBLRSVWIP1");
	    }
	}
	
	private void  loadWriteInProducts()
	{
	    List<BasicProdInfo> prodList = null;
	    String queryExpr = "";
	    
	    if (wiProductPartNums == null) {
	    	this.readWriteInProdPartNums();
	    }
		   
	    // ORs one equality per configured part number; trimming allows spaces after the commas in
	    // the setting.
	    for (String partNum : wiProductPartNums) {
	    	queryExpr += "[partNumber] = '" + partNum.trim() + "' OR ";
	    }
	    if (queryExpr.isEmpty()) {
	    	return;
	    }
	    // drop the trailing "OR "
	    queryExpr = queryExpr.substring(0, queryExpr.length() - 3).trim();
		   
	    QueryObject queryReq = new QueryObject(BasicProdInfo.class, ActionEvent.QUERY);
	    queryReq.setQueryString(queryExpr);
		    
	    prodList = dataManager.query(queryReq);
	    if ( prodList == null || prodList.isEmpty() ) 
	    	return;
	    
	    // Merges results by name, so two products with the same name keep only the last one
	    // returned.
	    for (BasicProdInfo prodInfo : prodList ) {
	    	wiProducts.put(prodInfo.getName(), new WriteInProduct(prodInfo.getId(), prodInfo.getPartNumber()));
	    }
	}
	
}

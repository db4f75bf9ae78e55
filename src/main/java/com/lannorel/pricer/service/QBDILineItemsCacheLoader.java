package com.lannorel.pricer.service;

import com.lannorel.common.service.Cache;
import com.lannorel.data.source.SiebelDataSource;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Single point that handles the caching and loading of the line items
 * of a quote.
 *
 */
public class QBDILineItemsCacheLoader 
{	
	private static final Log logger = LogFactory.getLog(QBDILineItemsCacheLoader.class);
	
	protected Cache cache;
	
	public QBDILineItemsCacheLoader(Cache cache)
	{
		this.cache = cache;
	}
        
        
        public ArrayList<SiebelPropertySet> getCachedLineItems(SiebelDataSource ds,String cacheKey){                
                
                ArrayList<SiebelPropertySet> lineItems =  (ArrayList<SiebelPropertySet>)cache.get(cacheKey);

		if (lineItems == null || lineItems.isEmpty())
		{
			lineItems =  (ArrayList<SiebelPropertySet>)loadLineItems(ds, "Name", cacheKey);
			cache.put(cacheKey, lineItems);
		}
                
                return lineItems;
        }
	
	/**
	 * Load line items of the quote whose given field matches the key.
	 * 
	 * @param ds
	 *            the data source to query.
	 * @param queryField
	 *            the quote field to match.
	 * @param cacheKey
	 *            the value the quote field must have.
	 * 
	 * @return the line items of the quote, empty if the query failed
	 */
	public List<SiebelPropertySet> loadLineItems(SiebelDataSource ds, String queryField, String cacheKey) 
        {            	
		ArrayList<SiebelPropertySet> lineItems = new ArrayList<SiebelPropertySet>();
		SiebelService eaiSvc  = null;
		try {

			eaiSvc = ds.getService("EAI Siebel Adapter");
			final SiebelPropertySet input = new SiebelPropertySet();
			final SiebelPropertySet output = new SiebelPropertySet();
			input.setProperty("OutputIntObjectName", "MACD Quote");
			input.setProperty("SearchSpec", "[Quote." + queryField + "]='"
					+ quoteSearchSpecValue(cacheKey) + "'");
			ds.invokeMethod(eaiSvc, "Query", input, output);			
			SiebelPropertySet quoteItems = output.getChild(0);
                        
			// Descend to the quote item list
			while (!quoteItems.getType().equals("ListOfQuote Item") && quoteItems.getChildCount() != 0){                            
				quoteItems = quoteItems.getChild(0);
                        }

			for (int i = 0; i < quoteItems.getChildCount(); i++) {
				quoteItems.getChild(i).setType("Line Item");
				lineItems.add(quoteItems.getChild(i));
			}                        
		} catch (SiebelException se) {
                    	logger.error(se);			
		}		
		if(eaiSvc != null)
		{
            eaiSvc.release();
		}        
		return lineItems;
	}

	/**
	 * Doubles embedded single quotes so the value stays a single literal
	 * inside a quoted search spec string.
	 */
	private static String quoteSearchSpecValue(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
}

package com.lannorel.pricer.service;

import com.lannorel.common.service.SynchronizedCacheService;
import com.lannorel.data.source.SiebelDataSource;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.ArrayList;

/**
 * QBDILineItemsCache. Has static methods to access Quote line items for a quote.
 */
public class QBDILineItemsCache {

  private final static String SynchronizedCacheServiceKey = "QBDILineItem";

  /**
   * Loads a list of line items for a quote #.
   *
   * @param repository SiebelRepository to load data from.
   * @param quoteNumberOrRowID the quote to load items for
   * @return the list of line items.
   */
  public static ArrayList<SiebelPropertySet> getCachedLineItems(SiebelDataSource repository, String quoteNumberOrRowID) {
    ArrayList<SiebelPropertySet> lineItemsList = (ArrayList<SiebelPropertySet>) SynchronizedCacheService.getCachedObject(SynchronizedCacheServiceKey, quoteNumberOrRowID);
    if (null == lineItemsList || lineItemsList.isEmpty()) {
       lineItemsList = loadLineItems(repository, "Name", quoteNumberOrRowID); // assume user is trying by Quote Number
       SynchronizedCacheService.cacheObject(lineItemsList, SynchronizedCacheServiceKey, quoteNumberOrRowID);
    }

    return lineItemsList;
  }

  /**
   * Loads a list of line items for a quote #.
   *
   * @param repository SiebelRepository to load data from.
   * @param searchObject the quote field to search by
   * @param searchString the criteria to use in accessing the quote
   * @return the list of line items.
   */
  public static ArrayList<SiebelPropertySet> loadLineItems(SiebelDataSource repository, String searchObject, String searchString) {
    ArrayList<SiebelPropertySet> list = new ArrayList<SiebelPropertySet>();
    SiebelPropertySet outputPropertySet = null;
    SiebelService eaiSvc = null;
    try {
      eaiSvc = repository.getService("EAI Siebel Adapter");

      SiebelPropertySet input = new SiebelPropertySet();
      outputPropertySet = new SiebelPropertySet();

      String specMacdQuote = "MACD Quote";

      String specQueryMacD = "[Quote." + searchObject + "]='" + quoteSearchValue(searchString) + "'";
      input.setProperty("OutputIntObjectName", specMacdQuote);
      input.setProperty("SearchSpec", specQueryMacD);
      eaiSvc.invokeMethod("Query", input, outputPropertySet);

      outputPropertySet = outputPropertySet.getChild(0);

      while (!outputPropertySet.getType().equals("ListOfQuote Item") && outputPropertySet.getChildCount() != 0) {
        outputPropertySet = outputPropertySet.getChild(0); 
      }

      for (int x = 0; x < outputPropertySet.getChildCount(); x++) {
        outputPropertySet.getChild(x).setType("Line Item");
        list.add(outputPropertySet.getChild(x));
      }
    } catch (SiebelException e) {
      System.out.println(e);
    }

    if (eaiSvc != null) {
      eaiSvc.release(); // EAI Siebel Adapter
    }

    return list;
  }

  /**
   * Doubles single quotes so the value stays a literal inside a quoted search spec string.
   *
   * @param value the search value
   * @return the value for use between single quotes in a search spec
   */
  private static String quoteSearchValue(String value) {
    return value == null ? null : value.replace("'", "''");
  }
}

package com.lannorel.data.service;

import com.lannorel.common.domain.PredefinedQueryDef;
import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.source.LoginInfo;
import com.lannorel.session.Session;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides predefined query management facilities.
 */
public final class PredefinedQueryManager extends SiebelClientService implements
		IPredefinedQueryManager
{

	private static final Log logger = LogFactory
			.getLog(PredefinedQueryManager.class);
	private static boolean isInitialized = false;
	/**
	 * Shared by all instances and filled once from the "io2BoMapping" bundle.
	 */
	private static Map<String, String> io2BoMap = 
		new ConcurrentHashMap<String,String>();

	// use static data since these are shared by all IPredefinedQueryManager
	// instances
	// maintains a Context -> PDQs mapping
	private static Map<String, List<PredefinedQueryDef>> contextToPdqMap = new ConcurrentHashMap<String,List<PredefinedQueryDef>>();

	// use non-static data since they are quite per user
	// maintains a Context -> PDQs mapping
	private Map<String, List<PredefinedQueryDef>> privateContextToPdqMap = new HashMap<String, List<PredefinedQueryDef>>();

	private IDataManager dataManager;// the object that does the database
										// access

	SiebelLOVService lovService;
	private boolean loadOnInit = true;
	private String contextPrefix = null;

	public void setContextPrefix(String contextPrefix)
	{
		this.contextPrefix = contextPrefix;
	}

	public void setLoadOnInit(boolean loadOnInit)
	{
		this.loadOnInit = loadOnInit;
	}

	public void setDataManager(IDataManager dataManager)
	{
		this.dataManager = dataManager;
	}

	public void setLovService(SiebelLOVService lovService)
	{
		this.lovService = lovService;
	}

	private synchronized static void initIo2BoMap()
	{
		if (isInitialized)
			return;
		// The flag is set before loading, so a missing or bad bundle is only logged once and the
		// map stays empty.
		isInitialized=true;
		try
		{
		    ResourceBundle io2boBundle = ResourceBundle.getBundle("io2BoMapping");
			Enumeration<String> e = io2boBundle.getKeys();
			while(e.hasMoreElements()){
				String key = e.nextElement();
				String value = io2boBundle.getString(key);
				io2BoMap.put(key,value);
			}
		}
		catch (Exception e)
		{
			logger.warn("Error at reading IO to BO name mapping"+e.getMessage());
		}
	}

	/**
	 * This method gets predefined query def that is either private for the
	 * current user or public.
	 * 
	 * @param context
	 *            the context (e.g. an entity)
	 * @param name
	 *            the PDQ def name
	 * @return the predefined query def that is either private for the current
	 *         user or public
	 */
	public PredefinedQueryDef getPDQ(String context, String name)
	{
		// Public PDQs are searched first, so a public PDQ hides a private one with the same name.
		List<PredefinedQueryDef> pdqs = (List<PredefinedQueryDef>) contextToPdqMap
				.get(context);
		if (pdqs != null)
		{
			for (PredefinedQueryDef pdq : pdqs)
			{
				if (pdq.getName().equals(name))
					return pdq;
			}
		}
		// next check for private lists
		pdqs = (List<PredefinedQueryDef>) privateContextToPdqMap.get(context);
		if (pdqs != null)
		{
			for (PredefinedQueryDef pdq : pdqs)
			{
				if (pdq.getName().equals(name))
					return pdq;
			}
		}

		return null;
	}

	/**
	 * This method gets the list of Predefined queries of the specified context
	 * that are public.
	 * 
	 * @param context
	 *            the context (e.g. an entity)
	 * @return the list of Predefined queries of the specified context that were
	 *         created by the user as public, empty list if none found
	 */
	public List<PredefinedQueryDef> getListOfPublicPDQsByContext(String context)
	{
		List<PredefinedQueryDef> pdqs = contextToPdqMap.get(context);
		if (pdqs != null)
		{
			// Returns the stored shared list itself, so changes made by a caller alter the cache
			// seen by every instance.
			return pdqs;
		}
		return new ArrayList<PredefinedQueryDef>();
	}

	/**
	 * This method gets the list of Predefined queries of the specified context
	 * that were created by the user as private.
	 * 
	 * @param context
	 *            the context (e.g. an entity)
	 * @return the list of Predefined queries of the specified context that were
	 *         created by the user as private, empty list if none found
	 */

	public List<PredefinedQueryDef> getListOfPrivatePDQsByContext(String context)
	{
		List<PredefinedQueryDef> rc = null;
		if ((rc = privateContextToPdqMap.get(context)) == null)
		{
			rc = new ArrayList<PredefinedQueryDef>();
		}
		// A stored list is returned as is, and an absent context gets a new empty list.
		return rc;
	}

	/**
	 * This method reloads the public PDQs for the specified context
	 * @param dataMgr the IDataManager
	 * @param context the context (e.g. an entity)
	 */
	public void reloadPublicPDQsForContext(IDataManager dataMgr,String context)
	{
		List<PredefinedQueryDef> pdqs = dataMgr.queryBySearchExpression(
				PredefinedQueryDef.class, "[hidden] = 'N' AND [context] = '"+escapeLiteral(context)+"'");
		LinkedList<PredefinedQueryDef> pdqLinkedList = new LinkedList<PredefinedQueryDef>();
		if (pdqs != null)
		{
			for (PredefinedQueryDef pdq : pdqs)
			{
				insertSorted(pdqLinkedList,pdq.preProcessSpecificationData());
			}
		}
		// Only this context is replaced. An empty result stores an empty list instead of removing
		// the key.
		contextToPdqMap.put(context,pdqLinkedList);
	}
	
	/**
	 * Reload the public Predefined query definitions
	 * @param dataMgr the data manager to use
	 */
	
	public void reloadPublicPDQs(IDataManager dataMgr)
	{
		loadPublicPDQs(contextPrefix, dataMgr, true);
	}
	
	/**
	 * Load the public Predefined query definitions
	 * @param dataMgr the data manager to use
	 * @param reload if true, reload public PDQs
	 */
	public static synchronized void loadPublicPDQs(String contextPrefix,IDataManager dataMgr, boolean reload)
	{
		// Loads once across all instances unless reload is set. Being static synchronized,
		// concurrent loads are serialized.
		if (contextToPdqMap.isEmpty() || reload)
		{
			String searchSepc = "[hidden] = 'N'";
			searchSepc = appendContextSearch(contextPrefix,searchSepc);
			queryPDQ(contextToPdqMap,searchSepc, dataMgr);
		}
	}

	/**
	 * loads context->PDQ mappings from the Db
	 */
	public boolean init()
	{
		boolean rc = true;
		// The IO-to-BO mapping is read only when no context prefix is set.
		if (contextPrefix==null)
			initIo2BoMap();
		// Non-short-circuit &= runs every init step even after one fails.
		rc &= dataManager.init();
		rc &= super.init();
		// With loadOnInit false, public PDQs load on a later loadPublic call.
		if (loadOnInit)
		{
			loadPublicPDQs(contextPrefix, dataManager, false);
		}
		return rc;
	}

	public void exit()
	{
		dataManager.exit();
		super.exit();
	}

	public boolean loadPublic()
	{
		loadPublicPDQs(contextPrefix, dataManager, false);
		return true;
	}

	public boolean loadPrivatePDQs()
	{
		String loginId = getLoginId();
		boolean rc = false;

		// Without a login id or data manager, nothing is loaded and false is returned.
		if (loginId != null && loginId.length() > 0 && dataManager != null)
		{
			String searchSepc = "[hidden]='Y' AND [owner]='" + escapeLiteral(loginId) + "'";
			searchSepc = appendContextSearch(contextPrefix,searchSepc);
			queryPDQ(privateContextToPdqMap,searchSepc,dataManager);
			rc = true;
		}
		else
			rc = false;

		return rc;
	}

	public boolean reloadPrivatePDQs()
	{
		// Clearing first means getters see no private PDQs until the load finishes.
		privateContextToPdqMap.clear();
		return loadPrivatePDQs();

	}

	/**
	 * This method gets the list of Predefined queries of the specified context.
	 * The list can contain both private and public PDQs depending on user login
	 * name.
	 * 
	 * @param context
	 *            the context (e.g. an entity)
	 * @return the list of Predefined queries of the specified context that are
	 *         accessible by this user, empty list if none found
	 */
	public List<PredefinedQueryDef> getListOfPDQsByContext(String context)
	{
		List<PredefinedQueryDef> rcPrivate = getListOfPrivatePDQsByContext(context);
		List<PredefinedQueryDef> rcPublic = getListOfPublicPDQsByContext(context);
		LinkedList<PredefinedQueryDef> rc = new LinkedList<PredefinedQueryDef>();

		// merge them (each is a sorted list)
		for (PredefinedQueryDef pdq : rcPrivate)
		{
			insertSorted(rc, pdq);
		}

		for (PredefinedQueryDef pdq : rcPublic)
		{
			insertSorted(rc, pdq);
		}

		return rc;
	}

	private static void queryPDQ(Map<String, List<PredefinedQueryDef>> map,
			String querySpec, IDataManager dataMgr)
	{
		List<PredefinedQueryDef> pdqs = dataMgr.queryBySearchExpression(
				PredefinedQueryDef.class, querySpec);
		Map<String, List<PredefinedQueryDef>> loadedPdqMap = new HashMap<String, List<PredefinedQueryDef>>();
		if (pdqs != null)
		{
			for (PredefinedQueryDef pdq : pdqs)
			{
				insertPDQ(pdq, loadedPdqMap);
			}
		}
		// The loaded lists are built in a separate map and then put per context, so readers of the
		// shared map never see a list that is half filled. Contexts missing from the new result
		// are removed, and an empty result clears every context in the map.
		Set<String> exisitngContextKeySet = new HashSet<String>(map.keySet());
		for (String context : loadedPdqMap.keySet())
		{
			exisitngContextKeySet.remove(context);
			map.put(context, loadedPdqMap.get(context));
		}
		// remove residual contexts that are no longer there
		for (String context : exisitngContextKeySet)
		{
			map.remove(context);
		}
	}

	private static String appendContextSearch(String contextPrefix,String searchSpec)
	{
		String contextSearch = 
		" AND ([context] = 'Accounts' or [context] = 'Opportunities' "
		+"or [context] = 'Contacts' or [context] = 'Revenues' "
		+"or [context] = 'Forecasts' or [context] = 'AuditTrail' "
		+"or [context] = 'Employee' or [context] = 'Position') ";

		// With a prefix, the fixed context list is replaced by a prefix match using * as the
		// wildcard.
		if (!StringUtils.isEmpty(contextPrefix))
			contextSearch = " AND [context] LIKE '"+escapeLiteral(contextPrefix)+"*'";
		
		searchSpec += contextSearch;
		return searchSpec;
	}

	private static String escapeLiteral(String value)
	{
		// Doubles single quotes so the value stays one literal. A null value becomes the text
		// "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	private static void insertPDQ(PredefinedQueryDef pdq,
			Map<String, List<PredefinedQueryDef>> map)
	{
		// for the subMap
		LinkedList<PredefinedQueryDef> pdqLinkedList = null;
		pdqLinkedList = (LinkedList<PredefinedQueryDef>) map.get(pdq
				.getContext());
		if (pdqLinkedList == null)
		{
			pdqLinkedList = new LinkedList<PredefinedQueryDef>();
			map.put(pdq.getContext(), pdqLinkedList);
		}
		
		insertSorted(pdqLinkedList,pdq.preProcessSpecificationData());
	}

	private static void insertSorted(LinkedList<PredefinedQueryDef> linkedList,
			final PredefinedQueryDef element)
	{
		for (int i = 0; i < linkedList.size(); i++)
		{
			PredefinedQueryDef pdq = (PredefinedQueryDef) linkedList.get(i);
			// New elements go before the first strictly greater name, so equal names keep their
			// insertion order.
			if (pdq.getName().compareTo(element.getName()) > 0)
			{
				linkedList.add(i, element);
				return;
			}
		}
		linkedList.addLast(element);
	}

	private String getLoginId()
	{
		LoginInfo loginInfo = null;
		// The override login takes precedence over the data source's own login.
		if ((loginInfo = dataSource.getOverrideLoginInfo()) == null)
		{
			loginInfo = dataSource.getLoginInfo();
		}

		return loginInfo.getUser();
	}

	/**
	 * Creates a private PDQ for the current user and adds it to the private
	 * PDQ list.
	 * 
	 * @param clazz
	 *            the domain object class the PDQ queries
	 * @param name
	 * @param context
	 * @param searchSpec
	 *            field names in brackets are mapped to data source field names
	 * @param sortSpec
	 *            field names in brackets are mapped to data source field names
	 * @return true if the PDQ was created, false if there is no login name
	 */
	public boolean createPrivatePDQ(Class<?> clazz, String name,
			String context, String searchSpec, String sortSpec)
	{
		String loginName = getLoginId();
		if (loginName != null && loginName.length() > 0)
		{
			// Null specs become empty because processQueryFieldName matches on the string
			// directly.
			if (searchSpec == null)
				searchSpec = "";
			if (sortSpec == null)
				sortSpec = "";
			IDataManager doBroker;
			IEntityMapping mapping;
			mapping = DomainObjBrokerDao.getMapping(QueryObject
					.getDoTypeFromClassName(clazz.getName()));
			String boName = mapping.getDsTargetObjectName();
			String altBoName = io2BoMap.get(boName);
			String bcName = mapping.getDsTargetComponentName();
			Map<String, Map<String, String>> fieldMapping = mapping
					.getDoFieldNameToDsFieldNameMap();
			PredefinedQueryDef pdq;
		    pdq = new PredefinedQueryDef();
			// the context files the PDQ into the private map
			pdq.setContext(context);
			pdq.setOwner(loginName);
			pdq.setName(name);
			pdq.setHidden(true);
			// The business object is set only when no context prefix is configured.
			if (contextPrefix == null)
				pdq.setBusinessObject(boName);
			pdq.setBusinessComponent(bcName);
			searchSpec = processQueryFieldName(searchSpec, fieldMapping);
			pdq.setSearchSpec(searchSpec);
			sortSpec = processQueryFieldName(sortSpec, fieldMapping);
			pdq.setSortSpec(sortSpec);
			pdq.setCacheResult("N");
			pdq.generateSpecificationData();
			doBroker = dataManager;
			try
			{
				doBroker.create(pdq);
			}
			catch (DataAccessException e)
			{
				// On a failed create, it retries once with the mapped business object name.
				// Without a mapping, or when the retry also fails, the exception propagates and
				// the PDQ is not added to the private map.
				if (altBoName != null && altBoName.length() > 0)
				{
					pdq.setBusinessObject(altBoName);
					doBroker.create(pdq);
				}
				else
				{
					throw e;
				}
			}
			// Files the new PDQ into this user's private map under its context, in name order.
			insertPDQ(pdq, privateContextToPdqMap);
			return true;
		}

		return false;
	}

    /**
     * Process query field name used in the search spec based on the field name
     * mapping info from the real data mapping info.
     * @param queryString query field names used in a search spec
     * @return
     */
    public static String processQueryFieldName(String queryString, 
    		Map<String, Map<String,String>> fieldMapping)
    {
        String rc =queryString;

        Pattern p = Pattern.compile("\\[([^\\]]*)\\]");
        Matcher m = p.matcher(queryString);
        StringBuilder rcBuilder = new StringBuilder(queryString);
        // The matcher's offsets refer to the unchanged input while rcBuilder grows or shrinks, so
        // shift carries the net length change. For example, in "[Name] = 'x'" with Name mapped to
        // "Full Name", 4 characters become 9 and shift becomes 5 for later matches.
        int shift = 0; // length change of the names replaced so far
        while (m.find())
        {
            int count = m.groupCount();
            for (int i = 1; i <= count; i ++)
            {
                String currentFieldName = m.group(i).trim(); // one field in the query
                int indexOfDot = currentFieldName.indexOf(".");
                String fieldName = (indexOfDot == -1)?currentFieldName:currentFieldName.substring(indexOfDot+1); // the field part without entity name
                String currentMap2Name = (fieldMapping.containsKey(fieldName))?fieldMapping.get(fieldName).get("dsFieldName"):null;
                if (currentMap2Name != null && currentMap2Name.length()>0)
                {
                    // For "[Acct.Name]" only the part after the first dot is replaced, so the
                    // "Acct." prefix stays in the result.
                    int start = m.start(i)+((indexOfDot>=0)?(indexOfDot+1):0);
                    rcBuilder.replace(shift + start, shift + m.end(i), currentMap2Name);
                    shift += currentMap2Name.length() - (m.end(i) - start);
                }
            }
        }

        rc = rcBuilder.toString();
        // Pads every "=" with spaces unless it follows <, > or !, so "a=b" becomes "a = b" while
        // "<=", ">=" and "!=" are kept as they are.
        rc = rc.replaceAll("(?<![<>!])=", " = ");
        return rc;
    }

	/**
	 * @param ioName
	 * @return
	 */
	public static String getMappedBoName(String ioName)
	{
		String altBoName = null;

		if (io2BoMap != null)
		{
			altBoName = io2BoMap.get(ioName);
		}
		// Falls back to the given name when no mapping exists.
		return altBoName != null ? altBoName : ioName;
	}

    /**
     * If the search expression contains lookup value function LookupValue("Lov Type","lov name"), retrieve the language-dependent value
     * @param queryString
     * @return String
     */
    private static String processQuery(PredefinedQueryDef pdq, String queryString, SiebelLOVService lovService, String language) {
        String rc = "";
        String tempQueryString = queryString;
        String boName = pdq.getBusinessObject();
        String bcName = pdq.getBusinessComponent();

        // The text is returned unchanged when the spec is empty or the business object or
        // component is missing.
        if (queryString == null || queryString.length() == 0
                || boName == null || boName.length() == 0
                || bcName == null || bcName.length() == 0) {
            return queryString; 
        }

        if (!isContainsFunction(queryString)) {
            return queryString;
        }

        // If lookup value query or others, reset rc
        rc = processLookupValueQuery(pdq, tempQueryString, lovService, language);

        return rc;
    }

    public static boolean isContainsFunction(String queryString) {
      // Only checks for the left parenthesis
      if (queryString != null && queryString.indexOf('(') >= 0) {
        return true;
      } else {
        return false;
      }
    }

    /**
     * If the search expression contains lookup value function LookupValue("Lov Type","lov name"), retrieve the language-dependent value
     * @param queryString
     * @return String
     */
    private static String processLookupValueQuery(PredefinedQueryDef pdq, String queryString, SiebelLOVService lovService, String language) {
        String rc = "";
        String tempQueryString = queryString;
        if (!isContainsFunction(queryString)) {
            return queryString;
        }
        // The greedy leading .* puts the group after the last "LookupValue(", and the greedy group
        // runs to the last ")" in the string.
        Pattern p = Pattern.compile(".*LookupValue\\s*\\((.*)\\).*");
        Matcher m = p.matcher(tempQueryString);
        StringBuilder rcBuilder = new StringBuilder();
        String unprocessedSubQueryString = "";
        String processedSubQueryString = "";
        String executedQueryString = "";
        if (m.find()) {
            int count = m.groupCount();
            if (count > 0) {
                for (int i = 1; i <= count; i ++) {
                    // append the text from index 0 to the "begin index of lovtype"
                    if (i == 1) {
                        // Everything before the matched LookupValue is copied unchanged.
                        int lastIndex = tempQueryString.lastIndexOf("LookupValue", m.end()-1);
                        rcBuilder.append(tempQueryString.substring(0, lastIndex));
                    }
                    unprocessedSubQueryString = m.group(i).trim();
                    // Runs the arguments through processQuery again, so a function call inside the
                    // arguments is resolved before the split on commas.
                    processedSubQueryString = processQuery(pdq, unprocessedSubQueryString, lovService, language);

                    String[] argumentArray = processedSubQueryString.split(",");
                    // Check the argument numbers for LookupValue(), it should only have two
                    if (argumentArray.length != 2) {
                        String errString = "Incorrect arguments number, LookupValue() needs two double quoted strings";
                        executedQueryString = errString;
                        logger.error(errString);
                        throw new LannorelIllegalArgumentException(errString);
                    }
                    // Remove "
                    argumentArray[0] = argumentArray[0].replace("\"", "").trim();
                    argumentArray[1] = argumentArray[1].replace("\"", "").trim();
                    
                    String lovValue = lovService.getLanguageDependentValue(argumentArray[0], argumentArray[1], language);

                    // No value returned: report an error
                    if (lovValue == null || lovValue.isEmpty()) {
                        executedQueryString = "'XXX'";
                        String errString = "LookupValue(\""+argumentArray[0]+"\", \""+argumentArray[1]+"\") returns no result";
                        logger.error(errString);

                        throw new LannorelIllegalArgumentException(errString);

                    } else {
                        // The looked-up value replaces the whole call as a quoted literal. For
                        // example, [Status] = LookupValue("TYPE","Open") becomes [Status] =
                        // 'Offen' when the lookup returns Offen.
                        executedQueryString = "'"+lovValue+"'";
                    }

                    rcBuilder.append(executedQueryString);
                    // The +1 skips the closing ")" that ends the group, so the text after the call
                    // is kept.
                    rcBuilder.append(tempQueryString.substring(m.end(i) + 1));
                }
            }
        } else {
            // A "(" without a LookupValue call leaves the text unchanged.
            rcBuilder.append(tempQueryString);
        }

        rc = rcBuilder.toString();
        return rc;
    }

    public static String getPreprocessedQuery(PredefinedQueryDef pdq, Session sess) {
        String rc = "";
        String spec = null;
        // Returns an empty string, not null, for a missing PDQ or an empty search spec.
        if (pdq == null || (spec = pdq.getSearchSpec()) == null || spec.length() == 0)
            return rc;
        
        // use a new lov service bound to the session's data manager
        SiebelLOVService lovService = new SiebelLOVService();
        lovService.setDataManager(sess.getDataManager());
        // Uses the session's data manager and language instead of this instance's.
        rc = processQuery(pdq,spec, lovService, sess.getDataSource().getLanguage());
        return rc;
    }

    public String getPreprocessedSearchSpec(PredefinedQueryDef pdq) {
        String rc = "";
        String spec = null;
        if (pdq == null || (spec = pdq.getSearchSpec()) == null || spec.length() == 0)
            return rc;
        // Uses this instance's LOV service and the data source language.
        rc = processQuery(pdq,spec, lovService, dataSource.getLanguage());
        return rc;
    }

}

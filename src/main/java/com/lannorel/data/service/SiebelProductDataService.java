/*
 * Runs product-catalog queries against a Siebel business service and, when asked, passes the reply
 * through row-set procedures for eligibility and pricing. query accepts only QUERY requests and
 * prepares the base-class mapping state. queryByExample then picks a method name from the mapped
 * component and integration object, and executeMethod builds the input property set, calls
 * dataSource.invokeMethod and returns the output. query converts that output with
 * fromSiebelPropertySet. An ExternalContextInfo on the request makes executeMethod hand the output
 * to a RowSetProcessingService before returning it. getSearchExpression builds a Siebel search
 * specification from the request's query string, field-value map and primary id.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.debug.util.DebugInfo;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiebelProductDataService extends SiebelEAIDataServiceBase {
	/**
	 * Resolved from the runtime class, so a subclass logs under its own name.
	 */
	protected final Log logger = LogFactory.getLog(getClass());
	/* data logger to log the raw input and output values of the Siebel PS */
	protected final Log dataLogger = LogFactory.getLog("data." + SiebelProductDataService.class.getName());
	/* time logger to log the time elapsed in the invokeMethod method */
	protected final Log timeLogger = LogFactory.getLog("time." + SiebelProductDataService.class.getName());

	public SiebelProductDataService() {
		super("PDS Product Data Service");

	}

	public void executeUpdate(QueryObject queryObject) {

	}

	/**
	 * Returns null for a null request or any action other than QUERY. setupIO and setupFieldMaps
	 * run before the call so the base-class state they set is in place when the request is
	 * converted and the reply is read back.
	 */
	protected List query(QueryObject queryRequest, boolean reuseQuery) throws SiebelException {
		SiebelPropertySet result = null;
		if (queryRequest != null && queryRequest.getAction() == ActionEvent.QUERY) {
			IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
			setupIO(doPamming);
			setupFieldMaps(queryRequest.getDoClass(), doPamming);

			result = queryByExample(queryRequest);
			// Descends two levels, to the first child of the first child of the reply, and
			// converts that as the row container.
			return fromSiebelPropertySet(result.getChild(0).getChild(0), queryRequest);
		} else {
			return null;
		}
	}

	protected String getSearchExpression(QueryObject queryRequest, boolean usePrefix) throws SiebelException {
		return getSearchExpression(queryRequest);
	}

	/**
	 * Returns null unless the action is QUERY or DELETE. The query string is first passed through
	 * substFieldNames. An equality term is then added for each field-value map entry whose domain
	 * field maps to a Siebel field; unmapped fields are skipped. All parts are joined with AND,
	 * and the term order follows the map's key order.
	 */
	protected String getSearchExpression(QueryObject queryRequest) throws SiebelException {
		String searchSpec = null;
		String queryExpr = null;
		String fieldNamePrefix = "";
		boolean bUsePrefix = false;
		if (queryRequest.getAction() != ActionEvent.QUERY && queryRequest.getAction() != ActionEvent.DELETE)
			return searchSpec;

		IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
		if (bUsePrefix) {
			fieldNamePrefix = doPamming.getDsTargetComponentName() + ".";
		}

		queryExpr = queryRequest.getQueryString();

		if (queryExpr != null && queryExpr.length() > 0) {
			searchSpec = substFieldNames(queryExpr, fieldNamePrefix);
		}
		if (queryRequest.getQueryFieldValMap() != null) {
			queryExpr = null;
			String fieldExpr = null;

			Iterator iter = queryRequest.getQueryFieldValMap().keySet().iterator();
			while (iter.hasNext()) {
				fieldExpr = null;
				String doFieldName = (String) iter.next();
				String dsFieldName = getDsFieldName(doFieldName);

				if (dsFieldName != null) {
					// Example: key name mapped to Name with value O'Neil gives [Name] = 'O''Neil';
					// a second entry is appended as " AND [..] = '..'".
					fieldExpr = "[" + fieldNamePrefix + dsFieldName + "] = '" + escapeSearchValue((String) queryRequest.getQueryFieldValMap().get(doFieldName)) + "'";
					queryExpr = (queryExpr == null ? fieldExpr : queryExpr + " AND " + fieldExpr);
				}
			}

			if (queryExpr != null) {
				searchSpec = (searchSpec != null ? searchSpec + " AND " + queryExpr : queryExpr);
			}

		}
		// A non-empty primary id replaces searchSpec rather than extending it, so it discards the
		// query string and map terms built above. It applies only if primaryId maps to a non-empty
		// Siebel field name.
		if (queryRequest.getSearchByPrimaryIdVal() != null && queryRequest.getSearchByPrimaryIdVal().length() > 0) {
			String dsFieldName = null;
			dsFieldName = this.getDsFieldName("primaryId");
			if (dsFieldName != null && dsFieldName.length() > 0) {
				searchSpec = "[" + dsFieldName + "] = '" + escapeSearchValue(queryRequest.getSearchByPrimaryIdVal()) + "'";
			}
		}
		return searchSpec;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted search literal. Null passes
	 * through unchanged.
	 */
	private static String escapeSearchValue(String value) {
		if (value == null) {
			return value;
		}
		return value.replace("'", "''");
	}

	/**
	 * The two indicator components match on component name alone; the others need both component
	 * and integration object, since Product Catalog and Catalog Category each map to different
	 * methods depending on the object. Unlisted pairs and non-QUERY requests give null, which
	 * queryByExample passes on as the method name.
	 */
	private String getMethodForRequest(QueryObject queryRequest) {
		if (queryRequest != null && queryRequest.getAction() == ActionEvent.QUERY) {
			String compType = DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetComponentName();
			String objType = DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetObjectName();

			if (compType.equals("COM Catalog Indicator")) {
				return "GetCatalogIndicator";
			} else if (compType.equals("COM Category Indicator")) {
				return "GetCategoryIndicator";
			} else if (compType.equals("Product Catalog") && objType.equals("PDS Catalog Interface")) {
				return "GetCatalogs";
			} else if (compType.equals("Catalog Category") && objType.equals("PDS Catalog Category Interface")) {
				return "GetCatalogCategories";
			} else if (compType.equals("Catalog Category") && objType.equals("PDS Category Product Interface")) {
				return "GetCategoryProducts";
			} else if (compType.equals("Internal Product") && objType.equals("PDS Product Details Interface")) {
				return "GetProductDetails";
			} else if (compType.equals("Product Catalog") && objType.equals("PDS Publish Catalog Interface")) {
				return "PublishCatalog";
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private SiebelPropertySet queryByExample(QueryObject queryRequest) throws SiebelException {
		return executeMethod(queryRequest, getMethodForRequest(queryRequest));
	}

	/**
	 * For a SiebelContextInfo, its PSP properties become top-level input properties. A Context
	 * child is added holding a nested Context (business component and object, row id, signal mode)
	 * plus a ProcessingInstructions child. In every case a SiebelMessage child carries the
	 * integration object built from the request's domain object as search spec.
	 */
	private SiebelPropertySet executeMethod(QueryObject queryRequest, String method) throws SiebelException {
		SiebelPropertySet input = new SiebelPropertySet();
		SiebelPropertySet output = new SiebelPropertySet();
		if (queryRequest.getContext() != null && queryRequest.getContext() instanceof SiebelContextInfo) {
			SiebelContextInfo contextInfo = (SiebelContextInfo) queryRequest.getContext();
			HashMap<String, String> pspProps = contextInfo.getPspInfo();
			String key = null;
			for (Iterator iter = pspProps.keySet().iterator(); iter.hasNext();) {
				key = (String) iter.next();
				input.setProperty(key, pspProps.get(key));
			}
			SiebelPropertySet context = new SiebelPropertySet();
			context.setType("Context");

			SiebelPropertySet subContext = new SiebelPropertySet();
			subContext.setType("Context");
			subContext.setProperty("BusCompName", contextInfo.getBusCompName());
			subContext.setProperty("BusObjName", contextInfo.getBusObjName());
			subContext.setProperty("ContextRowId", contextInfo.getContextRowId());
			subContext.setProperty("SignalMode", contextInfo.getSiganlMode());

			context.addChild(subContext);

			SiebelPropertySet procInst = new SiebelPropertySet();
			procInst.setType("ProcessingInstructions");
			procInst.setProperty("Siebel-Proprty-Set", "EscapeNames=\"false\"");
			context.addChild(procInst);

			input.addChild(context);
		}

		SiebelPropertySet siebelMsg = new SiebelPropertySet();
		siebelMsg.setType("SiebelMessage");
		siebelMsg.setProperty("MessageId", "");
		siebelMsg.setProperty("IntObjectName", DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetObjectName());
		siebelMsg.setProperty("MessageType", "Integration Object");
		siebelMsg.setProperty("IntObjectFormat", "Siebel Hierarchical");
		
		// With no domain object on the request, an empty instance of the request's class is
		// converted instead. If instantiation throws, the error is only logged and null goes on to
		// toSiebelPropertySet.
		BaseEntity queryDomainObject = queryRequest.getDomainObject();
		
		if (queryDomainObject == null)
		{
			try {
				queryDomainObject = (BaseEntity) queryRequest.getDoClass().newInstance();
			} catch (InstantiationException e) {
				logger.error(e);
			} catch (IllegalAccessException e) {
				logger.error(e);
			}
		}
		SiebelPropertySet qbeIC = toSiebelPropertySet(queryDomainObject, queryRequest, "searchspec");
		siebelMsg.addChild(qbeIC);

		input.addChild(siebelMsg);
		
		if (this.dataLogger.isDebugEnabled()) {
			this.dataLogger.debug("PDS invokeMethod Input");
			DebugInfo.logSiebelPropertySet(this.dataLogger, input);
		}
		// Timing is taken only when the time logger is at debug level, and the same check guards
		// the elapsed-time log line.
		long startTime = 0;
		if (timeLogger.isDebugEnabled()) {
			startTime = System.currentTimeMillis();
		}
		dataSource.invokeMethod(getDataService(), method, input, output);
		if (timeLogger.isDebugEnabled()) {
			timeLogger.debug("PDS invokeMethod time: " + (System.currentTimeMillis() - startTime));
		}
		if (this.dataLogger.isDebugEnabled()) {
			this.dataLogger.debug("PDS invokeMethod output");
			DebugInfo.logSiebelPropertySet(this.dataLogger, output);
		}

		// Only an ExternalContextInfo context triggers row-set post-processing of the output
		// before it is returned.
		if (queryRequest.getContext() != null && queryRequest.getContext() instanceof ExternalContextInfo) {
			ExternalContextInfo contextInfo = (ExternalContextInfo) queryRequest.getContext();
			callRowSetProccesingService(contextInfo, output);
		}
		return output;
	}

	/**
	 * Creates a fresh processing service bound to this data source and calls exit after
	 * processing. A combined flag runs one procedure. Otherwise eligibility runs first and then
	 * pricing, each only if requested, both on the same property set. With neither flag set the
	 * service is initialised and exited without processing.
	 */
	private void callRowSetProccesingService(ExternalContextInfo contextInfo, SiebelPropertySet propSet) {
		RowSetProcessingContext context = null;
		RowSetProcessingService pspService = new RowSetProcessingService();

		pspService.init(getDataSource());
		if (contextInfo.isPricingAndEligibilityCombined()) {
			context = getCombinedContext(contextInfo);
			pspService.processAsRowSet(propSet, context);
		} else {
			if (contextInfo.needsCheckEligibility()) {
				context = getEligibilityContext(contextInfo);
				pspService.processAsRowSet(propSet, context);
			}
			if (contextInfo.needsReprice()) {
				context = getPricingContext(contextInfo);
				pspService.processAsRowSet(propSet, context);
			}
		}
		pspService.exit();
	}

	/**
	 * Starts from the full eligibility context, including its mode-2 row filter, and swaps in the
	 * combined procedure name. The pricing maps are then merged with putAll into the maps that
	 * context holds. Returns null when contextInfo is null or not marked combined.
	 */
	private RowSetProcessingContext getCombinedContext(ExternalContextInfo contextInfo) {
		RowSetProcessingContext combinedContext = new RowSetProcessingContext();
		if (contextInfo == null || !(contextInfo.isPricingAndEligibilityCombined())) {
			return null;
		}
		combinedContext = getEligibilityContext(contextInfo);
		combinedContext.setProcedureName(contextInfo.getPricingAndEligibilityProcedure());

		combinedContext.getProcedureInputProperties().putAll(contextInfo.getPricingProcedureInputProperties());
		combinedContext.getProcedureContextVariables().putAll(contextInfo.getPricingContextVariables());
		combinedContext.getProcedureRowSetInputVariables().putAll(contextInfo.getPricingInputRowSetVariables());
		combinedContext.getProcedureRowSetOutputVariables().putAll(contextInfo.getPricingOutputRowSetVariables());

		return combinedContext;
	}

	/**
	 * Shares the procedure settings copied by getEligibilityContext but uses the pricing procedure
	 * and pricing variable maps, and sets no row filter.
	 */
	private RowSetProcessingContext getPricingContext(ExternalContextInfo contextInfo) {
		RowSetProcessingContext pricingContext = new RowSetProcessingContext();
		if (contextInfo == null) {
			return null;
		}

		pricingContext.setProcedureName(contextInfo.getPricingProcedure());
		pricingContext.setProcedureCpCollapseAll(contextInfo.getCpCollapseAll());
		pricingContext.setProcedureCpScope(contextInfo.getCpScope());
		pricingContext.setProcedureLanguage(contextInfo.getLanguage());
		pricingContext.setProcedureMode(contextInfo.getMode());
		pricingContext.setProcedureRowScope(contextInfo.getRowScope());
		pricingContext.setProcedureTimeZoneId(contextInfo.getLocalTimeZoneId());

		pricingContext.setProcedureInputProperties(contextInfo.getPricingProcedureInputProperties());
		pricingContext.setProcedureContextVariables(contextInfo.getPricingContextVariables());
		pricingContext.setProcedureRowSetInputVariables(contextInfo.getPricingInputRowSetVariables());
		pricingContext.setProcedureRowSetOutputVariables(contextInfo.getPricingOutputRowSetVariables());

		return pricingContext;
	}

	/**
	 * Copies the shared procedure settings plus the eligibility procedure and variable maps; only
	 * eligibility mode 2 adds a row filter.
	 */
	private RowSetProcessingContext getEligibilityContext(ExternalContextInfo contextInfo) {
		RowSetProcessingContext eligibilityContext = new RowSetProcessingContext();
		if (contextInfo == null) {
			return null;
		}
		eligibilityContext.setProcedureName(contextInfo.getEligibilityProcedure());
		eligibilityContext.setProcedureCpCollapseAll(contextInfo.getCpCollapseAll());
		eligibilityContext.setProcedureCpScope(contextInfo.getCpScope());
		eligibilityContext.setProcedureLanguage(contextInfo.getLanguage());
		eligibilityContext.setProcedureMode(contextInfo.getMode());
		eligibilityContext.setProcedureRowScope(contextInfo.getRowScope());
		eligibilityContext.setProcedureTimeZoneId(contextInfo.getLocalTimeZoneId());

		eligibilityContext.setProcedureInputProperties(contextInfo.getEligibilityProcedureInputProperties());
		eligibilityContext.setProcedureContextVariables(contextInfo.getEligibilityContextVariables());
		eligibilityContext.setProcedureRowSetInputVariables(contextInfo.getEligibilityInputRowSetVariables());
		eligibilityContext.setProcedureRowSetOutputVariables(contextInfo.getEligibilityOutputRowSetVariables());

		// mode 2: drop rows that are not eligible
		if (contextInfo.getEligibilityMode() == 2) {
			eligibilityContext.setFilterRowSetCondition("Eligibility Status", "N", false);
		}

		return eligibilityContext;
	}

}

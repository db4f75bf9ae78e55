/*
 * Runs a named workflow process over the product rows in a tree of SiebelPropertySet nodes and
 * writes the results back into that tree. processAsRowSet gathers every node of the configured
 * input type at any depth, maps each through the row-set input variables into a de-duplicated row
 * set, and invokeWorkflowService sends it with a Context child to RunProcess on the Workflow
 * Process Manager. The result row set is keyed by Id; the tree is then walked again to drop rows
 * the result leaves out or the filter rejects, and to copy output variables into the rest. The
 * private helpers read the context from the contextInfo field, which the public entry points set
 * before calling them. init must run first so that dataSource can supply the workflow service.
 */
package com.lannorel.data.service;

import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.debug.util.DebugInfo;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RowSetProcessingService extends SiebelClientService {
	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Debug output under a separate "data." category, so full input and output property sets can
	 * be logged without turning on the class logger.
	 */
	private static final Log dataLogger = LogFactory.getLog("data." + RowSetProcessingService.class.getName());
	/**
	 * Debug output under a separate "time." category, holding the RunProcess duration in
	 * milliseconds.
	 */
	private static final Log timeLogger = LogFactory.getLog("time." + RowSetProcessingService.class.getName());

	/**
	 * Set by executeWithContext and invokeWorkflowService; read by getContext, getContextHeader,
	 * getProductRow, updateProduct and isIneligible.
	 */
	private RowSetProcessingContext contextInfo = null;
	/**
	 * True once init received a data source from the caller; exit then leaves shutting it down to
	 * that caller.
	 */
	private boolean usingExternalDataSource = false;
	/**
	 * Type name that marks a product row: nodes of this type are collected and updated, and nodes
	 * of any other type are descended into.
	 */
	private String inputType = "Internal Product";
	private String contextHeaderName = "Header";
	private String contextHeaderValue = "";
	private String rowSetType = "Row Set";
    /**
     * Type searched for among the workflow output's children by hashRowSetItems; no setter exists,
     * so it keeps this value.
     */
    private String resultRowSetType = "Row Set";

	public RowSetProcessingService() {
		super();
	}

	@Override
	public boolean init() {
		return init(null);
	}

	/**
	 * A non-null argument replaces dataSource and skips the parent's init, so the result is then
	 * always true. With null, dataSource must already be set, otherwise IllegalStateException; the
	 * result is then the parent's init result.
	 */
	public boolean init(SiebelDataSource externalDataSource) {
		boolean result = true;
		if (externalDataSource != null) {
			dataSource = externalDataSource;
			usingExternalDataSource = true;
		}
		else {
			// No external data source given, so a data source must already be set;
			// initialize it through the parent service.
			if(dataSource == null) {
				throw new IllegalStateException("Must either specify a data source in the call to init or set one.");
			}
			else if(!super.init())
				result = false;
		}
		return result;
	}

	@Override
	public void exit() {
		if(!usingExternalDataSource)
			super.exit();
	}

	/**
	 * Looked up by name on each call; invokeWorkflowService fails with IllegalStateException when
	 * this returns null.
	 */
	public SiebelService getWorkflowService() {
		return dataSource.getService("Workflow Process Manager");
	}

	public boolean tryReleaseWorkflowService(SiebelService workflowService) {
		boolean result = false;
		try {
			result = true;
		} catch(Exception se) {logger.warn(se);}
		return result;
	}

	@Deprecated
	public void processAsRowSet(List<Map<String, String>> products, RowSetProcessingContext contextInfo) {
		if(products == null || contextInfo == null)
			return;
		SiebelPropertySet rowSet = new SiebelPropertySet();
		SiebelPropertySet prodRow = null;
		Map<String, String> productRow = null;
		Map<String, Integer> productMap = new HashMap<String, Integer>();
		ArrayList<Integer> descendingArray = new ArrayList<Integer>(0);
		Iterator<String> iter = null;
		String prodId = "";
		String varName = "";
		int prodIndex = -1;

		// Place all products into the product map
		for(int i = 0; i < products.size(); i++) {
			productRow = products.get(i);
			// Key is "Product Id", or "Id" when that is empty; with duplicate keys the map keeps
			// the last index, so earlier duplicates are neither updated nor removed.
			prodId = productRow.get("Product Id");
			if(StringUtils.isEmpty(prodId))
				prodId = productRow.get("Id");
			productMap.put(prodId, i);

			prodRow = new SiebelPropertySet();
			prodRow.setType(getInputType());

			// A variable with no entry in the map is set to null on the row.
			iter = contextInfo.getProcedureRowSetInputVariables().keySet().iterator();
			while(iter.hasNext()) {
				varName = iter.next();

				prodRow.setProperty(varName,
					productRow.get(varName));
			}
			rowSet.addChild(prodRow);
		}

		// Process rowSet
		processAsRowSet(rowSet, contextInfo);

		// Look through the product rows (in the rowSet structure) looking for those
		// that exist in the input rowSet (careful that we are just looking at one level
		// since there might be tangents underneath).
		for (int i = 0; i < rowSet.getChildCount(); i++) {
			prodRow = rowSet.getChild(i);
			prodId = prodRow.getProperty("Product Id");
			if(StringUtils.isEmpty(prodId))
				prodId = prodRow.getProperty("Id");
			if (productMap.containsKey(prodId)) {
				prodIndex = productMap.get(prodId);

				// Remove it from productMap so we may use it later for removing those
				// that should not be part of the input rowSet
				productMap.remove(prodId);
				// The cast requires the caller's maps to be HashMap instances; other Map types
				// throw ClassCastException.
				productRow = (HashMap<String, String>) products.get(prodIndex);
				iter = contextInfo.getProcedureRowSetOutputVariables().keySet().iterator();
				while(iter.hasNext()) {
					varName = iter.next();

					productRow.put(varName,
						prodRow.getProperty(varName));
				}
			}
		}

		// Now remove the nodes that the rowSet has filtered
		Iterator<Integer> indexIter = productMap.values().iterator();
		while(indexIter.hasNext()) {
			prodIndex = indexIter.next();
			int j = 0;
			for(j = 0; j < descendingArray.size(); j++) {
				if(descendingArray.get(j) < prodIndex) {
					// Add it here and exit loop
					break;
				}
			}
			descendingArray.add(j, prodIndex);
		}

		for(int i = 0; i < descendingArray.size(); i++) {
			products.remove(descendingArray.get(i).intValue());
		}
	}

	/**
	 * Checks the workflow service before the arguments. With getChildRowSet the first output child
	 * of type "Row Set" is returned, or an empty property set if there is none; otherwise the
	 * whole output is returned. A SiebelException is logged and rethrown wrapped in
	 * SiebelEAIException.
	 */
	private SiebelPropertySet invokeWorkflowService(SiebelPropertySet rowset, RowSetProcessingContext contextInfo, boolean getChildRowSet) {
		SiebelService workflowService = getWorkflowService();
		if(workflowService == null)
			throw new IllegalStateException("RowSetProcessingService not initialized.  workflowService == null");
		if(contextInfo == null || rowset == null)
			throw new IllegalArgumentException("Input argument cannot be null:" +
					(contextInfo == null ? "contextInfo" : "rowset"));
		SiebelPropertySet outputRowset = new SiebelPropertySet();
		// Must be stored before getContext, which reads the field.
		this.contextInfo = contextInfo;
		try {
			// Create input arguments
			SiebelPropertySet input = new SiebelPropertySet();

			// Setup process name
			input.setProperty("ProcessName", contextInfo.getProcedureName());
			// Get the input properties map
			HashMap<String, String> propertiesMap = contextInfo.getProcedureInputProperties();

			// Set Input Arguments
			String propName = null;
			// Each procedure input property becomes a top-level argument set after ProcessName, so
			// a map key of that name overrides it.
			for(Iterator hIter = propertiesMap.keySet().iterator();
					hIter.hasNext(); )
			{
				propName = (String) hIter.next();

				input.setProperty(propName, propertiesMap.get(propName));
			}

			// Input children go in this order: Context first, then the row set.
			SiebelPropertySet context = getContext();
			input.addChild(context);

			input.addChild(rowset);

			SiebelPropertySet output = new SiebelPropertySet();
			// invoke method
			if(dataLogger.isDebugEnabled()) {
				dataLogger.debug("RSP invokeMethod input");
				DebugInfo.logSiebelPropertySet(dataLogger, input);
			}
			long startTime = 0L;
			// The clock is read only when timing is enabled, so the elapsed time is logged only in
			// that case.
			if(timeLogger.isDebugEnabled())
				startTime = System.currentTimeMillis();
			dataSource.invokeMethod(workflowService, "RunProcess", input, output);
			if(timeLogger.isDebugEnabled()) {
				timeLogger.debug("RSP invokeMethod time: " + (System.currentTimeMillis() - startTime));
			}
			if(dataLogger.isDebugEnabled()) {
				dataLogger.debug("RSP invokeMethod output");
				DebugInfo.logSiebelPropertySet(dataLogger, output);
			}

			// Determine whether to retrieve the rowset or the whole output
			if(getChildRowSet) {
				// Get to the ROWSET (if it exists) and process
				for(int i = 0; i < output.getChildCount(); i++) {
					if(output.getChild(i).getType().equals("Row Set")) {
						outputRowset = output.getChild(i);
						break;
					}
				}
			}
			else
				outputRowset = output;
		} catch(SiebelException se) {
			logger.error(se);
			throw new SiebelEAIException(se);
		} finally {
			// Runs on success and on failure alike.
			tryReleaseWorkflowService(workflowService);
			workflowService = null;
		}

		return outputRowset;
	}

	/**
	 * Returns only the result row set and leaves the given tree unchanged.
	 */
	public SiebelPropertySet invokeService(SiebelPropertySet rowset, RowSetProcessingContext contextInfo) {
		return invokeWorkflowService(rowset, contextInfo, true);
	}

	/**
	 * Mutates products in place: rejected product rows are removed and the others receive output
	 * variables and child rows.
	 */
	public void processAsRowSet(SiebelPropertySet products, RowSetProcessingContext contextInfo) {
		SiebelPropertySet output = executeWithContext(contextInfo, products);

		updateFromRowSet(products, output, contextInfo);
	}

	/**
	 * Returns the whole workflow output, which updateFromRowSet then searches for the result row
	 * set.
	 */
	public SiebelPropertySet executeWithContext(RowSetProcessingContext contextInfo, SiebelPropertySet products) {
		this.contextInfo = contextInfo;

		SiebelPropertySet rowSet = getInputRowSet(products);

		// Execute ROW SET Processing Service
		return invokeWorkflowService(rowSet, contextInfo, false);
	}

	/**
	 * Carries the same six procedure settings that getInputRowSet puts on the row set, plus the
	 * header child.
	 */
	private SiebelPropertySet getContext() {
		// Create new SiebelPropertySet
		SiebelPropertySet context = new SiebelPropertySet();
		context.setType("Context");
		context.setProperty("Local Time Zone", contextInfo.getProcedureLocalTimeZone());
		context.setProperty("Local Language", contextInfo.getProcedureLanguage());
		context.setProperty("CPScope", contextInfo.getProcedureCpScope());
		context.setProperty("CPCollapseAll", contextInfo.getProcedureCpCollapseAll());
		context.setProperty("RowScope", contextInfo.getProcedureRowScope());
		context.setProperty("Mode", contextInfo.getProcedureMode());

		SiebelPropertySet header = getContextHeader();
		context.addChild(header);
		return context;
	}

	/**
	 * The header's type and value come from the configurable name and value; a null context
	 * variable value is sent as an empty string.
	 */
	private SiebelPropertySet getContextHeader() {
		// Create new SiebelPropertySet
		SiebelPropertySet header = new SiebelPropertySet();
		header.setType(getContextHeaderName());
		header.setValue(getContextHeaderValue());

		// Get HEADER properties map
		HashMap<String, String> contextPropertiesMap = contextInfo.getProcedureContextVariables();

		// Add CONTEXT to Input Arguments
		String varName = null;
		String varValue = null;
		for(Map.Entry<String, String> entry : contextPropertiesMap.entrySet()) {
			varName = entry.getKey();
			varValue = entry.getValue();
			header.setProperty(varName, (varValue == null ? "" : varValue));
		}
		return header;
	}

	/**
	 * Rows are de-duplicated by value, which getProductRow sets to the source Id, and the first
	 * occurrence wins. Example: two product nodes with Id A at different depths send only the one
	 * found first in depth-first order.
	 */
	private SiebelPropertySet getInputRowSet(SiebelPropertySet products) {
		// Create new SiebelPropertySet
		SiebelPropertySet rowset = new SiebelPropertySet();
		rowset.setType(getRowSetType());
		rowset.setProperty("Local Time Zone", contextInfo.getProcedureLocalTimeZone());
		rowset.setProperty("Local Language", contextInfo.getProcedureLanguage());
		rowset.setProperty("CPScope", contextInfo.getProcedureCpScope());
		rowset.setProperty("CPCollapseAll", contextInfo.getProcedureCpCollapseAll());
		rowset.setProperty("RowScope", contextInfo.getProcedureRowScope());
		rowset.setProperty("Mode", contextInfo.getProcedureMode());

		SiebelPropertySet product;

		HashMap<String, Object> uniqueProdIds = new HashMap<String, Object>();

		SiebelPropertySet internalProducts = getInternalProductsOnly(products, null);

		for (int childIndex = 0; childIndex < internalProducts.getChildCount(); childIndex++) {
			product = getProductRow(internalProducts.getChild(childIndex));
			if (!uniqueProdIds.containsKey(product.getValue())) {
				rowset.addChild(product);
				uniqueProdIds.put(product.getValue(), null);
			}
		}
		return rowset;
	}

	/**
	 * Depth-first with an accumulator passed down the recursion: a matching child is added and not
	 * searched further, and any other child is searched for matches below it.
	 */
	private SiebelPropertySet getInternalProductsOnly(SiebelPropertySet propSet, SiebelPropertySet products) {
		if(products == null)
			products = new SiebelPropertySet();

		// Only collect children of the input type, searching nested levels
		SiebelPropertySet iter = null;
		for (int childIndex = 0; childIndex < propSet.getChildCount(); childIndex++) {
			iter = propSet.getChild(childIndex);
			if (iter.getType().equals(inputType)) {
				products.addChild(iter);
			}
			else {
				products = getInternalProductsOnly(iter, products);
			}
		}
		return products;
	}

	/**
	 * Each input variable maps a row property to a literal, to "Field:[X]", or to empty. A
	 * reference reads X's own entry in the map, and an empty value is read from the source under
	 * the resolved name. Example: {"Price": "Field:[List Price]", "List Price": ""} sets Price
	 * from the source's List Price. {"Qty": "1"} sets Qty to 1.
	 */
	private SiebelPropertySet getProductRow(SiebelPropertySet productPS) {
		// Create new SiebelPropertySet
		SiebelPropertySet product = new SiebelPropertySet();
		product.setType(productPS.getType());

		// Get ROWSET input properties map
		HashMap<String, String> rowSetPropertiesMap = contextInfo.getProcedureRowSetInputVariables();

		// Add ROWSET input properties to the product row
		String propName = null;
		String propValue = null;
		String refName = null;
		for(Iterator hIter = rowSetPropertiesMap.keySet().iterator();
				hIter.hasNext(); )
		{
			propName = (String) hIter.next();
			propValue = rowSetPropertiesMap.get(propName);

			// Check value prefix
			refName = propName;
			if (!(propValue == null || !propValue.startsWith("Field:["))) {
				// Get the reference name (without the "Field:[...]" tag)
				refName = propValue.substring(7, propValue.length() - 1);
				refName = refName.trim();

				// Get the new property value
				propValue = rowSetPropertiesMap.get(refName);
			}

			// Value is not set yet so get it from the source data
			if(StringUtils.isEmpty(propValue))
				propValue = productPS.getProperty(refName);

			// Set the value
			product.setProperty(propName, (propValue == null ? "" : propValue));
		}
		// Row value is the source Id, which getInputRowSet uses to de-duplicate and
		// hashRowSetItems uses as a key when a result row has no Id property.
		product.setValue(productPS.getProperty("Id"));

		// The source's child nodes go along with the row to the workflow.
		for(int i = 0; i < productPS.getChildCount(); i++)
			product.addChild(productPS.getChild(i));
		return product;
	}

	/**
	 * An empty or absent result leaves the tree unchanged; a non-empty one removes every product
	 * whose Id it lacks.
	 */
	private void updateFromRowSet(SiebelPropertySet products, SiebelPropertySet rowSet, RowSetProcessingContext contextInfo) {
		HashMap<String, SiebelPropertySet> rowMap = hashRowSetItems(rowSet);

		if(rowMap == null || rowMap.isEmpty())
			return;
		updateFromRowMap(products, rowMap);
	}

	/**
	 * Uses the first output child of resultRowSetType. Each result row is keyed by its Id
	 * property, or by its value when Id is empty, and a later duplicate key replaces the earlier
	 * one.
	 */
	private HashMap<String, SiebelPropertySet> hashRowSetItems(SiebelPropertySet propertySet) {
		HashMap<String, SiebelPropertySet> rowMap = new HashMap<String, SiebelPropertySet>();
		SiebelPropertySet rowset = null;
		for(int i = 0; i < propertySet.getChildCount(); i++) {
			if(propertySet.getChild(i).getType().equals(resultRowSetType)) {
				rowset = propertySet.getChild(i);
				break;
			}
		}

		if(rowset == null || rowset.getChildCount() == 0)
			return rowMap;

		String id = "";
		SiebelPropertySet childPs = null;
		for(int i = 0; i < rowset.getChildCount(); i++) {
			childPs = rowset.getChild(i);
			id = childPs.getProperty("Id");
			if(StringUtils.isEmpty(id))
				rowMap.put(childPs.getValue(), childPs);
			else
				rowMap.put(id, childPs);
		}
		return rowMap;
	}

	/**
	 * Products nested under a product node are not visited, because only non-product nodes are
	 * descended into.
	 */
	private void updateFromRowMap(SiebelPropertySet products,
		HashMap<String, SiebelPropertySet> rowMap)
	{
		SiebelPropertySet iter= null;
		String id = null;
		for(int childIndex = 0; childIndex < products.getChildCount(); childIndex++) {
			iter = products.getChild(childIndex);
			if(iter.getType().equals(inputType)) {
				id = iter.getProperty("Id");

				if(isIneligible(rowMap.get(id))) {
					products.removeChild(childIndex);
					// Stepping back keeps the next sibling from being skipped: after removing
					// child 2, the index drops to 1 and the loop moves on to the former child 3,
					// now at index 2.
					--childIndex;
				}
				else
					updateProduct(iter, rowMap.get(id));
			}
			else
				updateFromRowMap(iter, rowMap);
		}
	}

	/**
	 * Reverse of getProductRow. A result row property is written under the variable's own name, or
	 * under X for "Field:[X]". When the result row lacks it, the literal value is written instead,
	 * or an empty string for references. Example: {"Net Price": "Field:[Price]"} sets the
	 * product's Price from the row's Net Price.
	 */
	private void updateProduct(SiebelPropertySet product, SiebelPropertySet row) {
		HashMap<String, String> rowSetPropertiesMap = contextInfo.getProcedureRowSetOutputVariables();

		// Copy ROWSET output properties from the result row to the product
		String propName = null;
		String propValue = null;
		String refName = null;
		for(
			Iterator hIter = rowSetPropertiesMap.keySet().iterator();
				hIter.hasNext(); )
		{
			propName = (String) hIter.next();
			propValue = rowSetPropertiesMap.get(propName);

			// Check value prefix
			refName = propName;
			if (!(propValue == null || !propValue.startsWith("Field:["))) {
				// Get the reference name (without the "Field:[...]" tag)
				refName = propValue.substring(7, propValue.length() - 1);
				refName = refName.trim();
				propValue = null;
			}

			product.setProperty(
				refName,
				(row.getProperty(propName) == null ?
					(propValue != null ? propValue : "") :
					row.getProperty(propName)));
		}

		for(int i = 0; i < row.getChildCount(); i++)
			product.addChild(row.getChild(i));
	}

	/**
	 * A true result removes the row. With the filter on, a row whose AND conditions all match,
	 * compared without regard to case, is removed when there are no OR conditions. Example: AND
	 * {Status: active} removes a row with Status ACTIVE. With neither AND nor OR conditions, every
	 * present row is removed. With OR conditions, the row is kept unless some OR condition
	 * matches.
	 */
	private boolean isIneligible(SiebelPropertySet row) {
		// No SiebelPropertySet means it is not eligible
		if(row == null)
			return true;

		// If filter is not set then it is always eligible
		if(!contextInfo.isFilterRowSet())
			return false;

		HashMap<String, String> eligibilityConditionsMap = null;
		String propName = null;
		String propValue = null;

		boolean noAndCondition = false;
		boolean andConditionResult = true;

		// Check for "AND" conditions
		eligibilityConditionsMap = contextInfo.getProcedureFilterAndConditions();
		if(eligibilityConditionsMap != null && !eligibilityConditionsMap.isEmpty()) {
			for(Iterator hIter = eligibilityConditionsMap.keySet().iterator();
					hIter.hasNext(); )
			{
				propName = (String) hIter.next();
				propValue = eligibilityConditionsMap.get(propName);

				// If one does not match then the entire AND condition fails
				if(!propValue.equalsIgnoreCase(row.getProperty(propName))) {
					andConditionResult = false;
					break;
				}
			}
		}
		else
			noAndCondition = true;

		// Check for "OR" conditions; the first matching one decides the result
		// together with the "AND" conditions, no match at all returns false
		eligibilityConditionsMap = contextInfo.getProcedureFilterORConditions();
		if(eligibilityConditionsMap != null && !eligibilityConditionsMap.isEmpty()) {
			for (Iterator hIter = eligibilityConditionsMap.keySet().iterator(); hIter.hasNext(); ) {
				propName = (String) hIter.next();
				propValue = eligibilityConditionsMap.get(propName);

				if (propValue.equalsIgnoreCase(row.getProperty(propName)))
					return noAndCondition || andConditionResult;
			}
			return false;
		}

		// return the andCondition Result
		return andConditionResult;
	}

	public String getInputType() {
		return inputType;
	}

	/**
	 * Changes which nodes are sent to the workflow and which are later updated or removed, so it
	 * should match between processing calls.
	 */
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
	public String getContextHeaderName() {
		return contextHeaderName;
	}
	public void setContextHeaderName(String contextHeaderName) {
		this.contextHeaderName = contextHeaderName;
	}
	public String getRowSetType() {
		return rowSetType;
	}
	/**
	 * Type given to the row set sent to the workflow; result rows are still searched under
	 * resultRowSetType.
	 */
	public void setRowSetType(String rowSetType) {
		this.rowSetType = rowSetType;
	}
	public void setContextHeaderValue(String contextHeaderValue) {
		this.contextHeaderValue = contextHeaderValue;
	}
	public String getContextHeaderValue() {
		return contextHeaderValue;
	}
}

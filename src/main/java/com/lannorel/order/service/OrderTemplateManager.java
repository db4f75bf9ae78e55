/*
 * Manages order templates: it reads, renames and copies template records through an IDataManager,
 * and copies a template, or one item of it, into an existing quote through the copy business
 * service fetched in init. Every copy runs in three steps: load the source instance, load the
 * destination instance, then invoke Copy. Copy refers to the two instances only by name, so the
 * order matters. The copy settings are mutable instance fields shared by all calls. copyQuote
 * swaps in quote-to-quote values for the duration of one copy and then puts the previous values
 * back from a backup list.
 */
package com.lannorel.order.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.EntityState;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.service.IDataManager;
import com.lannorel.order.domain.OrderTemplate;
import com.lannorel.order.domain.OrderTemplateHeaderInfo;
import com.lannorel.order.domain.Quote;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderTemplateManager extends SiebelClientService implements
		IFavoritesManager {
    protected final Log logger = LogFactory.getLog(getClass());

    /**
     * Copy names the instances it works on with these two values, so the load calls and the copy
     * call must use the same names.
     */
    private String sourceInstanceName = "SourceInst";
    private String destinationInstanceName = "DestInst";

    //Siebel Server copy service  properties
    private String sourceItemIdFieldName = "Root Quote Item Id";
    /**
     * The defaults describe a template-to-quote copy. The setters let configuration override them,
     * and copyQuote replaces them for a single copy.
     */
    private String copyMapName = "TemplateToQuote";
    private String sourceBusObjName = "Template";
    private String sourceBusCompName = "Template Header";

    private String destinationBusObjName = "Quote";
    private String destinationBusCompName = "Quote";

    public void setCopyMapName(String copyMapName) {
		this.copyMapName = copyMapName;
	}
    public void setSourceBusObjName(String sourceBusObjName) {
		this.sourceBusObjName = sourceBusObjName;
	}

    public void setSourceBusCompName(String sourceBusCompName) {
		this.sourceBusCompName = sourceBusCompName;
	}

    public void setSourceItemIdFieldName(String sourceItemIdFieldName) {
 		this.sourceItemIdFieldName = sourceItemIdFieldName;
 	}

    public void setDestinationBusObjName(String destinationBusObjName) {
		this.destinationBusObjName = destinationBusObjName;
	}

    public void setDestinationBusCompName(String destinationBusCompName) {
		this.destinationBusCompName = destinationBusCompName;
	}
    /**
     * Holds six settings in a fixed order. restoreContext reads them back by index 0 to 5, so the
     * two methods must list them in the same order.
     */
    private ArrayList<String>backupContext = new ArrayList<String>();

    private void backupContext() {
    	backupContext.clear();
    	backupContext.add(copyMapName);
    	backupContext.add(sourceBusObjName);
    	backupContext.add(sourceBusCompName);
    	backupContext.add(sourceItemIdFieldName);
    	backupContext.add(destinationBusObjName);
    	backupContext.add(destinationBusCompName);
    }

    /**
     * backupContext must have run first, or get(0) on the empty list throws
     * IndexOutOfBoundsException. Because the list is cleared here, each backup supports exactly
     * one restore.
     */
    private void restoreContext() {
      	copyMapName = backupContext.get(0);
    	sourceBusObjName = backupContext.get(1);
    	sourceBusCompName = backupContext.get(2);
    	sourceItemIdFieldName = backupContext.get(3);
    	destinationBusObjName = backupContext.get(4);
    	destinationBusCompName = backupContext.get(5);
    	backupContext.clear();
     }

	/**
	 * Null until init succeeds; the load and copy helpers call through it.
	 */
	private SiebelService copySvc = null;

	private IDataManager dataManager;

	public IDataManager getDataManager() {
		return dataManager;
	}

	public void setDataManager(IDataManager dataManager) {
		this.dataManager = dataManager;
	}
	@Override
	public boolean init() {
		// The copy service is fetched only when the data manager opens. If it does not, false is
		// returned and copySvc stays null.
		if (dataManager.init()){
 			copySvc = getDataSource().getService("ISS Copy Service");
			return true;
		}
		return false;
	}
	@Override
	public void exit() {
		// Releases the copy service and clears the field first, then closes the data manager; a
		// later copy needs init again.
		copySvc.release(); copySvc = null; dataManager.exit();
	}
    /*
     * Loads instance of a Template to Source instance
     */
	private void loadSourceInstance(String templateId, String templateItemId) {
		loadInstance(templateId, templateItemId, false);
	}
    /*
     * Loads  destination instance
     */

	private void loadDestinationInstance(String destObjId) {
		loadInstance(destObjId, null, true);
	}
    /*
     * Loads  source or destination
     */

	/*
	 * Doubles embedded quotes so the value stays inside its quoted literal
	 */
	private static String escapeLiteral(String value) {
		// For example, O'Brien becomes O''Brien, so the search spec reads [Id] = 'O''Brien'. A
		// null value is returned as null.
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Builds the input property set for LoadInstanceFromBC. Both branches name the instance and
	 * its business object and component, and match the record by Id. The source branch can also
	 * restrict the child records. A SiebelException is rethrown as OrderServiceException with the
	 * service name, method name and a short text as the three arguments.
	 */
	private void loadInstance(String objId, String objItemId, boolean isDestination){
		try{
			SiebelPropertySet inputs = new SiebelPropertySet();
			SiebelPropertySet outputs = new SiebelPropertySet();

			if (isDestination) {
				inputs.setProperty("InstanceName", destinationInstanceName);
				inputs.setProperty("BusObjName", destinationBusObjName);
				inputs.setProperty("BusCompName", destinationBusCompName);
				inputs.setProperty("SearchSpec", "[Id] = '"  + escapeLiteral(objId)  + "'");
			} else {
				inputs.setProperty("SourceInstance", "");
				inputs.setProperty("InstanceName", sourceInstanceName);
				inputs.setProperty("BusObjName", sourceBusObjName);
				inputs.setProperty("BusCompName", sourceBusCompName);
				inputs.setProperty("SearchSpec", "[Id] = '"  + escapeLiteral(objId)  + "'");
				// The filter is added only for a non-empty item id, so null and "" both load the
				// whole template. With the default field name, item 1-X gives [Root Quote Item
				// Id]= '1-X'.
				if(!StringUtils.isEmpty(objItemId)){
					inputs.setProperty("SourceSearchSpec:Template Item", "["+sourceItemIdFieldName+"]= '"  + escapeLiteral(objItemId)  + "'");
				}
			}

			dataSource.invokeMethod(copySvc, "LoadInstanceFromBC", inputs, outputs);
		} catch (SiebelException e){
			throw new OrderServiceException(e, OrderServiceException.SIEBEL_FAVORITES_SERVICE_CALL_FAILED,
					"ISS Copy Service",
					"LoadInstanceFromBC",
					"Threw Siebel Exception.");
		}
	}

	/*
	 * Copy From SourceInstance to DestinationIntance
	 */
	private void copySourceToDestination(String destinationId, String templateId, String templateItemId){
		// The Copy call works on the two instances loaded just before, under copyMapName. The
		// search spec and item filter repeat those used for the source load, so the same template
		// rows are selected.
		try{
			SiebelPropertySet inputs = new SiebelPropertySet();
			SiebelPropertySet outputs = new SiebelPropertySet();

			inputs.setProperty("CachedUpdate", "N");
			inputs.setProperty("MapName", copyMapName);
			inputs.setProperty("Release", "All");
			inputs.setProperty("SourceInstance", sourceInstanceName);
			inputs.setProperty("DestinationInstance", destinationInstanceName);
			inputs.setProperty("CopyMode", "All");
			inputs.setProperty("BatchMode", "Y");

			inputs.setProperty("SearchSpec", "[Id] = '"  + escapeLiteral(templateId)  + "'");
			// The same item filter as in the source load limits the copy to the chosen template
			// item.
			if(!StringUtils.isEmpty(templateItemId)){
				inputs.setProperty("SourceSearchSpec:Template Item", "["+sourceItemIdFieldName+"]= '"  + escapeLiteral(templateItemId)  + "'");
			}
			dataSource.invokeMethod(copySvc, "Copy", inputs, outputs);

		} catch (SiebelException e){
			throw new OrderServiceException(e, OrderServiceException.SIEBEL_FAVORITES_SERVICE_CALL_FAILED,
					"ISS Copy Service",
					"Copy",
					"Threw Siebel Exception.");
		}
	}

	/**
	 * The order is fixed: Copy needs both instances already loaded. Any step that fails throws
	 * OrderServiceException and the later steps are skipped, so the destination may be loaded
	 * without anything being copied.
	 */
	public void copyOrderTemplateItemToDestination(String destinationId, String templateId, String templateItemId){
		loadSourceInstance(templateId, templateItemId);
		loadDestinationInstance(destinationId);
		copySourceToDestination(destinationId, templateId, templateItemId);

	}

	/**
	 * A null item id skips the item filter, so all of the template's items are copied.
	 */
	public void copyOrderTemplateToDestination(String destinationId, String templateId){
		loadSourceInstance(templateId, null);
		loadDestinationInstance(destinationId);
		copySourceToDestination(destinationId, templateId, null);
	}

	public List<OrderTemplate> getOrderTemplates(String acountId) {
		List<OrderTemplate> doList = null;
		// With acountId A1 the expression becomes [quoteType] = 'Template' AND ([accountId] IS
		// NULL OR [accountId] = 'A1'), which matches templates without an account plus those of
		// A1. An empty id matches only templates without an account.
		String queryString ="[quoteType] = 'Template' AND ";
		if(!StringUtils.isEmpty(acountId)){
			queryString = queryString +"([accountId] IS NULL OR [accountId] = '"+escapeLiteral(acountId)+"')";
		}
		else {
			queryString = queryString +"[accountId] IS NULL";
		}
		// The data manager is opened and closed for each call. If it is null or fails to open, the
		// result stays null.
		if(dataManager != null &&  dataManager.init()){
			doList = dataManager.queryBySearchExpression(OrderTemplate.class, queryString);
			dataManager.exit();
		}
		// Callers always get a list. An empty list can mean no matches or that the data manager
		// could not be opened.
		return (doList == null)?new ArrayList<OrderTemplate>():doList;
	}

	/**
	 * Returns null for an empty id, an unavailable data manager or a template that is not found.
	 */
	public OrderTemplate getOrderTemplate(String templateId){
		OrderTemplate templObj = null;
		if(StringUtils.isEmpty(templateId)){
			return null;
		}
		if(dataManager != null &&  dataManager.init()){
			templObj = (OrderTemplate) dataManager.queryById(OrderTemplate.class, templateId);
			dataManager.exit();
		}
		return templObj;
	}

	/**
	 * Uses the same account filter as getOrderTemplates but maps the rows to
	 * OrderTemplateHeaderInfo.
	 */
	public List<OrderTemplateHeaderInfo> getOrderTemplateHeaders(String acountId) {
		List<OrderTemplateHeaderInfo> doList = null;
		String queryString ="[quoteType] = 'Template' AND ";
		if(!StringUtils.isEmpty(acountId)){
			queryString = queryString +"([accountId] IS NULL OR [accountId] = '"+escapeLiteral(acountId)+"')";
		}
		else {
			queryString = queryString +"[accountId] IS NULL";
		}
		if(dataManager != null &&  dataManager.init()){
			doList = dataManager.queryBySearchExpression(OrderTemplateHeaderInfo.class, queryString);
			dataManager.exit();
		}
		return (doList == null)?new ArrayList<OrderTemplateHeaderInfo>():doList;
	}
	/**
	 * Returns false for an empty id or name, an unavailable data manager or a missing template,
	 * and true after the update. Once the data manager has opened, each return path closes it.
	 */
	public boolean renameOrderTemplate(String teplateId, String newName){
		OrderTemplateHeaderInfo templateObj = null;
		if(StringUtils.isEmpty(teplateId) || StringUtils.isEmpty(newName)){
			return false;
		}
		if(dataManager != null &&  dataManager.init()){
			templateObj = (OrderTemplateHeaderInfo) dataManager.queryById(OrderTemplateHeaderInfo.class, teplateId);
			if(templateObj == null){
				dataManager.exit();
				return false;
			}
			templateObj.setName(newName);
			dataManager.update(templateObj);
			dataManager.exit();
			return true;
		} else return false;
	}

	/**
	 * Stores a changed copy of a template as a new record and returns it reloaded. It returns null
	 * for an empty id, an unavailable data manager or a missing template.
	 */
	public OrderTemplate copyOrderTemplate(String templateId, String newName, String newAccountId){
		OrderTemplate templateObj = null;
		if(StringUtils.isEmpty(templateId)){
			return null;
		}
		if(dataManager != null &&  dataManager.init()){
			templateObj = (OrderTemplate) dataManager.queryById(OrderTemplate.class, templateId);
			if(templateObj == null){
				dataManager.exit();
				return null;
			}
			// The id is cleared and the state set to CREATED so that create stores the object as a
			// new record, not over the source.
			templateObj.setId(null);
			if(!StringUtils.isEmpty(newAccountId)){
				templateObj.setAccountId(newAccountId);
			}
			if (!StringUtils.isEmpty(newName)){
			    templateObj.setName(newName);
			}else
			{
			  	// With no new name given, a template named Weekly is copied as Copy Of Weekly.
			  	templateObj.setName("Copy Of " + templateObj.getName());
			}
			templateObj.setUpdateState(EntityState.CREATED);
			dataManager.create(templateObj);
			// Reloads by the id the object holds after create, so the caller gets the stored
			// state.
			templateObj= (OrderTemplate) dataManager.queryById(OrderTemplate.class, templateObj.getId());
			dataManager.exit();
			return templateObj;
		} else return null;
	}


	/**
	 * Creates an empty Quote record, writes the passed entity into it under the new id, then fills
	 * it from the source quote through the copy service. It returns the new id, or null when the
	 * entity has no id.
	 */
	public String copyQuote(BaseEntity quote){
		String destinationId = null;
		String sourceId = quote.getId();
		if(StringUtils.isEmpty(sourceId)){
			return destinationId;
		}
		try {
			if (quote instanceof Quote ){
				// The passed object is changed in place: quote number, name and line items are
				// cleared before it is written to the new record.
				Quote quoteObj = (Quote)quote;
				quoteObj.setQuoteNumber(null);
				quoteObj.setName(null);
				quoteObj.getLineItems().clear();
			}
			SiebelBusObject quoteBO = getDataSource().getBusObject("Quote");
			SiebelBusComp quoteBC = quoteBO.getBusComp("Quote");
			// Writing an empty new record first gives the copy an Id before the update and copy
			// steps use it.
			quoteBC.newRecord(false);
			quoteBC.writeRecord();
			destinationId = quoteBC.getFieldValue("Id");
			quoteBC.release(); quoteBO.release();
			// Switching the entity to the new id makes the update write to the new record; the
			// source quote keeps its data.
			quote.setId(destinationId);
			getDataManager().update(quote);
			// Only the map name and source object and component are switched for the quote copy.
			// The item field and destination names keep their current values but are still saved
			// and restored.
			backupContext();
			setCopyMapName("CopyQuote");
			setSourceBusCompName("Quote");
			setSourceBusObjName("Quote");

			try {
				loadSourceInstance(sourceId, null);
				loadDestinationInstance(destinationId);
				copySourceToDestination(destinationId, sourceId, null);
			} finally {
				// the copy settings are shared, so put them back even when the copy fails
				restoreContext();
			}
 		} catch (SiebelException e) {
			// Errors from the business object calls are printed, not rethrown. The return value is
			// then null or the new id, depending on how far the calls got. OrderServiceException
			// from the copy steps is not caught here.
			e.printStackTrace();

 		}
		return destinationId;
	}
}

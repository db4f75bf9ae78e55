/*
 * Wraps a Siebel business object and business component so that domain entities can be created,
 * edited, written and looked up by row id. setupBC opens the pair named by the entity's mapping
 * and activates its mapped fields, and every edit goes through that current component. The
 * instance keeps the open pair, the current row id and a dirty flag, and with auto-commit on,
 * pending changes are written before another row or component is used. pushState and popState save
 * and restore the pair and row id on the shared stateStack.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiebelBusCompEditingService extends DataService implements
		ISiebelBusCompEditingService {
	
	/**
	 * Lazily loaded alias table from object names to the business object name to open instead;
	 * static, so all instances share it.
	 */
	private static Map<String, String> io2BoMap = null;
	private static final Log logger = LogFactory
	.getLog(PredefinedQueryManager.class);
	/**
	 * Underlying class of the data object that the current business component was created for
	 */
	private Class<?> doClass;
	
	/**
	 * The open pair; the component always belongs to the object, and both are released in
	 * cleanupJustMine, setupBC or popState.
	 */
	SiebelBusObject busObj = null;
	SiebelBusComp busComp = null;
	/**
	 * Id of the row the component is positioned on, or null; positionById skips the query when
	 * asked for this id.
	 */
	private String currentRowId = null;
	private boolean isAutoCommit = false;
	/**
	 * Set when a new record or field value has not yet been written; checkAndAutoCommit and
	 * writeRecord clear it.
	 */
	private boolean isDirty = false;
	
	
	public void setDoClass(Class<?> doClass) {
		this.doClass = doClass;
	}

	public Class<?> getDoClass() {
		return doClass;
	}

	
	
	public void setAutoCommit(boolean isAutoCommit) {
		this.isAutoCommit = isAutoCommit;
	}

	public boolean isAutoCommit() {
		return isAutoCommit;
	}

	
	

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public boolean isDirty() {
		return isDirty;
	}


	public void setCurrentRowId(String currentRowId) {
		this.currentRowId = currentRowId;
	}

	public String getCurrentRowId() {
		return currentRowId;
	}


	private static synchronized Map<String, String> getIo2BoMap(){
		Map<String, String> rc = io2BoMap;
		// The map is assigned before reading, so a failed load leaves it empty, and it is not
		// retried because it is no longer null.
		if (io2BoMap == null){
			io2BoMap = new ConcurrentHashMap<String, String>();
			try{
				ResourceBundle io2boBundle = ResourceBundle.getBundle("io2BoMapping");
				Enumeration<String> e = io2boBundle.getKeys();
				while(e.hasMoreElements()){
					String key = e.nextElement();
					String value = io2boBundle.getString(key);
					io2BoMap.put(key, value);
				}
			}catch(Exception e){
				logger.error("Error at reading IO to BO name mapping"+e.getMessage());
			}
			rc = io2BoMap;
		}
		return rc;
	}
	
	
	@Override
	public boolean init() {
		if (super.init()) {
			busObj = null;
			busComp = null;
			setCurrentRowId(null);
			setDirty(false);
			setAutoCommit(false);
			return true;
		}
		return false;
	}

	@Override
	public void exit() {
		cleanupJustMine();
		super.exit();
	}

	private void cleanupJustMine() {
		if (busComp != null) {
			// Without a login, the references are only dropped, not released.
			if (isLogin()){
				busComp.release();
			}
			busComp = null;
		}
		if (busObj != null) {
			if (isLogin()){
				busObj.release();
			}
			busObj = null;
		}
		setCurrentRowId(null);
		setDoClass(null);
		
		setDirty(false);
		setAutoCommit(false);

	}

	@Override
	public void cleanup() {
		cleanupJustMine();
		super.cleanup();
	}

	

	

	public boolean setupBC(Class<?> doClass) {
		boolean rc = false;
		IEntityMapping mapping = DomainObjBrokerDao.getMapping(QueryObject.getDoTypeFromClassName(doClass.getName()));
		
		String boName = mapping.getDsTargetObjectName();
		String bcName = mapping.getDsTargetComponentName();
		
		// Must be set before the inner setupBC, which builds the field maps from doClass.
		this.setDoClass(doClass);
		try {
			rc = setupBC(boName, bcName);
		} catch (SiebelException e) {
			// Errors are raised without cleanup, so the service keeps its state.
			throwError(new SiebelBCEditException(e, SiebelBCEditException.SetupBCFailed, doClass.getName()), false);
		}
		
		return rc;
	}

	

	private boolean checkAndAutoCommit() throws SiebelException {
		// Returns true when there is nothing to write; a failed write returns false and leaves the
		// record dirty.
		boolean rc = true;
		if (isAutoCommit() && isDirty() && busComp != null){
			rc = busComp.writeRecord();
			if (rc) {
				setDirty(false);
			}
		}
		return rc;
	}

	/**
	 * @param targetObjectName
	 * @param targetComponentName
	 * @return whether the existing bus object was kept
	 * @throws SiebelException
	 */
	private boolean setupBC(String targetObjectName, String targetComponentName)
			throws SiebelException {
		boolean isSameBusObj = false;
		// With no saved state, the old pair is released; with saved state it is left alone because
		// popState will restore it.
		if (stateStack == null || stateStack.empty()){
			if (busComp != null) {
				busComp.release();
				busComp = null;
			}
			if (busObj != null) {
				try{
					busObj.release();
				}catch(Exception e){
					logger.error(e);
				}
				busObj = null;
			}
		}
		//these io bo with the same buscomp
		String altBoName = getIo2BoMap().get(targetObjectName);
		if (busObj != null && (busObj.name().equals(targetObjectName) || busObj.name().equals(altBoName))
				&& busObj.name().equals(targetObjectName)){
			isSameBusObj = true;
		}else{
			checkAndAutoCommit();
			
			// An alias wins: if the table maps "X" to "Y", opening target "X" opens business
			// object "Y".
			if (!StringUtils.isEmpty(altBoName)){
				busObj = getDataSource().getBusObject(altBoName);
			}else{
				busObj = getDataSource().getBusObject(targetObjectName);
			}
			
			busComp = busObj.getBusComp(targetComponentName);
		}

		busComp = busObj.getBusComp(targetComponentName);

		setCurrentRowId(null);
		setDirty(false);
		
		IEntityMapping doPamming = null;
		// The field maps are rebuilt on every setup, so simpleFields always matches the current
		// doClass.
		setupFieldMaps(doClass, doPamming = DomainObjBrokerDao.getMapping(QueryObject.getDoTypeFromClassName(doClass.getName())));
		
		activateAllFields(doPamming);
		return isSameBusObj;
	}

	private void activateAllFields(IEntityMapping doPamming) throws SiebelException{
		Map<String, Map<String, String>> map = doPamming.getDoFieldNameToDsFieldNameMap();
		for(Map<String, String> val : map.values()){
			// Each mapping value is a map whose "dsFieldName" entry names the component field; it
			// is activated so later reads and writes can reach it.
			busComp.activateField(val.get("dsFieldName"));
		}
	}
	
	@Override
	protected void pushState() {
		super.pushState();
		
		// Push order is object, component, row id; popState pops in reverse and must stay in step.
		stateStack.push(busObj);
		stateStack.push(busComp);
		stateStack.push(getCurrentRowId());
	}

	@Override
	protected void popState() {
		SiebelBusObject prevBusObj = busObj;
		if (stateStack == null) {
			return;
		}
		// The current component is released before the saved one replaces it.
		if (busComp != null) {
			busComp.release();
		}
		
		setCurrentRowId((String) stateStack.pop());
		busComp = (SiebelBusComp) stateStack.pop();
		busObj = (SiebelBusObject) stateStack.pop();
		super.popState();
		// The previous object is released only when it differs from the restored one, so a shared
		// object stays open.
		if (prevBusObj != null && !prevBusObj.equals(busObj)){
			prevBusObj.release();
		}
	}

	public BaseEntity newRecord(BaseEntity domainObj,
			boolean isSetAllExistingValues) {
		Class<?> doClass = null;
		BaseEntity rc = domainObj;
		// Returns null at once for a null entity, without touching the component.
		if (domainObj == null || (doClass = domainObj.getClass()) == null) {
			return null;
		} else {
			try {
				if (newRecord(doClass)) {
					if (isSetAllExistingValues) {
						setAllRequiredFields(domainObj);
					}
					// Copies values back from the new row so defaults such as its Id reach the
					// entity.
					mapAllSimpleFileds(domainObj);
				}else{
					rc = null;
				}
			} catch (SiebelException e) {
				// A failed insert cleans up the whole service before throwing.
				throwError(new SiebelBCEditException(e, SiebelBCEditException.NewRecordFailed), true);
			}
		}
		return rc;
	}
	
	
	public void setAllRequiredFields(BaseEntity domainObj) {
		String val = null;
		if (simpleFields != null){
			int i = 0;
			int size = simpleFields.size();
			for (i = 0; simpleFields != null && i < size; i++) {
				Field field = simpleFields.get(i);
				String doFieldName = field.getName();
				String dsFieldName = getDsFieldName(doFieldName);
				try {
					
					
					val = getFieldValueAsString(domainObj, field);
					
					
					// Empty values and fields with no data-source name are skipped rather than
					// written as blanks; the first failing write throws.
					if (!StringUtils.isEmpty(val) && !StringUtils.isEmpty(dsFieldName)) {
						busComp.setFieldValue(dsFieldName, val);
					}
				} catch (SiebelException e) {
					throwError(new SiebelBCEditException(e, SiebelBCEditException.SetFieldValueFailed, doFieldName, val == null ? "null" : val), false);
				}
			}
		}
	}
	
	
	

	private boolean newRecord(Class<?> doClass) throws SiebelException {
		boolean rc = false;
		// If pending changes cannot be written, no new row is started.
		if (!checkAndAutoCommit()) {
			return false;
		}
		setupBC(doClass);
		rc = busComp.newRecord(false);
		if (rc) {
			setDirty(true);
			// The row id is read right after the insert so later positionById calls with it skip
			// the query.
			setCurrentRowId(busComp.getFieldValue("Id"));
		} else {
			setCurrentRowId(null);
			setDirty(false);
		}
		return rc;
	}

	public BaseEntity writeRecord(BaseEntity domainObj) {
		BaseEntity rc = domainObj;
		String rowId = null;
		
		// The class must match exactly, so a subclass is rejected; throwError throws, so nothing
		// below runs.
		if (domainObj == null || domainObj.getClass() != doClass){
			throwError(new LannorelIllegalArgumentException("domainObj is null or the class of the domainObj does not match the existing underlying buscomp"), false);
		}
		
		try {
			if ((rowId = writeRecord()) != null && !StringUtils.isEmpty(rowId)) {
				// Re-reads the saved row by Id so values set by the data source are copied into
				// the entity.
				queryById(domainObj, rowId);
			}else{
				rc = null;
			}
		} catch (SiebelException e) {
			throwError(new SiebelBCEditException(e, SiebelBCEditException.WriteRecordFailed), false);
		}
		return rc;
	}

	private String writeRecord() throws SiebelException {
		String rc = null;
		
		if (busComp != null && busComp.writeRecord()){
			setDirty(false);
			// Returns the written row's Id, or null when there is no component or the write fails.
			setCurrentRowId(rc = busComp.getFieldValue("Id"));
		}
		
		return rc;
	}

	public BaseEntity setFieldValue(BaseEntity domainObj,  String fieldName) {
		BaseEntity rc = null;
		
		if (domainObj == null || domainObj.getClass() != doClass) {
			throwError(new LannorelIllegalArgumentException("domainObj is null or the class of the domainObj does not match the existing underlying buscomp"), false);
		}
		// The field is found on doClass by reflection; a missing field raises SetFieldValueFailed.
		Field field = searchClassForField(doClass, fieldName);
		String val = null;
		try {
			if (field == null || !setFieldValue(fieldName, val = getFieldValueAsString(domainObj, field))) {
				throwError(new SiebelBCEditException(SiebelBCEditException.SetFieldValueFailed, fieldName, val == null ? "null" : val), false);
			}else{
				// All fields are mapped back after the write, so values the component changed in
				// reaction become visible.
				mapAllSimpleFileds(domainObj);
				rc = domainObj;
			}
		} catch (SiebelException e) {
			throwError(new SiebelBCEditException(e, SiebelBCEditException.SetFieldValueFailed, fieldName, val == null ? "null" : val), false);
		}
		
		return rc;
	}

	private boolean setFieldValue(String fieldName,  Object value)
			throws SiebelException {
		
		
		String dsFieldName = getDsFieldName(fieldName);
		String doFieldValue = null;
		
		// A value that converts to null is not written and the call returns false; the dirty flag
		// is set only after a successful write.
		if ((doFieldValue = getValueAsString(value)) == null) {
			return false;
		} else {
			if (busComp.setFieldValue(dsFieldName, doFieldValue)) {
				setDirty(true);
				return true;
			}
		}
		return false;
	}

	public boolean isInitialized() {
		return busComp != null;
	}

	public BaseEntity positionById(BaseEntity domainObj, String id) {
		BaseEntity rc = null;
		// An empty id returns null instead of positioning.
		if (domainObj == null || domainObj.getClass() == null || StringUtils.isEmpty(id)) {
			return null;
		} else {
			try {
				if (positionById(id)) {
					mapAllSimpleFileds(domainObj);
					rc = domainObj;
				}
			} catch (SiebelException e) {
				throwError(new SiebelBCEditException(e, SiebelBCEditException.PositionByIdFailed, id == null ? "null" : id), false);
			}
		}
		return rc;
	}

	private boolean positionById(String id) throws SiebelException {
		boolean rc = false;
		
		if (!checkAndAutoCommit()) {
			return false;
		}
		if ( id == null){
			setCurrentRowId(null);
			rc = true;
		}else if (id.equalsIgnoreCase(getCurrentRowId())) {
			rc = true;
		} else {
			busComp.setViewMode(3); // all view
			busComp.clearToQuery();
			busComp.setSearchSpec("Id", id);
			// The result is the query result and firstRecord together; the row id and dirty flag
			// change only when a row is found.
			if (rc = busComp.executeQuery2(true, true) && busComp.firstRecord()) {
				setCurrentRowId(busComp.getFieldValue("Id"));
				setDirty(false);
			}
		}
		return rc;
	}

	/**
	 * Unlike positionById, this leaves currentRowId unchanged, and when no row is found the entity
	 * comes back unmapped.
	 */
	private BaseEntity queryById(BaseEntity domainObj, String id) throws SiebelException {
		busComp.setViewMode(3); // all view
		busComp.clearToQuery();
		busComp.setSearchSpec("Id", id);
		busComp.executeQuery2(true, true);
		if (busComp.firstRecord()) {
			mapAllSimpleFileds(domainObj);
		}
		return domainObj;
	}

	private void mapAllSimpleFileds(BaseEntity domainObj) throws SiebelException {
		Field field = null;
		int i = 0;
		boolean isCurrencycodeSet = false;
		isCurrencycodeSet = false;
		for (i = 0; simpleFields != null && i < simpleFields.size(); i++){
			field = simpleFields.get(i);
			String doFieldName = field.getName();
			// When the entity needs a currency code, fields are skipped until currencyCode is
			// found; setting i to -1 maps it first, then i++ restarts at 0 and maps every field
			// again. With fields [amount, currencyCode, id]: amount skipped, currencyCode mapped,
			// then amount, currencyCode, id. If no field is named currencyCode, every field is
			// skipped.
			if (domainObj.needsCurrencyCode() == true && isCurrencycodeSet == false){
				 if (doFieldName.equals("currencyCode")){
				 	i = -1; // to make this field be the first
				 }else{
				 	continue;
				 }
			}
			
			String dsFieldName = getDsFieldName(doFieldName);
			String dsFieldValue = busComp.getFieldValue(dsFieldName);
			setFieldValue(domainObj, field, dsFieldValue);
			// The entity's own id is set from a non-empty "Id" field.
			if ( dsFieldName.equals("Id") && !StringUtils.isEmpty(dsFieldValue)){
				domainObj.setId(dsFieldValue);
			}
			isCurrencycodeSet = true;
		}
	}
	@Override
	protected void throwError(RuntimeException e, boolean bCleanUp) {
		// The exception is thrown in both cases; cleanup first only when bCleanUp is true.
		if (bCleanUp) {
			this.cleanup();
		}
		throw e;
	}

}

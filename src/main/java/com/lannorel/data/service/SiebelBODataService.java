/*
 * Reads and writes domain entities through Siebel business components. A query turns each result
 * row into an entity and fills its child references through nested broker queries; an update picks
 * create, update, delete or a plain re-query from the entity's update state, then sends each child
 * through the broker. The service keeps one current business object and component, plus a flag for
 * whether a next record exists. setupBC chooses or reuses these, and pushState/popState save and
 * restore them around every nested broker call so the parent's cursor survives. setupFieldMaps
 * must run before search and sort specs are applied, and nextPage continues from the cursor that
 * executeQuery left behind.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.EntityState;
import com.lannorel.common.domain.HierarchicalBaseEntity;
import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data Service implementation for Siebel Business Objects
 * 
 */
public class SiebelBODataService extends DataService implements IDataService {

	/**
	 * Logger named after the runtime class, so subclasses log under their own name.
	 */
	protected final Log						logger				= LogFactory.getLog(getClass());

	/**
	 * Current business object and component; both are replaced or restored by setupBC and popState
	 * and are shared by every private helper below.
	 */
	SiebelBusObject			busObj				= null;
	SiebelBusComp			busComp				= null;
	/**
	 * True while the component cursor sits on a record that has not been consumed yet; isLastPage
	 * returns its negation and nextPage only queries while it is true.
	 */
	Boolean					bNext				= false;

	@Override
	public boolean init() {
		// The handles are reset only when the base initialisation succeeds; on failure they are
		// left as they were and false is returned.
		if (super.init()) {
			busObj = null;
			busComp = null;
			bNext = false;
			return true;
		}
		return false;
	}

	/**
	 * Cleans up internal resources.
	 */
	@Override
	public void cleanup() {
		// The component is released before its business object, and only while logged in; the
		// references are dropped in every case so a second cleanup has nothing left to release.
		if (busComp != null) {
			if (isLogin()) {
				busComp.release();
			}
			busComp = null;
		}

		if (busObj != null) {
			if (isLogin()) {
				busObj.release();
			}
			busObj = null;
		}
		super.cleanup();
	}

	@Override
	protected void pushState() {
		// Pushed in the order object, component, flag; popState pops them back in reverse order.
		super.pushState();
		stateStack.push(busObj);
		stateStack.push(busComp);
		stateStack.push(bNext);
	}

	@Override
	protected void popState() {
		// The current object is captured before the restore so that it can be released afterwards
		// if the nested call opened a different one.
		SiebelBusObject prevBusObj = busObj;
		// Without a stack there is nothing to restore, and the current handles are kept.
		if (stateStack == null)
			return;

		// The component used by the nested call is released, since the parent's component comes
		// back from the stack.
		if (busComp != null) {
			busComp.release();
		}
		bNext = (Boolean) stateStack.pop();
		busComp = (SiebelBusComp) stateStack.pop();
		busObj = (SiebelBusObject) stateStack.pop();
		super.popState();

		// When the nested call reused the parent's business object, both hold the same object and
		// it must stay open; only an object opened by the nested call is released here.
		if ((prevBusObj != null) && (!prevBusObj.equals(busObj))) {
			prevBusObj.release();
		}
	}

	private boolean setupBC(IEntityMapping doPamming) throws SiebelException {
		return setupBC(doPamming.getDsTargetObjectName(), doPamming.getDsTargetComponentName());
	}

	/**
	 * At top level (empty or absent state stack) any previous handles are released, so each outer
	 * request starts fresh; inside a nested call the parent's business object is kept and reused
	 * when it has the requested name. Returns true only on reuse.
	 */
	private boolean setupBC(String targetObjectName, String targetComponentName) throws SiebelException {
		boolean bSameBusObj = false;
		if ((stateStack == null) || (stateStack.empty())) {
			if (busComp != null) {
				busComp.release();
				busComp = null;
			}
			if (busObj != null) {
				// A failed release of the business object is only logged, so the reset still
				// completes.
				try {
					busObj.release();
				} catch (Exception e) {
					logger.error(e);
				}
				busObj = null;
			}
		}
		if ((busObj != null) && (busObj.name().equals(targetObjectName))) {
			bSameBusObj = true;
		} else {
			busObj = getDataSource().getBusObject(targetObjectName);
			busComp = busObj.getBusComp(targetComponentName);
		}
		// Whether reused or newly opened, the component is taken from the business object now
		// held.
		busComp = busObj.getBusComp(targetComponentName);

		return bSameBusObj;
	}

	/**
	 * Translates the request into search specs on busComp; callers run it after clearToQuery and
	 * after the field maps are set up.
	 */
	private void applySearchSpecs(QueryObject queryRequest) throws SiebelException {
		String dsFieldName = null;
		String primaryId = queryRequest.getSearchByPrimaryIdVal();
		// A primary id search uses the mapped "primaryId" field when one exists, otherwise the
		// mapped "id" field; no spec is set if neither maps to a name.
		if ((primaryId != null) && (primaryId.length() > 0)) {
			if (fieldNameMap.containsKey("primaryId")) {
				dsFieldName = getDsFieldName("primaryId");
			}
			if (dsFieldName == null) {
				dsFieldName = getDsFieldName("id");
			}
			if ((dsFieldName != null) && (dsFieldName.length() > 0)) {
				busComp.setSearchSpec(dsFieldName, primaryId);
			}
		}
		if ((queryRequest.getAction() == ActionEvent.QUERY)
				|| (queryRequest.getAction() == ActionEvent.QUERY_NO_CHILDREN)) {
			// Check for a complete search expressions
			String queryExpr = queryRequest.getQueryString();

			HashMap<String, String> searchFieldMap = null;
			// With a domain object and no query string, the non-empty simple field values of that
			// object become equality constraints, in the style of query by example.
			if ((queryRequest.getDomainObject() != null) && ((queryExpr == null) || (queryExpr.length() == 0))) {
				Field field = null;
				String doFieldName = null, val = null;
				for (int i = 0; (simpleFields != null) && (i < simpleFields.size()); i++) {
					field = simpleFields.get(i);
					doFieldName = field.getName();
					try {
						// A field whose value cannot be read is skipped and the rest still take
						// part.
						val = getFieldValueAsString(queryRequest.getDomainObject(), field);
					} catch (Exception e) {
						logger.error(e);
						continue;
					}
					// The map is created as soon as one field is read, even when every value is
					// empty, in which case the loop below has no entries.
					if (searchFieldMap == null)
						searchFieldMap = new HashMap<String, String>();

					if (!StringUtils.isEmpty(val))
						searchFieldMap.put(doFieldName, val);
				}// for each entity field
			}// if not query string passed considering creating searchspec by setting
			// fields on domainobject
			else {
				// Put all fields in the domain object's field map in the search expressions
				searchFieldMap = queryRequest.getQueryFieldValMap();

				// set queryString, if any, as searchExpr on Siebel Bus comp
				if ((queryExpr != null) && (queryExpr.length() > 0)) {
					// Substitute domain field names with the corresponding datasource field
					// names
					queryExpr = substFieldNames(queryExpr, null);
					busComp.setSearchExpr(queryExpr);
				}
			}
			// No domain object and no field map means no field constraints.
			if (searchFieldMap == null)
				return;

			Iterator iter = searchFieldMap.keySet().iterator();
			while (iter.hasNext()) {
				String doFieldName = (String) iter.next();
				dsFieldName = getDsFieldName(doFieldName);
				int indxOfDot = -1;
				// A dotted name such as "lines.status" with no direct mapping, whose prefix is a
				// child reference with a pick map, becomes a child constraint. For value Open, the
				// pick map gets "status" mapped to "$LiteralValue$.Open", and the child query
				// later reads that literal. Setting indxOfDot to -2 marks the entry as consumed so
				// that no parent spec is set.
				if (StringUtils.isEmpty(dsFieldName) && (childRefPickMap != null)
						&& ((-1 != (indxOfDot = doFieldName.indexOf("."))))
						&& childRefPickMap.containsKey(doFieldName.substring(0, indxOfDot))) {
					// This is a denormalized child search...
					Map<String, String> pickMap = childRefPickMap.get(doFieldName.substring(0, indxOfDot));
					if (pickMap != null) {
						pickMap.put(doFieldName.substring(indxOfDot + 1), "$LiteralValue$."
								+ searchFieldMap.get(doFieldName));
						indxOfDot = -2;
					}
				}
				// Other values are wrapped in double quotes and set as a search spec on the mapped
				// parent field.
				if (indxOfDot != -2)
					busComp.setSearchSpec(dsFieldName, "\"" + searchFieldMap.get(doFieldName) + "\"");

			}
		}// if query action
		else if ((queryRequest.getAction() == ActionEvent.UPDATE) || (queryRequest.getAction() == ActionEvent.DELETE)) {
			// For updates and deletes there has to be a way to uniquely select the
			// entity to apply the change on!
			if (fieldNameMap.containsKey("primaryId")) {
				// Updates and deletes narrow the search by the entity's primary id; a missing id
				// is only logged.
				dsFieldName = getDsFieldName("primaryId");
			}
			if (dsFieldName == null) {
				dsFieldName = getDsFieldName("id");
			}
			if ((dsFieldName != null) && (dsFieldName.length() > 0) && (queryRequest.getDomainObject() != null)) {
				logger.info("Setting SiebelBODataService SearchSpec field: " + dsFieldName);
				if (queryRequest.getDomainObject().getPrimaryId() != null) {
					busComp.setSearchSpec(dsFieldName, queryRequest.getDomainObject().getPrimaryId());
				} else
					logger.info("Warrning in SiebelBODataService.applySearchSpecs: missing primary id value while attempting to search on field '" + dsFieldName + "'");
			}
		}
	}

	/**
	 * Sort string entries are comma-separated domain names with an optional "(DESCENDING)" suffix.
	 * Mapped names go to the parent sort spec. Dotted child names are queued under "$SortSpec$" in
	 * the child's pick map. For example, "name(DESCENDING), lines.qty" gives the parent the mapped
	 * field of name plus "(DESCENDING)", and the lines pick map gets "qty".
	 */
	private void applySortSpec(QueryObject queryRequest) throws SiebelException {
		String sortString = queryRequest.getSortString();
		if (StringUtils.isEmpty(sortString))
			return;
		String[] sortFileds = sortString.split(",", 0);
		sortString = "";
		String doFieldName = "", dsFieldName = "";
		boolean sorPostFix = false;
		int searchIndex = -1;
		for (int i = 0; i < sortFileds.length; i++) {
			doFieldName = sortFileds[i].trim();
			sorPostFix = false;
			// lastIndexOf strips only the trailing suffix before the name is looked up.
			if (-1 != (searchIndex = doFieldName.lastIndexOf("(DESCENDING)"))) {
				doFieldName = doFieldName.substring(0, searchIndex).trim();
				sorPostFix = true;
			}
			if (fieldNameMap.containsKey(doFieldName)) {
				dsFieldName = getDsFieldName(doFieldName);
				if (!sortString.isEmpty())
					sortString += (",");

				sortString += dsFieldName;
				if (sorPostFix)
					sortString += "(DESCENDING)";
			} else {
				// This is a foreign/child key...
				String refName = "";
				if (-1 != (searchIndex = doFieldName.indexOf("."))) {
					refName = doFieldName.substring(0, searchIndex).trim();
					doFieldName = doFieldName.substring(searchIndex + 1).trim();
					if (!StringUtils.isEmpty(doFieldName) && !StringUtils.isEmpty(refName)
							&& (childRefPickMap != null) && childRefPickMap.containsKey(refName)) {
						String childSort = doFieldName + (sorPostFix ? "(DESCENDING)" : "");
						Map<String, String> pickMap = childRefPickMap.get(refName);
						// Several child sort entries for the same reference are joined with commas
						// in the order given.
						if (pickMap.containsKey("$SortSpec$"))
							childSort = pickMap.get("$SortSpec$") + "," + childSort;

						pickMap.put("$SortSpec$", childSort);
					}
				}
			}
		}
		// The parent sort spec is set only if at least one entry mapped to a parent field.
		if (!sortString.isEmpty())
			busComp.setSortSpec(sortString);
	}

	/* *
	 * @see com.lannorel.data.service.IDataService#executeQuery(com.lannorel.data.service.QueryObject)
	 */
	public List executeQuery(QueryObject queryRequest) {
		List retList = null;
		try {
			// A SiebelException is rethrown as a read failure.
			retList = query(queryRequest, false);
		} catch (SiebelException e) {
			throw new SiebelBOException(e, SiebelBOException.ReadFailed);
		}
		return retList;
	}

	/* *
	 * @see com.lannorel.data.service.IDataService#isLastPage()
	 */
	public boolean isLastPage() {
		return !bNext;
	}

	/* *
	 * @see com.lannorel.data.service.IDataService#nextPage(com.lannorel.data.service.QueryObject)
	 */
	public List nextPage(QueryObject queryRequest) {
		try {
			// Once no record is left, null is returned without touching the component; otherwise
			// the query resumes from the stored cursor and row counter.
			return ((bNext) ? query(queryRequest, true) : null);
		} catch (SiebelException e) {
			throw new SiebelBOException(e, SiebelBOException.ReadFailed);
		}
	}

	/**
	 * With skipExecute false, the component is set up, searched and positioned on its first
	 * record, and the row counter is reset. With true, reading continues from the current cursor
	 * using the existing field maps.
	 */
	private List query(QueryObject queryRequest, boolean skipExecute) throws SiebelException {
		Field field = null;
		BaseEntity domainObj = null;
		List<BaseEntity> resultList = null;
		boolean isCurrencycodeSet = false;
		IEntityMapping doPamming = null;
		if (logger.isDebugEnabled()) {
			logger.debug("Query #" + queryRequest.hashCode() + ": " + queryRequest.getQueryString());
			Map<Class<?>, String> specMap = queryRequest.getComponentSearchSpecMap();
			for (Class<?> key : specMap.keySet()) {
				logger.debug("Query #" + queryRequest.hashCode() + " class \"" + key.getCanonicalName() + "\" spec: "
						+ specMap.get(key));
			}
		}
		if (!skipExecute) {
			doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
			setupBC(doPamming);
			setupFieldMaps(queryRequest.getDoClass(), doPamming);
			busComp.setViewMode(queryRequest.getVisibilityMode().intVal());
			try {
				// A failure to clear the component for querying is only logged at debug level, and
				// the query goes on.
				busComp.clearToQuery();
			} catch (SiebelException se) {
				logger.debug(se);
			}
			// Every mapped simple field is activated before the query runs, so that getFieldValue
			// can return it for each row.
			for (int i = 0; i < simpleFields.size(); i++) {
				busComp.activateField(getDsFieldName(simpleFields.get(i).getName()));
			}
			applySearchSpecs(queryRequest);
			applySortSpec(queryRequest);
			busComp.executeQuery2(true, true);
			bNext = busComp.firstRecord();// pointer to the first record of the result;
											// false if there is none
			this.curRowNum = 0;
		}

		// A row count of -1 means no limit; otherwise rows are counted from the start index. For
		// example, with start 10 and count 5, rows 0 to 9 are skipped and rows 10 to 14 are built,
		// and the loop stops at row 15 because 15 minus 10 is not below 5.
		while (bNext && ((queryRequest.getNumRows() == -1)
				|| ((this.curRowNum - queryRequest.getStartRowIndex()) < queryRequest.getNumRows()))) {
			// Skip the records before the requested start row
			if ((queryRequest.getStartRowIndex() > this.curRowNum)) {
				bNext = busComp.nextRecord();
				this.curRowNum++;
				continue;
			}
			try {
				// Each row gets a new entity from doClass, which needs an accessible no-argument
				// constructor.
				domainObj = (BaseEntity) doClass.newInstance();
			} catch (Exception all) {
				// TODO: define a more accurate error code...
				throwError(new DataAccessException(all, DataAccessException.DomainObjClassInstantiationFailed, doClass
						.getName()), true);
			}
			isCurrencycodeSet = false;
			for (int i = 0; (simpleFields != null) && (i < simpleFields.size()); i++) {
				field = simpleFields.get(i);
				String doFieldName = field.getName();
				// Every business entity must have currency code if it
				// has any currency dependent fields...
				if (domainObj.needsCurrencyCode() && !isCurrencycodeSet) {
					if (!doFieldName.equals("currencyCode"))
						continue;
					else// Start over with the currencyCode field as the first one to
						// process...
						i = -1;
				}
				String dsFieldName = getDsFieldName(doFieldName);
				String dsFieldValue = busComp.getFieldValue(dsFieldName);
				setFieldValue(domainObj, field, dsFieldValue);
				// The Siebel field named "Id" is also copied into the entity id when it is
				// non-empty.
				if (dsFieldName.equals("Id") && !StringUtils.isEmpty(dsFieldValue))
					domainObj.setId(dsFieldValue);
				isCurrencycodeSet = true;
			}// looping all fields  
			// handling children...
			for (int i = 0; (queryRequest.getAction() != ActionEvent.QUERY_NO_CHILDREN) && (childRefFields != null)
					&& (i < childRefFields.size()); i++) {
				// Child references are skipped for QUERY_NO_CHILDREN. For each one, the mapped
				// name is a class name, which is loaded to form the child query type.
				field = childRefFields.get(i);
				String doFieldName = field.getName();
				String dsFieldName = getDsFieldName(doFieldName);
				QueryObject childQueryRequest = null;
				try {
					childQueryRequest = new QueryObject(Class.forName(dsFieldName), ActionEvent.QUERY);
				} catch (ClassNotFoundException e1) {
					throwError(new DataAccessException(e1, DataAccessException.DomainObjClassInstantiationFailed,
							dsFieldName), true);
				}
				// Setup the child query conditions:
				if ((childRefPickMap != null) && (childRefPickMap.containsKey(doFieldName))) {
					// Pick map keys are child field names. A value is either a parent domain field
					// name whose current-row value constrains the child, a "$LiteralValue$."
					// literal from applySearchSpecs, or the "$SortSpec$" entry from applySortSpec.
					HashMap pickMap = (HashMap) childRefPickMap.get(doFieldName);
					String destFieldName = null;
					String parentSrcFieldName = null;
					String parentSrcFieldVal = null;
					if (pickMap != null) {
						Iterator iter = pickMap.keySet().iterator();
						while (iter.hasNext()) {
							destFieldName = (String) iter.next();
							parentSrcFieldName = (String) pickMap.get(destFieldName);
							if (destFieldName.equals("$SortSpec$")) {
								childQueryRequest.setSortString(parentSrcFieldName);
								continue;
							}// $SortSpec$
								// Literal values come from denormalized child searches
							if (parentSrcFieldName.startsWith("$LiteralValue$.")) {
								parentSrcFieldVal = parentSrcFieldName.substring("$LiteralValue$.".length());
							} else {
								// The parent value is read from the current row before pushState,
								// because the nested query replaces busComp.
								parentSrcFieldVal = busComp.getFieldValue(getDsFieldName(parentSrcFieldName));
							}

							childQueryRequest.addFieldConstraint(destFieldName, parentSrcFieldVal);
						}
					}

				}
				// submit the query recursively...
				pushState();
				// The nested broker query runs between pushState and popState, so the parent
				// component and cursor are back in place for the next child and the next row.
				List childResults = getDomainObjectBrokerDao().query(childQueryRequest);
				popState();
				// A child reference with no results is set to null.
				if ((childResults == null) || (childResults.isEmpty())) {
					setFieldValue(domainObj, field, null);
				} else {
					Class refType = field.getType();

					// Map and Collection fields are instantiated from the declared field type, so
					// that type must be a concrete class with a no-argument constructor. Map
					// entries are keyed by child id, and every child gets this entity as its
					// parent.
					if (Map.class.isAssignableFrom(refType)) {
						Map<String, BaseEntity> childItems = null;
						BaseEntity item = null;
						for (int j = 0; j < childResults.size(); j++) {
							if (childItems == null) {
								try {
									childItems = (Map<String, BaseEntity>) refType.newInstance();
								} catch (Exception all) {
									// TODO: define a more accurate error code...
									throwError(new DataAccessException(all,
											DataAccessException.DomainObjClassInstantiationFailed, refType.getName()),
											true);
								}
							}
							item = (BaseEntity) childResults.get(j);
							item.setParent(domainObj);
							childItems.put(item.getId(), item);
						}
						setFieldValue(domainObj, field, childItems);
					} else if (Collection.class.isAssignableFrom(refType)) {
						Collection<BaseEntity> childItems = null;
						BaseEntity item = null;
						for (int j = 0; j < childResults.size(); j++) {
							if (childItems == null) {
								try {
									childItems = (Collection<BaseEntity>) refType.newInstance();
								} catch (Exception all) {
									// TODO: define a more accurate error code...
									throwError(new DataAccessException(all,
											DataAccessException.DomainObjClassInstantiationFailed, refType.getName()),
											true);
								}
							}
							item = (BaseEntity) childResults.get(j);
							item.setParent(domainObj);
							childItems.add(item);
						}
						setFieldValue(domainObj, field, childItems);
					} else {
						// A single-valued reference takes the first result; any further results
						// are dropped.
						BaseEntity item = (BaseEntity) childResults.get(0);
						item.setParent(domainObj);
						setFieldValue(domainObj, field, childResults.get(0));
					}
				}
			}
			// The list is created on the first built row, so a query that yields no rows returns
			// null.
			if (resultList == null)
				resultList = new ArrayList<BaseEntity>();

			// adding to result list...
			resultList.add(domainObj);
			// A failure to advance is logged and ends the loop as if no record were left.
			try {
				bNext = busComp.nextRecord();
			} catch (SiebelException se) {
				logger.debug(se);
				bNext = false;
			}
			this.curRowNum++;
		}// end while for nextRecord
		// For hierarchical entity types, the flat row list is rearranged by buildHierarchy before
		// it is returned.
		if (HierarchicalBaseEntity.class.isAssignableFrom(doClass))
			resultList = buildHierarchy(resultList);

		if (logger.isDebugEnabled() && (resultList != null))
			logger.debug("Query #" + queryRequest.hashCode() + " returned " + resultList.size() + " items.");
		if (logger.isTraceEnabled() && (resultList != null)) {
			String prefix = "Query #" + queryRequest.hashCode() + "item #";
			for (int i = 0; i < resultList.size(); i++) {
				logger.trace(prefix + i + ": " + resultList.get(i).toString());
			}
		}
		return resultList;
	}

	/* *
	 * @see com.lannorel.data.service.IDataService#executeUpdate(com.lannorel.data.service.QueryObject)
	 */
	public void executeUpdate(QueryObject updateRequest) {
		ActionEvent action = null;
		ActionEvent requestAction = null;
		String childDsClassName = null;
		IEntityMapping doPamming = null;
		BaseEntity domainObj = updateRequest.getDomainObject();
		// A request without a domain object does nothing.
		if (domainObj == null)
			return;

		EntityState doState = domainObj.getUpdateState();
		doPamming = DomainObjBrokerDao.getMapping(updateRequest.getDoType());
		// The entity's update state picks the action: deleted, created, updated, or unchanged
		// mapped to QUERY.
		action = getAction(domainObj);
		requestAction = updateRequest.getAction();

		try {
			setupBC(doPamming);
			setupFieldMaps(updateRequest.getDoClass(), doPamming);

			// Deligate the update to the appropriate update method
			if (action == ActionEvent.DELETE)
				delete(updateRequest);
			else if (action == ActionEvent.CREATE)
				create(updateRequest);
			else if (action == ActionEvent.UPDATE)
				update(updateRequest);
			else if ((action == ActionEvent.QUERY) && (doState == EntityState.UNCHANGED)) {
				// An unchanged entity is searched but not written, and its children are still
				// visited below.
				execute(updateRequest, false);
			} else
				throwError(new LannorelIllegalArgumentException(doState.toString()), true);

			// handling children...
			Field field = null;
			Object childObj = null;
			String doFieldName = null;
			Collection childItems = null;
			BaseEntity childItem = null;
			// Children are handled after the parent's own write, one nested update per child item.
			for (int i = 0; (childRefFields != null) && (i < childRefFields.size()); i++) {
				field = childRefFields.get(i);
				doFieldName = field.getName();
				childDsClassName = getDsFieldName(doFieldName);
				// Unset child references are skipped.
				childObj = getFieldValue(domainObj, field);
				if (childObj == null)
					continue;

				Class refType = field.getType();

				childItems = null;
				// For Map fields the values are updated and the keys are ignored; a non-collection
				// reference is treated as a single child.
				if (Map.class.isAssignableFrom(refType)) {
					childItems = ((Map) childObj).values();
				} else if (Collection.class.isAssignableFrom(refType)) {
					childItems = (Collection) childObj;
				}
				if (childItems != null) {
					Iterator iter = childItems.iterator();

					while (iter.hasNext()) {
						childItem = (BaseEntity) iter.next();
						// The child request carries the parent request's action, which decides how
						// applySearchSpecs narrows the child's search; the child's own update
						// state still picks create, update or delete.
						updateChild(childItem, requestAction, childDsClassName);
					}
				} else {
					childItem = (BaseEntity) childObj;
					updateChild(childItem, requestAction, childDsClassName);
				}
			}

		} catch (SiebelException se) {
			// The Siebel failure is mapped to a delete, create or update error code based on the
			// action that was attempted.
			if (action == ActionEvent.DELETE)
				throw new SiebelBOException(se, SiebelBOException.DeleteFailed);
			else if (action == ActionEvent.CREATE)
				throw new SiebelBOException(se, SiebelBOException.CreateFailed);
			else
				throw new SiebelBOException(se, SiebelBOException.UpdateFailed);
		}
	}

	private void updateChild(BaseEntity childItem, ActionEvent action, String doType) throws SiebelException {

		QueryObject childUpdateRequest = null;
		HashMap hierarchyChildItemsMap = null;
		try {
			// doType is the child class name taken from the field mapping.
			childUpdateRequest = new QueryObject(Class.forName(doType), action);
		} catch (ClassNotFoundException e1) {
			throwError(new DataAccessException(e1, DataAccessException.DomainObjClassInstantiationFailed, doType), true);
		}
		childUpdateRequest.setDomainObject(childItem);
		// pushState and popState keep the parent's component open across the nested update.
		pushState();
		// Update a child or set of children
		getDomainObjectBrokerDao().update(childUpdateRequest);
		popState();

		// The child is a hierarchical entity, get the rest of the flat hierarchy
		if (childItem instanceof HierarchicalBaseEntity) {
			HierarchicalBaseEntity hItem = (HierarchicalBaseEntity) childItem;
			// For a root hierarchical child, each denormalized descendant is sent through the same
			// request object, which is reset with the item and the action before each nested
			// update.
			if (hItem.isRoot() && (hItem.getDenormChildMap() != null)) {
				hierarchyChildItemsMap = hItem.getDenormChildMap();
				Iterator hIter = hierarchyChildItemsMap.values().iterator();
				while (hIter.hasNext()) {
					childItem = (BaseEntity) hIter.next();
					childUpdateRequest.setDomainObject(childItem);
					childUpdateRequest.setAction(action);
					pushState();
					getDomainObjectBrokerDao().update(childUpdateRequest);
					popState();
				}
			}
		}
	}

	private void update(QueryObject updateRequest) throws SiebelException {
		// TODO: Make this performant: record stack and optimized searchSpecs... 
		execute(updateRequest, true);
	}

	/**
	 * The entity's search spec is applied and the cursor is positioned. With bUpdate false,
	 * nothing more happens; with true, the matching record is written.
	 */
	private void execute(QueryObject updateRequest, boolean bUpdate) throws SiebelException {
		String doFieldName = null;
		String dsFieldName = null;
		String dsFieldValue = "";
		String doFieldValue = null;
		Field field = null;
		BaseEntity domainObj = updateRequest.getDomainObject();
		if (domainObj == null)
			return;

		busComp.setViewMode(updateRequest.getVisibilityMode().intVal());
		busComp.clearToQuery();
		for (int i = 0; i < simpleFields.size(); i++) {
			busComp.activateField(getDsFieldName(simpleFields.get(i).getName()));
		}
		applySearchSpecs(updateRequest);
		busComp.executeQuery2(true, true);
		bNext = busComp.firstRecord();
		this.curRowNum = 0;

		while (bNext && bUpdate) {
			// A second matching record raises CanNotUpdateMultipleRecords, after the first one has
			// already been written.
			if (this.curRowNum > 0)
				throwError(new SiebelBOException(SiebelBOException.CanNotUpdateMultipleRecords, updateRequest
						.toString()), true);
			for (int i = 0; (simpleFields != null) && (i < simpleFields.size()); i++) {
				field = simpleFields.get(i);
				doFieldName = field.getName();
				dsFieldName = getDsFieldName(doFieldName);
				doFieldValue = null;
				doFieldValue = getFieldValueAsString(domainObj, field);
				// Null domain values leave the column untouched, and equal values are not set
				// again. For example, "A" over "A" writes nothing for that field.
				if (doFieldValue != null) {
					dsFieldValue = busComp.getFieldValue(dsFieldName);
					if (!dsFieldValue.equals(doFieldValue)) {
						busComp.setFieldValue(dsFieldName, doFieldValue);
					}
				}
			}
			busComp.writeRecord();

			bNext = busComp.nextRecord();
			this.curRowNum++;
		}// end of while
	}

	/**
	 * Only the primary id field is activated, and only the first matching record is deleted; no
	 * match deletes nothing.
	 */
	private void delete(QueryObject updateRequest) throws SiebelException {
		if (updateRequest.getDomainObject() == null)
			return;

		busComp.setViewMode(updateRequest.getVisibilityMode().intVal());
		busComp.clearToQuery();

		if (fieldNameMap.containsKey("primaryId")) {
			busComp.activateField(getDsFieldName("primaryId"));
		}
		applySearchSpecs(updateRequest);
		busComp.executeQuery2(true, true);
		bNext = busComp.firstRecord();
		this.curRowNum = 0;
		if (bNext) {
			busComp.deleteRecord();
		}
	}

	private void create(QueryObject updateRequest) throws SiebelException {
		String doFieldName = null;
		String dsFieldName = null;
		String doFieldValue = null;
		Field field = null;

		BaseEntity domainObj = updateRequest.getDomainObject();
		if (domainObj == null)
			return;

		// A new record is started, and only the non-null domain values are set before it is
		// written.
		busComp.newRecord(false);
		for (int i = 0; (simpleFields != null) && (i < simpleFields.size()); i++) {
			field = simpleFields.get(i);
			doFieldName = field.getName();
			dsFieldName = getDsFieldName(doFieldName);
			doFieldValue = null;
			doFieldValue = getFieldValueAsString(domainObj, field);
			if (doFieldValue != null) {
				busComp.setFieldValue(dsFieldName, doFieldValue);
			}
		}
		busComp.writeRecord();
		// After the write, the id is read back through the "id" mapping so the caller's entity
		// carries the new row id.
		domainObj.setId(busComp.getFieldValue(getDsFieldName("id")));
	}

	/**
	 * Maps the entity update state to the action that executeUpdate dispatches on; null comes back
	 * only when throwError returns instead of throwing.
	 */
	protected ActionEvent getAction(BaseEntity domainObj) {
		EntityState doState = domainObj.getUpdateState();
		if (doState == EntityState.DELETED)
			return ActionEvent.DELETE;
		else if (doState == EntityState.CREATED)
			return ActionEvent.CREATE;
		else if (doState == EntityState.UPDATED)
			return ActionEvent.UPDATE;
		else if (doState == EntityState.UNCHANGED)
			return ActionEvent.QUERY;
		else
			throwError(new LannorelIllegalArgumentException(doState.toString()), true);

		return null;
	}

	/* *
	 * @see com.lannorel.data.service.IDataService#transformFromResultSet(com.lannorel.data.service.QueryObject, java.lang.Object)
	 */
	public List transformFromResultSet(QueryObject queryObject, Object resultSet) {
		// Returns null for any input.
		return null;
	}

	/* *
	 * @see com.lannorel.data.service.IDataService#invokeBCMethod(com.lannorel.data.service.InvokeMethodRequest)
	 */
	@Override
	public String invokeBCMethod(InvokeMethodRequest request) {
		String retVal = null;
		try {
			// Locates a single row by its Siebel Id on the named component, then invokes the
			// method on that row.
			setupBC(request.getTargetBusObjName(), request.getTargetBusCompName());
			busComp.setViewMode(3);

			busComp.clearToQuery();
			busComp.setSearchSpec("Id", request.getTargetRowId());

			busComp.executeQuery2(true, true);
			// retVal stays null when no row matches the id.
			if (busComp.firstRecord())
				retVal = busComp.invokeMethod(request.getMethodName(), request.getMethodParams());
		} catch (SiebelException se) {
			// The failure is reported with the method and component names.
			throwError(new SiebelBOException(se, SiebelBOException.InvokeMethodFailed, request.getMethodName(), request
					.getTargetBusCompName()), false);
		}
		return retVal;
	}
}

package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.EntityState;
import com.lannorel.common.domain.HierarchicalBaseEntity;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for data services backed by a Siebel EAI service.
 */
public abstract class SiebelEAIDataServiceBase extends DataService implements IDataService {

	// The main IO's data service instance.
	private SiebelService dataService = null;

	// The data service name of the main IO.
	private String dataServiceName;

	/**
	 * Construct a SiebelEAIDataServiceBase with main IO name.
	 * 
	 * @param dataServiceName
	 *            Name of the main IO.
	 */
	public SiebelEAIDataServiceBase(String dataServiceName) {
		this.dataServiceName = dataServiceName;
	}

	/**
	 * Init this SiebelEAIDataServiceBase and reset the Siebel EAI service state.
	 * 
	 * @return true - if this SiebelEAIDataServiceBase init successfully; false -
	 *         else.
	 */
	public boolean init() {
		if (super.init()) {
			// Clears per-session state so the service is looked up again and paging starts over.
			dataService = null;
			maxRecordReached = false;
			updateResult = null;
			return true;
		}
		return false;
	}

	/**
	 * Exit the SiebelEAIDataServiceBase, close Siebel EAI service.
	 */
	public void exit() {
		// The service is released only while logged in, but the reference is dropped in every
		// case.
		if (isLogin()) {
			if (dataService != null) {
				dataService.release();
			}
		}
		dataService = null;
		super.exit();
	}

	/**
	 * Reset the last update result and clean up.
	 */
	public void cleanup() {
		// The previous update result is reset before the superclass cleanup.
		if (this.updateResult != null)
			this.updateResult.reset();

		super.cleanup();
	}

	/**
	 * Executes an update action.
	 * 
	 * @param queryRequest
	 *            The query request.
	 */
	public abstract void executeUpdate(QueryObject queryRequest);

	/**
	 * Executes a query and return a list of objects.
	 * 
	 * @param queryRequest
	 *            The query request.
	 * @return A list of objects that satisfy the query conditions.
	 */
	public List executeQuery(QueryObject queryRequest) {
		try {
			return query(queryRequest, false);
		} catch (SiebelException e) {
			throw new SiebelEAIException(e, SiebelEAIException.ReadFailed);
		}
	}

	/**
	 * Determines if the current page is the last page.
	 * 
	 * @return true - if the current page is the last page; false - else.
	 */
	public boolean isLastPage() {
		// Mirrors maxRecordReached, which subclasses set through the setter and init clears.
		return this.maxRecordReached;
	}

	/**
	 * Executes a query and return the next page of objects.
	 * 
	 * @param queryRequest
	 *            The query request.
	 * 
	 * @return A list of objects that contain the next page.
	 */
	public List nextPage(QueryObject queryRequest) {
		try {
			// Same as executeQuery except that the next page is requested. Siebel read errors are
			// wrapped as ReadFailed.
			return query(queryRequest, true);
		} catch (SiebelException e) {
			throw new SiebelEAIException(e, SiebelEAIException.ReadFailed);
		}
	}

	/**
	 * Set up dataService.
	 * 
	 * @param doPamming
	 *            Domain object mapping
	 * @throws SiebelException
	 */
	protected void setupIO(IEntityMapping doPamming) throws SiebelException {
		// The service is looked up once by this instance's main IO name. Later calls reuse it
		// whatever mapping they are given.
		if (dataService == null) {
			dataService = getDataSource().getService(dataServiceName);
		}
		return;
	}

	/**
	 * Do query request
	 * 
	 * @param queryRequest
	 *            The query request.
	 * @param nextPage
	 *            If the next page is requested.
	 * @return A list of queried objects.
	 */
	protected abstract List query(QueryObject queryRequest, boolean nextPage) throws SiebelException;

	/**
	 * Get search expression for EAI query.
	 * 
	 * @param queryRequest
	 *            The query request.
	 * @return Search expression.
	 * @throws SiebelException Siebel Exception.
	 */
	protected abstract String getSearchExpression(QueryObject queryRequest) throws SiebelException;

	/**
	 * Get search expression for EAI query.
	 * 
	 * @param queryRequest
	 *            The query request.
	 * @param contextSearch
	 *            Additional search flag.
	 * @return Search expression.
	 * @throws SiebelException Siebel Exception.
	 */
	protected abstract String getSearchExpression(QueryObject queryRequest, boolean contextSearch) throws SiebelException;

	/**
	 * Converts a Siebel data source ResultSet into a list of objects.
	 * 
	 * @param queryObject
	 *            Source query object.
	 * @param resultSet
	 *            Source ResultSet.
	 * @return Converted list of objects.
	 */
	public List transformFromResultSet(QueryObject queryObject, Object resultSet) {
		// Does not apply for EAI operations.
		return null;
	}

	/**
	 * Converts the SiebelPropertySet into a list of objects.
	 * 
	 * @param result
	 *            Source SiebelPropertySet.
	 * @param queryRequest
	 *            The query request.
	 * @return Converted list of object.
	 * @throws SiebelException
	 */
	protected List fromSiebelPropertySet(SiebelPropertySet result, QueryObject queryRequest) throws SiebelException {
		return fromSiebelPropertySet(result, queryRequest, false);
	}

	/**
	 * Converts the SiebelPropertySet into a list of objects.
	 * 
	 * @param result
	 *            Source SiebelPropertySet.
	 * @param queryRequest
	 *            The query request.
	 * @param checkForWrappers
	 *            If additional checks for wrapper nodes are necessary
	 * @return Converted list of object.
	 * @throws SiebelException
	 */
	protected List fromSiebelPropertySet(SiebelPropertySet result, QueryObject queryRequest, boolean checkForWrappers) throws SiebelException {
		// Stays null when no child converts, so callers get null rather than an empty list.
		List<BaseEntity> resultList = null;
		BaseEntity domainObj = null;

		IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());

		// Result should name after ListOf{dsTargetObject}
		if (result == null || !result.getType().equals("ListOf" + doPamming.getDsTargetObjectName())) {
			throwError(new SiebelEAIException(SiebelEAIException.ExpectedIONotFound, doPamming.getDsTargetObjectName()), true);
		}
		for (int childIndex = 0; childIndex < result.getChildCount(); childIndex++) {
			domainObj = fromPropertySet(result.getChild(childIndex), queryRequest, checkForWrappers);
			if (domainObj != null) {
				if (resultList == null) {
					resultList = new ArrayList<BaseEntity>();
				}
				resultList.add(domainObj);
			}
		}

		// Build domain object hierarchy
		if (HierarchicalBaseEntity.class.isAssignableFrom(queryRequest.getDoClass())) {
			resultList = buildHierarchy(resultList);
		}
		return resultList;
	}

	/**
	 * Converts the SiebelPropertySet into a Domain Object.
	 * 
	 * @param targetComp
	 *            SiebelPropertySet data to be converted.
	 * @param queryRequest
	 *            The query request.
	 * @param checkForWrappers
	 *            If additional checks for wrapper nodes are necessary
	 * @return Domain Object for this SiebelService.
	 * @throws SiebelException
	 */
	protected BaseEntity fromPropertySet(SiebelPropertySet targetComp, QueryObject queryRequest, boolean checkForWrappers) throws SiebelException {
		return fromPropertySetHierarchical(targetComp, queryRequest, null, checkForWrappers);
	}

	/**
	 * Converts the SiebelPropertySet into a Domain Object.
	 * 
	 * @param targetComp
	 *            SiebelPropertySet data to be converted.
	 * @param queryRequest
	 *            The query request.
	 * @return Domain Object for this SiebelService.
	 * @throws SiebelException
	 */
	protected BaseEntity fromPropertySet(SiebelPropertySet targetComp, QueryObject queryRequest) throws SiebelException {
		return fromPropertySetHierarchical(targetComp, queryRequest, null, false);
	}

	/**
	 * Converts the SiebelPropertySet into a Domain Object.
	 * 
	 * @param targetComp
	 *            SiebelPropertySet data to be converted.
	 * @param queryRequest
	 *            The query request.
	 * @param hierarchyParent
	 *            Hierarchy parent domain object.
	 * @param checkForWrappers
	 *            If additional checks for wrapper nodes are necessary
	 * @return Domain Object for this SiebelService.
	 * @throws SiebelException
	 */
	protected BaseEntity fromPropertySetHierarchical(SiebelPropertySet targetComp, QueryObject queryRequest, HierarchicalBaseEntity hierarchyParent, boolean checkForWrappers)
			throws SiebelException {
		int i;
		int j;
		int k;
		Field field = null;
		String doFieldName;
		String dsFieldName;
		String dsFieldValue;
		BaseEntity domainObj = null;
		QueryObject childRefQueryRequest = null;
		SiebelPropertySet childRefComp = null;
		BaseEntity childRefDomainObj = null;
		List savedList;
		List childRefResultList = null;
		IEntityMapping childRefDoPamming = null;
		Class refType;
		boolean isCurrencyCodeSet = false;
		IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());

		// Component should named after dsTargetComponent
		if (targetComp == null || !targetComp.getType().equals(doPamming.getDsTargetComponentName())) {
			// A component of the wrong type with exactly one child is treated as a wrapper and its
			// child is converted instead. The recursion passes false, so at most one wrapper level
			// is peeled off.
			if (checkForWrappers && targetComp != null && targetComp.getChildCount() == 1) {
				return fromPropertySetHierarchical(targetComp.getChild(0), queryRequest, hierarchyParent, false);
			}
			throwError(new SiebelEAIException(SiebelEAIException.ExpectedICNotFound, doPamming.getDsTargetComponentName()), true);
		}
		try {
			// Instantiates doClass, the class set by the last setupFieldMaps call, not
			// queryRequest's class. The field maps must already be set up for the requested type
			// before this method runs.
			domainObj = (BaseEntity) doClass.newInstance();
		} catch (Exception all) {
			throwError(new DataAccessException(all, DataAccessException.DomainObjClassInstantiationFailed, queryRequest.getDoClass().getName()), true);
		}

		// Map simple fields
		isCurrencyCodeSet = false;
		for (i = 0; simpleFields != null && i < simpleFields.size(); i++) {
			// One domain object instance has only one IC component instance.
			field = simpleFields.get(i);
			doFieldName = field.getName();

			// Set the currency code first.
			if (domainObj.needsCurrencyCode() && !isCurrencyCodeSet) {
				if (!doFieldName.equals("currencyCode")) {
					continue;
				} else {
					// Once currencyCode is found, the loop restarts: i becomes 0 after the
					// increment, so every other field is converted after the currency code is
					// known. currencyCode is then set a second time on that pass. Example: fields
					// [amount, currencyCode, name] are applied as currencyCode, amount,
					// currencyCode, name.
					i = -1;
				}
			}
			dsFieldName = getDsFieldName(doFieldName);
			dsFieldValue = targetComp.getProperty(dsFieldName);
			setFieldValue(domainObj, field, dsFieldValue);
			// After the first mapped field the currency gate above stays open for the rest of the
			// loop.
			isCurrencyCodeSet = true;
		}

		// Map reference fields
		doFieldName = null;
		childRefDoPamming = null;
		childRefQueryRequest = null;
		childRefComp = null;
		childRefResultList = null;
		childRefDomainObj = null;
		for (i = 0; childRefFields != null && i < childRefFields.size(); i++) {
			// One domain object instance has only one IC component instance.
			field = childRefFields.get(i);
			doFieldName = field.getName();
			dsFieldName = getDsFieldName(doFieldName);
			refType = field.getType();

			try {
				childRefQueryRequest = new QueryObject(Class.forName(dsFieldName), ActionEvent.QUERY);
			} catch (ClassNotFoundException e1) {
				// just log the problem
				throwError(new DataAccessException(e1, DataAccessException.DomainObjClassInstantiationFailed, dsFieldName), false);
			}
			childRefDoPamming = DomainObjBrokerDao.getMapping(childRefQueryRequest.getDoType());
			// A child mapped to the same target object and data source is carried inside this
			// component's property set. Any other child is fetched by a separate query through the
			// broker.
			if (childRefDoPamming.getDsTargetObjectName().equals(doPamming.getDsTargetObjectName())
					&& childRefDoPamming.getDataSourceName().equals(doPamming.getDataSourceName())) {
				// One EAI nested in another EAI, share the same target object.
				savedList = null;
				childRefComp = null;

				// Get the child IO PropertiySet.
				for (j = 0; j < targetComp.getChildCount(); j++) {
					childRefComp = targetComp.getChild(j);
					// A "ListOf" container holds any number of children. A bare component of the
					// child type is a single child. Only the first match among this component's
					// children is used.
					if (childRefComp.getType().equals("ListOf" + childRefDoPamming.getDsTargetComponentName())) {
						// Found child PropertySet, setup nested childRefComp IO.
						savedList = new ArrayList();
						// The field maps are instance state. pushState keeps the parent's maps
						// before setupFieldMaps switches them to the child type. popState must run
						// before the parent's loop goes on, or the remaining parent fields would
						// be read with the child's maps.
						pushState();
						setupIO(childRefDoPamming);
						setupFieldMaps(childRefQueryRequest.getDoClass(), childRefDoPamming);

						// Map each child whose type matches the target component.
						for (k = 0; k < childRefComp.getChildCount(); k++) {
							if (childRefComp.getChild(k).getType().equals(childRefDoPamming.getDsTargetComponentName())) {
								childRefDomainObj = fromPropertySet(childRefComp.getChild(k), childRefQueryRequest);
								if (childRefDomainObj != null) {
									savedList.add(childRefDomainObj);
								}
							}
						}
						popState();
						childRefResultList = savedList;
						break;
					} else if (childRefComp.getType().equals(childRefDoPamming.getDsTargetComponentName())) {
						// This is a single nested childRefComp IO.
						pushState();
						setupIO(childRefDoPamming);
						setupFieldMaps(childRefQueryRequest.getDoClass(), childRefDoPamming);
						childRefDomainObj = fromPropertySet(childRefComp, childRefQueryRequest);
						popState();
						if (childRefDomainObj != null) {
							savedList = new ArrayList();
							savedList.add(childRefDomainObj);
							childRefResultList = savedList;
						}
						break;
					} else {
						// Not the same IO, reset the ic PropertySet handle
						childRefComp = null;
					}
				}
				// Still null only when no child of this component matched, because a mismatch
				// resets it and a match breaks out. A matched but empty list leaves an empty list
				// instead, which ends up as a null field below.
				if (childRefComp == null) {
					// No data retrived, child is null.
					childRefResultList = null;

					// Expect IC not return no problem; dont crash here.
					logger.debug("Expected IC '" + childRefDoPamming.getDsTargetComponentName() + "' not found in EAI result, setting child to null in parent domain object.");
				}
			} else {
				// Query the data for this independent domain object.
				if (childRefPickMap != null && childRefPickMap.containsKey(doFieldName)) {
					String destFieldName = null;
					String parentSrcFieldName = null;
					String parentSrcFieldVal = null;
					// Each entry maps a child field, the key, to a parent field, the value. The
					// parent's value is read from this component under its ds name. Example: an
					// entry accountId -> id constrains the child query to accountId equal to this
					// record's mapped id property.
					HashMap pickMap = (HashMap) childRefPickMap.get(doFieldName);
					if (pickMap != null) {
						Iterator iter = pickMap.keySet().iterator();
						while (iter.hasNext()) {
							destFieldName = (String) iter.next();
							parentSrcFieldName = (String) pickMap.get(destFieldName);
							parentSrcFieldVal = targetComp.getProperty(getDsFieldName(parentSrcFieldName));
							childRefQueryRequest.addFieldConstraint(destFieldName, parentSrcFieldVal);
						}
					}
				}

				// The broker query can reconfigure this service for the child type, so the
				// parent's state is saved around it.
				pushState();
				childRefResultList = getDomainObjectBrokerDao().query(childRefQueryRequest);
				popState();
			}
			if (childRefResultList != null && !childRefResultList.isEmpty()) {

				// Build domain object hierarchy
				if (HierarchicalBaseEntity.class.isAssignableFrom(childRefQueryRequest.getDoClass())) {
					childRefResultList = buildHierarchy(childRefResultList);
				}
				// Set parent for child field
				if (Map.class.isAssignableFrom(refType)) {
					Map<String, BaseEntity> childItems = null;
					BaseEntity item = null;
					String key = null;
					for (j = 0; j < childRefResultList.size(); j++) {
						if (childItems == null) {
							try {
								// The field's declared type is instantiated, so the map and
								// collection branches need a class with a no-argument constructor.
								// The instance is created only once there is at least one child.
								childItems = (Map<String, BaseEntity>) refType.newInstance();
							} catch (Exception all) {
								throwError(new DataAccessException(all, DataAccessException.DomainObjClassInstantiationFailed, refType.getName()), true);
							}
						}
						item = (BaseEntity) childRefResultList.get(j);
						item.setParent(domainObj);
						key = item.getId();
						if (key == null) {
							// Children without an id get a key from their position, and the id is
							// written back onto the item. Example: the third child (j = 2) with no
							// id becomes "fake_id_2". Children sharing an id overwrite each other
							// in the map.
							key = "fake_id_" + Integer.toString(j);
							item.setId(key);
						}
						childItems.put(key, item);
					}
					setFieldValue(domainObj, field, childItems);
				} else if (Collection.class.isAssignableFrom(refType)) {
					Collection<BaseEntity> childItems = null;
					BaseEntity item = null;
					for (j = 0; j < childRefResultList.size(); j++) {
						if (childItems == null) {
							try {
								childItems = (Collection<BaseEntity>) refType.newInstance();
							} catch (Exception all) {
								throwError(new DataAccessException(all, DataAccessException.DomainObjClassInstantiationFailed, refType.getName()), true);
							}
						}
						item = (BaseEntity) childRefResultList.get(j);
						item.setParent(domainObj);
						childItems.add(item);
					}
					setFieldValue(domainObj, field, childItems);
				} else {
					// A single-valued reference field takes only the first result; any others are
					// dropped.
					BaseEntity item = (BaseEntity) childRefResultList.get(0);
					item.setParent(domainObj);
					setFieldValue(domainObj, field, childRefResultList.get(0));
				}
			} else {
				// A missing or empty child result sets the field to null, not to an empty
				// collection.
				setFieldValue(domainObj, field, null);
			}
		}
		// if domainObj is a hierarchical entity then:
		// 1. add it to its hierarchical parent
		// 2. search for hierarchical children
		if (domainObj != null && domainObj instanceof HierarchicalBaseEntity) {
			if (hierarchyParent != null) {
				hierarchyParent.addHierarchyChild((HierarchicalBaseEntity) domainObj);
			}
			// Hierarchy children are nested components of this same type. The conversion recurses
			// through them, and each child adds itself to this object.
			addHierarchyFromPropSet((HierarchicalBaseEntity) domainObj, targetComp, checkForWrappers);
		}
		return domainObj;
	}

	/**
	 * Add hierarchy from prop set.
	 * 
	 * @param hierarchyParent
	 *            Top parent instance.
	 * @param parentPropSet
	 *            parentPropSet.
	 * @param checkForWrappers
	 *            If additional checks for wrapper nodes are necessary
	 * @throws SiebelException
	 */
	protected void addHierarchyFromPropSet(HierarchicalBaseEntity hierarchyParent, SiebelPropertySet parentPropSet, boolean checkForWrappers) throws SiebelException {
		int i;
		SiebelPropertySet hierarchyChildComp = null;
		// Hierarchy children share the parent's class, so one request and mapping serve all of
		// them. Children of other component types, such as reference lists, are ignored here.
		QueryObject childRefQueryRequest = new QueryObject(hierarchyParent.getClass(), ActionEvent.QUERY);
		IEntityMapping doPamming = DomainObjBrokerDao.getMapping(childRefQueryRequest.getDoType());

		for (i = 0; i < parentPropSet.getChildCount(); i++) {
			hierarchyChildComp = parentPropSet.getChild(i);
			if (hierarchyChildComp.getType().equals(doPamming.getDsTargetComponentName())) {
				fromPropertySetHierarchical(hierarchyChildComp, childRefQueryRequest, hierarchyParent, checkForWrappers);
			}
		}
	}

	/**
	 * Converts the domain Object into a SiebelPropertySet instance.
	 * 
	 * @param domainObj
	 *            The source domain Object.
	 * @param queryRequest
	 *            The query request.
	 * @param searchField
	 *            The search field, only used in EAI find request.
	 * @return Converted SiebelPropertySet instance.
	 * @throws SiebelException
	 */
	protected SiebelPropertySet toSiebelPropertySet(BaseEntity domainObj, QueryObject queryRequest, String searchField) throws SiebelException {
		SiebelPropertySet result = null;
		SiebelPropertySet targetComp = null;
		String type;

		if (domainObj == null)
			return result;

		IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
		result = new SiebelPropertySet();
		result.setType("ListOf" + doPamming.getDsTargetObjectName());
		targetComp = toPropertySet(domainObj, queryRequest);
		if (searchField != null) {
			String searchExpr = getSearchExpression(queryRequest, false);
			if (searchExpr != null && searchExpr.length() > 0) {
				type = targetComp.getType();
				// Siebel's reset clears the type together with properties and children. The type
				// is saved and restored so the find component carries only its type and the search
				// expression.
				targetComp.reset();
				targetComp.setType(type);
				targetComp.setProperty(searchField, searchExpr);
			}
		}
		if (targetComp != null)
			result.addChild(targetComp);
		return result;
	}

	/**
	 * Converts the domain Object into a SiebelPropertySet instance.
	 * 
	 * @param domainObj
	 *            The source domain Object.
	 * @param queryRequest
	 *            The query request.
	 * @return Converted SiebelPropertySet instance.
	 * @throws SiebelException
	 */
	protected SiebelPropertySet toPropertySet(BaseEntity domainObj, QueryObject queryRequest) throws SiebelException {
		int i;
		String doFieldValue = null;
		String doFieldName;
		String dsFieldName;
		Field field = null;
		SiebelPropertySet targetComp = null;
		IEntityMapping doPamming;
		if (domainObj == null)
			return null;
		// Domain object for each IC instance.
		doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
		targetComp = new SiebelPropertySet();
		targetComp.setType(doPamming.getDsTargetComponentName());
		// Only update requests carry an operation. Entity states other than the four listed send
		// no operation property.
		if (queryRequest.getAction() == ActionEvent.UPDATE) {
			if (domainObj.getUpdateState() == EntityState.UNCHANGED)
				targetComp.setProperty("operation", "skipnode");
			else if (domainObj.getUpdateState() == EntityState.DELETED)
				targetComp.setProperty("operation", "delete");
			else if (domainObj.getUpdateState() == EntityState.CREATED)
				targetComp.setProperty("operation", "insert");
			else if (domainObj.getUpdateState() == EntityState.UPDATED)
				targetComp.setProperty("operation", "upsert");
		}
		// Map simple fields to properties.
		for (i = 0; simpleFields != null && i < simpleFields.size(); i++) {
			field = simpleFields.get(i);
			doFieldName = field.getName();
			dsFieldName = getDsFieldName(doFieldName);
			doFieldValue = null;
			doFieldValue = getFieldValueAsString(domainObj, field);
			// Unmapped fields and null values are left out rather than sent as empty properties.
			if (dsFieldName != null && doFieldValue != null) {
				targetComp.setProperty(dsFieldName, doFieldValue);
			}
		}

		// Map reference fields to property set child.
		Object childObj = null;
		Collection childItems = null;
		SiebelPropertySet listOfChildRefComp = null;
		SiebelPropertySet childRefComp = null;
		IEntityMapping childRefDoPamming = null;
		for (i = 0; childRefFields != null && i < childRefFields.size(); i++) {
			field = childRefFields.get(i);
			doFieldName = field.getName();
			dsFieldName = getDsFieldName(doFieldName);
			childObj = getFieldValue(domainObj, field);
			if (childObj != null) {
				Class refType = field.getType();
				childItems = null;
				if (Map.class.isAssignableFrom(refType)) {
					childItems = ((Map) childObj).values();
				} else if (Collection.class.isAssignableFrom(refType)) {
					childItems = (Collection) childObj;
				}
				childRefDoPamming = DomainObjBrokerDao.getMapping(QueryObject.getDoTypeFromClassName(dsFieldName));

				listOfChildRefComp = new SiebelPropertySet();
				listOfChildRefComp.setType("ListOf" + childRefDoPamming.getDsTargetComponentName());
				if (childItems != null) {
					for (Object childItem : childItems) {
						// childRefItemToPropSet returns null for children in another IO, so those
						// are not written into this message.
						childRefComp = childRefItemToPropSet((BaseEntity) childItem, queryRequest);
						if (childRefComp != null) {
							listOfChildRefComp.addChild(childRefComp);
						}
					}
				} else {
					BaseEntity childItem = (BaseEntity) childObj;
					childRefComp = childRefItemToPropSet(childItem, queryRequest);
					if (childRefComp != null) {
						listOfChildRefComp.addChild(childRefComp);
					}
				}
				// An empty "ListOf" container is not attached.
				if (listOfChildRefComp.getChildCount() > 0) {
					targetComp.addChild(listOfChildRefComp);
				}
			}
		}

		// Add hierarchical children
		if (domainObj instanceof HierarchicalBaseEntity) {
			addHierarchyToPropSet(targetComp, (HierarchicalBaseEntity) domainObj, queryRequest.getAction());
		}
		return targetComp;
	}

	/**
	 * Converts the QueryObject query criteria into a SiebelPropertySet query component instance.
	 * 
	 * @param queryRequest
	 *            query request.
	 * @param domainObjClass
	 *            The active domain object
	 * @return Converted SiebelPropertySet instance.
	 * @throws SiebelException
	 */
	protected SiebelPropertySet toSiebelPropertySetByMapping(QueryObject queryRequest, Class domainObjClass) throws SiebelException {
		SiebelPropertySet result = new SiebelPropertySet();
		SiebelPropertySet targetComp = new SiebelPropertySet();
		IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
		String searchExpression = queryRequest.getComponentSearchSpec(domainObjClass);
		targetComp.setType(doPamming.getDsTargetComponentName());
		result.setType("ListOf" + doPamming.getDsTargetObjectName());
		// Field names are substituted with the maps currently set up, before the children below
		// replace them.
		searchExpression = substFieldNames(searchExpression, null);
		targetComp.setProperty("searchspec", searchExpression);
		try {
			targetComp = toChildPropertySetByMapping(targetComp, queryRequest, this.childRefFields);
			result.addChild(targetComp);
			// Add hierarchical children
			setupIO(doPamming);
			// toChildPropertySetByMapping leaves the field maps set to the last child it visited.
			// They are reset to domainObjClass here before the hierarchy is added.
			setupFieldMaps(domainObjClass, doPamming);

			BaseEntity domainObj = (BaseEntity) domainObjClass.newInstance();
			if (domainObj instanceof HierarchicalBaseEntity) {
				addHierarchyToPropSet(targetComp, (HierarchicalBaseEntity) domainObj, queryRequest.getAction());
			}
		} catch (Exception all) {
			throwError(new DataAccessException(all, DataAccessException.DomainObjClassInstantiationFailed, queryRequest.getDoClass().getName()), true);
		}
		return result;
	}

	/**
	 * Converts the QueryObject query criteria into SiebelPropertySet query component children instances.
	 * 
	 * @param targetComp
	 *            target property set component.
	 * @param queryRequest
	 *            query request.
	 * @param children
	 *            child fields
	 * @return Converted SiebelPropertySet instance.
	 * @throws ClassNotFoundException
	 * @throws SiebelException
	 */
	protected SiebelPropertySet toChildPropertySetByMapping(SiebelPropertySet targetComp, QueryObject queryRequest, List<Field> children) throws ClassNotFoundException, SiebelException {
		if (children == null || children.size() <= 0)
			return targetComp;

		for (Field childField : children) {
			String doFieldName = childField.getName();
			String dsFieldName = getDsFieldName(doFieldName);
			IEntityMapping childRefDoPamming = DomainObjBrokerDao.getMapping(QueryObject.getDoTypeFromClassName(dsFieldName));

			SiebelPropertySet listOfChildRefComp = null;
			SiebelPropertySet childRefComp = null;

			Class childClass = Class.forName(dsFieldName);
			String childSearchExpression = queryRequest.getComponentSearchSpec(childClass);
			// Child types without a search spec of their own are left out of the query.
			if (childSearchExpression == null)
				continue;

			listOfChildRefComp = new SiebelPropertySet();
			childRefComp = new SiebelPropertySet();
			listOfChildRefComp.setType("ListOf" + childRefDoPamming.getDsTargetComponentName());
			childRefComp.setType(childRefDoPamming.getDsTargetComponentName());
			setupIO(childRefDoPamming);
			setupFieldMaps(childClass, childRefDoPamming);
			// Substituted after setupFieldMaps, so the child's own do-to-ds names are used.
			String searchExpression = substFieldNames(childSearchExpression, null);
			childRefComp.setProperty("searchspec", searchExpression);
			// this.childRefFields now holds the child's reference fields because of setupFieldMaps
			// above, so the recursion descends one level per nested child type.
			childRefComp = toChildPropertySetByMapping(childRefComp, queryRequest, this.childRefFields);
			listOfChildRefComp.addChild(childRefComp);
			targetComp.addChild(listOfChildRefComp);
		}
		return targetComp;
	}

	/**
	 * Convert a child member to SiebelPropetrySet.
	 * 
	 * @param childItem
	 *            The child member.
	 * @param parentQueryRequest
	 *            The query request.
	 * @return Child SiebelPropertySet instance.
	 * @throws SiebelException
	 */
	protected SiebelPropertySet childRefItemToPropSet(BaseEntity childItem, QueryObject parentQueryRequest) throws SiebelException {

		IEntityMapping childRefDoPamming = null;
		IEntityMapping parentDoMapping = null;
		QueryObject childRefQueryRequest = null;
		SiebelPropertySet childRefComp = null;

		if (childItem == null) {
			return null;
		}
		childRefQueryRequest = new QueryObject(childItem.getClass(), parentQueryRequest.getAction());
		childRefQueryRequest.setDomainObject(childItem);

		childRefDoPamming = DomainObjBrokerDao.getMapping(childRefQueryRequest.getDoType());
		parentDoMapping = DomainObjBrokerDao.getMapping(parentQueryRequest.getDoType());

		// Only children in the same target object and data source can be written into the parent's
		// message. The field maps are swapped to the child's and restored afterwards.
		if (childRefDoPamming.getDsTargetObjectName().equals(parentDoMapping.getDsTargetObjectName()) && childRefDoPamming.getDataSourceName().equals(parentDoMapping.getDataSourceName())) {
			pushState();
			setupIO(childRefDoPamming);
			setupFieldMaps(childRefQueryRequest.getDoClass(), childRefDoPamming);
			childRefComp = toPropertySet(childItem, childRefQueryRequest);
			popState();
			return childRefComp;
		}
		return null;
	}

	/**
	 * Add hierarchy to prop set.
	 * 
	 * @param parentPropSet
	 *            Top parent prop set instance.
	 * @param hierarchyParent
	 *            Top parent instance.
	 * @param parentAction
	 *            Parent action.
	 * @throws SiebelException
	 */
	protected void addHierarchyToPropSet(SiebelPropertySet parentPropSet, HierarchicalBaseEntity hierarchyParent, ActionEvent parentAction) throws SiebelException {
		Iterator hIter;
		HashMap childItemsMap = hierarchyParent.getHierarchyChildMap();
		HierarchicalBaseEntity childItem = null;
		SiebelPropertySet hierarchyChildComp = null;
		if (childItemsMap == null) { // No children.
			return;
		}
		QueryObject childQueryRequest = new QueryObject(hierarchyParent.getClass(), parentAction);
		hIter = childItemsMap.values().iterator();
		while (hIter.hasNext()) {
			childItem = (HierarchicalBaseEntity) hIter.next();
			// One request object is reused for every child, with its domain object replaced each
			// time. Each child adds its own hierarchy children through toPropertySet.
			childQueryRequest.setDomainObject(childItem);
			hierarchyChildComp = toPropertySet(childItem, childQueryRequest);
			if (hierarchyChildComp != null) {
				parentPropSet.addChild(hierarchyChildComp);
			}
		}
	}

	/**
	 * Substitutes and maps field names from the do names to the ds names.
	 * 
	 * @param sortString
	 *            String containing field names to be substituted.
	 * 
	 * @return String with substituted and mapped field names.
	 */
	protected String substSortFieldNames(String sortString) {
		if (StringUtils.isEmpty(sortString)) {
			return "";
		}
		int i;
		// A limit of 0 drops trailing empty strings, so "a,b," yields two keys.
		String[] sortFileds = sortString.split(",", 0);
		sortString = "";
		String doFieldName = "";
		String dsFieldName = "";
		boolean addBrakets = false;

		// Check sort keys.
		int searchIndex = -1;
		for (i = 0; i < sortFileds.length; i++) {
			addBrakets = false;
			String postFix = "";
			doFieldName = sortFileds[i].trim();

			// Search for post fix, if there's any.
			searchIndex = doFieldName.lastIndexOf("(DESCENDING)");
			if (searchIndex == -1) {
				searchIndex = doFieldName.lastIndexOf("(DESC)");
				if (searchIndex == -1) {
					searchIndex = doFieldName.lastIndexOf("(ASCENDING)");
					if (searchIndex == -1) {
						searchIndex = doFieldName.lastIndexOf("(ASC)");
					}
					postFix = "";
				}
			}

			// Sort key has post fix. Extract post fix, so that it would not be
			// replaced with the ds field name.
			if (searchIndex != -1) {
				// The direction suffix is cut off so that only the field name is mapped. Example:
				// "[name (DESC)]" splits into "[name" and "(DESC)". If name maps to Name, the key
				// becomes "[Name(DESC)]"; a second key " id" with no mapping stays "id".
				postFix = doFieldName.substring(searchIndex);

				// Remove last bracket
				if (postFix.length() > 0 && postFix.charAt(postFix.length() - 1) == ']') {
					postFix = postFix.substring(0, postFix.length() - 1).trim();
				}
				doFieldName = doFieldName.substring(0, searchIndex).trim();
			}

			// Sort key has leading bracket. Extract leading bracket, so that it would not be
			// replaced with the ds field name.
			if (doFieldName.length() > 0 && doFieldName.charAt(0) == '[') {
				doFieldName = doFieldName.substring(1, doFieldName.length()).trim();
				addBrakets = true;
			}

			// Sort key has trailing bracket. Extract trailing bracket, so that it would not be
			// replaced with the ds field name.
			if (doFieldName.length() > 0 && doFieldName.charAt(doFieldName.length() - 1) == ']') {
				doFieldName = doFieldName.substring(0, doFieldName.length() - 1).trim();
			}
			// Names not in the map pass through unchanged.
			if (fieldNameMap.containsKey(doFieldName)) {
				dsFieldName = getDsFieldName(doFieldName);
			} else {
				dsFieldName = doFieldName;
			}

			// If this is not the first search key, add a comma to it.
			if (!sortString.isEmpty()) {
				sortString += ",";
			}

			// Add the data source field name and the post fix for this sort key.
			String sortKey = dsFieldName + postFix;

			// if the sort keys did had any brakets, add them back
			if (addBrakets) {
				sortKey = "[" + sortKey + "]";
			}
			sortString += sortKey;
		}
		return sortString;
	}

	protected SiebelPropertySet updateResult = null;
	protected int lastRecordCount = 0;
	protected boolean maxRecordReached = false;

	/**
	 * Getter method for lastRecordCount
	 * 
	 * @return the lastRecordCount
	 */
	public int getLastRecordCount() {
		return lastRecordCount;
	}

	/**
	 * Setter method for lastRecordCount
	 * 
	 * @param lastRecordCount
	 *            the lastRecordCount to set
	 */
	protected void setLastRecordCount(int lastRecordCount) {
		this.lastRecordCount = lastRecordCount;
	}

	/**
	 * Getter method for maxRecordReached
	 * 
	 * @return the maxRecordReached
	 */
	public boolean isMaxRecordReached() {
		return maxRecordReached;
	}

	/**
	 * Setter method for maxRecordReached
	 * 
	 * @param maxRecordReached
	 *            the maxRecordReached to set
	 */
	protected void setMaxRecordReached(boolean maxRecordReached) {
		this.maxRecordReached = maxRecordReached;
	}

	/**
	 * Getter method for dataService
	 * 
	 * @return the dataService
	 */
	protected SiebelService getDataService() {
		return dataService;
	}

	/**
	 * Setter method for dataService
	 * 
	 * @param dataService
	 *            the dataService to set
	 */
	protected void setDataService(SiebelService dataService) {
		this.dataService = dataService;
	}

}

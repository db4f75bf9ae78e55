/*
 * Runs a Siebel workflow process through the Workflow Process Manager business service and maps
 * domain objects to and from its property sets. executeWorkflow loads the mapping for the
 * request's domain type, fills the shared field lists and maps with setupIO and setupFieldMaps,
 * and builds the input with toWorkflowPropertySet. It then calls RunProcess and hands the output
 * to processWorkflowOutputs, which uses those same shared maps, so it must follow executeWorkflow.
 * For queries, fromWorkflowPropertySet builds a new domain object with nested children, and
 * processWorkflowOutputs may attach a separately queried object. For updates, output values are
 * written back into the request's own domain object.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.ProcessInOutEntity;
import com.lannorel.common.util.PropertySets;
import com.lannorel.common.util.StringUtils;
import com.lannorel.debug.util.DebugInfo;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Use Siebel Workflow to retrieve / update data from / to Siebel database.
 *
 */
public class SiebelWorkflowDataService extends SiebelEAIDataServiceBase {

    /**
     * Prefixing the category with "data." lets property set dumps be switched on apart from the
     * timing output of timeLogger.
     */
    protected final Log dataLogger = LogFactory
            .getLog("data." + SiebelWorkflowDataService.class.getName());
    /**
     * Logs only the elapsed milliseconds of each RunProcess call, and only when debug is enabled
     * for the "time." category.
     */
    protected final Log timeLogger = LogFactory
            .getLog("time." + SiebelWorkflowDataService.class.getName());

    /**
     * Marks an output child as a standard integration object message; fromWorkflowPropertySet
     * compares against it to choose how deep the child records sit.
     */
    private static final String MESSAGE_TYPE_IO = "Integration Object";
    private static final String PROPERTY_MESSAGE_TYPE = "MessageType";


    /**
     * The business service name is handed to the base class; executeWorkflow calls RunProcess on
     * getDataService() and passes the process name as the ProcessName input property.
     */
    public SiebelWorkflowDataService() {
        super("Workflow Process Manager");
    }

    @Override
    protected String getSearchExpression(QueryObject queryRequest)
            throws SiebelException {
        // Workflow requests carry their criteria as input properties built by
        // toWorkflowPropertySet, so no search expression is built and any caller gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getSearchExpression(QueryObject queryRequest,
                                         boolean usePrefix) throws SiebelException {
        // Same as the overload above; the prefix flag makes no difference.
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeUpdate(QueryObject queryRequest) {
        // A null request and both query actions are ignored, so every other action runs the
        // workflow as an update.
        if (queryRequest == null || queryRequest.getAction() == ActionEvent.QUERY
                || queryRequest.getAction() == ActionEvent.QUERY_NO_CHILDREN) {
            return;
        }

        try {
            SiebelPropertySet output;
            output = executeWorkflow(queryRequest);
            // The returned list is dropped; for an update request fromWorkflowPropertySet writes
            // the output values into the request's own domain object, which is where the result
            // lands.
            processWorkflowOutputs(output, queryRequest);
        } catch (SiebelException se) {
            // executeUpdate declares no checked exceptions, so the SiebelException is wrapped in
            // SiebelEAIException with the UpdateFailed code.
            throw new SiebelEAIException(se, SiebelEAIException.UpdateFailed);
        }
    }

    @Override
    protected List<?> query(QueryObject queryRequest, boolean reuseQuery)
            throws SiebelException {
        if (queryRequest == null) {
            return null;
        }
        // Only QUERY runs the workflow here; QUERY_NO_CHILDREN returns null, although
        // executeUpdate also treats it as a query. reuseQuery is not used.
        if (queryRequest.getAction() != ActionEvent.QUERY) {
            return null;
        }

        SiebelPropertySet output;
        output = executeWorkflow(queryRequest);
        return processWorkflowOutputs(output, queryRequest);
    }

    private SiebelPropertySet executeWorkflow(QueryObject queryRequest)
            throws SiebelException {
        // The mapping for the request's domain type supplies both the field maps and the target
        // component name, which is sent as the process name.
        IEntityMapping doPamming = DomainObjBrokerDao
                .getMapping(queryRequest.getDoType());

        // initialize Input, Output property set to be used for field mapping
        setupIO(doPamming);
        // These two calls replace the shared simpleFields, childRefFields and name maps that
        // getWorkflowInputs and processWorkflowOutputs read, so they must come first.
        setupFieldMaps(queryRequest.getDoClass(), doPamming);

        // build input and output property set
        SiebelPropertySet wfInputs = getWorkflowInputs(queryRequest);
        // A request with no domain object gives null inputs; an empty set still lets the process
        // run with ProcessName as its only property.
        if (wfInputs == null) {
            wfInputs = new SiebelPropertySet();
        }
        SiebelPropertySet output = new SiebelPropertySet();

        // name of the workflow process to run
        wfInputs.setProperty("ProcessName",
                DomainObjBrokerDao.getMapping(queryRequest.getDoType())
                        .getDsTargetComponentName());
        if (dataLogger.isDebugEnabled()) {
            dataLogger.debug("Workflow Process Manager Input");
            DebugInfo.logSiebelPropertySet(dataLogger, wfInputs);
        }

        // call Siebel workflow
        long startTime = 0;
        if (timeLogger.isDebugEnabled()) {
            startTime = System.currentTimeMillis();
        }

        // RunProcess fills the output property set in place, so the same object is logged and
        // returned.
        dataSource.invokeMethod(getDataService(), "RunProcess", wfInputs,
                output);

        if (timeLogger.isDebugEnabled()) {
            timeLogger
                    .debug("Workflow Process Manager execution time: "
                            + (System.currentTimeMillis() - startTime));
        }

        // debug
        if (dataLogger.isDebugEnabled()) {
            dataLogger.debug("Workflow Process Manager Output");
            DebugInfo.logSiebelPropertySet(dataLogger, output);
        }

        // mark the max record constraint as reached
        maxRecordReached = true;

        return output;
    }

    /**
     * Process query request
     *
     * @param queryRequest query request
     * @return input
     */
    protected SiebelPropertySet getWorkflowInputs(QueryObject queryRequest)
            throws SiebelException {
        SiebelPropertySet result = null;
        // The domain object may be null, in which case toWorkflowPropertySet returns null and
        // executeWorkflow sends an empty input.
        BaseEntity domainObj = queryRequest.getDomainObject();

        // Populate message from Domain Object
        result = toWorkflowPropertySet(domainObj, queryRequest);

        return result;
    }

    /**
     * Convert domain object to property set
     *
     * @param domainObj
     * @param queryRequest
     * @return
     * @throws SiebelException
     */
    protected SiebelPropertySet toWorkflowPropertySet(BaseEntity domainObj,
                                                      QueryObject queryRequest) throws SiebelException {
        SiebelPropertySet targetComp = null;
        Field field = null;
        String doFieldName = null;
        String dsFieldName = null;
        String doFieldValue = null;

        if (domainObj == null) {
            // if input domain object is null then no need to set up input
            return null;
        }

        targetComp = new SiebelPropertySet();

        // Populate fields
        for (int i = 0; simpleFields != null && i < simpleFields.size(); i++) {
            // Each mapped simple field becomes a top-level property named by its data source name;
            // fields with no data source name are left out.
            field = simpleFields.get(i);
            doFieldName = field.getName();
            dsFieldName = getDsFieldName(doFieldName);
            doFieldValue = null;

            // Values are sent as strings, so conversion rules such as date or number formatting
            // come from getFieldValueAsString.
            doFieldValue = getFieldValueAsString(domainObj, field);

            // Add name/value pair if the field is mapped; a null value is
            // sent as an empty string.
            if (dsFieldName != null) {
                targetComp.setProperty(dsFieldName,
                        doFieldValue != null ? doFieldValue : "");
            }
        }

        // The domain object must be a ProcessInOutEntity, or this cast throws ClassCastException;
        // the update object, if any, is sent as a child message.
        if (((ProcessInOutEntity) domainObj).getUpdateDomainObject() != null) {
            // update object is treated as child object in send property set
            BaseEntity childItem = ((ProcessInOutEntity) domainObj).getUpdateDomainObject();
            // This request exists only to look up the child's mapping through its doType; the
            // child's fields are mapped with childRefItemToPropSet using the outer request.
            QueryObject childRefQueryRequest = new QueryObject(
                    childItem.getClass(), queryRequest.getAction());
            childRefQueryRequest.setDomainObject(childItem);
            IEntityMapping childDoMpapping = DomainObjBrokerDao
                    .getMapping(childRefQueryRequest.getDoType());
            // IMPORTANT: perform field mapping for child object
            SiebelPropertySet qbeIC = childRefItemToPropSet(childItem, queryRequest);
            SiebelPropertySet siebelMsgPS = new SiebelPropertySet();
            SiebelPropertySet listOfChild = null;

            siebelMsgPS = new SiebelPropertySet();

            String updatePropertyName = ((ProcessInOutEntity) domainObj).getUpdateParamName();

            // An empty name or "SiebelMessage" builds the standard layout SiebelMessage, then
            // ListOf plus the integration object name, then the record. For an integration object
            // named Account, the middle layer has the type ListOfAccount.
            if (StringUtils.isEmpty(updatePropertyName)
                    || updatePropertyName.equals("SiebelMessage")) {
                // standard IO
                siebelMsgPS.setType("SiebelMessage");
                siebelMsgPS.setProperty("MessageId", "");
                siebelMsgPS.setProperty("IntObjectName",
                        childDoMpapping.getDsTargetObjectName());
                siebelMsgPS.setProperty(PROPERTY_MESSAGE_TYPE, MESSAGE_TYPE_IO);
                siebelMsgPS.setProperty("IntObjectFormat", "Siebel Hierarchical");

                listOfChild = new SiebelPropertySet();
                listOfChild.setType("ListOf"
                        + childDoMpapping.getDsTargetObjectName());
                listOfChild.addChild(qbeIC);
                siebelMsgPS.addChild(listOfChild);
            } else {
                // custom IO
                siebelMsgPS.setType(updatePropertyName);
                // A custom name is used both as the set's type and as its
                // __WFProcessInputPropertyName__ value, and the record is added directly with no
                // ListOf layer.
                siebelMsgPS.setProperty("__WFProcessInputPropertyName__",
                        updatePropertyName);
                siebelMsgPS.addChild(qbeIC);
            }

            // The message becomes a child of the root input set, beside any child reference
            // wrappers added below.
            targetComp.addChild(siebelMsgPS);
        }

        // initialize child object related temporary keyword
        SiebelPropertySet childWrapperPS = null;
        SiebelPropertySet childRefComp = null;
        Object childObj = null;

        // Populate child items
        for (int i = 0; childRefFields != null && i < childRefFields.size(); i++) {
            // queryDomainObject is never sent; on output it is filled by processWorkflowOutputs
            // from a separate query instead.
            field = childRefFields.get(i);
            doFieldName = field.getName();
            if (doFieldName.equals("queryDomainObject")) {
                continue;
            }

            dsFieldName = getDsFieldName(doFieldName);

            childObj = getFieldValue(domainObj, field);
            // Null references add nothing. Each other reference gets a wrapper whose type and
            // input property name are both the mapped data source name.
            if (childObj != null) {
                childWrapperPS = new SiebelPropertySet();
                childWrapperPS.setType(dsFieldName);
                childWrapperPS.setProperty(
                        "__WFProcessInputPropertyName__", dsFieldName);
                BaseEntity childItem = (BaseEntity) childObj;

                childRefComp = childRefItemToPropSet(childItem, queryRequest);
                // If childRefItemToPropSet returns null, the wrapper is still added, but it is
                // empty.
                if (childRefComp != null) {
                    childWrapperPS.addChild(childRefComp);
                }

                targetComp.addChild(childWrapperPS);
            }
        }

        return targetComp;
    }

    /**
     * Process output from Workflow. This may contain value append to current
     * record and / or retrieved records.
     *
     * @param workflowfutput
     * @param queryRequest
     * @throws SiebelException
     *
     * @return list holding the domain object built from the workflow output,
     * or null if no domain object was built
     */
    protected List<BaseEntity> processWorkflowOutputs(SiebelPropertySet workflowfutput,
                                                      QueryObject queryRequest) throws SiebelException {
        List<BaseEntity> resultList = null;
        ProcessInOutEntity domainObj = null;

        // The mapping is read before the null check so the error can name the target object.
        IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
        if (workflowfutput == null) {
            throwError(new SiebelEAIException(
                    SiebelEAIException.ExpectedIONotFound,
                    doPamming.getDsTargetObjectName()), true);
        }

        // For update requests this returns null, so the list below stays null and only the
        // request's own object has changed.
        domainObj = fromWorkflowPropertySet(workflowfutput, queryRequest);

        if (domainObj != null) {
            // The mapping for queryDomainObject holds a fully qualified class name rather than a
            // property name; an empty value skips the extra query.
            String strQueryDO = getDsFieldName("queryDomainObject");
            if (!StringUtils.isEmpty(strQueryDO)) {
                // inject instance of query domain object
                QueryObject queryReq = null;
                try {
                    queryReq = new QueryObject(Class.forName(strQueryDO),
                            ActionEvent.QUERY);
                } catch (ClassNotFoundException e) {
                    throwError(new DataAccessException(e,
                            DataAccessException.DomainObjClassInstantiationFailed,
                            strQueryDO), true);
                }

                // query by the operation object's primary row id
                queryReq.setSearchByPrimaryIdVal(domainObj
                        .getOperationObjectId());
                // The lookup goes through the broker using the operation object id as primary id;
                // only the first result is kept, and an empty or null list stores null.
                List<?> objList = getDomainObjectBrokerDao().query(queryReq);

                BaseEntity queryDO = objList != null && objList.size() >= 1 ? (BaseEntity) objList
                        .get(0) : null;
                domainObj.setQueryDomainObject(queryDO);
            }

            // The list holds at most one element, the object built from this single workflow
            // output.
            if (resultList == null) {
                resultList = new ArrayList<BaseEntity>();
            }

            resultList.add(domainObj);
        }

        return resultList;
    }

    /**
     *
     * Translate the output property set from the workflow into a
     * domain object, including subdomain object.
     *
     * @param workflowfutput
     * @param queryRequest
     * @return the domain object, or <code>null</code> for update requests.
     * Sets up warning, error matrix with <code>SiebelEAIException</code> on error.
     *
     *
     */
    protected ProcessInOutEntity fromWorkflowPropertySet(SiebelPropertySet workflowfutput,
                                                         QueryObject queryRequest) throws SiebelException {
        Field field = null;
        // data field name in data source
        String dsFieldName = "";

        // data field name in domain object
        String doFieldName = null;
        String messageType = null;

        ProcessInOutEntity domainObj = null;
        Object childRefDomainObj = null;

        // child domain object instance
        QueryObject childRefQueryRequest = null;
        // mapping object of child domain object
        IEntityMapping childRefDoPamming = null;
        // temporary property set to retrieve child domain object property set
        SiebelPropertySet childRefComp = null;
        Map<String, String> pickMap = null;
        String referenceDomainObjectName = null;

        boolean isCurrencyCodeSet = false; // this flag ensure the currency code
        // field
        // will be only filled once

        boolean isUpdateRequest = false;

        // Any action other than the two query actions counts as an update, matching the test in
        // executeUpdate.
        if (queryRequest.getAction() != ActionEvent.QUERY
                && queryRequest.getAction() != ActionEvent.QUERY_NO_CHILDREN) {
            isUpdateRequest = true;
        }

        IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
        if (workflowfutput == null) {
            throwError(new SiebelEAIException(
                    SiebelEAIException.ExpectedICNotFound, doPamming
                    .getDsTargetComponentName()), true);
        }

        try {
            // Updates write into the caller's own domain object, while queries create a new
            // instance of doClass as set up by setupFieldMaps.
            if (isUpdateRequest) {
                domainObj = (ProcessInOutEntity) queryRequest.getDomainObject();
            } else {
                domainObj = (ProcessInOutEntity) doClass.newInstance();
            }

        } catch (Exception all) {
            throwError(new DataAccessException(all,
                    DataAccessException.DomainObjClassInstantiationFailed,
                    queryRequest.getDoClass().getName()), true);
        }

        // Populate object fields
        isCurrencyCodeSet = false;
        for (int i = 0; simpleFields != null && i < simpleFields.size(); i++) {
            field = simpleFields.get(i);
            doFieldName = field.getName();

            // if the object needs a currency code, set the currency code
            // field first, then start over with all fields
            if (domainObj.needsCurrencyCode() && !isCurrencyCodeSet) {
                // When a currency code is needed, every field before currencyCode is skipped, and
                // setting i to -1 restarts the loop at 0 after currencyCode is set. With fields
                // amount, currencyCode and name, the order is currencyCode, amount, currencyCode,
                // name. If there is no currencyCode field, no field is set at all.
                if (!doFieldName
                        .equals("currencyCode")) {
                    continue;
                } else {
                    // restart from the first field on the next pass
                    i = -1;
                }
            }

            dsFieldName = getDsFieldName(doFieldName);

            // Each simple field is read from a top-level output property named by its data source
            // name.
            String dsFieldValue = workflowfutput.getProperty(dsFieldName);

            setFieldValue(domainObj, field, dsFieldValue);

            isCurrencyCodeSet = true;
        }

        // An update only copies back a non-empty primary row id that differs from the update
        // object's id; child references are not read, and the method returns null in every update
        // case.
        if (isUpdateRequest) {
            BaseEntity updateObj = domainObj.getUpdateDomainObject();
            if (updateObj == null) {
                return null;
            }
            if (!StringUtils.isEmpty(domainObj.getPrimaryRowId())
                    && !domainObj.getPrimaryRowId().equals(
                    updateObj.getId())) {
                updateObj.setId(domainObj.getPrimaryRowId());
            }

            return null;
        }

        childRefDoPamming = null;
        childRefQueryRequest = null;
        childRefComp = null;
        childRefDomainObj = null;

        // Populate child objects
        for (int i = 0; childRefFields != null && i < childRefFields.size(); i++) {
            field = childRefFields.get(i);
            doFieldName = field.getName();

            if (doFieldName.equals("queryDomainObject")) {
                continue;
            }

            // Only the key set of the field's pick map is used here: its last key, in the map's
            // iteration order, is taken as the output child type to look for.
            pickMap = null;
            // child domain object Class name
            referenceDomainObjectName = getDsFieldName(doFieldName);
            // type of the output child property set
            dsFieldName = "";
            // take the last key of the pick map
            if (childRefPickMap != null
                    && childRefPickMap.containsKey(doFieldName)) {
                pickMap = childRefPickMap.get(doFieldName);
                if (pickMap != null) {
                    Iterator<String> iter = pickMap.keySet().iterator();
                    while (iter.hasNext()) {
                        dsFieldName = iter.next();
                    }
                }
            }

            // A reference with no class mapping or no pick map key is cleared to null instead of
            // being looked up.
            if (referenceDomainObjectName.isEmpty() || dsFieldName.isEmpty()) {
                setFieldValue(domainObj, field, null);
                continue;
            }

            try {
                // inject instance of child domain object
                childRefQueryRequest = new QueryObject(Class
                        .forName(referenceDomainObjectName),
                        ActionEvent.QUERY);
            } catch (ClassNotFoundException e1) {
                throwError(new DataAccessException(e1,
                        DataAccessException.DomainObjClassInstantiationFailed,
                        referenceDomainObjectName), false);
            }

            // The child mapping drives setupIO and setupFieldMaps for the matching output child
            // below.
            childRefDoPamming = DomainObjBrokerDao.getMapping(childRefQueryRequest
                    .getDoType());

            childRefDomainObj = null;

            // use the first output child whose type matches
            for (int j = 0; j < workflowfutput.getChildCount(); j++) {
                // The first output child whose type equals the pick map key is used, and later
                // matches are ignored.
                childRefComp = workflowfutput.getChild(j);

                if (!childRefComp.getType().equals(dsFieldName)) {
                    childRefComp = null;
                    continue;
                }

                // setupIO and setupFieldMaps overwrite the shared field lists the outer loop is
                // still iterating, so pushState saves them and popState restores them after the
                // child is mapped.
                pushState();
                setupIO(childRefDoPamming);
                setupFieldMaps(childRefQueryRequest.getDoClass(),
                        childRefDoPamming);

                // default treats as field
                messageType = childRefComp
                        .getProperty(PROPERTY_MESSAGE_TYPE);
                // In an integration object message the records sit one level down, under the
                // ListOf child at index 0; otherwise they sit at child 0 of child 0. Either way, a
                // missing level yields an empty list rather than null.
                if (messageType != null && messageType.equals(MESSAGE_TYPE_IO)) {
                    SiebelPropertySet childPS = PropertySets.getChild(
                            childRefComp, 0);
                    if (childPS != null) {
                        childRefDomainObj = fromSiebelPropertySet(childPS,
                                childRefQueryRequest, true);
                    } else {
                        childRefDomainObj = new ArrayList<>();
                    }
                } else {
                    SiebelPropertySet childPS = PropertySets.getChild(
                            childRefComp, 0, 0);
                    if (childPS != null) {
                        childRefDomainObj = fromPropertySet(childPS,
                                childRefQueryRequest);
                    } else {
                        childRefDomainObj = new ArrayList<>();
                    }
                }

                popState();
                break;

            }

            // No output child of the expected type leaves the reference field null.
            if (childRefDomainObj == null) {
                setFieldValue(domainObj, field, null);
                continue;
            }

            // Only a single entity gets the parent link; a list result is stored as it is.
            if (BaseEntity.class.isAssignableFrom(childRefDomainObj
                    .getClass())) {
                ((BaseEntity) childRefDomainObj).setParent(domainObj);
            }

            setFieldValue(domainObj, field, childRefDomainObj);
        }

        return domainObj;
    }

}

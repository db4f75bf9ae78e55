/*
 * Sends reads and writes for domain objects to the EAI Siebel Adapter business service, building
 * SiebelPropertySet inputs from a QueryObject and the mapping looked up for its type.
 * executeUpdate sends deletes, creates and updates to separate builders. query chooses one of
 * three input shapes: by primary row id, a SiebelMessage query-by-example, or a plain search spec.
 * It then adds paging properties and calls Query or QueryPage. executeMethod is the shared
 * invoker: it logs inputs and outputs, times the call and sets the inherited maxRecordReached
 * flag. That flag and lastRecordCount persist on the instance, so a reused paged query depends on
 * whatever call ran before it.
 */
package com.lannorel.data.service;

import com.lannorel.common.util.StringUtils;
import com.lannorel.debug.util.DebugInfo;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiebelEAIDataService extends SiebelEAIDataServiceBase {

    /**
     * Separate "data." and "time." logger names let payload dumps and call timings be switched on
     * independently of each other.
     */
    protected final Log dataLogger = LogFactory.getLog("data." + SiebelEAIDataService.class.getCanonicalName());
    protected final Log timeLogger = LogFactory.getLog("time." + SiebelEAIDataService.class.getCanonicalName());

    public SiebelEAIDataService() {
        super("EAI Siebel Adapter");
    }

    @Override
    public void executeUpdate(QueryObject queryObject) {
        // Query actions are ignored here because reads go through query, and a null request is a
        // silent no-op.
        if (queryObject == null || queryObject.getAction() == ActionEvent.QUERY || queryObject.getAction() == ActionEvent.QUERY_NO_CHILDREN) {
            return;
        }

        IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryObject.getDoType());
        // The inherited updateResult is reused across calls. Resetting it matters for delete,
        // which passes it directly as the output set, while create and update replace it with a
        // fresh set from executeMethod.
        if (updateResult == null) {
            updateResult = new SiebelPropertySet();
        }
        else {
            updateResult.reset();
        }

        try {
            // Mapping-dependent setup has to finish before any action-specific input is built.
            setupIO(doPamming);
            setupFieldMaps(queryObject.getDoClass(), doPamming);

            // Every remaining non-query action other than DELETE and CREATE is sent as an update.
            if (queryObject.getAction() == ActionEvent.DELETE) {
                delete(queryObject);
            }
            else if (queryObject.getAction() == ActionEvent.CREATE) {
                create(queryObject);
            }
            else {
                update(queryObject);
            }
        }
        catch (SiebelException se) {
            // Each SiebelException is rewrapped with a code matching the attempted action, so
            // callers can tell a failed delete, create or update apart.
            if (queryObject.getAction() == ActionEvent.DELETE) {
                throw new SiebelEAIException(se, SiebelEAIException.DeleteFailed);
            }
            else if (queryObject.getAction() == ActionEvent.CREATE) {
                throw new SiebelEAIException(se, SiebelEAIException.CreateFailed);
            }
            else {
                throw new SiebelEAIException(se, SiebelEAIException.UpdateFailed);
            }
        }
    }

    /**
     * Retrieves the search expression for the siebel query.  Substitutes the field names with
     * the component names.
     * 
     * @param queryRequest
     * @return
     */
    @Override
    protected String getSearchExpression(QueryObject queryRequest) throws SiebelException {
        return getSearchExpression(queryRequest, true);
    }

    /**
     * Retrieves the search expression for the siebel query.  Substitutes the field names with
     * the component names.
     * 
     * @param queryRequest
     * @param usePrefix true if "ComponentName." should be prepended to each of the 
     *        query substituted field names.  Siebel just needs this prefix.
     * @return null if there are no search expression
     */
    @Override
    protected String getSearchExpression(QueryObject queryRequest, boolean usePrefix) throws SiebelException {

        String searchSpec = null;
        String queryExpr = null;

        // Only QUERY and DELETE requests get a search spec; every other action returns null.
        if (queryRequest.getAction() != ActionEvent.QUERY && queryRequest.getAction() != ActionEvent.DELETE) {
            return searchSpec;
        }

        IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());

        queryExpr = queryRequest.getQueryString();

        // The free-text query string has its field names substituted. With usePrefix and a target
        // component "Contact", each name gets "Contact." prepended.
        if (queryExpr != null && queryExpr.length() > 0) {
            if (!usePrefix) {
                searchSpec = substFieldNames(queryExpr, null);
            }
            else {
                searchSpec = substFieldNames(queryExpr, doPamming.getDsTargetComponentName() + ".");
            }
        }
        // Each map entry whose field has a data-source name becomes "[Component.dsField] =
        // 'value'", and entries are joined with AND. Fields without a mapped name are skipped. For
        // example, {lastName: "O'Hara"} mapped to "Last Name" on component "Contact" gives
        // "[Contact.Last Name] = 'O''Hara'". This part always uses the component prefix, whatever
        // usePrefix says.
        if (queryRequest.getQueryFieldValMap() != null) {

            queryExpr = null;

            String fieldExpr = null;
            Iterator iter = queryRequest.getQueryFieldValMap().keySet().iterator();

            while (iter.hasNext()) {

                fieldExpr = null;
                String doFieldName = (String) iter.next();
                String dsFieldName = getDsFieldName(doFieldName);

                if (dsFieldName != null) {
                    fieldExpr =
                            "[" + doPamming.getDsTargetComponentName() + "." + dsFieldName + "] = '"
                                    + escapeLiteral((String) (queryRequest.getQueryFieldValMap().get(doFieldName))) + "'";
                    queryExpr = (queryExpr == null ? fieldExpr : (queryExpr + " AND " + fieldExpr));
                }
            }

            if (queryExpr != null) {
                // The map conditions are ANDed onto the query-string part. The result is null when
                // neither part produced anything.
                searchSpec = (searchSpec != null ? (searchSpec + " AND " + queryExpr) : queryExpr);
            }
        }

        // Paged queries by primary id use the same search expression as all others.
        if ((queryRequest.getAction() == ActionEvent.QUERY) && queryRequest.isPagingMode()) {
            if (queryRequest.getSearchByPrimaryIdVal() != null && queryRequest.getSearchByPrimaryIdVal().length() > 0) {
                return searchSpec;

            }
        }

        return searchSpec;

    }

    /**
     * Domain field names in the sort string are replaced with their data-source names.
     */
    private String getSortExpression(QueryObject queryRequest) {

        return substSortFieldNames(queryRequest.getSortString());
    }

    /**
     * Doubling each single quote lets the value sit inside a single-quoted literal, so "O'Hara"
     * becomes "O''Hara". A null value passes through as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected List query(QueryObject queryRequest, boolean reuseQuery) throws SiebelException {

        SiebelPropertySet result = null;
        ExecutionMode executeMode = queryRequest.getExecutionMode();

        if (queryRequest == null || queryRequest.getAction() != ActionEvent.QUERY) {
            return null;
        }

        int lastPageRecord = 0;

        // Check the lastRecordCount if we are trying to get records past the end of the record set
        if (reuseQuery) {
            // These checks apply only when an earlier page is being continued. In ForwardOnly
            // mode, starting past the highest row seen is an error: with lastRecordCount 40, a
            // start of 41 throws. Once the end was reached, the call returns null. BiDirectional
            // returns null only when both the start is at or past that count and the end was
            // reached. Other modes skip the checks.
            if (executeMode.equals(ExecutionMode.ForwardOnly)) {
                if (queryRequest.getStartRowIndex() > lastRecordCount)
                    throw new IllegalStateException("StartRowIndex " + queryRequest.getStartRowIndex() + " is greater than lastRecordCount "
                            + lastRecordCount);
                else if (maxRecordReached) {
                    return null;
                }
            }
            else if (executeMode.equals(ExecutionMode.BiDirectional)) {
                if (queryRequest.getStartRowIndex() >= lastRecordCount && maxRecordReached)
                    return null;
            }
        }

        IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
        setupIO(doPamming);

        setupFieldMaps(queryRequest.getDoClass(), doPamming);

        SiebelPropertySet input = buildInputSet(queryRequest, reuseQuery);
        List output = null;
        String methodName = "";

        // A positive page size selects QueryPage, matching the StartRowNum and PageSize properties
        // buildInputSet adds. Otherwise Query is used, with no paging properties.
        if (queryRequest.getNumRows() > 0) {
            methodName = "QueryPage";
        }
        else {
            methodName = "Query";
        }

        result = executeMethod(input, methodName);

        try {
            if (result != null) {
                // The highest row covered is the start index plus the returned count, so start 20
                // with 10 objects gives 30. A missing or non-numeric NumOutputObjects throws
                // NumberFormatException, which is only logged, and the value stays 0.
                lastPageRecord = queryRequest.getStartRowIndex() + Integer.parseInt(result.getProperty("NumOutputObjects"));
            }
        }
        catch (NumberFormatException e) {
            logger.error(e);
        }

        // If the lastRecordCount is below the highest record count that can be returned (i.e. lastPageRecord), set the lastRecordCount to it
        if (lastPageRecord > lastRecordCount) {
            lastRecordCount = lastPageRecord;
        }

        // Records are read from the first child of the first child of the output. Without a first
        // child, null is returned.
        if (result != null && result.getChild(0) != null) {
            output = fromSiebelPropertySet(result.getChild(0).getChild(0), queryRequest);
        }
        return output;

    }

    /**
     * The input shape is chosen by precedence: a non-empty primary id wins, then a domain object
     * or a non-empty component search spec map, then a plain search spec.
     */
    private SiebelPropertySet buildInputSet(QueryObject queryRequest, boolean reuseQuery) throws SiebelException {
        SiebelPropertySet input = new SiebelPropertySet();
        if (queryRequest.getSearchByPrimaryIdVal() != null && queryRequest.getSearchByPrimaryIdVal().length() > 0) {
            input = buildByPrimaryIdInputSet(queryRequest);
        }
        else if (queryRequest.getDomainObject() != null || (queryRequest.getComponentSearchSpecMap() != null && queryRequest.getComponentSearchSpecMap().size() > 0)) {
            input = buildSiebelMessageInputSet(queryRequest, queryRequest.getExecutionMode());
        }
        else {
            input = buildSearchSpecInputSet(queryRequest);
        }

        // Paging properties are added only for a positive page size. NewQuery is "false" only when
        // reuseQuery is set.
        if (queryRequest.getNumRows() > 0) {
            input.setProperty("StartRowNum", Integer.toString(queryRequest.getStartRowIndex()));
            input.setProperty("PageSize", Integer.toString(queryRequest.getNumRows()));
            input.setProperty("NewQuery", reuseQuery ? "false" : "true");
        }
        return input;
    }

    private SiebelPropertySet buildByPrimaryIdInputSet(QueryObject queryRequest) throws SiebelException {
        SiebelPropertySet input;

        input = new SiebelPropertySet();
        // For a QUERY request this may still produce a spec alongside the row id. SearchSpec is
        // left out when it is null.
        String searchSpec = getSearchExpression(queryRequest);
        input.setProperty("OutputIntObjectName", DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetObjectName());
        input.setProperty("PrimaryRowId", queryRequest.getSearchByPrimaryIdVal());
        if (searchSpec != null)
            input.setProperty("SearchSpec", searchSpec);

        if (queryRequest.hasSort()) {
            input.setProperty("SortSpec", getSortExpression(queryRequest));
        }

        input.setProperty("ViewMode", queryRequest.getVisibilityMode().strVal());
        return input;
    }

    /**
     * Serves both query-by-example reads and create/update writes. It wraps one integration-object
     * property set in a SiebelMessage header that names the target integration object.
     */
    private SiebelPropertySet buildSiebelMessageInputSet(QueryObject queryRequest, ExecutionMode executionMode) throws SiebelException {
        SiebelPropertySet input;
        input = new SiebelPropertySet();

        SiebelPropertySet siebelMsg = new SiebelPropertySet();
        SiebelPropertySet qbeIC = new SiebelPropertySet();

        siebelMsg.setType("SiebelMessage");
        siebelMsg.setProperty("MessageId", "");
        siebelMsg.setProperty("IntObjectName", DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetObjectName());
        siebelMsg.setProperty("MessageType", "Integration Object");
        siebelMsg.setProperty("IntObjectFormat", "Siebel Hierarchical");

        input.setProperty("ViewMode", queryRequest.getVisibilityMode().strVal());
        // Writes pass a null execution mode, so their input carries no ExecutionMode property.
        if (null != executionMode)
            input.setProperty("ExecutionMode", executionMode.toSiebelValue());

        if (queryRequest.hasSort()) {
            input.setProperty("SortSpec", getSortExpression(queryRequest));
        }

        // A domain object is converted with the "searchspec" argument. Otherwise the component
        // search spec map is converted. If neither is present, the empty set created above is
        // added as the child.
        if (queryRequest.getDomainObject() != null) {
            qbeIC = toSiebelPropertySet(queryRequest.getDomainObject(), queryRequest, "searchspec");
        }
        else if (queryRequest.getComponentSearchSpecMap() != null && queryRequest.getComponentSearchSpecMap().size() > 0) {
            qbeIC = toSiebelPropertySetByMapping(queryRequest, queryRequest.getDoClass());
        }

        siebelMsg.addChild(qbeIC);
        input.addChild(siebelMsg);
        return input;
    }

    private SiebelPropertySet buildSearchSpecInputSet(QueryObject queryRequest) throws SiebelException {
        SiebelPropertySet input;
        input = new SiebelPropertySet();
        // The prefixed search spec is used here; the SearchSpec property is omitted when no
        // condition was built.
        String searchSpec = getSearchExpression(queryRequest);
        input.setProperty("OutputIntObjectName", DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetObjectName());

        if (searchSpec != null) {
            input.setProperty("SearchSpec", searchSpec);
        }

        if (queryRequest.hasSort()) {
            input.setProperty("SortSpec", getSortExpression(queryRequest));
        }

        // Unlike the message builder, this one always sets ExecutionMode from the request.
        input.setProperty("ExecutionMode", queryRequest.getExecutionMode().toSiebelValue());
        input.setProperty("ViewMode", queryRequest.getVisibilityMode().strVal());
        return input;
    }

    /*
     * @param resultSet expected is a SiebelPropertySet
     * @return List
     */
    @Override
    public List transformFromResultSet(QueryObject queryRequest, Object resultSet) {

        SiebelPropertySet result = null;
        List output = null;
        try {
            // Only QUERY requests are transformed; any other action, or a null request, yields
            // null.
            if (queryRequest == null || queryRequest.getAction() != ActionEvent.QUERY) {
                return null;
            }

            IEntityMapping doPamming = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
            setupIO(doPamming);

            setupFieldMaps(queryRequest.getDoClass(), doPamming);

            // The caller's result set is cast to SiebelPropertySet. The child-count checks make an
            // output without records return null rather than fail.
            result = (SiebelPropertySet) resultSet;
            if (result != null && result.getChildCount() > 0 && result.getChild(0).getChildCount() > 0) {
                output = fromSiebelPropertySet(result.getChild(0).getChild(0), queryRequest, true);
            }

        }
        catch (SiebelException e) {
            // Siebel errors raised during mapping setup or conversion are rewrapped with the
            // read-failure code.
            throw new SiebelEAIException(e, SiebelEAIException.ReadFailed);

        }

        return output;
    }

    /**
     * The output set is created here and filled in place by invokeMethod, then returned.
     */
    private SiebelPropertySet executeMethod(SiebelPropertySet input, String method) throws SiebelException {

        SiebelPropertySet output = new SiebelPropertySet();

        // Inputs are dumped both as XML and in the property set's own text form, only when the
        // data logger is at debug level.
        if (dataLogger.isDebugEnabled()) {
            dataLogger.debug("----- Begin Logging EAI Inputs for EAI method '" + method + "' ----");
            String inputXML = DebugInfo.convertSiebelPropertySetToXML(input);
            dataLogger.debug("---EAI XML Input: " + inputXML);
            dataLogger.debug("--- Human-readable format: ");
            dataLogger.debug(input);
            dataLogger.debug("----- End Logging EAI Inputs for EAI method '" + method + "' ----");
        }

        long startTime = 0;
        // startTime is taken only when timing is logged; otherwise it stays 0 and is never read.
        if (timeLogger.isDebugEnabled()) {
            startTime = System.currentTimeMillis();
        }
        dataSource.invokeMethod(getDataService(), method, input, output);

        if (timeLogger.isDebugEnabled()) {
            timeLogger.debug("EAI invokeMethod time: " + (System.currentTimeMillis() - startTime));
        }

        if (dataLogger.isDebugEnabled()) {
            dataLogger.debug("----- Begin Logging EAI Output for EAI method '" + method + "' ----");
            String outputXML = DebugInfo.convertSiebelPropertySetToXML(output);
            dataLogger.debug("---EAI XML Output: " + outputXML);
            dataLogger.debug("--- Human-readable format: ");
            dataLogger.debug(output);
            dataLogger.debug("----- End Logging EAI Output for EAI method '" + method + "' ----");
        }

        // Check if the last record has been reached for multi record methods
        if (method.equals("QueryPage")) {
            // QueryPage sets maxRecordReached from a case-insensitive "true" in LastPage and
            // clears it otherwise. Query, Insert and Execute all set it. Because the flag is
            // shared, a write also makes a later reused ForwardOnly query return null.
            if (output.getProperty("LastPage") != null && output.getProperty("LastPage").equalsIgnoreCase("true")) {
                maxRecordReached = true;
            }
            else
                maxRecordReached = false;
        }
        else {
            maxRecordReached = true;
        }
        return output;
    }

    /**
     * Update the input QueryObject
     *
     * @param queryRequest
     * @throws SiebelEAIException
     * @throws SiebelException
     */
    private void update(QueryObject queryRequest) throws SiebelEAIException, SiebelException {
        // Updates send the SiebelMessage built from the request to the Execute method, and the
        // reply becomes updateResult.
        SiebelPropertySet input = buildSiebelMessageInputSet(queryRequest, null);
        updateResult = executeMethod(input, "Execute");
    }

    private void create(QueryObject queryRequest) throws SiebelException {
        SiebelPropertySet input = buildSiebelMessageInputSet(queryRequest, null);
        // Inserts use the same message shape as updates. The request must carry a domain object,
        // because the new id is written back to it.
        updateResult = executeMethod(input, "Insert");

        if (updateResult == null) {
            throw new SiebelEAIException(SiebelEAIException.CreateFailed);
        }

        // The primary row id assigned by the adapter becomes the domain object's id. An empty or
        // missing id raises CreateSetId instead.
        String id = updateResult.getProperty("PrimaryRowId");
        if (StringUtils.isEmpty(id)) {
            throw new SiebelEAIException(SiebelEAIException.CreateSetId);
        }
        queryRequest.getDomainObject().setId(id);
    }

    private void delete(QueryObject queryRequest) throws SiebelException {

        // Three input shapes are possible, in precedence: by primary row id, by a domain object
        // when not in paging mode (sent as a SiebelMessage converted with a null argument), or by
        // search spec.
        if (queryRequest != null && queryRequest.getAction() == ActionEvent.DELETE) {
            SiebelPropertySet input = new SiebelPropertySet();
            if (queryRequest.getSearchByPrimaryIdVal() != null && queryRequest.getSearchByPrimaryIdVal().length() > 0) {
                input.setProperty("PrimaryRowId", queryRequest.getSearchByPrimaryIdVal());
                input.setProperty("IntObjectName", DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetObjectName());
            }
            else if (queryRequest.getDomainObject() != null && !queryRequest.isPagingMode()) {
                SiebelPropertySet siebelMsg = new SiebelPropertySet();
                siebelMsg.setType("SiebelMessage");
                siebelMsg.setProperty("MessageId", "");
                siebelMsg.setProperty("IntObjectName", DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetObjectName());
                siebelMsg.setProperty("MessageType", "Integration Object");
                siebelMsg.setProperty("IntObjectFormat", "Siebel Hierarchical");

                SiebelPropertySet qbeIC = toSiebelPropertySet(queryRequest.getDomainObject(), queryRequest, null);
                siebelMsg.addChild(qbeIC);
                input.addChild(siebelMsg);
            }
            else {
                // With a DELETE action, getSearchExpression builds the prefixed spec from the
                // query string and field map. SearchSpec is omitted when it returns null.
                String searchSpec = getSearchExpression(queryRequest);
                if (searchSpec != null) {
                    input.setProperty("SearchSpec", searchSpec);
                }
                // ErrorOnNonExistingDelete is set only in this search-spec branch.
                input.setProperty("ErrorOnNonExistingDelete", "false");
                input.setProperty("IntObjectName", DomainObjBrokerDao.getMapping(queryRequest.getDoType()).getDsTargetObjectName());
            }

            // ViewMode is added whichever branch built the input.
            input.setProperty("ViewMode", queryRequest.getVisibilityMode().strVal());

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("EAI invokeMethod 'Delete' Input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }

            long startTime = 0;
            if (timeLogger.isDebugEnabled()) {
                startTime = System.currentTimeMillis();
            }
            // The adapter writes its reply directly into updateResult, which executeUpdate emptied
            // beforehand. This call bypasses executeMethod, so maxRecordReached is left unchanged.
            dataSource.invokeMethod(getDataService(), "Delete", input, updateResult);

            if (timeLogger.isDebugEnabled()) {
                timeLogger.debug("EAI invokeMethod time: " + (System.currentTimeMillis() - startTime));
            }

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("EAI invokeMethod  'Delete' Output");
                DebugInfo.logSiebelPropertySet(dataLogger, updateResult);
            }
        }
    }

}

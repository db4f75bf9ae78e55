/*
 * Runs a Siebel workflow through the "Workflow Process Manager" business service, which init
 * fetches only after the base client init succeeds. execute hands its input and output property
 * sets to that service's RunProcess method and, when debug logging is on, logs both sets and the
 * elapsed milliseconds. init must have returned true before execute, or workflowService is still
 * null.
 */
package com.lannorel.common.service;

import com.lannorel.debug.util.DebugInfo;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class WorkflowProcessService extends SiebelClientService {
    protected final Log dataLogger = LogFactory.getLog("data.com.lannorel.data.service.WorkflowProcessService");
    protected final Log timeLogger = LogFactory.getLog("time.com.lannorel.data.service.WorkflowProcessService");

    protected SiebelService workflowService;
    protected String processInstanceId;
    
    public boolean init() {
        // A false result means either the base init failed or no workflow service was returned.
        if (super.init()) {
            workflowService = dataSource.getService("Workflow Process Manager");
            if (workflowService != null)
                return true;
        }
        return false;
    }

    /**
     * Executes workflow.
     *
     * @param input input property set.
     * @param output output property set.
     * @throws SiebelException
     */
    public void execute(SiebelPropertySet input, SiebelPropertySet output) throws SiebelException {
        if (dataLogger.isDebugEnabled()) {
            dataLogger.debug("WPS invokeMethod Input");
            DebugInfo.logSiebelPropertySet(dataLogger, input);
        }
        long startTime = 0L;
        if (timeLogger.isDebugEnabled()) {
            startTime = System.currentTimeMillis();
        }

        // The output property set is filled in place by the call rather than returned.
        dataSource.invokeMethod(workflowService, "RunProcess", input, output);

        if (timeLogger.isDebugEnabled()) {
            timeLogger.debug("WPS invokeMethod time: " + (System.currentTimeMillis() - startTime));
        }

        if (dataLogger.isDebugEnabled()) {
            dataLogger.debug("WPS invokeMethod output");
            DebugInfo.logSiebelPropertySet(dataLogger, output);
        }
    }

    /**
     * Default exit() method is implemented to allow subclasses to cleanup if needed.
     */
    public void exit() {
        exit(true);
    }

    /**
     * Exits, releasing the workflow service first if requested.
     */
    public void exit(boolean releaseService) {
        // The service is released only when asked, isLogin() reports true and it was obtained, but
        // the field is cleared in every case so a repeated exit never releases it twice.
        if (releaseService && isLogin() && workflowService != null) {
            workflowService.release();
        }
        workflowService = null;
        super.exit();
    }
}

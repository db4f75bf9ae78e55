package com.lannorel.data.service;

import com.lannorel.common.domain.Proposal;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Basic DBC service class for Proposal attachment objects/components.
 * 
 *
 */
public class ProposalService extends AttachmentService implements IProposalManager {


    /**
     *  Parent business component
     */
    protected SiebelBusComp parentBusComp;

    /**
     * Parent Business Component name 
     */
    private String parentBusCompName;

    /**
     * Name field name
     */
    private String bcNameFieldName;

    /**
     * Template field name, backed by the template picklist
     */
    private String bcTemplateFieldName;

    /**
     * Document context type
     */
    private String docContextType = "Opportunity Proposal";

    /**
     * Application context type, MS Word by default
     */
    private String appContextType = "MSWord";

    private boolean skipParentSetup = false; 

    public void setParentBusCompName(String value){
        parentBusCompName=value;
    }

    public String getParentBusCompName(){
        return parentBusCompName;
    }

    public void setDocContextType(String docType){
        docContextType=docType;
    }

    public void  setAppContextType(String appType){
        appContextType=appType;
    }

    public String getBcNameFieldName() {
        return bcNameFieldName;
    }
    public void setBcNameFieldName(String bcName) {
        this.bcNameFieldName = bcName;
    }
    public String getBcTemplateFieldName() {
        return bcTemplateFieldName;
    }
    public void setBcTemplateFieldName(String bcTemplate) {
        this.bcTemplateFieldName = bcTemplate;
    }


    //prepare and maintain list of template names in BusComp's template picklist
    public List<String> getTemplateNames(String parentId) {

        List<String> templateNames = new ArrayList<String>();

        boolean undoNewRecord = false;
        boolean continueExecution = true;

        try {
            skipParentSetup=false;
            setupBC();
            //retrieve parent rec
            parentBusComp.setViewMode(3);
            parentBusComp.clearToQuery();
            if(!StringUtils.isEmpty(parentId)) {
                parentBusComp.setSearchSpec("Id", parentId); 
            }
            parentBusComp.executeQuery2(true, true);
            if (parentBusComp.firstRecord()) {
                busComp.setViewMode(3);
                busComp.clearToQuery();
                busComp.executeQuery2(true, true);
                //invoke wrapper methods to prepare picklist values 
                busComp.invokeMethod("SetOwnerBuscomp", new String[]{parentBusCompName});
                busComp.invokeMethod("SetDocContextType", new String[]{docContextType});
                busComp.invokeMethod("SetAppContextType", new String[]{appContextType});
                if (!busComp.firstRecord()) {
                    continueExecution = busComp.newRecord(true);
                    undoNewRecord = true;
                }
                if (continueExecution) {
                    //retrieve template values from picklist BC
                    SiebelBusComp pickTemplateBusComp = busComp.getPicklistBusComp(getBcTemplateFieldName());
                    //get value NAME
                    pickTemplateBusComp.clearToQuery();
                    pickTemplateBusComp.executeQuery(true);
                    if (pickTemplateBusComp.firstRecord()) {
                        do {
                            templateNames.add(pickTemplateBusComp.getFieldValue("Name"));
                        } while(pickTemplateBusComp.nextRecord());  
                    }
                    pickTemplateBusComp.release();
                }
                if (undoNewRecord) {
                    busComp.undoRecord();
                }
            }
        } catch (SiebelException e) {
            throw new DataAccessException(e);
        } finally {
            if (busComp != null) {
                busComp.release();
            }
            if (parentBusComp != null) {
                parentBusComp.release();
            }
            if (busObject != null) {
                busObject.release();
            }
        }
        return templateNames;		
    }

    @Override
    protected void setupBC() throws SiebelException {
        //bus component name
        super.setupBC();
        //retrive parent object
        if(skipParentSetup==true){
            skipParentSetup=false;
            return;
        }
        if (parentBusCompName == null) {
            throw new DataAccessException("ProposalService not properly initilized. busCompName=" + parentBusCompName);
        }
        if (busObject==null) {
            throw new DataAccessException("Failed to find business object:" +super.getBusObjectName());
        }
        //retrieve parent's business comp
        parentBusComp=busObject.getBusComp(parentBusCompName);
        if (parentBusComp==null) {
            throw new DataAccessException("Failed to find business component:" + parentBusCompName);
        }
        if (busComp!=null) {
            busComp.release();
        }			
        busComp = busObject.getBusComp(super.getBusCompName());
    }


    /**
     * Create new proposal object based on selected template and name values, then
     * initiate proposal integrator to generate actual proposal document.
     * @param parentId - parent id
     * @param templateName - Template name to be used for proposal
     * @param name - file name for new proposal
     * @param comments - proposal comments
     * @return  - new proposal id, or null if no proposal was created
     * @throws FileNotFoundException
     * @throws IOException
     */
    public String createProposal(String parentId, String templateName, String name, String comments)
    throws FileNotFoundException, IOException, DataAccessException  {

        String proposalId = null;
        String recordExists = "FALSE"; //switch to true if proposal name is supplied to indicate existing record

        try {
            skipParentSetup=false;
            setupBC();
            //reteive parent BC
            parentBusComp.setViewMode(3);
            parentBusComp.clearToQuery();	
            parentBusComp.setSearchSpec("Id", parentId);
            parentBusComp.executeQuery2(true, true);
            if (parentBusComp.firstRecord()){
                // reset to all
                busComp.setViewMode(3);
                busComp.clearToQuery();
                busComp.executeQuery2(true, true);
                busComp.invokeMethod("SetOwnerBuscomp", new String[]{parentBusCompName});
                busComp.invokeMethod("SetDocContextType", new String[]{docContextType});
                busComp.invokeMethod("SetAppContextType", new String[]{appContextType});
                if (!StringUtils.isEmpty(getBcNameFieldName()) && !StringUtils.isEmpty(name)) {
                    //create new record
                    busComp.newRecord(false);
                    busComp.setFieldValue(getBcNameFieldName(), name);
                    recordExists = "TRUE";
                }
                //trigger the generateProposal operation
                String[] parameters =  {recordExists,"TRUE",templateName};
                String resultString = busComp.invokeMethod ("GenerateProposal",parameters);
                if (logger.isDebugEnabled()==true){
                    logger.debug("createProposal() - invokeMethod return = " + resultString);
                }
                if (resultString.isEmpty() || "Success".compareToIgnoreCase(resultString)==0  ) {
                    if (!StringUtils.isEmpty(super.getBcCommentsFieldName())) {
                        busComp.setFieldValue(super.getBcCommentsFieldName(), (comments==null?"":comments));
                    }
                    busComp.writeRecord();
                    //save proposal object Id
                    proposalId = busComp.getFieldValue("Id");
                    //hand the rest of the work to DBC Integrator
                    generateProposal(proposalId, parentId);
                }
            }
        } catch (SiebelException e) {
            throw new DataAccessException(e);
        } finally {
            if (busComp != null) {
                busComp.release();
            }
            if (parentBusComp != null) {
                parentBusComp.release();
            }
            if (busObject != null) {
                busObject.release();
            }
        }
        return proposalId;
    }


    /**
     * Invoke proposal generation using DBC Integrator
     * @param proposalId - Proposal Id to be passed to DBC integrator
     * @param parentId 
     */
    private void generateProposal(String proposalId, String parentId)
    {
        SiebelService docGenSvc = null; 
        try
        {
            docGenSvc = getDataSource().getService("Document Driver");

            SiebelPropertySet inputs = new SiebelPropertySet();
            SiebelPropertySet outputs = new SiebelPropertySet();

            //invoke BusSvcMgrInit before triggering doc driver method
            dataSource.invokeMethod(docGenSvc, "BusSvcMgrInit",inputs,outputs);

            inputs.reset();
            outputs.reset();

            inputs.setProperty("DocGenName", "Proposal Integrator");

            inputs.setProperty("OwnerBC",getParentBusCompName());

            inputs.setProperty("ServiceBCId",proposalId);

            inputs.setProperty("ServiceBC",getBusCompName());

            inputs.setProperty("methodName","GenerateDraftSL");

            inputs.setProperty("ServiceBO",getBusObjectName());

            inputs.setProperty("AppContextType",appContextType);

            inputs.setProperty("OwnerBCId",parentId);

            inputs.setProperty("DocContextType",docContextType);

            dataSource.invokeMethod(docGenSvc,"Generate",inputs,outputs);
        }
        catch (SiebelException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            if (docGenSvc != null ) {
                docGenSvc.release();
            }
        }
    }


    /**
     * Create basic DBC data service level Proposal object 
     * @param comp - Attachment BusComp
     * @return - data service level Proposal object
     * @throws SiebelException - problem accessing DBC object
     */
    @Override
    protected Proposal createDataObject(SiebelBusComp comp) throws SiebelException {

        //retieve basic DS level proposal object 
        Proposal result = new Proposal();
        result.setId(comp.getFieldValue("Id"));
        result.setCreated(comp.getFieldValue("Created"));
        result.setUpdated(comp.getFieldValue("Updated"));
        result.setParentId(comp.getFieldValue(getBcParentIdFieldName()));
        result.setFileName(comp.getFieldValue(getBcFileNameFieldName()));
        result.setFileExt(comp.getFieldValue(getBcPrefix() + getBcFileNameExtensionFieldName()));
        result.setTemplate(comp.getFieldValue(getBcTemplateFieldName()));
        String fileSize=comp.getFieldValue(getBcPrefix() + getBcFileNameFileSizeFieldName());
        if (StringUtils.isEmpty(fileSize)){
            fileSize="0";
        }
        result.setFileSize(Integer.parseInt(fileSize));

        if (!StringUtils.isEmpty(getBcNameFieldName())) {
            result.setName(comp.getFieldValue(getBcPrefix() + getBcNameFieldName()));
        }
        if (!StringUtils.isEmpty(getBcCommentsFieldName())) {
            result.setComments(comp.getFieldValue(getBcPrefix() + getBcCommentsFieldName()));
        } else {
            result.setComments("");
        }
        return result;
    }


    @Override
    protected void activateFields(SiebelBusComp comp) throws SiebelException {
        super.activateFields(comp);
        //activate mandatory
        comp.activateField(getBcTemplateFieldName());
        comp.activateField(getBcParentIdFieldName());
    }


    /**
     * Delete specific attachment attached to parent object
     * @param parentId
     * @param fileName
     */
    public void deleteProposal(String parentId, String fileName) {
        skipParentSetup=true;
        super.deleteAttachment(parentId, fileName);
    }

    
    /**
     * Query proposals attached to the specific parent object
     * @param parentId 
     * @return - list of Proposal objects
     */
    public List<Proposal> queryProposals(String parentId) {
        skipParentSetup=true;
        //construct search string applicable to all rows 
        StringBuilder expr = new StringBuilder();
        expr.append("[");
        expr.append(super.getBcParentIdFieldName());
        expr.append("]='");
        //quotes are stripped so the id cannot break out of the search expression
        expr.append(parentId == null ? null : parentId.replace("'", ""));
        expr.append("'");
        return (List<Proposal>) super.queryAttachmentObjects(expr.toString());
    }

    /**
     *  Retrieve file content of a proposal attached to the parent object
     * @param parentId
     * @param fileName
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public InputStream retrieveProposal(String parentId, String fileName) throws FileNotFoundException,IOException {

        skipParentSetup=true;
        return super.retrieveAttachment(parentId, fileName);
    }

}

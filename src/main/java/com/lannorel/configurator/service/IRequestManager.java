package com.lannorel.configurator.service;

import com.lannorel.common.context.ContextType;
import com.lannorel.common.domain.Account;
import com.lannorel.common.domain.Contact;
import com.lannorel.common.service.ISiebelClientService;
import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.ModelLoader;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.configurator.model.Promotion;
import com.lannorel.order.service.EligibilityCandidate;
import com.siebel.data.SiebelPropertySet;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public interface IRequestManager extends ISiebelClientService
{
    public boolean isQuote();

    public boolean isOrder();

    public boolean isAsset();

    public String getContextName();

    /**
     * @return the context id being configured
     */
    public String getContextId();

    /**
     * @return the root id for the configuration
     */
    public String getRootId();
    Contact getContact();
    void setContact(Contact contact);
    void updateContactAccount(Contact contact, Account account, String oppId);
    Account getContactAccount();
    boolean setContactAccount(Account account, boolean updateExisting);

    void updatePrices();

    // generic request manager support
    // should always return a non null copy
    Configuration getConfiguration();

    // the instancePS resulting from the last call should always be a fresh copy
    SiebelPropertySet getConfigurationInstance();

    boolean isCurrent(Component component);

    // context services
    // context can be opportunity quote order as specified in CfgContext
    boolean startConfiguration(CfgContext context);

    // only returns false if a call is in place to start with, 
    // note: start still may have failed, so we return isSuccess if we have isStarted
    boolean isStarted();

    boolean isSuccess();

    // checks to see if a configuration is generic (non-transaction)
    boolean isGeneric();

    // generate a generic enrichment (non-transaction)
    boolean getGeneric(String intObjName, String attributeName);

    boolean isEligible(EligibilityCandidate candidate);
    String getEligibliblityReason(EligibilityCandidate candidate);
    
    Component replaceComponent(Component component, String productId, int quantity, boolean force);
    Component replaceComponent(String componentId, String productId, int quantity, boolean force);

    // methods
    Component addComponent(PortProduct product, int quantity, boolean force);
    Component addComponent(String portName, String productId, String docId, int quantity, boolean force);
    boolean addMultipleComponents(String portName, String productId, String docId, int quantity, boolean force);
    Component addOrReplaceComponent(
        String portName,
        String productId,
        String docId,
        String assetId,
        int quantity,
        boolean force,
        boolean validate);

    boolean removeComponent(String componentId, boolean force);
    boolean changeComponentQuantity(String componentId, int quantity, boolean force);
    boolean setComponentAttribute(String componentId, String attributeName, String value, boolean force);
    boolean setComponentFieldValue(String componentId, String appId, String attributeName, String fieldName, boolean force);
    boolean setComponentFieldValues(String componentId, String attributeName, Map<String, String> fields, boolean force);
    
    void setComponentPromotion(String componentId, String promotionName, String promotionDoc, boolean force);
    void setComponentPromotion(Component comp, Promotion promotion, boolean force);
    
    List<String> getFailureExplanationStrings();
    String getFailureExplanation();
    Enumeration<String> getFailedConfigItems();
    Collection<String> getFailureExplanations();
    String getFailureExplanation(String intObjName);
    
    @Deprecated
    String getSignals(String intObjName);

    /*
     The returned list of strings is a list of names of signals. The actual 
     series of signal values of each signal name could be retrieved by prefixing
     the returned  signal names with the ‘Get’ string.*/
    List<String> getSignalList(String signalName);

    boolean undoLastRequest();
    boolean removeFailedRequests();

    boolean processRequest();

    boolean isRequestsQueueEmpty();
	void clearRequestQueue();

    void computeDomain(Port port);
    void computeDomain(Attribute attribute);

    boolean isConfigurationValid();

    boolean finishConfiguration();
    boolean saveConfiguration();

    boolean submitOrder();
    String submitAndGetOrderNumber();

    boolean quoteToOrder(String quoteId, boolean tryUpdate);

    void endConfiguration();
    
    // will always end the configuration session
    boolean saveAndEndConfiguration();

    // ends the configuration with deletion
    boolean deleteConfiguration();

    /**
     * @deprecated
     */
    @Deprecated
    boolean recalculatePrice();

    boolean recalculatePrice(ContextType pricingType, String quantitiesDocId);
    
    boolean updateEligibility();
    boolean updateEligibility(ContextType pricingType, String quantitiesDocId);

    Throwable getLastErrorException();
    
    boolean replaceRootProduct(String productId);
    boolean reparentRootItem(String id);
    
    void setStartLineNumber(int number);
    void setTargetDocId(String targetDocId);
    void addUserKeyField(String name, String value);
    int getEndLineNumber();

    boolean isCanUndo();
    boolean isCanRemoveFailedRequests();

    abstract RequestBatch createBatch();
    abstract  boolean submitBatch(RequestBatch batch);   
	public ModelLoader getModelLoader();


}

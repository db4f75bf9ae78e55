/*
 * Builds the Siebel property set that feeds an eligibility process for a collection of candidate
 * products. Callers first fill in account, location, price list, variable map names and any extra
 * header or row entries on one instance, then call getInputPropertySet. That call adds a Context
 * child, made of the common settings plus one Header child, and, when candidates exist, a Row Set
 * child with one child per candidate. Each field is volatile and the two extra-entry maps are
 * concurrent maps, so writes from one thread are visible to others, but a build reads each field
 * separately. The static toKey helpers give one key per port and product pair.
 */
package com.lannorel.order.service;

import com.lannorel.common.annotation.AWFVisibleForTesting;
import com.lannorel.common.util.DateTimeUtils;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelPropertySet;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EligibilityInputFactory {
    protected static final String Y                                     = "Y";
    protected static final String N                                     = "N";
    protected static final String EMPTY                                 = "";
    protected static final String ONE                                   = "1";
    
    protected static final String PRODUCT_ID                            = "Product Id";
    protected static final String NAME                                  = "Name";
    protected static final String INCLUSIVE_ELIGIBILITY_FLAG            = "Inclusive Eligibility Flag";
    protected static final String PRE_PICK                              = "Pre Pick";
    protected static final String EFFECTIVE_FROM                        = "Effective From";
    protected static final String EFFECTIVE_TO                          = "Effective To";
    protected static final String CLASS_ID                              = "Class Id";
    protected static final String PRODUCT_LINE_ID                       = "Product Line Id";
    protected static final String PORT_NAME                             = "Port Name";
    protected static final String PORT_ID                               = "Port Id";
    
    protected static final String PROCESS_NAME                          = "ProcessName";
    protected static final String DISPLAY_MODE                          = "Display Mode";
    protected static final String PICK_MODE                             = "Pick Mode";
    protected static final String MODE_PRE_PICK                         = "Pre-Pick";
    protected static final String MODE_POST_PICK                        = "Post-Pick";
    
    protected static final String PRODUCT                               = "Product";
    
    protected static final String CONTEXT                               = "Context";
    
    protected static final String MODE                               = "Mode";
    protected static final String LOCAL_LANG                            = "Local Language";
    protected static final String ENU                                   = "ENU";
    protected static final String LOCAL_TIME_ZONE                       = "Local Time Zone";
    protected static final String DEFAULT_TIME_ZONE                     = "(GMT-08:00) Pacific Time (US &amp; Canada); Tijuana";
    protected static final String CP_SCOPE                              = "CPScope";
    protected static final String WHOLE                                 = "Whole";
    protected static final String CP_COLLAPSE_ALL                       = "CPCollapseAll";
    protected static final String ROW_SCOPE                             = "RowScope";
    protected static final String SELECTED                              = "Selected";
    protected static final String HEADER                                = "Header";
    protected static final String ACCOUNT_ID                            = "Account Id";
    protected static final String ACCOUNT_TYPE                          = "Account Type";
    protected static final String CITY                                  = "City";
    protected static final String STATE                                 = "State";
    protected static final String COUNTRY                               = "Country";
    protected static final String POSTAL_CODE                           = "Postal Code";
    protected static final String PRICE_LIST_ID                         = "Price List Id";
    protected static final String ELIGIBILITY_DISPLAY_MODE              = "Eligibility Display Mode";
    protected static final String CONTRACTED_PRODUCTS_ONLY              = "Account Contracted Products Only Flag";
    protected static final String EFFECTIVE_PRICING_DATE                = "Effective Pricing Date";
    protected static final String ROWSET                                = "Row Set";
    
    /**
     * Type given to every row child built by getProduct. It defaults to Product, and a change
     * affects only builds started afterwards.
     */
    private volatile String childRowType = PRODUCT;
    
    /**
     * Becomes the value of the Context set; it stays null until setContextVarMapName is called.
     */
    private volatile String contextVarMapName;
    private volatile String rowsetVarMapName;
    
    /**
     * Extra header and row entries, copied after the fixed properties. A key that equals a fixed
     * name, such as Mode, therefore replaces the fixed value. ConcurrentHashMap rejects null keys
     * and values, so the setters below throw NullPointerException on null.
     */
    private final ConcurrentHashMap<String, String> headerContext = new ConcurrentHashMap<String, String>();
    private final ConcurrentHashMap<String, String> rowSetContext = new ConcurrentHashMap<String, String>();
    
    /**
     * When true, the account block is left out of the header even if accountId is set. Only the
     * setPostalCode overloads change it.
     */
    private volatile boolean postalCodeMode = false;

    private volatile String accountId;
    private volatile String accountType;
    private volatile String city;
    private volatile String country;
    private volatile String postalCode;
    private volatile String priceListId;
    private volatile String state;
    
    public String getAccountId() {
        return accountId;
    }
    
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    
    public String getAccountType() {
        return accountType;
    }
    
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    
    public String getChildRowType() {
        return childRowType;
    }
    
    public void setChildRowType(String rowType) {
        childRowType = rowType;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public String getCountry() {
        return country;
    }
    
    public void setCountry(String country) {
        this.country = country;
    }
    
    public String getPostalCode() {
        return postalCode;
    }
    
    /**
     * Always switches postal code mode on, even when postalCode is null, which hides the account
     * fields. To keep them, use the two-argument form with false.
     */
    public void setPostalCode(String postalCode) {
        setPostalCode(postalCode, true);
    }
    
    public void setPostalCode(String postalCode, boolean isPostalCodeMode) {
        postalCodeMode = isPostalCodeMode;
        this.postalCode = postalCode;
    }
    
    public String getPriceListId() {
        return priceListId;
    }
    
    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }
    
    public String getState() {
        return state;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public String getContextVarMapName() {
        return contextVarMapName;
    }
    
    public void setContextVarMapName(String contextVarMapName) {
        this.contextVarMapName = contextVarMapName;
    }
    
    public String getRowsetVarMapName() {
        return rowsetVarMapName;
    }
    
    public void setRowsetVarMapName(String rowsetVarMapName) {
        this.rowsetVarMapName = rowsetVarMapName;
    }
    
    /**
     * Clears only the extra-entry maps; account, location, price list, postal code mode and map
     * names keep their values for the next build.
     */
    public void resetContext() {
        headerContext.clear();
        rowSetContext.clear();
    }
    
    public void resetHeaderContext() {
        headerContext.clear();
    }
    
    public void resetRowsetContext() {
        rowSetContext.clear();
    }
    
    public String getHeaderContext(String key) {
        return headerContext.get(key);
    }
    
    public void setHeaderContext(String key, String value) {
        headerContext.put(key, value);
    }
    
    public String getRowSetContext(String key) {
        return rowSetContext.get(key);
    }
    
    public void setRowSetContext(String key, String value) {
        rowSetContext.put(key, value);
    }
    
    /**
     * Display Mode is always 1, and Pick Mode is Pre-Pick or Post-Pick from isPrePick. A null or
     * empty list yields only the Context child; for example, two candidates add a Row Set holding
     * two row children.
     */
    public SiebelPropertySet getInputPropertySet(Collection<? extends EligibilityCandidate> candidateList, String processName, boolean isPrePick) {
        SiebelPropertySet result = new SiebelPropertySet();
        
        result.setProperty(PROCESS_NAME, processName);
        result.setProperty(DISPLAY_MODE, ONE);
        result.setProperty(PICK_MODE, isPrePick ? MODE_PRE_PICK : MODE_POST_PICK);
        
        SiebelPropertySet context = getContext();
        result.addChild(context);
        
        if ((candidateList != null) && !candidateList.isEmpty()) {
            SiebelPropertySet rowset = getRowSet(candidateList);
            result.addChild(rowset);
        }
        return result;
    }
    
    /**
     * Builds one row child whose value is the port-plus-product key. Null optional fields become
     * empty strings, while Product Id is passed through unchanged. Effective From and Effective To
     * are always empty.
     */
    private SiebelPropertySet getProduct(EligibilityCandidate eligibleCandidate) {
        SiebelPropertySet product = new SiebelPropertySet();
        
        product.setType(childRowType);
        product.setValue(toKey(eligibleCandidate));
        product.setProperty(PRODUCT_ID, eligibleCandidate.getProductId());
        product.setProperty(NAME, (eligibleCandidate.getName() != null) ? eligibleCandidate.getName() : EMPTY);
        product.setProperty(INCLUSIVE_ELIGIBILITY_FLAG, eligibleCandidate.isEligibilityInclusive() ? Y : N);
        product.setProperty(PRE_PICK, eligibleCandidate.isCheckEligibility() ? Y : N);
        product.setProperty(EFFECTIVE_FROM, EMPTY);
        product.setProperty(EFFECTIVE_TO, EMPTY);
        product.setProperty(CLASS_ID, (eligibleCandidate.getProductClassId() != null) ? eligibleCandidate.getProductClassId() : EMPTY);
        product.setProperty(PRODUCT_LINE_ID, (eligibleCandidate.getProductLineId() != null) ? eligibleCandidate.getProductLineId() : EMPTY);
        product.setProperty(PORT_NAME, (eligibleCandidate.getPortName() != null) ? eligibleCandidate.getPortName() : EMPTY);
        product.setProperty(PORT_ID, (eligibleCandidate.getPortId() != null) ? eligibleCandidate.getPortId() : EMPTY);
        
        // Row entries are written last, so a key such as Name here replaces the candidate's own
        // value in every row.
        for (String key : rowSetContext.keySet()) {
            product.setProperty(key, rowSetContext.get(key));
        }
        return product;
    }
    
    /**
     * Joins the two ids with no separator: port P1 and product X9 give P1X9. When
     * StringUtils.isEmpty reports the port empty, the key is the product id alone.
     */
    private static String toKey(String portId, String productId) {
        if (!StringUtils.isEmpty(portId)) {
            return portId + productId;
        }
        return productId;
    }
    
    /**
     * Context carries the common settings, the context variable map name as its value, and exactly
     * one Header child.
     */
    protected SiebelPropertySet getContext() {
        SiebelPropertySet context = createCommonPropertySet();
        context.setType(CONTEXT);
        context.setValue(getContextVarMapName());
        
        SiebelPropertySet header = getContextHeader();
        context.addChild(header);
        
        return context;
    }
    
    /**
     * Shared by Context and Row Set so both carry the same fixed language, time zone, scope and
     * mode settings. A fresh set is returned on each call.
     */
    protected SiebelPropertySet createCommonPropertySet() {
        SiebelPropertySet result = new SiebelPropertySet();
        
        result.setProperty(LOCAL_LANG, ENU);
        result.setProperty(LOCAL_TIME_ZONE, DEFAULT_TIME_ZONE);
        result.setProperty(CP_SCOPE, WHOLE);
        result.setProperty(CP_COLLAPSE_ALL, EMPTY);
        result.setProperty(ROW_SCOPE, SELECTED);
        result.setProperty(MODE, PRODUCT);
        
        return result;
    }
    
    /**
     * The header's value is always empty, and its properties come from the account, postal code
     * and price list fields plus fixed eligibility settings.
     */
    protected SiebelPropertySet getContextHeader() {
        SiebelPropertySet header = new SiebelPropertySet();
        
        header.setType(HEADER);
        header.setValue(EMPTY);
        
        // The account block needs postal code mode off and a non-empty accountId. Type, city,
        // state and country are then written as they are, including null.
        if (!postalCodeMode && !StringUtils.isEmpty(accountId)) {
            header.setProperty(ACCOUNT_ID, accountId);
            header.setProperty(ACCOUNT_TYPE, accountType);
            header.setProperty(CITY, city);
            header.setProperty(STATE, state);
            header.setProperty(COUNTRY, country);
        }
        
        // The postal code is written whenever it is non-null, whatever the postal code mode.
        if (postalCode != null) {
            header.setProperty(POSTAL_CODE, postalCode);
        }
        
        if (priceListId != null) {
            header.setProperty(PRICE_LIST_ID, priceListId);
        }
        
        header.setProperty(ELIGIBILITY_DISPLAY_MODE, ONE);
        header.setProperty(CONTRACTED_PRODUCTS_ONLY, N);
        header.setProperty(MODE, PRODUCT);
        // The pricing date is taken at build time, so two builds of the same state can differ
        // here.
        header.setProperty(EFFECTIVE_PRICING_DATE, DateTimeUtils.getSiebelFormattedNowDate());
        
        // Header entries go in last and so replace any fixed property with the same key, for
        // example Mode or Eligibility Display Mode.
        for (String key : headerContext.keySet()) {
            header.setProperty(key, headerContext.get(key));
        }
        
        return header;
    }
    
    /**
     * Row children follow the collection's iteration order; an unordered collection gives no fixed
     * order.
     */
    protected SiebelPropertySet getRowSet(Collection<? extends EligibilityCandidate> productList) {
        SiebelPropertySet rowset = createCommonPropertySet();
        
        rowset.setType(ROWSET);
        rowset.setValue(getRowsetVarMapName());
        
        for (EligibilityCandidate candidate : productList) {
            SiebelPropertySet product = getProduct(candidate);
            rowset.addChild(product);
        }
        return rowset;
    }
    
    /**
     * Gives the same key that getProduct stores as each row's value.
     */
    protected static String toKey(EligibilityCandidate candidate) {
        return toKey(candidate.getPortId(), candidate.getProductId());
    }
    
    /**
     * Reads the same two properties that getProduct writes. Because getProduct stores an empty
     * Port Id for a null port, such a row reads back with key equal to its product id, matching
     * toKey of the candidate.
     */
    protected static String toKey(SiebelPropertySet propertySet) {
        String productId = propertySet.getProperty(PRODUCT_ID);
        String portId = propertySet.getProperty(PORT_ID);
        return toKey(portId, productId);
    }
    
    /**
     * Returns the live map rather than a copy, so writes through it change the next build.
     */
    @AWFVisibleForTesting
    Map<String, String> getHeaderContext() {
        return headerContext;
    }
    
    @AWFVisibleForTesting
    Map<String, String> getRowContext() {
        return rowSetContext;
    }
}

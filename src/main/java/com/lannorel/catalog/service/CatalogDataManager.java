package com.lannorel.catalog.service;

import com.lannorel.catalog.domain.Catalog;
import com.lannorel.catalog.domain.CatalogInfo;
import com.lannorel.catalog.domain.CategoryInfo;
import com.lannorel.catalog.domain.ProductAttribute;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.catalog.domain.aggregated.ProductCatalog;
import com.lannorel.catalog.domain.segregated.Category;
import com.lannorel.catalog.domain.segregated.CategoryDetail;
import com.lannorel.catalog.domain.segregated.CategoryProduct;
import com.lannorel.catalog.domain.segregated.CategoryProductAttribute;
import com.lannorel.catalog.domain.segregated.CategoryProductDetail;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.service.ActionEvent;
import com.lannorel.data.service.DataAccessException;
import com.lannorel.data.service.ExternalContextInfo;
import com.lannorel.data.service.IDomainObjBrokerDao;
import com.lannorel.data.service.QueryObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Retrieves catalog, category and product data through the domain object broker
 */
public class CatalogDataManager extends CatalogSearchManager implements ICatalogDataManager
{
    
    /**
     * Stores the reference to the domain object broker dao implementation
     */
    private IDomainObjBrokerDao domainObjectBrokerDao;

    /**
     * Stores the reference to the external context information to be used
     * for all operations through this instance
     */
    private ExternalContextInfo context = new ExternalContextInfo();
    
    /**
     * Sets the domain object broker DAO implementation to be invoked when the
     * services of this data manager are used
     * @param domainObjectBrokerDao the domainObjectBrokerDao to set
     */
    public void setDomainObjectBrokerDao(IDomainObjBrokerDao domainObjectBrokerDao) 
    {
        this.domainObjectBrokerDao = domainObjectBrokerDao;
    }
    
    /**
     * Initializes the underlying domain object broker DAO
     */
    public boolean init()
    {
        // setDomainObjectBrokerDao must be called first. Otherwise the DAO field is still null
        // when this dereferences it.
        return domainObjectBrokerDao.init();
    }
    
    /**
     * Shuts down the underlying domain object broker DAO
     */
    public void exit() 
    {
        domainObjectBrokerDao.exit();
    }
    
    /**
     * Sets the flag to control whether pricing is performed for any operation returning 
     * priced objects or not
     * @param performPricing true if pricing needs to be performed, false otherwise
     */
    public void setPerformPricing(boolean performPricing)
    {
        this.context.setReprice(performPricing);
    }
    
    /**
     * Returns whether pricing is performed for any operation returning 
     * priced objects or not
     * @return true if pricing is performed, false otherwise
     */
    public boolean isPerformPricing()
    {
        return this.context.needsReprice();
    }
    
    /**
     * Sets the flag to control whether eligibility check is performed for any operation returning
     * eligibility enabled objects or not
     * @param checkEligibility true if eligibility must be checked, false otherwise
     */
    public void setCheckEligibility(boolean checkEligibility)
    {
        // Mode 0 turns eligibility checking off and mode 1 turns it on without filtering. Because
        // true maps to 1, calling this after setFilterOutIneligibleProducts(true) drops the
        // filtering back to check-only mode.
        this.context.setEligibilityMode(checkEligibility?1:0);
    }
    
    /**
     * Returns whether eligibility check is performed for any operation returning
     * eligibility enabled objects or not
     * @return true if eligibility is performed, false otherwise
     */
    public boolean isCheckEligibility()
    {
        return this.context.needsCheckEligibility();
    }
    
    /**
     * Sets the eligibility mode so that ineligible products are either filtered out
     * of the returned product lists or kept in them; in both cases eligibility is checked
     * @param filterOutIneligibleProducts true if any ineligible products should be filtered out, false otherwise
     */
    public void setFilterOutIneligibleProducts(boolean filterOutIneligibleProducts)
    {
        // Both values turn eligibility checking on. Passing false sets mode 1, not 0, so this
        // setter can never switch checking off; only setCheckEligibility(false) does that.
        this.context.setEligibilityMode(filterOutIneligibleProducts?2:1);
    }
    
    /**
     * Returns whether eligibility check is performed to filter out any ineligible products from
     * the product list within the returned objects
     * @return true if such filtering is performed, false otherwise
     */
    public boolean isFilterOutIneligibleProducts()
    {
        // Only mode 2 counts as filtering. While checking is off (mode 0), this returns false.
        return (this.context.getEligibilityMode() == 2);
    }
    
    /**
     * Sets the basic context data information to be used for all further operations
     * performed by this data manager
     * @param priceListId the price list identifier 
     * @param zipCode zip code to be used for pricing and eligibility
     * @param accountId account Id to be used for pricing and eligibility
     */
    public void setBasicContext(String priceListId, String zipCode, String accountId)
    {
        // setDefaults runs first so that the variables set below are applied on top of the reset
        // values. Values configured earlier through the other setters may need to be set again
        // after this call.
        this.context.setDefaults();
        // Set context variables for eligibility
        this.context.setEligibilityContextVariable("Price List Id", (priceListId==null)?"":priceListId);
        this.context.setEligibilityContextVariable("Postal Code", (zipCode==null)?"":zipCode);
        this.context.setEligibilityContextVariable("Account Id", (accountId==null)?"":accountId);
        // Set properties for eligibility
        this.context.setEligibilityInputRowSetVariable("Account Id",(accountId==null)?"":accountId);
        this.context.setEligibilityInputRowSetVariable("Pre Pick","Y");
        this.context.setEligibilityInputRowSetVariable("Inclusive Eligibility Flag","");
        this.context.setEligibilityInputRowSetVariable("Effective From","");
        this.context.setEligibilityInputRowSetVariable("Effective To","");
        this.context.setEligibilityInputRowSetVariable("Class Id","");
        this.context.setEligibilityInputRowSetVariable("Product Line Id","");
        // Set context variables for pricing
        this.context.setPricingContextVariable("Price List Id", (priceListId==null)?"":priceListId);
        this.context.setPricingContextVariable("Account Id", (accountId==null)?"":accountId);
        // Set properties for pricing
        this.context.setPricingInputRowSetVariable("Quantity","1");
        // The value is passed through as a field reference string; it is not a literal product id.
        this.context.setPricingInputRowSetVariable("Id","Field:[Product Id]");
    }
    
    /**
     * Sets the pricing procedure name to be used for any operations performed by this data manager
     * @param pricingProcedure the pricingProcedure to set
     */
    public void setPricingProcedure(String pricingProcedure) 
    {
        this.context.setPricingProcedure(pricingProcedure);
    }
    
    /**
     * Sets the pricing procedure property to be used for any operation performed by this data manager
     * @param property the procedure property name
     * @param value the value of the procedure property
     */
    public void setPricingProcedureInputProperty(String property, String value)
    {
        this.context.setPricingProcedureInputProperty(property, value);
    }
    
    /**
     * Sets the pricing context variable to be used for any operation performed by this data manager
     * @param variable the context variable name
     * @param value the value of the context variable
     */
    public void setPricingContextVariable(String variable, String value)
    {
        this.context.setPricingContextVariable(variable, value);
    }
    
    /**
     * Sets the pricing context row set variable to be used for any operation performed by this data manager
     * @param variable the name of the context variable
     * @param value the value of the context variable
     */
    public void setPricingRowSetVariable(String variable, String value)
    {
        // Pricing row set variables go to both the input and the output row set. The eligibility
        // variant below sets only the input row set.
        this.context.setPricingInputRowSetVariable(variable, value);
        this.context.setPricingOutputRowSetVariable(variable, value);
    }
    
    /**
     * Sets the eligibility procedure name to be used for any operations performed by this data manager
     * @param eligibilityProcedure the eligibilityProcedure to set
     */
    public void setEligibilityProcedure(String eligibilityProcedure) 
    {
        this.context.setEligibilityProcedure(eligibilityProcedure);
    }
    
    /**
     * Sets the eligibility procedure property to be used for any operation performed by this data manager
     * @param property the procedure property name
     * @param value the value of the procedure property
     */
    public void setEligibilityProcedureInputProperty(String property, String value)
    {
        this.context.setEligibilityProcedureInputProperty(property, value);
    }
    
    /**
     * Sets the eligibility context variable to be used for any operation performed by this data manager
     * @param variable the context variable name
     * @param value the value of the context variable
     */
    public void setEligibilityContextVariable(String variable, String value)
    {
        this.context.setEligibilityContextVariable(variable, value);
    }
    
    /**
     * Sets the eligibility context row set variable to be used for any operation performed by this data manager
     * @param variable the name of the context variable
     * @param value the value of the context variable
     */
    public void setEligibilityRowSetVariable(String variable, String value)
    {
        this.context.setEligibilityInputRowSetVariable(variable, value);
    }
    
    /**
     * Uses the given combined procedure for both eligibility and pricing
     * @param combinedProcedure the combined procedure name to be used for both eligibility and pricing
     */
    public void combinePricingAndEligibilityProcedures(String combinedProcedure)
    {
        // One procedure is used for both pricing and eligibility from this call on.
        this.context.combinePricingAndEligibilityProcedures(combinedProcedure);
    }
    
    /**
     * Returns all catalogs
     */
    public List<Catalog> getAllCatalogs() throws DataAccessException
    {
        // A null expression is passed on to request the search without any restriction.
        return getCatalogsBySearchExpression(null);
    }
    
    /**
     * Method to retrieve a collection of catalogs by their names from the data source.
     * 
     * @param catalogNames : Names of the Catalog to be retrieved.
     * @return List of catalogs that are retrieved
     * @throws DataAccessException
     */
    @Override
    public List<Catalog> getCatalogsByNames(Collection<String> catalogNames) throws DataAccessException
    {
        String searchExpression = "";
        // nothing to process, return empty list
        if(catalogNames == null || catalogNames.size() == 0)
        {
            return Collections.emptyList();
        }
        for (String catalogName : catalogNames)
        {
            // A separator is added before every clause except the first; an empty expression means
            // nothing has been appended yet.
            if (!searchExpression.isEmpty())
            {
                searchExpression += " OR ";
            }
            // Names are joined with OR. For example, names A and B give [name]  = 'A' OR [name]  =
            // 'B'. Duplicate names just repeat a clause.
            searchExpression += "[name]  = '" + escapeLiteral(catalogName) + "'";
        }
        
        return getCatalogsBySearchExpression(searchExpression);        
    }

    /**
     * Returns the catalogs whose name starts with the given text
     */
    public List<Catalog> getCatalogsByMatchedName(String catalogName) throws DataAccessException
    {
        // Blank input returns an empty list rather than matching every catalog through a bare *
        // pattern.
        if(StringUtils.isEmpty(catalogName))
        {
            return Collections.emptyList();
        }
        // The trailing * makes this a prefix match. For example, Sum becomes [name] LIKE 'Sum*'.
        return getCatalogsBySearchExpression("[name] LIKE '" + escapeLiteral(catalogName) + "*'");
    }

    /**
     * Returns the catalogs matching all given field values; a null value matches an empty field
     */
    public List<Catalog> getCatalogByMultipleFields(Map<String, String> catalogFieldMap) throws DataAccessException
    {
        if (catalogFieldMap == null || catalogFieldMap.isEmpty())
        {
            return Collections.emptyList();
        }
        String searchExpression = "", fieldValue = null;
        for (String field : catalogFieldMap.keySet())
        {
            // field is null or is empty string, skip
            if(StringUtils.isEmpty(field))
            {
                continue;
            }
            if (!searchExpression.isEmpty())
            {
                searchExpression += " AND ";
            }
            fieldValue = catalogFieldMap.get(field);
            // A null value adds an IS NULL test instead of an equality test. For example, {code=X,
            // owner=null} gives [code] = 'X' AND [owner] IS NULL, in map iteration order.
            if (fieldValue == null)
            {
                searchExpression += "[" + field + "] IS NULL";
            }
            else
            {
                // Only the value is quote-escaped. The field name is placed between the brackets
                // as given.
                searchExpression += "[" + field + "] = '" + escapeLiteral(fieldValue) + "'";
            }
        }
                
        return getCatalogsBySearchExpression(searchExpression);
        
    }   
    
    /**
     * Returns the catalog with the given name, or null if there is none
     */
    @Override
    public Catalog getCatalogByName(String catalogName) throws DataAccessException
    {
        // Null or empty names return null without querying.
        if(StringUtils.isEmpty(catalogName))
        {
            return null;
        }
        List<Catalog> catalogs = getCatalogsBySearchExpression("[name] = '" + escapeLiteral(catalogName) + "'");
        if(catalogs.isEmpty())
        {
            return null;
        }
        // If several catalogs share the name, only the first returned match is used.
        return  catalogs.get(0);
    }   
    
    /**
     * 
     * @param catalogId
     *          The catalog id to be used for retrieval   
     * @return Catalog represented by the supplied id
     * @throws DataAccessException 
     */
    public Catalog getCatalogById(String catalogId) throws DataAccessException
    {
        if(StringUtils.isEmpty(catalogId))
        {
            return null;
        }
        List<Catalog> catalogs = getCatalogsBySearchExpression("[id] = '" + escapeLiteral(catalogId) + "'");
        if(catalogs.isEmpty())
        {
            return null;
        }
        // Only the first match is returned when several rows carry this id.
        return  catalogs.get(0);
    }   

    /**
     * Returns the basic catalog information for ALL catalogs at the time of this call
     * @return list of all CatalogInfo objects for all catalogs 
     * @throws DataAccessException Thrown if there is a problem with data access
     */
    public List<CatalogInfo> getAllCatalogInfo() throws DataAccessException
    {
        // A null expression is passed on to request the search without any restriction.
        return this.getCatalogInfoBySearchExpression(null);
    }
    
    /**
     * Method to retrieve the basic information of catalogs by their names from the data source.
     * 
     * @param catalogNames : Names of the Catalog to be retrieved.
     * @return List of CatalogInfo objects that are retrieved
     * @throws DataAccessException
     */
    public List<CatalogInfo> getCatalogInfoByNames(Collection<String> catalogNames) throws DataAccessException
    {
        // nothing to process, return empty list
        if(catalogNames == null || catalogNames.size() == 0)
        {
            return Collections.emptyList();
        }
        
        StringBuilder sb = new StringBuilder();
        
        boolean notFirst = false;
        for (String catalogName : catalogNames)
        {
            if (notFirst)
            {
                sb.append(" OR ");
            }
            sb.append("[name] = '");
            sb.append(escapeLiteral(catalogName));
            sb.append("'");
            // The flag is set only after a clause has been written, so the first name gets no OR
            // in front of it.
            notFirst = true;
        }
        String searchExpression = sb.toString();      
        
        return getCatalogInfoBySearchExpression(searchExpression);        
    }

    /**
     * Returns the basic information of catalogs whose name starts with the given text
     */
    public List<CatalogInfo> getCatalogInfoByMatchedName(String catalogName) throws DataAccessException
    {
        if(StringUtils.isEmpty(catalogName))
        {
            return Collections.emptyList();
        }
        // Prefix match; for example, Sum becomes [name] LIKE 'Sum*'.
        return getCatalogInfoBySearchExpression("[name] LIKE '" + escapeLiteral(catalogName) + "*'");
    }

    /**
     * Returns the basic information of catalogs matching all given field values; a null value matches an empty field
     */
    public List<CatalogInfo> getCatalogInfoByMultipleFields(Map<String, String> catalogFieldMap) throws DataAccessException
    {
        if (catalogFieldMap == null || catalogFieldMap.isEmpty())
        {
            return Collections.emptyList();
        }

        String searchExpression = null;
        StringBuilder sb = new StringBuilder();
        
        boolean notEmpty = false;
        String fieldValue = null;
        for (String field : catalogFieldMap.keySet())
        {
            // field is null or is empty string, skip
            if(StringUtils.isEmpty(field))
            {
                continue;
            }
            // Skipped blank keys leave this flag unchanged, so no dangling AND appears before the
            // first real clause.
            if (notEmpty)
            {
                sb.append(" AND ");
            }
            fieldValue = catalogFieldMap.get(field);
            if (fieldValue == null)
            {
                sb.append("[");
                sb.append(field);
                sb.append("] IS NULL");
            }
            else
            {
                sb.append("[");
                sb.append(field);
                sb.append("] = '");
                sb.append(escapeLiteral(fieldValue));
                sb.append("'");
            }
            notEmpty = true;
        }
               
        searchExpression = sb.toString();
        
        return getCatalogInfoBySearchExpression(searchExpression);
        
    }   
    
    /**
     * Returns the basic information of the catalog with the given name, or null if there is none
     */
    public CatalogInfo getCatalogInfoByName(String catalogName) throws DataAccessException
    {
        if(StringUtils.isEmpty(catalogName))
        {
            return null;
        }
        List<CatalogInfo> catalogs = getCatalogInfoBySearchExpression("[name] = '" + escapeLiteral(catalogName) + "'");
        if(!catalogs.isEmpty())
        {
            return  catalogs.get(0);
        }
        else
        {
            return null;
        }
    }   
    
    /**
     * 
     * @param catalogId
     *          The catalog id to be used for retrieval   
     * @return CatalogInfo represented by the supplied id
     * @throws DataAccessException 
     */
    public CatalogInfo getCatalogInfoById(String catalogId) throws DataAccessException
    {
        if(StringUtils.isEmpty(catalogId))
        {
            return null;
        }
        List<CatalogInfo> catalogs = getCatalogInfoBySearchExpression("[id] = '" + escapeLiteral(catalogId) + "'");
        if(!catalogs.isEmpty())
        {
            return  catalogs.get(0);
        }
        else
        {
            return null;
        }
    }   

    /**
     * Returns the basic category information for ALL categories within the given catalog
     * at the time of this call
     * @param catalogId id of the catalog for which all categories are retrieved
     * @return list of all CategoryInfo objects for all categories within the catalog 
     * @throws DataAccessException Thrown if there is a problem with data access
     */
    public List<CategoryInfo> getCategoryInfo(String catalogId) throws DataAccessException
    {
        // Without a catalog id, no query is made and the result is empty.
        if (StringUtils.isEmpty(catalogId))
        {
            return Collections.emptyList();
        }
        String searchExpression = "[catalogId]  = '" + escapeLiteral(catalogId) + "'";
                
        return getCategoryInfoBySearchExpression(searchExpression);
    }
    
    /**
     * Retrieves the root categories of a particular Catalog specified by it's unique <code>catalogId</code>.
     * 
     * @param catalogId The id of the Catalog whose root categories are to be retrieved.
     * @return List of root CategoryInfo.
     * @exception DataAccessException Thrown if problem with data retrieval.
     */
    public List<CategoryInfo> getRootCategoryInfo(String catalogId) throws DataAccessException
    {
        if (StringUtils.isEmpty(catalogId))
        {
            return Collections.emptyList();
        }
        
        // Restricts the result to the catalog's root categories, marked with the flag value Y.
        String searchExpression = "[catalogId]  = '" + escapeLiteral(catalogId) + "' AND [rootCategory] = 'Y'";
        return getCategoryInfoBySearchExpression(searchExpression);        
    }

    /**
     * Returns the basic category information for ALL sub-categories within the given category
     * at the time of this call
     * @param catalogId id of the catalog containing the categories
     * @param categoryId id of the parent category
     * @return list of all CategoryInfo objects for all sub-categories within the category 
     * @throws DataAccessException Thrown if there is a problem with data access
     */
    public List<CategoryInfo> getSubCategoryInfo(String catalogId, String categoryId) throws DataAccessException
    {
        if (StringUtils.isEmpty(catalogId) || StringUtils.isEmpty(categoryId))
        {
            return Collections.emptyList();
        }
        
        // Children of the given parent only; rows flagged as root categories are excluded even
        // when their parent id matches.
        String searchExpression = "[catalogId]  = '" + escapeLiteral(catalogId) + "' AND [parentCategoryId] = '" + 
                                  escapeLiteral(categoryId) + "' AND [rootCategory] = 'N'";
                
        return getCategoryInfoBySearchExpression(searchExpression);
    }
    
    /**
     * Returns the basic product information for ALL products within the given category at the time of this call
     * @param categoryId id of the category for which all products are retrieved
     * @return list of all ProductInfo objects for all products within the category 
     * @throws DataAccessException Thrown if there is a problem with data access
     */
    public List<ProductInfo> getProductInfo(String categoryId) throws DataAccessException
    {
        if(StringUtils.isEmpty(categoryId))
        {
            return Collections.emptyList();
        }
        
        List<ProductInfo> result = new ArrayList<ProductInfo>();
        
        CategoryDetail category = null;
        String searchExpression = "[id] = '" + escapeLiteral(categoryId) + "'";
        // The category detail is queried with the current context as is. Pricing and eligibility
        // are not switched off for this lookup.
        List<CategoryDetail> objList = getObjectsBySearchExpression(CategoryDetail.class, searchExpression);        
        if(!objList.isEmpty())
        {
            // Only the first matching category is used, and its products are read from the detail
            // object's product map.
            category = objList.get(0);
            // A category with a null or empty product map yields an empty list, not null.
            if (category.getProducts() != null && !category.getProducts().isEmpty())
            {
                for (CategoryProduct product : category.getProducts().values())
                {
                    result.add(Transformer.transform(product));
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns the basic attribute information for ALL attributes for the given product at the time of this
     * call
     * @param productId id of the product for which all attributes are retrieved
     * @return list of all ProductAttribute objects for all attributes of the product 
     * @throws DataAccessException Thrown if there is a problem with data access
     */
    public List<ProductAttribute> getProductAttributes(String productId) throws DataAccessException
    {
        // disable eligibility, pricing for duration of this operation
        boolean eligibiity = this.isCheckEligibility();
        // All three flags are captured before any of them is changed. Once
        // setCheckEligibility(false) runs, isFilterOutIneligibleProducts would report false.
        boolean eligibilityMode = this.isFilterOutIneligibleProducts();
        boolean pricing = this.isPerformPricing();
        // The attribute lookup runs with pricing and eligibility switched off on the shared
        // context. Every call made through this instance sees that state until the settings below
        // are restored.
        setCheckEligibility(false);
        setPerformPricing(false);

        List<ProductAttribute> result = new ArrayList<ProductAttribute>();
        
        CategoryProductDetail product = null;
        // A blank product id skips the query but still runs the restore steps below, so the
        // settings are never left disabled on that path.
        if(!StringUtils.isEmpty(productId))
        {
            String searchExpression = "[id] = '" + escapeLiteral(productId) + "'";
            List<CategoryProductDetail> objList = getObjectsBySearchExpression(CategoryProductDetail.class, searchExpression);
            // The null check is an extra guard; the helper already maps a null result to an empty
            // list.
            if(objList != null && !objList.isEmpty())
            {
                product = objList.get(0);
                Map<String,CategoryProductAttribute> attributes = product.getAttributes();
                if(attributes != null && !attributes.isEmpty())
                {
                    for(CategoryProductAttribute attribute : attributes.values())
                    {
                        result.add(Transformer.transform(attribute));
                    }
                }
            }
        }
        
        // restore setting
        setCheckEligibility(eligibiity);
        if (eligibiity) setFilterOutIneligibleProducts(eligibilityMode);
        setPerformPricing(pricing);
        return result;
    }
    
    /**
     * Returns a list of Catalogs after performing a search on the domain objects
     *   using the supplied search expression
     * @param searchExpression The expression to be used for searching the domain object datasource
     * @return list of Catalogs after the search of the domain object datasource
     * @throws DataAccessException Thrown if the call operation fails
     */
    private List<Catalog> getCatalogsBySearchExpression(String searchExpression) throws DataAccessException
    {
        List<Catalog> result = new ArrayList<Catalog>();
        // Unlike the info lookups, full catalogs are queried with the context as currently set.
        // Pricing and eligibility apply here if they are enabled.
        List<ProductCatalog> objList = getObjectsBySearchExpression(ProductCatalog.class, searchExpression);
        for(int i=0;i<objList.size();i++)
        {
            result.add(Transformer.transform(objList.get(i)));
        }
        return result;
    }
    
    /**
     * Returns a list of CatalogInfo objects after performing a search on the domain objects
     *   using the supplied search expression
     * @param searchExpression The expression to be used for searching the domain object datasource
     * @return list of CatalogInfo objects after the search of the domain object datasource
     * @throws DataAccessException Thrown if the call operation fails
     */
    private List<CatalogInfo> getCatalogInfoBySearchExpression(String searchExpression) throws DataAccessException
    {
        // disable eligibility, pricing for duration of this operation
        boolean eligibiity = this.isCheckEligibility();
        // Same save, disable and restore sequence as getProductAttributes. Basic catalog info is
        // looked up without pricing or an eligibility check.
        boolean eligibilityMode = this.isFilterOutIneligibleProducts();
        boolean pricing = this.isPerformPricing();
        setCheckEligibility(false);
        setPerformPricing(false);
        
        List<CatalogInfo> result = new ArrayList<CatalogInfo>();
        
        List<com.lannorel.catalog.domain.segregated.Catalog> objList = getObjectsBySearchExpression(com.lannorel.catalog.domain.segregated.Catalog.class, searchExpression);
        for(int i=0;i<objList.size();i++)
        {
            result.add(Transformer.transform(objList.get(i)));
        }

        // restore setting
        setCheckEligibility(eligibiity);
        if (eligibiity) setFilterOutIneligibleProducts(eligibilityMode);
        setPerformPricing(pricing);
        return result;
    }
    
    /**
     * Returns a list of CategoryInfo objects after performing a search on the domain objects
     *   using the supplied search expression
     * @param searchExpression The expression to be used for searching the domain object datasource
     * @return list of CategoryInfo objects after the search of the domain object datasource
     * @throws DataAccessException Thrown if the call operation fails
     */
    private List<CategoryInfo> getCategoryInfoBySearchExpression(String searchExpression) throws DataAccessException
    {
        // disable eligibility, pricing for duration of this operation
        boolean eligibiity = this.isCheckEligibility();
        // Same save, disable and restore sequence as getProductAttributes. Basic category info is
        // looked up without pricing or an eligibility check.
        boolean eligibilityMode = this.isFilterOutIneligibleProducts();
        boolean pricing = this.isPerformPricing();
        setCheckEligibility(false);
        setPerformPricing(false);
        
        List<CategoryInfo> result = new ArrayList<CategoryInfo>();
        
        List<Category> objList = getObjectsBySearchExpression(Category.class, searchExpression);
        for(int i=0;i<objList.size();i++)
        {
            result.add(Transformer.transform(objList.get(i)));
        }

        // restore setting
        setCheckEligibility(eligibiity);
        if (eligibiity) setFilterOutIneligibleProducts(eligibilityMode);
        setPerformPricing(pricing);
        return result;
    }
    
    /**
     * Performs a search on the domain objects using the supplied search expression and returns
     *   the list of objects of the type identified by the domain object class
     * @param <X> The generic type parameter
     * @param objectClass The class of the domain objects to be retrieved
     * @param searchExpression The expression to be used for searching the domain object datasource
     * @return list of objects after the search of the domain object datasource for the specified type
     */
    private <X> List<X> getObjectsBySearchExpression(Class<X> objectClass, String searchExpression)
    {
        QueryObject queryReq = new QueryObject(objectClass, ActionEvent.QUERY);
        queryReq.setContext(this.context);
        queryReq.setQueryString(searchExpression);
        // The query runs with this instance's single context object, so every earlier setter call
        // shapes the result.
        List<X> result = domainObjectBrokerDao.query(queryReq);
        // A null from the DAO is mapped to an empty list, so callers can iterate the result
        // without a null check. The empty list is immutable.
        if(result != null)
        {
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Doubles any single quotes so that the value stays a single quoted literal
     * within a search expression
     * @param value the literal value
     * @return the value with embedded single quotes doubled
     */
    private static String escapeLiteral(String value)
    {
        // Doubling quotes keeps the value inside its literal; for example, O'Neil becomes O''Neil.
        // A null input returns null, and string concatenation then writes the text null into the
        // expression.
        return (value == null) ? null : value.replace("'", "''");
    }
}

package com.lannorel.catalog.service;

import com.lannorel.catalog.domain.Catalog;
import com.lannorel.common.service.Cache;
import com.lannorel.data.service.DataAccessException;
import com.lannorel.runtime.Application;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class manages the Catalog Objects stored in the cache.
 * 
*/
public abstract class CatalogCacheManager
{
    
    private static final String DELIMITER = ","; // delimiter for catalog list string
    
    // Reference to the application level catalog cache
    //
    protected Cache cache;
    
    private static Map<String, Long> catalogCacheTimestamps = new ConcurrentHashMap<String,Long>();
    
    /**
     * Constructor. Obtains a reference to the Catalog cache.
     */
    public CatalogCacheManager()
    {
        super();
        Application app = Application.getInstance();
        this.cache = app.getCatalogCache();
    }
    
    
    /**
     * Retrieves the Catalog designated by the <code>catalogName</code>.
     * If the Catalog is already cached, it is retrieved from the cache.
     * Otherwise, it is retrieved from an external datasource and cached for
     * subsequent retrieval.
     * 
     * @param catalogName : Name of the Catalog
     * 
     * @return Catalog object that is cached.
     * 
     * @throws DataAccessException Thrown if problem with data retrieval.
     */
    public Catalog getCatalog(String catalogName) throws DataAccessException
    {
        Catalog catalog = null;
        catalog = (Catalog) cache.get(catalogName);
        if (catalog == null)
        {
            catalog = loadCatalog(catalogName);
        }
        return catalog;
    }
    
    
    /**
     * Method to insert the retrieved Catalog object in
     * the cache for subsequent use.
     * 
     * @param catalog : Catalog object
     * @param catalogName : Name of the Catalog
     */
    protected void cacheCatalog(Catalog catalog, String catalogName)
    {
        cache.put(catalogName, catalog);
        catalogCacheTimestamps.put(catalogName, System.currentTimeMillis());
    }
    
    
    /**
     * Method to load a Catalog via data access. The Catalog is then
     * added to the cache for subsequent use.
     * 
     * @param catalogName : Name of the Catalog to be loaded.
     * @return Catalog object that has been loaded from an external data source
     */
    protected Catalog loadCatalog(String catalogName)
    {
        Catalog catalog = null;
        try
        {
            catalog = getCatalogByName(catalogName);
        }
        catch (DataAccessException ex)
        {
            throw ex;
        }
        
        cacheCatalog(catalog, catalogName);
        
        return catalog;
    }
    
    /**
     * Retrieves the Catalog as specified by the <code>catalogName</code>
     * and caches it.
     * 
     * @param catalogName : Name of the Catalog to be loaded.
     * 
     * @throws DataAccessException Thrown if there is a problem with data
     *                             access.
     */
    public void loadAndCacheCatalog(String catalogName) throws DataAccessException
    {
        loadCatalog(catalogName);
    }
    
    /**
     * Retrieves and caches the list of Catalog designated by the <code>catalogList</code>.
     * 
     * @param catalogList The delimited catalog list string.
     * @exception DataAccessException Thrown if problem with data retrieval.
     */
    public void loadAndCacheCatalogs(String catalogList) throws DataAccessException
    {
        StringTokenizer st = new StringTokenizer(catalogList.trim(), DELIMITER);
        List<String> catalogNames = new ArrayList<String>();
        while (st.hasMoreElements())
        {
            catalogNames.add(st.nextElement().toString().trim());
        }
        //nothing to process catalogName list is empty.
        if (catalogNames.isEmpty())
        {
            return;
        }
        
        List<Catalog> catalogsList = getCatalogsByNames(catalogNames);
        for(Catalog catalog : catalogsList)
        {
            cacheCatalog(catalog, catalog.getName());
        }
    }
            
    /**
     * Method to retrieve a collection of catalogs by their names from the data source.
     * 
     * @param catalogNames : Names of the Catalog to be retrieved.
     * @return List of catalogs that are retrieved
     * @throws DataAccessException
     */
    public abstract List<Catalog> getCatalogsByNames(Collection<String> catalogNames) throws DataAccessException;
    
    /**
     * Method to retrieve a catalog using its name from the data source.
     * 
     * @param catalogName : Name of the Catalog to be retrieved.
     * @return Catalog that is retrieved
     * @throws DataAccessException
     */
    public abstract Catalog getCatalogByName(String catalogName) throws DataAccessException;

    public static Map<String, Long> getCatalogCacheTimestamps()
    {
        return Collections.unmodifiableMap(catalogCacheTimestamps);
    }
}

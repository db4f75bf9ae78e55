/*
 * Keeps eligibility entries keyed by id, looked up either in a per-instance map or in a static map
 * shared by every instance, depending on a flag that defaults to off. Subclasses fill the
 * per-instance map through getEligibilityData() and copy entries into the shared map with
 * updateEligibilityDataCache. Results sit in a separate per-instance map.
 */
package com.lannorel.common.service.ce;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.service.WorkflowProcessService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Custom Eligibility Manager.
 * Uses eligibility rules defined locally. 
 */
public abstract class CustomEligibilityManager extends WorkflowProcessService implements
        ICustomEligibilityManager {
    protected final Log logger = LogFactory.getLog(getClass());
    // shared eligibility data cache, keyed by item id
    private static Map<String, NamedEntity> eligibilityDataCache = Collections.synchronizedMap(new HashMap<String, NamedEntity>());
    private HashMap<String, NamedEntity> eligibilityResults = new HashMap<String, NamedEntity>();

    private HashMap<String, NamedEntity> eligibilityData = new HashMap<String, NamedEntity>();
    protected HashMap<String, NamedEntity> getEligibilityData() {
        return eligibilityData;
    }
    
    private boolean useEligibilityDataCache = false;

    public boolean init() {
        return super.init();
    }

    public void exit() {
        // Passes false so the workflow service is not released, though the field is still cleared
        // and the base exit still runs.
        super.exit(false);
    }

    public boolean usesEligibilityDataCache() {
        return useEligibilityDataCache;
    }

    /**
     * Flag to use static cache for eligibility data.
     * @param cacheEligibilityData true data is preserved between submits
     */
    public void setUsesEligibilityDataCache(boolean cacheEligibilityData) {
        this.useEligibilityDataCache = cacheEligibilityData;
    }

    protected void updateEligibilityDataCache(HashMap<String, NamedEntity> updateData) {
        // Null or empty updates leave the cache as is; keys already cached take the new values.
        if ((updateData != null) && !updateData.isEmpty()) {
            eligibilityDataCache.putAll(updateData);
        }
    }

    public void resetEligibilityDataCache() {
        eligibilityDataCache.clear();
    }

    protected HashMap<String, NamedEntity> getEligibilityResults() {
        return eligibilityResults;
    }

    public NamedEntity getEligibilityData(String key) {
        // With the cache flag on, the per-instance map is ignored; a key held only in
        // eligibilityData then yields null.
        return usesEligibilityDataCache() ? eligibilityDataCache.get(key) : eligibilityData.get(key);
    }

    public boolean containsEligibilityData(String key) {
        return usesEligibilityDataCache() ? eligibilityDataCache.containsKey(key) : eligibilityData.containsKey(key);
    }

    public void reset(boolean resetRuleData) {
        // Results are always cleared, but rule data only on request, and the shared cache is never
        // touched here.
        if (resetRuleData)
          eligibilityData.clear();
        eligibilityResults.clear();
    }
}

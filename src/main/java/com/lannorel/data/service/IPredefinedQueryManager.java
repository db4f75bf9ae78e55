/*
 * Declares a service holding predefined query definitions in public and private sets. Callers look
 * these up by context string, or by query name within a context, and can create a private
 * definition tied to a business object class.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.PredefinedQueryDef;

import java.util.List;

/**
 * An interface representing a service to manage predefined queries for BC's and for a user's profile.
 *
 */
public interface IPredefinedQueryManager {
	public List<PredefinedQueryDef> getListOfPrivatePDQsByContext(String context);
	public List<PredefinedQueryDef> getListOfPublicPDQsByContext(String context);
	public boolean loadPublic();
	public boolean loadPrivatePDQs();
	public boolean reloadPrivatePDQs();
	public List<PredefinedQueryDef> getListOfPDQsByContext(String context);
	public PredefinedQueryDef getPDQ(String queryName, String context);
	public String getPreprocessedSearchSpec(PredefinedQueryDef pqueryDef);
	public boolean createPrivatePDQ(Class<?> boClass, String pqName, String context, String cannedSearch, String description);

	public boolean init();
	public void exit();
	
}

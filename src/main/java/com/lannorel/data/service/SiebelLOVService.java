package com.lannorel.data.service;

import com.lannorel.common.domain.ListOfValues;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SiebelLOVService implements LOVService {
	private static final String LOV_KEY_DELIMITER = "*";
	private IDataManager dataManager = null;
	private String language = "ENU";
	private static ConcurrentHashMap<String, List<ListOfValues>> localeLovValueLookup = new ConcurrentHashMap<String, List<ListOfValues>>();

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setDataManager(IDataManager dataManager) {
		this.dataManager = dataManager;
	}

	/*
	 * @see com.lannorel.data.service.LOVService#getLOValues(java.lang.String)
	 */
	@Deprecated
	public String[] getLOValues(String type) {
		return getLOValues("[type] = '" + escapeLiteral(type) + "' AND [language] = '" + escapeLiteral(language) + "' AND [active] = 'Y'", "orderBy");
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Deprecated
	public String[] getLOValues(String searchSpec, String sortSpec) {
		List<ListOfValues> lovList = null;
		QueryObject queryLov = new QueryObject(ListOfValues.class, ActionEvent.QUERY);

		queryLov.setQueryString(searchSpec);
		queryLov.setSortString(sortSpec);

		lovList = dataManager.query(queryLov);

		if (lovList == null || lovList.size() == 0)
			return null;

		String[] lovArray = new String[lovList.size()];
		for (int i = 0; lovList != null && i < lovList.size(); i++)
			lovArray[i] = lovList.get(i).getValue();

		return lovArray;
	}

	/* (non-Javadoc)
	 * @see com.lannorel.data.service.LOVService#getLanguageDependentValue(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String getLanguageDependentValue(String lovName, String lovLangIndependentCode, String languageCode) {

		final Map<String, String> lovValues = getLanguageDependentValues(lovName, languageCode);
		String retval = null;
		if (lovValues != null && !lovValues.isEmpty()) {
			retval = lovValues.get(lovLangIndependentCode);
		}
		return retval;
	}

	/**
	 * Retrieves a map either from the cache or by query.
	 * The cache key is <em>languageCode + "*" + lovName</em>.  Language-independent values.
	 * @param lovName
	 * @param languageCode
	 * @return 
	 * @throws DataAccessException if lovName cannot found 
	 */
	protected Map<String, String> getLanguageDependentValues(String lovName, String languageCode) {
		Exception errorCause = null;
		Map<String, String> retMap = null;
		try {
			if (languageCode == null || languageCode.isEmpty()) {
				throw new IllegalArgumentException("Language code is required.");
			}

			final List<ListOfValues> lovList = getCachedLOValues(lovName, languageCode);

			if (lovList != null && !lovList.isEmpty()) {
				retMap = new LinkedHashMap<String, String>();
				for (final ListOfValues lov : lovList) {
					retMap.put(lov.getName(), lov.getValue());
				}
			}

		}
		catch (Exception e) {
			errorCause = e;
		}
		finally {
			if (retMap == null) {
				String error = "Unable to find LOV '" + lovName + "' with Language'" + languageCode + "'";
				if (errorCause == null) {
					throw new DataAccessException(error);
				}
				else {
					throw new DataAccessException(errorCause, error);
				}
			}

		}
		return retMap;
	}

	/**
	 * Retrieves a list of {@link ListOfValues} for [languageCode * lovName]
	 *  from field {@link #localeLovValueLookup}.  If not present, then it attempts to fetch the
	 *  data and populate into the cache map for future requests.
	 * 
	 * @param lovName
	 * @param languageCode
	 * @return null if query result is empty
	 */
	private List<ListOfValues> getCachedLOValues(String lovName, String languageCode) {
		List<ListOfValues> lovList = null;
		String key = languageCode + LOV_KEY_DELIMITER + lovName;

		synchronized (localeLovValueLookup) {
			lovList = localeLovValueLookup.get(key);
		}

		if (lovList == null) {
			lovList = queryLOValues("[type] = '" + escapeLiteral(lovName) + "' AND [language] = '" + escapeLiteral(languageCode) + "' AND [active] = 'Y'", "orderBy");

			if (lovList == null || lovList.isEmpty()) {
				return null;
			}
			else {
				synchronized (localeLovValueLookup) {
					localeLovValueLookup.put(key, lovList);
				}
			}
		}
		return lovList;
	}

	/**
	 * Executes the search against the repository
	 * 
	 * @param searchSpec - LOV repository search specification
	 * @param sortSpec - LOV repository sort specification
	 * @return
	 */
	protected List<ListOfValues> queryLOValues(String searchSpec, String sortSpec) {
		List<ListOfValues> lovList = null;
		QueryObject queryLov = new QueryObject(ListOfValues.class, ActionEvent.QUERY);

		queryLov.setQueryString(searchSpec);
		queryLov.setSortString(sortSpec);

		lovList = dataManager.query(queryLov);
		return lovList;
	}

}

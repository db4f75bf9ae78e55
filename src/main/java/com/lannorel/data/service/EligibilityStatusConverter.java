/*
 * Converts a Siebel list-of-values string into a Boolean field value on a domain entity. init
 * loads the language-dependent LOV entries for lovType once, using the data source's language.
 * When useLangIndependent is set, an incoming display value is mapped back to its key before it is
 * compared with "Y". getFieldValue always returns null.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.source.ISiebelDataSource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class EligibilityStatusConverter implements IFieldValueConverter {

	protected final Log logger = LogFactory.getLog(getClass());

	private ISiebelDataSource dataSource;
	private SiebelLOVService lovService;
	private boolean useLangIndependent = true;
	/**
	 * Guards init so the LOV entries are loaded at most once per instance.
	 */
	private boolean isInitialized = false;
	private String lovType;
	/**
	 * Starts empty, so before init every lookup misses and getBooleanValue yields null while
	 * useLangIndependent is true.
	 */
	private Map<String, String> lovValues = new HashMap<String, String>();

	public void setLovType(final String lovType) {
		this.lovType = lovType;
	}

	public void setDataSource(final ISiebelDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setUseLangIndependent(boolean useLangIndependent) {
		this.useLangIndependent = useLangIndependent;
	}

	public void setLovService(SiebelLOVService lovService) {
		this.lovService = lovService;
	}

	public void init() {
		if (!isInitialized) {
			initLocalStrings();
			isInitialized = true;
		}
	}

	private void initLocalStrings() {
		// The data source is read before lovService is checked, so a missing data source fails
		// first.
		String lang = dataSource.getLanguage();

		if (lovService == null) {
			throw new IllegalStateException("Initialize lovService member in SessionObject.xml");
		}

		lovValues = lovService.getLanguageDependentValues(lovType, lang);
	}

	/**
	 * Returns a Boolean value depending on the value returned from siebel.
	 * 
	 * @param value
	 *            String value returned from siebel
	 * @return If the (optionally language independent) value equals "Y"
	 *         (ignoring case) then 'true' will be returned, otherwise 'false'.
	 *         If that value is empty or null, then null will be returned.
	 */
	public Boolean getBooleanValue(final String value) {
		logger.debug("Converting to Boolean value: " + value);
		// Example: if lovValues maps "Y" to "Yes", the value "Yes" becomes "Y" and converts to
		// true; a value not among the entries becomes null and converts to null.
		String convertedValue = useLangIndependent ? getLicValue(value) : value;
		Boolean retValue;
		if (StringUtils.isEmpty(convertedValue)) {
			retValue = null;
		} else if ("Y".equalsIgnoreCase(convertedValue)) {
			retValue = true;
		} else {
			retValue = false;
		}
		logger.debug("Converted Boolean value is: " + retValue);
		return retValue;
	}

	protected String getLicValue(final String value) {
		// Reverse lookup by value in map iteration order; if two keys share a display value, the
		// first one reached is returned.
		for (Map.Entry<String, String> lovEntry : lovValues.entrySet()) {
			if (lovEntry.getValue().equals(value)) {
				return lovEntry.getKey();
			}
		}
		return null;
	}

	@Override
	public void setFieldValue(BaseEntity domainObj, Field field, Object dsFieldValue) throws IllegalAccessException {
		// A null source value clears the field, a blank string leaves the field unchanged, and any
		// other value is cast to String and converted.
		if (dsFieldValue == null) {
			field.set(domainObj, null);
		} else if (StringUtils.isNotBlank((String) dsFieldValue)) {
			field.set(domainObj, getBooleanValue((String) dsFieldValue));
		}
	}

	@Override
	public Object getFieldValue(BaseEntity domainObj, Field field) throws IllegalAccessException {
		return null;
	}

}

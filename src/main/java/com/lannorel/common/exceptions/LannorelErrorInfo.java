package com.lannorel.common.exceptions;

import com.lannorel.common.context.LocaleInfo;
import com.lannorel.common.strings.LannorelMessageFormat;
import com.lannorel.common.strings.LannorelResourceManager;
import com.lannorel.common.strings.LannorelStringException;
import com.lannorel.common.strings.LannorelStringId;

/**
 * The LannorelErrorInfo class wraps all the information that an Exception needs to
 * generate localized text
 * 
 */

public final class LannorelErrorInfo {

	/**
	 * Selects which resource entry getString looks up; only ERROR and EXTERNAL are formatted with
	 * the parameters.
	 */
	enum StringType {
		ERROR, CAUSE, ACTION, EXTERNAL
	};

	/**
	 * suffix used for external information
	 */
	private static final String EXTERN_SUFFIX = "_extern";
	/**
	 * suffix used for cause string
	 */
	private static final String CAUSE_SUFFIX = "_cause";
	/**
	 * suffix used for action string
	 */
	private static final String ACTION_SUFFIX = "_action";

	/**
	 * Stores keys from the message bundles
	 */
	private LannorelStringId stringId;

	/**
	 * Stores all parameters for the localized message
	 */
	private Object[] parameters;
	/**
	 * Stores a String to be used in case message retrieval fails
	 */
	private String errorStr;

	/**
	 * Like errorStr, a non-null value here is returned as is and skips the resource lookup.
	 */
	private String causeStr;

	private String actionStr;

	private String externStr;
	/**
	 * Store a default locale if created when no other information available
	 */
	private LocaleInfo locale;

	/**
	 * Local variable to keep the Resource Manager in cache
	 */
	private LannorelResourceManager resMgr;

	/**
	 * Identifier associated with error/exception conditions
	 */
	private String errorCode;

	/**
	 * Constructor taking an exception id
	 * 
	 * @param id
	 *            to be used by localized exception retriever
	 */
	public LannorelErrorInfo(LannorelStringId id) {
		this.stringId = id;
	}

	/**
	 * Constructor taking an exception id and a variable number of arguments
	 * 
	 * @param id
	 *            to be used by localized exception retriever
	 * @param param
	 *            an Object that will be substituted into the localized message
	 */
	public LannorelErrorInfo(LannorelStringId id, Object param) {
		this.stringId = id;
		this.parameters = new Object[1];
		parameters[0] = param;
	}

	/**
	 * Constructor taking an exception id and a variable number of arguments
	 * 
	 * @param id
	 *            to be used by localized exception retriever
	 * @param param1
	 *            an Object that will be substituted into the localized message
	 * @param param2
	 *            another Object to be inserted into the localized message
	 */
	public LannorelErrorInfo(LannorelStringId id, Object param1, Object param2) {
		this.stringId = id;
		this.parameters = new Object[2];

		parameters[0] = param1;
		parameters[1] = param2;
	}

	/**
	 * Constructor taking an exception id and a variable number of arguments
	 * 
	 * @param id
	 *            to be used by localized exception retriever
	 * @param param1
	 *            an Object that will be substituted into the localized message
	 * @param param2
	 *            another Object to be inserted into the localized message
	 * @param param3
	 *            another Object to be inserted into the localized message
	 */
	public LannorelErrorInfo(LannorelStringId id, Object param1, Object param2,
			Object param3) {
		this.stringId = id;
		this.parameters = new Object[3];

		parameters[0] = param1;
		parameters[1] = param2;
		parameters[2] = param3;
	}

	/**
	 * Constructor taking an exception id and a variable number of arguments
	 * stored in an Object array
	 * 
	 * @param id
	 *            to be used by localized exception retriever
	 * @param parmArry
	 *            Objects that will be substituted into the localized message
	 */
	public LannorelErrorInfo(LannorelStringId id, Object[] parmArry) {
		this.stringId = id;
		// The array is kept by reference, not copied, so later changes by the caller show in later
		// messages.
		this.parameters = parmArry;
	}

	/**
	 * Constructor taking an exception key. The key combines an exception code
	 * (errorCode) with a resource id (stringKey) used to retrieve localized
	 * messages
	 * 
	 * @param key
	 *            to be used by localized exception retrievers
	 */
	public LannorelErrorInfo(LannorelErrorInfoKey key) {
		// The key must not be null; both the string id and the error code come from it.
		this.stringId = key.getLannorelStringId();
		this.errorCode = key.getErrorCode();
	}

	/**
	 * Constructor taking an exception key. The key combines an exception code
	 * (errorCode) with a resource id (stringKey) used to retrieve localized
	 * messages. This constructor also takes a parameter list used for insertion
	 * into the resource message
	 * 
	 * @param key
	 *            to be used by localized exception retrievers
	 * @param param
	 *            an Object that will be substituted into the localized message
	 */
	public LannorelErrorInfo(LannorelErrorInfoKey key, Object param) {
		this.stringId = key.getLannorelStringId();
		this.errorCode = key.getErrorCode();
		this.parameters = new Object[1];

		parameters[0] = param;
	}

	/**
	 * Constructor taking an exception key. The key combines an exception code
	 * (errorCode) with a resource id (stringKey) used to retrieve localized
	 * messages. This constructor also takes a parameter list used for insertion
	 * into the resource message
	 * 
	 * @param key
	 *            to be used by localized exception retrievers
	 * @param param1
	 *            an Object that will be substituted into the localized message
	 * @param param2
	 *            another Object to be inserted into the localized message
	 */
	public LannorelErrorInfo(LannorelErrorInfoKey key, Object param1, Object param2) {
		this.stringId = key.getLannorelStringId();
		this.errorCode = key.getErrorCode();
		this.parameters = new Object[2];

		parameters[0] = param1;
		parameters[1] = param2;
	}

	/**
	 * Constructor taking an exception key. The key combines an exception code
	 * (errorCode) with a resource id (stringKey) used to retrieve localized
	 * messages. This constructor also takes a parameter list used for insertion
	 * into the resource message
	 * 
	 * @param key
	 *            to be used by localized exception retrievers
	 * @param param1
	 *            an Object that will be substituted into the localized message
	 * @param param2
	 *            another Object to be inserted into the localized message
	 * @param param3
	 *            an Object that will be substituted into the localized message
	 */
	public LannorelErrorInfo(LannorelErrorInfoKey key, Object param1, Object param2,
			Object param3) {
		this.stringId = key.getLannorelStringId();
		this.errorCode = key.getErrorCode();
		this.parameters = new Object[3];

		parameters[0] = param1;
		parameters[1] = param2;
		parameters[2] = param3;
	}

	/**
	 * Constructor taking an exception key. The key combines an exception code
	 * (errorCode) with a resource id (stringKey) used to retrieve localized
	 * messages. This constructor also takes a parameter list used for insertion
	 * into the resource message
	 * 
	 * @param key
	 *            to be used by localized exception retrievers
	 * @param parmArry
	 *            Objects that will be substituted into the localized message
	 */
	public LannorelErrorInfo(LannorelErrorInfoKey key, Object[] parmArry) {
		this.stringId = key.getLannorelStringId();
		this.errorCode = key.getErrorCode();
		// The array is kept by reference, not copied, so later changes by the caller show in later
		// messages.
		this.parameters = parmArry;
	}

	/**
	 * Constructor taking all 4 distinct strings as an input
	 * 
	 * @param error
	 *            the main exception message
	 * @param cause
	 *            information regarding the cause for the exception
	 * @param action
	 *            instructions for the exception condition
	 * @param errorCode
	 *            used to uniquely identify the exception condition
	 */
	public LannorelErrorInfo(String error, String cause, String action,
			String errorCode) {
		// No string id is set, so the getters return these strings, and getExternStr returns null.
		errorStr = error;
		causeStr = cause;
		actionStr = action;
		this.errorCode = errorCode;
	}

	/**
	 * Sets the error code (used to uniquely identify the exception)
	 * 
	 * @param errorCode
	 *            non-duplicated string
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the error code
	 * 
	 * @return String
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns the associated message for the exception
	 * 
	 * @return String
	 */
	public String getErrorStr() {
		// A looked-up string is not stored, so each call repeats the resource lookup in the
		// current locale.
		if (errorStr == null) {
			return getString(StringType.ERROR);
		} else {
			return errorStr;
		}
	}

	/**
	 * Returns the associated message for the external exception
	 * 
	 * @return String
	 */
	public String getExternStr() {
		if (externStr == null) {
			return getString(StringType.EXTERNAL);
		} else {
			return externStr;
		}
	}

	/**
	 * Returns the associated message for the action taken for this error
	 * 
	 * @return String
	 */
	public String getActionStr() {
		if (actionStr == null) {
			return getString(StringType.ACTION);
		} else {
			return actionStr;
		}
	}

	/**
	 * Returns the associated message for the internal cause for this error
	 * 
	 * @return String
	 */
	public String getCauseStr() {
		if (causeStr == null) {
			return getString(StringType.CAUSE);
		} else {
			return causeStr;
		}
	}

	/**
	 * Retrieves the requested localized string from the resource manager
	 * 
	 * @param type
	 *            specifies which string to retrieve e.g. ERROR, CAUSE, ACTION
	 * @return String
	 */
	private String getString(
			com.lannorel.common.exceptions.LannorelErrorInfo.StringType type) {
		// Returns null when there is no string id, and for CAUSE or ACTION when the lookup fails.
		String retStr = null;

		if (stringId == null) {
			return null;
		} else if (resMgr == null) {
			// The resource manager and default locale are fetched once and kept for later calls.
			resMgr = LannorelResourceManager.getInstance();
		}
		if (locale == null) {
			locale = LocaleInfo.getDefault();
		}

		try {

			if (type == StringType.ERROR) {
				retStr = LannorelMessageFormat.format(resMgr.getString(stringId,
						locale), parameters);
			} else if (type == StringType.EXTERNAL) {
				// Derived keys share the id's package. For id "foo", the lookup is "foo_extern",
				// and CAUSE and ACTION use "foo_cause" and "foo_action".
				retStr = LannorelMessageFormat.format(resMgr.getString(stringId
						.getStringId()
						+ EXTERN_SUFFIX, stringId.getPackageName(), locale),
						parameters);
			} else if (type == StringType.CAUSE) {
				// Cause and action text is returned unformatted, so placeholders in those entries
				// stay as written.
				retStr = resMgr.getString(stringId.getStringId() + CAUSE_SUFFIX,
						stringId.getPackageName(), locale);
			} else if (type == StringType.ACTION) {
				retStr = resMgr.getString(stringId.getStringId() + ACTION_SUFFIX,
						stringId.getPackageName(), locale);
			}

		} catch (LannorelStringException e) {
			// Only the main message falls back to the exception text; other types give null.
			if (type == StringType.ERROR) {
				retStr = e.getMessage();
			}
		}
		return retStr;
	}

	/**
	 * Returns the stored string key
	 * 
	 * @return StringKey
	 */
	public LannorelStringId getStringKey() {
		return stringId;
	}

	/**
	 * Sets the locale to be used for later queries
	 * 
	 * @param locale
	 */
	public void setLocale(LocaleInfo locale) {
		if (locale == null) {
			// If the request is for null, just bail
			return;
		}
		// An equal locale is a no-op, so stored strings are kept.
		if (!locale.equals(this.locale)) {
			// Reset all the stored info here
			if (stringId != null) {
				actionStr = null;
				causeStr = null;
				errorStr = null;
				externStr = null;
			}
			this.locale = locale;
		}
	}

	/**
	 * Returns the locale that was used for local query
	 * 
	 * @return LocaleInfo
	 */
	public LocaleInfo getLocale() {
		return locale;
	}

	@Override
	public String toString() {
		// Gives "null" when there is no string id.
		return String.valueOf(stringId);
	}

}

package com.lannorel.common.exceptions;

import com.lannorel.common.context.LocaleInfo;
import com.lannorel.common.strings.LannorelStringId;
import com.lannorel.common.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The LannorelRuntimeException is used for no predictable problems in the
 * software. The reasons of the exception are logged and a short
 * note is returned as the exception text. The exception may contain a set of
 * resource String keys that can be used for extracting important details at
 * later date using a translation resource. If the translation is impossible
 * the ERROR can be used.
 *
 */

public class LannorelRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -6044339886649924006L;

	protected final Log logger = LogFactory.getLog(getClass());

  /**
   * Default exception to be used when no information is available
   */
  private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(
                  new LannorelStringId("core_LannorelSolutionsRuntimeException", "com.lannorel.common.exceptions.resources"), 
                  "AMS-CORE-0000");
  
  /** Default exception stack depth to use */
  private static final int NUM_STACK_FRAMES = 6;

	/**
	 * Encapsulates all the information that the exception needs to get various
	 * message strings. This is auto-initialized with a default exception
	 * unless specified differently on the constructor
	 */
	private LannorelErrorInfo errInfo;

	/**
	 * Stores all nested exceptions This is appended to the main exception
	 */
	protected Throwable nestedException;

  /** Stores the stack trace */
  protected StringBuffer stackTrace;

	/**
	 * Default Exception constructor
	 */
	public LannorelRuntimeException() {
		super();
		errInfo = new LannorelErrorInfo(ERROR);
    trace(null);
	}

	/**
	 * Default Exception constructor
	 */
	public LannorelRuntimeException(Throwable ex) {
		super(ex);
		nestedException = ex;
		errInfo = new LannorelErrorInfo(ERROR);
    trace(ex);
	}

	/**
	 * Exception constructor that takes an LannorelErrorInfo input
	 */
	protected LannorelRuntimeException(LannorelErrorInfo ei) {
		super();
		errInfo = ei;
    trace(null);
	}

	/**
	 * Exception constructor that takes an LannorelErrorInfo input and an
	 * original exception
	 * @param ex
	 * @param ei
	 */
	protected LannorelRuntimeException(Throwable ex, LannorelErrorInfo ei) {
		super(ex);
		nestedException = ex;
		errInfo = ei;
    trace(ex);
	}
  
  /**
     * Default LannorelRuntimeException tracer. This function appends all the default
     * trace messages
     * @param ex the cause for the exception to be issued
     */
  private void trace(Throwable ex)
  {
    if((logger != null) && logger.isWarnEnabled())
    {
      StringBuilder buf = new StringBuilder(this.getClass().getName());
      if (ex != null) {
      	buf.append("(");
        buf.append(ex.getClass().getName());
        buf.append(")");
      }
      buf.append(" - ").append(this.getErrorStr());
      logger.trace(buf.toString());
    }
  }

	/**
	 * Allows chaining of exceptions by storing an exception into the
	 * LannorelRuntimeException wrapped exception storage. To retrieve the chained
	 * exception use getNestedException()
	 * @param exception exception that has been caught and it is being
	 *                  wrapped here
	 */
	public synchronized void chainException(Throwable exception) {
		nestedException = exception;
	}

	/**
	 * Return the original exception that was being wrapped here
	 * @return Original exception
	 */
	public Throwable getNestedException() {
		return nestedException;
	}
  
  @Override
  public synchronized Throwable initCause(Throwable exception) {
    nestedException = exception;
    return this;
  }

  @Override
  public Throwable getCause() {
    return nestedException;
  }

	/**
	 * Accessor to retrieve the stored error info information
	 * @return LannorelErrorInfo
	 */
	private LannorelErrorInfo getErrorInfo() {
		return errInfo;
	}


	private String prependErrorCode(String str) {
		return "[" + getErrorCode() + "] " + str;
	}
	/**
	 * Returns the exception string associated with this exception
	 * @return String
	 */
	public String getErrorStr() {
		return prependErrorCode(getErrorInfo().getErrorStr());
	}
  
	/**
	 * Returns the causing exception string
	 * @return String
	 */
	public String getCauseStr() {
		String ret = null;
		// Try using the error info class
		if ((ret = getErrorInfo().getCauseStr()) == null) {
			return "";
		}
		else
			return prependErrorCode(ret);
	}

	/**
	 * Returns the action to be taken when this exception is thrown
	 * @return String
	 */
	public String getActionStr() {
		String ret = null;
		if ((ret = getErrorInfo().getActionStr()) == null) {
			return "";
		}
		else
			return prependErrorCode(ret);
	}

	/**
	 * Returns the external string
	 * @return String
	 */
	public String getExternStr() {
		String ret = null;
		if ((ret = getErrorInfo().getExternStr()) == null) {
			return "";
		}
		return prependErrorCode(ret);
	}

	/**
	 * Returns a string composed by the exception string + cause + action
	 * @return String
	 */
	public String getAllStr() {

		StringBuilder sb = new StringBuilder();
		String errorStr = this.getErrorStr();
		if (!StringUtils.isEmpty(errorStr)) {
			sb.append(errorStr);
		}
		String causeStr = this.getCauseStr();
		if (!StringUtils.isEmpty(causeStr)) {
			sb.append("\n");
			sb.append(causeStr);
		}
		String actionStr = this.getActionStr();
		if (!StringUtils.isEmpty(actionStr)) {
			sb.append("\n");
			sb.append(actionStr);
		}
		return sb.toString();
	}

	/**
	 * Returns a string composed by the external string + cause + action
	 * @return String
	 */
	public String getAllExternStr() {

		StringBuilder sb = new StringBuilder();
		String externString = this.getExternStr();
		if (!StringUtils.isEmpty(externString)) {
			sb.append(externString);
		}
		String causeStr = this.getCauseStr();
		if (!StringUtils.isEmpty(causeStr)) {
			sb.append("\n");
			sb.append(causeStr);
		}
		String actionStr = this.getActionStr();
		if (!StringUtils.isEmpty(actionStr)) {
			sb.append("\n");
			sb.append(actionStr);
		}
		return sb.toString();
	}

	/**
	 * Returns the exception string associated with this exception
	 * @param locale the locale to be used
	 * @return String
	 */
	public String getErrorStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getErrorStr();
	}

	/**
	 * Returns the causing exception string
	 * @param locale the locale to be used
	 * @return String
	 */
	public String getCauseStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getCauseStr();
	}

	/**
	 * Returns the action to be taken when this exception is thrown
	 * @param locale the locale to be used
	 * @return String
	 */
	public String getActionStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getActionStr();
	}

	/**
	 * Returns the external string
	 * @param locale the locale to be used
	 * @return String
	 */
	public String getExternStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getExternStr();
	}

	/**
	 * Returns a string composed by the exception string + cause + action
	 * @param locale the locale to be used
	 * @return String
	 */
	public String getAllStr(LocaleInfo locale) {
		this.setLocale(locale);
		return this.getAllStr();
	}
	/**
	 * Returns a string composed by the external string + cause + action
	 * @param locale the locale to be used
	 * @return String
	 */
	public String getAllExternStr(LocaleInfo locale) {
		this.setLocale(locale);
		return this.getAllExternStr();
	}
  
    /**
     * Returns the error code
     * @return String errorCode
     */
    public String getErrorCode() {
      return errInfo.getErrorCode();
    }
  
	/**
	 * Returns the stack trace information for this exception. A default number of
   * frames is used for the stack trace
	 * @return String
	 */
  public String getStackTraceAsString() {
     return LannorelException.getStackTrace(this, NUM_STACK_FRAMES);
  }
  /**
	 * Returns a String version of this exception
	 */
	@Override
	public String toString() {
		return this.getClass().getName() + ": " + this.getErrorStr();
	}

	/**
	 * Returns the localized message
	 */
	@Override
	public String getLocalizedMessage() {
		return getErrorStr();
	}

	/**
	 * Retrieves the message from the exception error info object, and if the exception has an inner exception it appends
   * its text to this message
	 */
	@Override
	public String getMessage() {
    if (this.getClass().getName().lastIndexOf("LannorelRuntimeException") >= 0 && nestedException != null) {
    	StringBuilder tb = new StringBuilder(this.getErrorStr());
      tb.append(" - Inner exception: ");
      tb.append(nestedException.toString());
      return tb.toString();
    }
		return this.getErrorStr();
	}

  public boolean isPrivate()
  {
    return true;
  }

  /**
   * Sets the locale for this exception and then all message are retrieved using this locale
   * @param locale
   */
  public void setLocale(LocaleInfo locale)
  {
    errInfo.setLocale(locale);
  }
}

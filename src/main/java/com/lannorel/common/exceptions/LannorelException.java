package com.lannorel.common.exceptions;

import com.lannorel.common.context.LocaleInfo;
import com.lannorel.common.strings.LannorelStringId;
import com.lannorel.common.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The LannorelException is used for no predictable problems in the software. The
 * reasons of the exception are logged and a short note is returned as
 * the exception text. The exception may contain a set of resource String keys
 * that can be used for extracting important details at later date using a
 * translation resource. If the translation is impossible the ERROR can be used.
 * 
 */

public class LannorelException extends Exception {

	private static final long serialVersionUID = 7742687723657197642L;
	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Default exception to be used when no information is available
	 */
	private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(
			new LannorelStringId("core_LannorelSolutionsException",
					"com.lannorel.common.exceptions"), "AMS-CORE-0001");

	/**
	 * Default exception stack depth to use
	 */
	private static final int NUM_STACK_FRAMES = 6;

	/**
	 * Stack depth value meaning all frames
	 */
	private static final int ALL_STACK_FRAMES = -1;

	/**
	 * Encapsulates all the information that the exception needs to get various
	 * message strings. This is auto-initialized with a default exception unless
	 * specified differently on the constructor
	 */
	private LannorelErrorInfo errInfo;

	/**
	 * Stores all nested exceptions This is appended to the main exception
	 */
	protected Throwable nestedException;

	/**
	 * Stores the stack trace
	 */
	protected StringBuffer stackTrace;

	/**
	 * Default Exception constructor
	 */
	public LannorelException() {
		errInfo = new LannorelErrorInfo(ERROR);
		trace(null);
	}

	/**
	 * Default Exception constructor
	 */
	public LannorelException(Throwable ex) {
		super(ex);
		nestedException = ex;
		errInfo = new LannorelErrorInfo(ERROR);
		trace(ex);
	}
	
	/**
	 * Exception constructor that takes an LannorelErrorInfo input
	 */
	protected LannorelException(LannorelErrorInfo ei) {
		errInfo = ei;
		trace(null);
	}

	/**
	 * Exception constructor that takes an LannorelErrorInfo input and an original
	 * exception
	 * 
	 * @param ex
	 * @param ei
	 */
	protected LannorelException(Throwable ex, LannorelErrorInfo ei) {
		super(ex);
		nestedException = ex;
		errInfo = ei;
		trace(ex);
	}

	/**
	 * Default LannorelException tracer. This function appends all the default
	 * trace messages
	 * 
	 * @param ex
	 *            the cause for the exception to be issued
	 */
	private void trace(Throwable ex) {
		if ((logger != null) && logger.isWarnEnabled()) {
			StringBuilder buf = new StringBuilder(getClass().getName());
			if (ex != null) {
				buf.append("(");
				buf.append(ex.getClass().getName());
				buf.append(")");
			}
			buf.append(" - ");
			buf.append(this.getErrorStr());
			logger.trace(buf.toString());
		}
	}

	/**
	 * Allows chaining of exceptions by storing an exception into the
	 * LannorelException wrapped exception storage. To retrieve the chained
	 * exception use getNestedException()
	 * 
	 * @param exception
	 *            exception that has been caught and it is being wrapped here
	 */
	public synchronized void chainException(Throwable exception) {
		nestedException = exception;
	}

	/**
	 * Return the original exception that was being wrapped here
	 * 
	 * @return Original exception
	 */
	public Throwable getNestedException() {
		return nestedException;
	}

	/**
	 * Method part of Throwable interface
	 * 
	 * @param exception
	 * @return
	 */
	@Override
	public synchronized Throwable initCause(Throwable exception) {
		nestedException = exception;
		return this;
	}

	/**
	 * Method part of Throwable interface
	 * 
	 * @return Throwable
	 */
	@Override
	public Throwable getCause() {
		return nestedException;
	}

	/**
	 * Accessor to retrieve the stored error info information
	 * 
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
	 * 
	 * @return String
	 */
	public String getErrorStr() {
		return prependErrorCode(getErrorInfo().getErrorStr());
	}

	/**
	 * Returns the causing exception string
	 * 
	 * @return String
	 */
	public String getCauseStr() {
		String ret = null;
		// Try using the error info class
		if ((ret = getErrorInfo().getCauseStr()) == null) {
			return "";
		} else
			return prependErrorCode(ret);
	}

	/**
	 * Returns the action to be taken when this exception is thrown
	 * 
	 * @return String
	 */
	public String getActionStr() {
		String ret = null;
		if ((ret = getErrorInfo().getActionStr()) == null) {
			return "";
		} else
			return prependErrorCode(ret);
	}

	/**
	 * Returns the external string
	 * 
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
	 * 
	 * @return String
	 */
	public String getAllStr() {

		StringBuilder sb = new StringBuilder();
		String errorStr = getErrorStr();
		if (!StringUtils.isEmpty(errorStr)) {
			sb.append(errorStr);
		}
		String causeStr = getCauseStr();
		if (!StringUtils.isEmpty(causeStr)) {
			sb.append("\n");
			sb.append(causeStr);
		}
		String actionStr = getActionStr();
		if (!StringUtils.isEmpty(actionStr)) {
			sb.append("\n");
			sb.append(actionStr);
		}
		return sb.toString();
	}

	/**
	 * Returns a string composed by the external string + cause + action
	 * 
	 * @return String
	 */
	public String getAllExternStr() {

		StringBuilder sb = new StringBuilder();
		String externString = getExternStr();
		if (!StringUtils.isEmpty(externString)) {
			sb.append(externString);
		}
		String causeStr = getCauseStr();
		if (!StringUtils.isEmpty(causeStr)) {
			sb.append("\n");
			sb.append(causeStr);
		}
		String actionStr = getActionStr();
		if (!StringUtils.isEmpty(actionStr)) {
			sb.append("\n");
			sb.append(actionStr);
		}
		return sb.toString();
	}

	/**
	 * Returns the exception string associated with this exception
	 * 
	 * @param locale
	 *            the locale to be used
	 * @return String
	 */
	public String getErrorStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getErrorStr();
	}

	/**
	 * Returns the causing exception string
	 * 
	 * @param locale
	 *            the locale to be used
	 * @return String
	 */
	public String getCauseStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getCauseStr();
	}

	/**
	 * Returns the action to be taken when this exception is thrown
	 * 
	 * @param locale
	 *            the locale to be used
	 * @return String
	 */
	public String getActionStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getActionStr();
	}

	/**
	 * Returns the external string
	 * 
	 * @param locale
	 *            the locale to be used
	 * @return String
	 */
	public String getExternStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getExternStr();
	}

	/**
	 * Returns a string composed by the exception string + cause + action
	 * 
	 * @param locale
	 *            the locale to be used
	 * @return String
	 */
	public String getAllStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getAllStr();
	}

	/**
	 * Returns the error code
	 * 
	 * @return String errorCode
	 */
	public String getErrorCode() {
		return errInfo.getErrorCode();
	}
	
	/**
	 * Returns a string composed by the external string + cause + action
	 * 
	 * @param locale
	 *            the locale to be used
	 * @return String
	 */
	public String getAllExternStr(LocaleInfo locale) {
		this.setLocale(locale);
		return getAllExternStr();
	}

	/**
	 * Returns the stack trace information for this exception. A default number
	 * of frames is used for the stack trace
	 * 
	 * @return String
	 */
	public String getStackTraceAsString() {
		return getStackTrace(this, NUM_STACK_FRAMES);
	}

	/**
	 * Returns a String version of this exception
	 * 
	 */
	@Override
	public String toString() {
		return getClass().getName() + ": " + this.getErrorStr();
	}

	/**
	 * Returns the localized message
	 */
	@Override
	public String getLocalizedMessage() {
		return getErrorStr();
	}

	/**
	 * Retrieves the message from the exception error info object, and if the
	 * exception has an inner exception it appends its text to this message
	 */
	@Override
	public String getMessage() {
		if (this.getClass().getName().lastIndexOf("LannorelException") >= 0 && nestedException != null) {
			StringBuilder tb = new StringBuilder(this.getErrorStr());
			tb.append(" - Inner exception: ");
			tb.append(nestedException.toString());
			return tb.toString();
		}
		return getErrorStr();
	}

	public boolean isPrivate() {
		return true;
	}

	/**
	 * Sets the locale for this exception and then all message are retrieved
	 * using this locale
	 * 
	 * @param locale
	 */
	public void setLocale(LocaleInfo locale) {
		errInfo.setLocale(locale);
	}

	/**
	 * Retrieves the stack trace for this exception (or any exception passed as
	 * an argument)
	 * 
	 * @return String
	 */
	public static String getStackTrace(Throwable e) {
		return getStackTrace(e, ALL_STACK_FRAMES);
	}

	/**
	 * Retrieves a formatted stack trace for the exception passed as an argument
	 * Storing past used stack traces replace the old motiff of using one error
	 * to look for a second exception that could contain useful information.
	 * This makes exception acessing uniform regardless if it comes from a
	 * LannorelException or a system exception
	 * 
	 * @param ex
	 * @param numFrames
	 * @return
	 */
	public static String getStackTrace(Throwable ex, int numFrames) {
		if (ex == null) {
			return "";
		} else if (ex instanceof LannorelException) {
			if (((LannorelException) ex).stackTrace != null) {
				return ((LannorelException) ex).stackTrace.toString();
			}
		} else if (ex instanceof LannorelRuntimeException) {
			if (((LannorelRuntimeException) ex).stackTrace != null) {
				return ((LannorelRuntimeException) ex).stackTrace.toString();
			}
		}

		int frames;
		String cont = "";
		StringBuffer stackTrace = new StringBuffer();
		// This rewrites a normal stack trace filling it in into the stringTrace
		// buffer
		stackTrace.append("Exception ");
		stackTrace.append(ex.getClass().getName());
		stackTrace.append(": ");
		stackTrace.append(ex.getMessage());
		stackTrace.append("\n");

		// Dump all initial stack lines
		StackTraceElement[] ste = ex.getStackTrace();
		if ((numFrames >= 0) && (ste.length > numFrames)) {
			frames = numFrames;
			// See if we've truncated the number of frames returned
			cont = "\t.....\n";
		} else {
			frames = ste.length;
			cont = "";
		}
		for (int i = 0; i < frames; i++) {
			stackTrace.append("\tat ");
			stackTrace.append(ste[i].toString());
			stackTrace.append("\n");
		}
		stackTrace.append(cont);

		Throwable nestedException = ex.getCause();
		// Dump the stack frames of all nested exceptions
		while (nestedException != null) {
			stackTrace.append("Caused by: ");
			stackTrace.append(nestedException.getClass().getName());
			stackTrace.append(": ");
			stackTrace.append(nestedException.getMessage());
			stackTrace.append("\n");
			// Dump all initial stack lines
			ste = nestedException.getStackTrace();
			if ((numFrames >= 0) && (ste.length > numFrames)) {
				frames = numFrames;
				// See if we've truncated the number of frames returned
				cont = "\t.....\n";
			} else {
				frames = ste.length;
				cont = "";
			}
			for (int i = 0; i < frames; i++) {
				stackTrace.append("\tat ");
				stackTrace.append(ste[i].toString());
				stackTrace.append("\n");
			}
			stackTrace.append(cont);
			nestedException = nestedException.getCause();
		}

		if (ex instanceof LannorelException) {
			((LannorelException) ex).stackTrace = stackTrace;
		} else if (ex instanceof LannorelRuntimeException) {
			((LannorelRuntimeException) ex).stackTrace = stackTrace;
		}

		return stackTrace.toString();
	}

	/**
	 * Gets a formatted stack and message trace using localization features.
	 * 
	 * @param exception
	 */
	public static String getMessageStack(Throwable exception) {

		if (exception == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();

		sb.append("Exception:\n");
		formatError(sb, exception);

		int i = 1;
		Throwable nestedException = exception.getCause();
		while (nestedException != null) {
			sb.append(Integer.toString(i++));
			sb.append(". ");
			formatError(sb, nestedException);
			nestedException = nestedException.getCause();
		}

		return sb.toString();
	}

	private static void formatError(StringBuffer sb, Throwable exception) {
		String LannorelErrorCode = null;
		if (exception instanceof LannorelException) {
			LannorelErrorCode = ((LannorelException) exception).getErrorCode();
		} else if (exception instanceof LannorelRuntimeException) {
			LannorelErrorCode = ((LannorelRuntimeException) exception).getErrorCode();
		}

		sb.append(exception.getMessage()).append(" [");
		String cn = exception.getClass().getName();
		sb.append(cn.substring(cn.lastIndexOf('.') + 1));
		if (LannorelErrorCode != null) {
			sb.append(", ").append(LannorelErrorCode);
		}
		sb.append("]\n");
	}

}

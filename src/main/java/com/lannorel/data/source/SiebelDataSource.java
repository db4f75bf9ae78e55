/*
 * Keeps one Siebel data bean session and shares it among client services. It logs in and off on
 * the application's daemon executor, hands out business objects and services, and wraps profile
 * attributes and method calls so that network failures are replayed by retry. There are two modes.
 * In explicit mode, login() and logoff() hold the session. In shared mode, each client login is
 * registered under a unique timestamp, and the last client's logoff closes the session. loginTime
 * (zero means logged out), listeners, language and siebelHandle form the session state, and
 * markAsLoggedOut resets them together.
 */
package com.lannorel.data.source;

import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.SiebelExceptionUtils;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.service.DataAccessException;
import com.lannorel.runtime.Application;
import com.lannorel.runtime.DaemonExecutor;
import com.lannorel.runtime.SettingsKey;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelDataBean;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;
import com.siebel.om.om.CSSService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiebelDataSource implements ISiebelDataSource {
	public static long SIEBEL_OP_TIME_LIMIT = 300000;
	/**
	 * Number of replays for a call that failed with a network exception, read from settings in
	 * loadConfig; zero or less disables replay in retry and in LogoffHelper.
	 */
	private int sessionNetworkFailureRetryCount;
	/**
	 * Milliseconds passed to Thread.sleep before each replay.
	 */
	private int sessionNetworkFailureRetryWait;
	/**
	 * Replaced by a handle built from the data bean on each successful login and reset to
	 * NULL_HANDLE by markAsLoggedOut.
	 */
	private SiebelHandle siebelHandle = SiebelHandleImpl.NULL_HANDLE;
	private SiebelHandleFactory siebelHandleFactory;
	// Reference counts of services obtained for aWF execution, used to work
	// around the JDB service reference counting.
	private Map<String, Integer> siebelServiceRegister = new HashMap<String, Integer>();
	private static final Log logger = LogFactory.getLog(SiebelDataSource.class);

	private SiebelDataBean dataBean = new SiebelDataBean();
	private LoginInfo loginInfo;
	private ConnectionInfo connectionInfo;
	private LoginInfoFactory loginInfoFactory;
	/**
	 * Last stamp given to a client; stamps only grow, so no two listeners share a key.
	 */
	private long prevTimeStamp = 0;
	/**
	 * System.nanoTime of the current session's login, or zero when there is none; isLoggedIn tests
	 * it against zero.
	 */
	private long loginTime = 0;
	// logged-in clients keyed by their login timestamp
	private HashMap<Long, SiebelClientService> listeners = new HashMap<Long, SiebelClientService>();
	/**
	 * When it holds a nonblank user or language, these take precedence over loginInfo; it is also
	 * passed to getConnectionInfo on each server attempt.
	 */
	private LoginInfo overrideLoginInfo = null;
	private String sessionId;
	private boolean hasFatalError;
	private static final String LOGMSG_COULD_NOT_DETERMINE_IF_EXECUTOR_IS_ALIVE = "Could not determine if executor is alive";
	private String language;
	/**
	 * True while an explicit login() session is in effect; shared client logins then open no
	 * session and the last client logoff does not close it.
	 */
	private boolean useExplicitLoginLogoff;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSessionNetworkFailureRetryCount() {
		return sessionNetworkFailureRetryCount;
	}

	public void setSessionNetworkFailureRetryCount(
			int sessionNetworkFailureRetryCount) {
		this.sessionNetworkFailureRetryCount = sessionNetworkFailureRetryCount;
	}

	public int getSessionNetworkFailureRetryWait() {
		return sessionNetworkFailureRetryWait;
	}

	public void setSessionNetworkFailureRetryWait(
			int sessionNetworkFailureRetryWait) {
		this.sessionNetworkFailureRetryWait = sessionNetworkFailureRetryWait;
	}

	/**
	 * @return the overrideLoginInfo
	 */
	public LoginInfo getOverrideLoginInfo() {
		return overrideLoginInfo;
	}

	/**
	 * @param value
	 *            the overrideLoginInfo to set
	 */
	public void setOverrideLoginInfo(LoginInfo value) {
		overrideLoginInfo = value;
	}

	/**
	 * Only a nonblank override user counts; getLoginId and getLoginPassword both depend on this
	 * test.
	 */
	private boolean isLoginOverrideInfoSet() {
		String userId = (overrideLoginInfo != null) ? overrideLoginInfo
				.getUser() : null;
		return (userId != null && userId.length() > 0);
	}

	private boolean isLangOverrideInfoSet() {
		String lang = (overrideLoginInfo != null) ? overrideLoginInfo.getLang()
				: null;
		return (lang != null && lang.length() > 0);
	}

	private String getLoginId() {
		if (isLoginOverrideInfoSet()) {
			return overrideLoginInfo.getUser();
		}
		return loginInfo.getUser();
	}

	/**
	 * A nonblank SSO token always wins. With an override user, the override password is used only
	 * when it is non-null and there is no token; otherwise the token is returned as is, even when
	 * it is blank. Without an override user, loginInfo's password is used unless a token exists.
	 */
	String getLoginPassword() {
		final String password = loginInfo.getPassword();
		final String ssoToken = loginInfo.getSsoToken();
		String calculatedPassword = password;
		boolean ssoTokenExists = StringUtils.isNotBlank(ssoToken);

		if (isLoginOverrideInfoSet()) {
			final String overridePassword = overrideLoginInfo.getPassword();
			if (overridePassword != null && !ssoTokenExists) {
				calculatedPassword = overridePassword;
			} else {
				calculatedPassword = ssoToken;
			}
		} else {
			if (ssoTokenExists) {
				calculatedPassword = ssoToken;
			}
		}
		return calculatedPassword;
	}

	/**
	 * A nonblank override language wins; otherwise the language comes from loginInfo.
	 */
	private String getLang() {
		if (isLangOverrideInfoSet()) {
			return getOverrideLoginInfo().getLang();
		}
		return loginInfo.getLang();
	}

	public SiebelDataSource() {
		siebelHandleFactory = new SiebelHandleFactory();
	}

	@Override
	public void loadConfig() {
		if (loginInfo == null) {
			LoginInfoFactory factory = new LoginInfoFactory();
			this.loginInfo = factory.create(Application.getInstance()
					.getSettings());

			// u don't need to call the following 3 lines again and again
			sessionNetworkFailureRetryCount = Application
					.getInstance()
					.getSettings()
					.getIntegerValue(
							SettingsKey.SESSION_NETWORK_FAILURE_RETRY_COUNT);
			sessionNetworkFailureRetryWait = Application
					.getInstance()
					.getSettings()
					.getIntegerValue(
							SettingsKey.SESSION_NETWORK_FAILURE_RETRY_WAIT);
			siebelHandleFactory.setSessionParams(sessionNetworkFailureRetryCount,
					sessionNetworkFailureRetryWait);
		}
	}

	public LoginInfoFactory getLoginInfoFactory() {
		return loginInfoFactory;
	}

	public void setLoginInfoFactory(LoginInfoFactory loginInfoFactory) {
		this.loginInfoFactory = loginInfoFactory;
	}

	/**
	 * Returns false when the service's stamp predates the current session, meaning it came from an
	 * earlier login, or when the stamp is not registered. A null service skips both tests. The
	 * final isAlive ping may itself end the session.
	 */
	public boolean isLogin(SiebelClientService service) {
		if (((service != null)
				&& ((service.getLoginTime() < loginTime) || !listeners
						.containsKey(service.getLoginTime()))) || !isAlive()) {
			return false;
		}
		return true;
	}

	/**
	 * @return the hasFatalError
	 */
	public boolean getHasFatalError() {
		return hasFatalError;
	}

	/**
	 * @param fatal
	 *            the hasFatalError as fatal to set
	 */
	public void setHasFatalError(boolean fatal) {
		this.hasFatalError = fatal;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	/**
	 * Sets the explicit flag before loginCommon; the flag stays set even when LoginException is
	 * thrown.
	 */
	public void login() {
		if (!isLoggedIn()) {
			this.useExplicitLoginLogoff = true;
			loginCommon();
			if (!isLoggedIn()) {
				throw new LoginException();
			}
		}
	}

	/**
	 * Opens a session only when none exists and no explicit session is active. Otherwise it only
	 * registers the service under a new stamp.
	 */
	public boolean login(SiebelClientService service) {
		try {
			long currentTime = System.nanoTime();
			if (!isLoggedIn() && !useExplicitLoginLogoff) {
				loginCommon();
				// loginCommon leaves loginTime at zero after every attempt has failed.
				if (loginTime == 0) {
					this.listeners.clear();
					logger.error("Unable to log on to Siebel after "
							+ loginInfo.getRetryCount() + " retries.");
					return false;
				}
				// Replaces the nanoTime set by LoginHelper with the earlier currentTime, so the
				// first stamp below equals loginTime and passes the stamp-versus-loginTime test in
				// isLogin and logoff.
				loginTime = currentTime;
			}
			long stamp = currentTime;
			// Keeps stamps strictly increasing: with prevTimeStamp 1000 and currentTime 1000, the
			// stamp becomes 1001.
			if (stamp <= prevTimeStamp) {
				stamp = prevTimeStamp + 1;
			}
			service.setLoginTime(stamp);

			listeners.put(stamp, service);
			this.prevTimeStamp = stamp;
			if (logger.isDebugEnabled()) {
				logger.debug("Client " + service.getClass().getName()
						+ " login with timestamp " + stamp);
			}
			return true;
		} catch (RuntimeException re) {

			markAsLoggedOut();
			logger.error("login error", re);
			return false;
		}
	}

	/**
	 * A null loginInfo keeps the current one.
	 */
	public boolean login(LoginInfo loginInfo, SiebelClientService service) {
		if (loginInfo != null) {
			setLoginInfo(loginInfo);
		}
		return login(service);
	}

	/**
	 * Closes the session only in explicit mode, but always clears the flag, so shared-mode rules
	 * apply afterwards.
	 */
	public void logoff() {
		if (isLoggedIn() && useExplicitLoginLogoff) {
			logoffCommon();
		}
		this.useExplicitLoginLogoff = false;
	}

	public void logoff(SiebelClientService service) {

		if (logger.isDebugEnabled()) {
			logger.debug(service.getClass().getName()
					+ " logoff with timestamp " + service.getLoginTime());
		}
		// Ignores a logoff when there is no session, when the service's stamp comes from an
		// earlier session, or when the stamp is not registered.
		if ((loginTime <= 0) || (loginTime > service.getLoginTime())
				|| !listeners.containsKey(service.getLoginTime())) {
			if (logger.isDebugEnabled()) {
				logger.debug("Login time is " + loginTime + ", Client "
						+ service.getClass().getName() + " login time is "
						+ service.getLoginTime());
			}

			return;
		}
		listeners.remove(service.getLoginTime());
		long timeStamp = 0;
		// If the same service instance was logged in more than once, its stamp moves to a
		// remaining entry. With stamps 5 and 7, logging off at 7 leaves the service holding 5, so
		// a second logoff removes that entry too.
		if (!listeners.isEmpty()) {
			Iterator<Map.Entry<Long, SiebelClientService>> it = listeners
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Long, SiebelClientService> entry = it.next();
				if (entry.getValue() == service) {
					timeStamp = entry.getKey();
					break;
				}
			}
		} else { // we don't control it from outside
			// Closes the session when the last client leaves, unless an explicit login holds it.
			if (!useExplicitLoginLogoff) {
				logoffCommon();
			}
		}
		// Zero when no other registration of this service remains.
		service.setLoginTime(timeStamp);
	}

	/**
	 * Blocks while LoginHelper runs on the executor. Sets file.encoding for the whole process.
	 * Each failed server attempt is reported to loginInfo before the next one. A server retry
	 * count of 3 gives up to three attempts, and 0 or 1 gives one.
	 */
	private boolean loginCommon() {
		loadConfig();
		System.setProperty("file.encoding", "UTF8");
		int serverRetryCount = this.loginInfo.getServerRetryCount();
		do {
			this.connectionInfo = this.loginInfo
					.getConnectionInfo(overrideLoginInfo);
			launchCallable(new LoginHelper());
			if (loginTime == 0) {
				loginInfo.onNetworkError(connectionInfo);
			}
		} while (loginTime == 0 && --serverRetryCount > 0);

		return loginTime > 0;

	}

	/**
	 * The session state is reset whatever LogoffHelper's outcome, because it only logs its own
	 * failures.
	 */
	private void logoffCommon() {

		launchCallable(new LogoffHelper());
		markAsLoggedOut();
		if (logger.isDebugEnabled()) {
			logger.debug("Logoff Siebel Server");
		}
	}

	/**
	 * In shared mode this closes the session even while clients are still registered;
	 * markAsLoggedOut then clears them.
	 */
	public void forceLogoff() {
		if (useExplicitLoginLogoff) {
			logoff();
		} else if (loginTime > 0) {
			launchCallable(new LogoffHelper());
			markAsLoggedOut();
		}
	}

	private void setProfileAttrInternal(String name, String value)
			throws SiebelException {
		// Only a network exception is replayed; any other one is rethrown by retry.
		try {
			dataBean.setProfileAttr(name, value);
		} catch (SiebelException se) {
			retry(se, "SET_PROFILE_ATTRIBUTE", name, value, null, null, null,
					null, null);
		}
	}

	public void setProfileAttr(String name, String value) {
		try {
			setProfileAttrInternal(name, value);
		} catch (SiebelException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * callerId selects which call to replay, and only the arguments that call needs are used. Each
	 * attempt reports the failure to loginInfo, sleeps, then replays. A success clears se and
	 * returns the result, which is null for SET_PROFILE_ATTRIBUTE. Each failure replaces se, so
	 * the last exception is thrown. With a count of 2, a failed first replay and a successful
	 * second one return the second result. An interrupted sleep uses up an attempt without a
	 * replay.
	 */
	private Object retry(SiebelException se, String callerId,
			String siebObjName, String value, String methodName,
			String[] methodArgs, SiebelService siebelService,
			SiebelPropertySet inputs, SiebelPropertySet outputs)
			throws SiebelException {
		Object result = null;
		if (sessionNetworkFailureRetryCount > 0
				&& SiebelExceptionUtils.isNetworkException(se)) {
			for (int i = 0; i < sessionNetworkFailureRetryCount; i++) {
				try {
					loginInfo.onNetworkError(connectionInfo);
					logger.trace("Connection retry number " + (i + 1) + " of "
							+ sessionNetworkFailureRetryCount
							+ " after exception: ", se);
					Thread.sleep(sessionNetworkFailureRetryWait);
					if ("GET_PROFILE_ATTRIBUTE".equals(callerId)) {
						result = dataBean.getProfileAttr(siebObjName);
					} else if ("SET_PROFILE_ATTRIBUTE".equals(callerId)) {
						dataBean.setProfileAttr(siebObjName, value);
					} else if ("INVOKE_SIEBEL_METHOD".equals(callerId)) {
						result = dataBean.invokeMethod(methodName, methodArgs);
					} else if ("GET_SERVICE".equals(callerId)) {
						result = dataBean.getService(siebObjName);
					} else if ("GET_BUS_OBJECT".equals(callerId)) {
						result = dataBean.getBusObject(siebObjName);
					} else if ("INVOKE_METHOD".equals(callerId)) {
						result = siebelService.invokeMethod(methodName, inputs,
								outputs);
					}
					// success -> set exception to null
					se = null;
					break;
				} catch (SiebelException e) {
					se = e;
				} catch (InterruptedException e) {
					logger.warn("Connection retry wait got unexpectedly interrupted: ",
							e);
				}
			}
		}
		// throw exception if the exception was not null in the end
		if (se != null) {
			throw se;
		}
		return result;
	}

	/**
	 * The value is either the data bean's result or the replayed one; "" is never returned from an
	 * exception path.
	 */
	private String getProfileAttrInternal(String name) throws SiebelException {
		String value = "";
		try {
			value = dataBean.getProfileAttr(name);
		} catch (SiebelException se) {
			value = (String) retry(se, "GET_PROFILE_ATTRIBUTE", name, null,
					null, null, null, null, null);
		}
		return value;
	}

	/**
	 * Siebel failures that remain after retry reach callers as DataAccessException.
	 */
	public String getProfileAttr(String name) {
		String value = "";
		try {
			value = getProfileAttrInternal(name);
		} catch (SiebelException e) {
			throw new DataAccessException(e);
		}
		return value;
	}

	/**
	 * Throws IllegalStateException when not logged in, because that exception is not caught here.
	 * A timeout also drops the session state; other Siebel failures leave it in place.
	 */
	public SiebelBusObject getBusObject(String busObjectName) {
		SiebelBusObject siebelBusObject = null;
		try {
			if (loginTime <= 0) {
				throw new IllegalStateException(
						"not login to call getBusObject");
			}
			siebelBusObject = getBusObjectInternal(busObjectName);
		} catch (SiebelException se) {
			if (SiebelExceptionUtils.isTimeoutException(se)) {
				// time out
				markAsLoggedOut();
				throw new IllegalStateException("time out to call getBusObject "
						+ busObjectName, se);
			} else {
				throw new IllegalStateException(
						"Unexpected error occurred while retrieving business object '"
								+ busObjectName
								+ "'. Please see the causing exception for details.",
						se);
			}
		}
		return siebelBusObject;
	}

	private SiebelBusObject getBusObjectInternal(String busObjectName)
			throws SiebelException {
		SiebelBusObject siebelBusObject = null;
		try {
			if (loginTime <= 0) {
				throw new IllegalStateException(
						"not login to call getBusObject");
			}
			siebelBusObject = dataBean.getBusObject(busObjectName);
		} catch (SiebelException se) {
			siebelBusObject = (SiebelBusObject) retry(se, "GET_BUS_OBJECT",
							busObjectName, null, null, null, null, null, null);
		}
		return siebelBusObject;
	}

	/**
	 * The first request for a name only records a count of 1. Each later request while the count
	 * is positive also adds a reference on the underlying service object: first get gives 1,
	 * second gives addRef and 2. A reflection failure is logged and the count still rises.
	 */
	private void increaseServiceRefCount(SiebelService siebelService) {
		String serviceName = siebelService.getName();
		int refCount = 0;
		if (siebelServiceRegister.containsKey(serviceName)) {
			refCount = (Integer) siebelServiceRegister.get(serviceName);
			if (refCount > 0) {
				try {
					increaseServiceRefCountUsingReflection(siebelService);
				} catch (Exception e) {
					logger.error(
							"AWF workaround for Siebel JDB service ref counting bug is not working!",
							e);
				}
			}
		}

		siebelServiceRegister.put(serviceName, ++refCount);
	}

	/**
	 * Walks up from the runtime class to its superclasses and takes the first declared field with
	 * that name. It makes the field accessible, casts its value to CSSService and calls addRef.
	 * Throws RuntimeException when no class in the chain declares it.
	 */
	private void increaseServiceRefCountUsingReflection(
			SiebelService siebelService) throws IllegalArgumentException,
			IllegalAccessException {
		Class<?> wfClass = siebelService.getClass();
		Field svcField = null;

		while (svcField == null && wfClass != null) {
			final Field[] fields = wfClass.getDeclaredFields();
			for (Field sf : fields) {
				if (sf.getName().equals("m_iServiceObj")) {
					svcField = sf;
					break;
				}
			}
			wfClass = wfClass.getSuperclass();
		}

		if (svcField != null) {
			if (!svcField.isAccessible()) {
				svcField.setAccessible(true);
			}

			CSSService svcInst = (CSSService) svcField.get(siebelService);
			svcInst.addRef();
		} else {
			throw new RuntimeException(
					"Perheps JDB implementation has changed and"
							+ " service meber 'm_iServiceObj' got renamed!");
		}
	}

	/**
	 * Does not count references. Network failures that remain after retry also drop the session
	 * state.
	 */
	public SiebelService getService(String serviceName) {
		try {
			return getServiceInternal(serviceName, false);
		} catch (SiebelException e) {
			if (SiebelExceptionUtils.isNetworkException(e)) {
				markAsLoggedOut();
				throw new IllegalStateException("Network error while geting service:" + serviceName, e);
			}
			throw new IllegalStateException("Unable to get service: "
					+ serviceName, e);
		}
	}

	private SiebelService getServiceInternal(String serviceName,
			boolean registerWithAWF) throws SiebelException {
		SiebelService svc = null;
		try {
			if (loginTime <= 0) {
				throw new IllegalStateException("not login to call getService");
			}
			svc = dataBean.getService(serviceName);
			// Only the direct call counts a reference; a service obtained through retry is
			// returned without one.
			if (registerWithAWF) {
				increaseServiceRefCount(svc);
			}
		} catch (SiebelException se) {
			svc = (SiebelService) retry(se, "GET_SERVICE", serviceName, null,
					null, null, null, null, null);
		}
		return svc;
	}

	/**
	 * Returns the service's boolean; a network failure is replayed through retry with the same
	 * property sets, and any failure remaining after retry propagates to the caller as a
	 * SiebelException.
	 */
	public boolean invokeMethod(SiebelService siebelService, String methodName,
			SiebelPropertySet inputs, SiebelPropertySet outputs)
			throws SiebelException {
		boolean result = false;
		try {
			result = siebelService.invokeMethod(methodName, inputs, outputs);
		} catch (SiebelException se) {
			result = (Boolean) retry(se, "INVOKE_METHOD", null, null, methodName, null,
					siebelService, inputs, outputs);
		}
		return result;
	}

	/**
	 * Any Siebel failure here drops the session state, whether or not it was a network error.
	 */
	private SiebelService getServiceWithRefCount(String serviceName) {
		try {
			return getServiceInternal(serviceName, true);
		} catch (SiebelException se) {
			markAsLoggedOut();
			throw new IllegalStateException("Unable to get service:"
					+ serviceName, se);
		}
	}

	/**
	 * Releases the service, then lowers its count only if the name was registered.
	 */
	@SuppressWarnings("unused")
	private void releaseService(SiebelService siebelService) {
		String serviceName = siebelService.getName();
		siebelService.release();
		if (siebelServiceRegister.containsKey(serviceName)) {
			int refCount = (Integer) siebelServiceRegister.get(serviceName);
			siebelServiceRegister.put(serviceName, --refCount);
		}
	}

	public void printListeners() {
		for (Map.Entry<Long, SiebelClientService> entry : listeners.entrySet()) {
			logger.debug((entry.getValue()).getClass().getName()
					+ " is still login with time stamp " + entry.getKey());
		}
	}

	/**
	 * connectionInfo is set only by loginCommon.
	 */
	public String getConnectionString() {
		return connectionInfo.toString();
	}

	/**
	 * Pings by reading a profile attribute on the executor and waits up to three seconds. A
	 * timeout, interruption or failure marks the session logged out.
	 */
	public boolean isAlive() {
		boolean alive = false;
		if (loginTime > 0) {
			DaemonExecutor daemonExecutor = Application.getInstance()
					.getExecutor();
			FutureTask<Long> future = new FutureTask<Long>(
					new PingConnectionHelper());
			// Execute the task.
			daemonExecutor.execute(future);
			try {
				// wait 3 seconds for getting the profile attribute back
				future.get(3, TimeUnit.SECONDS);
				alive = true;
			} catch (InterruptedException e) {
				logger.info(LOGMSG_COULD_NOT_DETERMINE_IF_EXECUTOR_IS_ALIVE, e);
			} catch (ExecutionException e) {
				logger.info(LOGMSG_COULD_NOT_DETERMINE_IF_EXECUTOR_IS_ALIVE, e);
			} catch (TimeoutException e) {
				logger.info(LOGMSG_COULD_NOT_DETERMINE_IF_EXECUTOR_IS_ALIVE, e);
			}
			if (!alive) {
				markAsLoggedOut();
			}
		}
		// PingConnectionHelper returns normally even when the ping fails, but it has already reset
		// loginTime, so this reports the real state rather than alive.
		return isLoggedIn();
	}

	private String invokeSiebelMethodInternal(String methodName,
			String[] methodArgs) throws SiebelException {
		String retval = null;
		try {
			retval = dataBean.invokeMethod(methodName, methodArgs);
		} catch (SiebelException se) {
			retval = (String) retry(se, "INVOKE_SIEBEL_METHOD", null, null,
					methodName, methodArgs, null, null, null);
		}

		return retval;
	}

	/**
	 * A null result is an error: it throws DataSourceException, with the SiebelException as cause
	 * when one occurred and without a cause otherwise.
	 */
	public String invokeSiebelMethod(String methodName,
			String[] methodArgs) {
		String retval = null;
		Exception errorCause = null;
		try {
			retval = invokeSiebelMethodInternal(methodName, methodArgs);
		} catch (SiebelException e) {
			errorCause = e;
		} finally {
			if (retval == null) {
				if (errorCause == null) {
					throw new DataSourceException();
				} else {
					throw new DataSourceException(errorCause);
				}
			}
		}
		return retval;
	}

	public String getLanguage() {
		return language;
	}

	@Override
	public boolean isLoggedIn() {
		return this.loginTime > 0;
	}

	/**
	 * Resets only local state; the data bean is not logged off here.
	 */
	private void markAsLoggedOut() {
		loginTime = 0;
		listeners.clear();
		language = null;
		siebelHandle = SiebelHandleImpl.NULL_HANDLE;
	}

	@Override
	public SiebelHandle getSiebelHandle() {
		return isLoggedIn() ? siebelHandle : SiebelHandleImpl.NULL_HANDLE;
	}

	@Override
	public String getTaskId() {
		// Reads the current handle even when logged out, giving the task id of NULL_HANDLE then.
		return ((SiebelHandleImpl) siebelHandle).getTaskId();
	}

	/**
	 * Runs on the executor thread and makes up to retryCount tries, at least one. loginTime is set
	 * right after the data bean login. If setting the profile attribute or reading the language
	 * then fails, the session is reset and the next try follows after 500 ms. Any non-Siebel
	 * exception, including an interrupted sleep, ends all tries. Always returns 1, so callers test
	 * loginTime.
	 */
	private class LoginHelper implements Callable<Long> {
		@Override
		public Long call() {
			String connectionString = connectionInfo.toString();
			logger.info("Connection String is " + connectionString);
			int retryCount = loginInfo.getRetryCount();
			int attempt = 0;

			try {
				do {
					try {
						attempt++;
						final long preLogintime = System.nanoTime();
						dataBean.login(connectionString, getLoginId(),
								getLoginPassword(), getLang());
						final long totalLogInTime = (System.nanoTime() - preLogintime) / 1000000L;
						loginTime = System.nanoTime();
						siebelHandle = siebelHandleFactory.create(dataBean);
						// Stamps from any earlier session are dropped, so old clients fail
						// isLogin.
						listeners.clear();
						setProfileAttrInternal("lannoRel_Framework", "Y");
						language = invokeSiebelMethodInternal("Language", null);
						// loginTime will reset to 0 if failed
						if (logger.isDebugEnabled()) {
							logger.debug("Siebel login attempt " + attempt
									+ " successful and took " + totalLogInTime
									+ " ms. Thread '"
									+ Thread.currentThread().getName()
									+ "' with id '" + Thread.currentThread().getId()
									+ "'. Connect string is '"
									+ connectionString + "'. Login id is '"
									+ getLoginId() + "'." + " TaskId is '"
									+ getTaskId() + "'.");
						}
						break;

					} catch (SiebelException se) {
						markAsLoggedOut();
						logger.error("Siebel login attempt " + attempt
								+ " using connection string " + connectionString
								+ " and login id " + getLoginId()
								+ " and task id " + getTaskId(), se);
						Thread.sleep(500);
					}
				} while (loginTime == 0 && --retryCount > 0);
			} catch (Exception e) {
				markAsLoggedOut();
				logger.error("Siebel login attempt " + attempt
						+ " using connection string " + connectionString
						+ " and login id " + getLoginId(), e);
			}
			return 1l;
		}

	}

	/**
	 * On a Siebel failure it retries the logoff up to the configured count, sleeping between tries
	 * and logging the first exception after the last failed try. With a count of zero it logs
	 * once. It never throws, and always returns 1.
	 */
	private class LogoffHelper implements Callable<Long> {
		@Override
		public Long call() {
			try {
				dataBean.logoff();
			} catch (SiebelException e) {
				if (sessionNetworkFailureRetryCount > 0) {
					for (int i = 0; i < sessionNetworkFailureRetryCount; i++) {
						try {
							// firstly try to logoff the connection
							dataBean.logoff();
							break; // no exception at that point -> break from the loop
						} catch (SiebelException ex) {
							try {
								if (i == sessionNetworkFailureRetryCount - 1) {
									// in the last attempt log error message
									logger.error("Log off siebel server", e);
								} else {
									// in other attempts just wait
									Thread.sleep(sessionNetworkFailureRetryWait);
								}
							} catch (InterruptedException e1) {
								logger.error("Log off siebel server", e1);
							}
						}
					}
				} else {
					logger.error("Log off siebel server", e);
				}
			} catch (Exception e) {
				logger.error("Log off siebel server", e);
			}
			return 1l;
		}
	}

	/**
	 * Any failure ends the session state here instead of propagating, so the future in isAlive
	 * completes normally.
	 */
	private class PingConnectionHelper implements Callable<Long> {
		@Override
		public Long call() {
			try {
				getProfileAttrInternal("test login");
			} catch (SiebelException e) {
				markAsLoggedOut();
				logger.warn("SiebelException caught while checking connection!",
						e);
				logger.warn("Java databean " + this
						+ " connection timed out");
			} catch (Exception re) {
				markAsLoggedOut();
				logger.warn("Exception caught while checking connection!", re);
				logger.warn("Java databean " + this
						+ " connection timed out");
			}
			return 1l;
		}
	}

	/**
	 * Runs the task on the daemon executor and waits with no time limit. Interruption and
	 * execution failures are only logged, so callers judge success from loginTime.
	 */
	private void launchCallable(Callable callable) {
		DaemonExecutor daemonExecutor = Application.getInstance().getExecutor();
		FutureTask<Long> future = new FutureTask<Long>(callable);
		// Execute the task.
		daemonExecutor.execute(future);
		// wait until the task is done
		try {
			future.get();
		} catch (InterruptedException e) {
			logger.error("Failed to execute " + callable.getClass().getName(), e);
		} catch (ExecutionException e) {
			logger.error("Failed to execute " + callable.getClass().getName(), e);
		}
	}

	/**
	 * No retry; a Siebel failure is wrapped as DataAccessException, as in setPositionName.
	 */
	@Override
	public void setPositionId(String positionId) {
		try {
			dataBean.setPositionId(positionId);
		} catch (SiebelException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void setPositionName(String positionName) {
		try {
			dataBean.setPositionName(positionName);
		} catch (SiebelException e) {
			throw new DataAccessException(e);
		}
	}
}

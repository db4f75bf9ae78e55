/*
 * Builds a LoginInfo from Settings values. Single-host fields are copied one key each, and the
 * port falls back to LISTEN_PORT. loadMultiHost then fills per-host component and server tables
 * from keys qualified by each host name. The server retry count comes from SERVER_RETRY or,
 * failing that, is derived from those multi-host entries. A connection strategy is resolved last
 * from the finished LoginInfo, and problems with per-host keys or strategy setup are logged rather
 * than thrown.
 */
package com.lannorel.data.source;

import com.lannorel.common.util.StringUtils;
import com.lannorel.runtime.Settings;
import com.lannorel.runtime.SettingsKey;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginInfoFactory {

	private static final Log logger = LogFactory.getLog(LoginInfoFactory.class);

	public LoginInfo create(Settings configuration) {
		return constructLoginInfo(configuration);
	}

	private LoginInfo constructLoginInfo(Settings configuration) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setFullConnectString(configuration.getValue(SettingsKey.CONNECT_STRING));
		loginInfo.setHost(configuration.getValue(SettingsKey.HOST));
		String portValue = configuration.getValue(SettingsKey.PORT);
		// PORT takes precedence, and LISTEN_PORT is read only when StringUtils.isEmpty reports
		// PORT as empty, so a blank PORT with a set LISTEN_PORT yields the listen port.
		if(StringUtils.isEmpty(portValue)) {
			portValue = configuration.getValue(SettingsKey.LISTEN_PORT);
		}
		loginInfo.setPort(portValue);
		loginInfo.setServer(configuration.getValue(SettingsKey.SERVER));
		loginInfo.setComponent(configuration.getValue(SettingsKey.COMPONENT));
		loginInfo.setEncryption(configuration.getValue(SettingsKey.ENCRYPTION));
		loginInfo.setLang(configuration.getValue(SettingsKey.LANG));
		loginInfo.setUser(configuration.getValue(SettingsKey.USER));
		loginInfo.setPassword(configuration.getValue(SettingsKey.PASSWORD));
		loginInfo.setSsoToken(configuration.getValue(SettingsKey.SSOTOKEN));
		
		// A missing RETRY leaves the LoginInfo's own retry count untouched instead of overwriting
		// it with zero.
		Integer retry = configuration.getIntegerValue(SettingsKey.RETRY);
		if (retry != null) {
			loginInfo.setRetryCount(retry);
		}
		
		if (StringUtils.isEmpty(loginInfo.getPort())) {
			loginInfo.setPort(configuration.getValue(SettingsKey.PORT));
		}
		loadMultiHost(configuration, loginInfo);
		
		return loginInfo;
	}
	
	/**
	 * Load multiple host based config, used by connection strategies that support
	 *  multi-host connections
	 */
	protected void loadMultiHost(Settings configuration, LoginInfo loginInfo) {
		Hashtable<String, String> hostMultiComponentTable = loginInfo.getHostMultiComponentTable();
		Hashtable<String, String> hostMultiServerTable = loginInfo.getHostMultiServerTable();
		
		loginInfo.setMultiHostString(configuration.getValue(SettingsKey.MULTI_HOST_STRING));
		// The split result may be null, in which case no host loop runs and the calculated retry
		// count stays 0.
		String[] multiHostArray = ConnectionStrategy.splitMultiHostString(loginInfo.getMultiHostString());
		
		int calculatedServerRetryCount = 0;
		
		if (multiHostArray != null) {
			for (String currentHost: multiHostArray) {
				// These dotted key strings are built only for the error messages; the lookups
				// themselves pass the host as a separate argument.
				String currentMultiComponentKey = SettingsKey.MULTI_COMPONENT.toString() + "." + currentHost;
				String currentMultiServerKey = SettingsKey.MULTI_SERVER.toString() + "." + currentHost;
				String currentMultiComponentString = null;
				String currentMultiServerString = null;
				
				currentMultiComponentString = configuration.getValue(SettingsKey.MULTI_COMPONENT, currentHost);
				// A host missing either key is logged and simply gets no entry in that table, and
				// the loop carries on with the next host.
				if (currentMultiComponentString != null) {
					hostMultiComponentTable.put(currentHost, currentMultiComponentString);
				} else {
					logger.error("unable to find resource key '" + currentMultiComponentKey + "'");
				}
				
				currentMultiServerString = configuration.getValue(SettingsKey.MULTI_SERVER, currentHost);
				if (currentMultiServerString != null) {
					hostMultiServerTable.put(currentHost, currentMultiServerString);
				} else {
					logger.error("unable to find resource key '" + currentMultiServerKey + "'");
				}
				
				//handle case where loginInfo retry was not set, we will calculate the serverRetry count ((servers * components) per server)
				// components can be duplicated, for instance srvComp1, srvComp2, srvComp1
				// will give us a calculated retry count of 3 from that single server
				if ((currentMultiServerString != null) && (currentMultiComponentString != null)) {
					// Worked example: servers "s1,s2" with components "c1,c2,c1" add 2 * 3 = 6,
					// and the products are summed across hosts; a host lacking either value adds
					// nothing.
					calculatedServerRetryCount += currentMultiServerString.split(",").length * currentMultiComponentString.split(",").length;
				}
			}
		}
		
		Integer serverRetry = configuration.getIntegerValue(SettingsKey.SERVER_RETRY);
		// An explicit SERVER_RETRY always wins, even when it is zero; the calculated value is used
		// only when positive, otherwise no server retry count is set here.
		if (serverRetry != null) {
			loginInfo.setServerRetryCount(serverRetry);
		} else if (calculatedServerRetryCount > 0) {
			logger.info("serverRetry count not set in loginInfo. Setting to calculated (servers * components) retry: " + calculatedServerRetryCount);
			loginInfo.setServerRetryCount(calculatedServerRetryCount);
		}
		
		loginInfo.setConnectionStrategyName(configuration.getValue(SettingsKey.CONNECTION_STRATEGY));
		String connectionStrategyName = loginInfo.getConnectionStrategyName();
		// Resolved last so the strategy receives a LoginInfo whose host tables and retry counts
		// are already filled; any exception is logged and no strategy is set on the LoginInfo.
		if (!StringUtils.isEmpty(connectionStrategyName)) {
			try {
				ConnectionStrategy connectionStrategy = ConnectionStrategy.getConnectionStrategy(loginInfo);
				loginInfo.setConnectionStrategy(connectionStrategy);
			} catch (Exception e) {
				logger.error("Unable to init connection strategy: " + connectionStrategyName);
			}
		}
	}
}

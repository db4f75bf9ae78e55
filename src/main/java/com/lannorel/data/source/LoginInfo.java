package com.lannorel.data.source;

import com.lannorel.common.util.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class is to hold login info for SiebelPorxy class
 */
public class LoginInfo {
	
	//common logger for this module
	private static final Log logger = LogFactory.getLog(LoginInfo.class);
	
	
	//connection info
	private String host = "";
	private String port = "";
	private String server = "";
	private String component = "";
	private String encryption = "";
	
	//user info
	private String user = "";
	private String password = "";
	private String lang = "";
	private String ssoToken = "";
	
	//full connect string for SiebelDataBean
	private String fullConnectString = "";
	
	//number of times to retry a connection attempt
	private int retryCount = 5;
	
	// Number of times to retry server connection.
	private int serverRetryCount = 1;
	
	// Connection strategy instance.
	private ConnectionStrategy connectionStrategy = null;
	
	private String connectionStrategyName = "";
	
	//Multi connect string, used for round robin connection strategy
	private Hashtable<String, String> hostMultiComponentTable = new Hashtable<String, String>(); //connection string used to connect to host
	private Hashtable<String, String> hostMultiServerTable = new Hashtable<String, String>(); //connection string used to connect to host
	
	// full multiple component string, can contain duplicates (server1,server2,server1)
	private String multiComponentString = "";
	
	// Holds same info as multiComponentString
	// but prepared for fast access (do not have to split this string every time).
	private String[] multiComponentsArray = null;
	
	// multiHost string, used by round robin connection strategy
	private String multiHostString = "";
	
	private String multiServerString = "";
	
	/** The random number generator. */
    private static Random rnd = new Random();
	
	/**
	 * constructor
	 */
	public LoginInfo() {
		//
	}
	
	/**
	 * Copy constructor. The strings are immutable and the two hashtables get new copies, so
	 * changing a table on the copy leaves the source alone. The component array and the strategy
	 * object stay shared with the source.
	 */
	public LoginInfo(LoginInfo other) {
		super();
		this.host = other.host;
		this.port = other.port;
		this.server = other.server;
		this.component = other.component;
		this.encryption = other.encryption;
		this.multiComponentString = other.multiComponentString;
		this.multiComponentsArray = other.multiComponentsArray;
		this.multiHostString = other.multiHostString;
		this.multiServerString = other.multiServerString;
		this.user = other.user;
		this.password = other.password;
		this.lang = other.lang;
		this.ssoToken = other.ssoToken;
		this.fullConnectString = other.fullConnectString;
		this.retryCount = other.retryCount;
		this.serverRetryCount = other.serverRetryCount;
		this.connectionStrategy = other.connectionStrategy;
		this.connectionStrategyName = other.connectionStrategyName;
		this.hostMultiComponentTable = new Hashtable<String, String>(other.hostMultiComponentTable);
		this.hostMultiServerTable = new Hashtable<String, String>(other.hostMultiServerTable);
	}
	
	/**
	 * initialization
	 */
	public void init() {
		//
	}
	
	/**
	 * Returns null when the host has no entry.
	 */
	public String getMultiComponentString(String inHost) {
		return this.hostMultiComponentTable.get(inHost);
	}
	
	public String getMultiServerString(String inHost) {
		return this.hostMultiServerTable.get(inHost);
	}
	
	/**
	 * get full connect string for SiebelDataBean, if set this disregard other connnection info
	 * @return
	 */
	public String getFullConnectString() {
		return this.fullConnectString;
	}
	
	/**
	 * set full connection string for SiebelDataBean, if set then this disregard other connection info
	 * @param inString
	 */
	public void setFullConnectString(String inString) {
		// A null argument stays null here. Any non-empty value makes getConnectionString ignore
		// every other connection field.
		this.fullConnectString = inString != null ? inString.trim() : null;
	}
	
	/**
	 * get host for connecting to Siebel Data server
	 * @return host
	 */
	public String getHost() {
		return host;
	}
	
	/**
	 * set host for connecting to Siebel Data server
	 * @param host
	 */
	public void setHost(String host) {
		// These setters trim the value and turn null into "", so a value set this way is never
		// null or padded.
		this.host = host != null ? host.trim() : "";
	}
	
	/**
	 * get language for connecting to Siebel Data server
	 * @return lang
	 */
	public String getLang() {
		return lang;
	}
	
	/**
	 * set language for connecting to Siebel Data server
	 * @param lang
	 */
	public void setLang(String lang) {
		this.lang = lang != null ? lang.trim() : "";
	}
	
	/**
	 * get port for connecting to Siebel Data server
	 * @return port
	 */
	public String getPort() {
		return port;
	}
	
	/**
	 * set port for connecting to Siebel Data server
	 * @param port
	 */
	public void setPort(String port) {
		this.port = port != null ? port.trim() : "";
	}
	
	/**
	 * get password for connecting to Siebel Data server
	 * @return password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * set password for connecting to Siebel Data server
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password != null ? password.trim() : "";
	}
	
	/**
	 * @return the ssoToken
	 */
	public String getSsoToken() {
		return ssoToken;
	}

	/**
	 * @param ssoToken the ssoToken to set
	 */
	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken != null ? ssoToken.trim() : "";
	}

	/**
	 * @return true if the login uses a single-sign-on token
	 */
	public boolean isSSO() {
		// A token of only spaces is trimmed to "" by the setter, so it does not count as single
		// sign-on.
		return StringUtils.isNotBlank(ssoToken);
	}

	/**
	 * get Siebel Server name, for connecting to Siebel Data server
	 * @return server
	 */
	public String getServer() {
		return server;
	}
	
	/**
	 * set Siebel Server name, for connecting to Siebel Data server
	 * @param server
	 */
	public void setServer(String server) {
		this.server = server != null ? server.trim() : "";
	}
	
	/**
	 * get user, for connecting to Siebel Data server
	 * @return user
	 */
	public String getUser() {
		return user;
	}
	
	/**
	 * set user, for connecting to Siebel Data server
	 * @param user
	 */
	public void setUser(String user) {
		this.user = user != null ? user.trim() : "";
	}
	
	/**
	 * get Siebel Server Component, for connecting to Siebel Data server
	 * @return component
	 */
	public String getComponent() {
		// When a multi component list is set, each call may return a different component, picked
		// at random. With "server1,server2,server1" split into three entries, server1 comes back
		// about 2 calls in 3. equals and hashCode read the plain component field, not this getter.
		if (multiComponentsArray != null && multiComponentsArray.length > 0) {
			// random component name
			return multiComponentsArray[rnd.nextInt(multiComponentsArray.length)];
		}
		
		return component;
	}
	
	/**
	 * set Siebel Server Component, for connecting to Siebel Data server
	 * @param component
	 */
	public void setComponent(String component) {
		// Unlike most setters here, a null argument stays null instead of becoming "". hashCode
		// and equals allow for that.
		this.component = component != null ? component.trim() : component;
	}
	
	/**
	 * get user encryption, for connecting to Siebel Data server
	 * @return encryption
	 */
	public String getEncryption() {
		return encryption;
	}
	
	/**
	 * set user encryption, for connecting to Siebel Data server
	 * @param encryption
	 */
	public void setEncryption(String encryption) {
		// A null argument stays null here too, as in setComponent.
		this.encryption = encryption != null ? encryption.trim() : encryption;
	}
	
	/**
	 * get the retry count, in case connecting fails
	 * @return
	 */
	public int getRetryCount() {
		return this.retryCount;
	}
	
	/**
	 * set the retry count, in case connecting fails
	 * @param inCount
	 */
	public void setRetryCount(int inCount) {
		this.retryCount = inCount;
	}
	
	/**
	 * get a connection string appropriate for the current strategy
	 * @return
	 */
	public String getConnectionString() {
		return(getConnectionString(null));
	}
	
	/**
	 * get a connection string appropriate for the current strategy, overriding db and login settings with override info
	 * @param inOverrideCI connection info used to override instance settings, useful when changing DB / Login dynamically
	 * @return
	 */
	public String getConnectionString(LoginInfo inOverrideCI) {
		// Precedence: a full connect string wins first, then an attached strategy, then the
		// separate fields.
		String connectString = getFullConnectString();
		if (!StringUtils.isEmpty(connectString)) {
			return(connectString);
		}
		
		return(getConnectionInfo(inOverrideCI).toString());
	}
	
	public ConnectionInfo getConnectionInfo(LoginInfo inOverrideCI) {
		// When a strategy is attached, the override argument is ignored and the strategy picks the
		// target.
		if (getConnectionStrategy() != null) {
			return getConnectionStrategy().getConnectionInfo();
		}
		
		String fHost = getHost();
		String fPort = getPort();
		String fServer = getServer();
		// getComponent may pick at random, so repeated calls can build different connection info.
		String fComponent = getComponent();
		String fEncryption = getEncryption();
		
		if (inOverrideCI != null) {
			fHost = overrideString(fHost, inOverrideCI.getHost());
			fPort = overrideString(fPort, inOverrideCI.getPort());
			fServer = overrideString(fServer, inOverrideCI.getServer());
			// The override's component can also be a random pick if that instance has a multi
			// component list.
			fComponent = overrideString(fComponent, inOverrideCI.getComponent());
			fEncryption = overrideString(fEncryption, inOverrideCI.getEncryption());
		}
		return new ConnectionInfo(fHost, fPort, fServer, fComponent, fEncryption);
	}
	
	/**
	 * set the multi component connect string, used by RoundRobin connection strategy
	 * @param inString
	 */
	public void setMultiComponentString(String inString) {
		multiComponentString = inString;
		// A null or empty string clears the array, so getComponent falls back to the single
		// component field.
		if (inString != null && inString.length() > 0) {
			multiComponentsArray = StringUtils.parseToArray(inString, ",");
		} else {
			multiComponentsArray = null;
		}
	}
	
	/**
	 * get the multi component connect string, used by RoundRobin connection strategy
	 */
	public String getMultiComponentString() {
		return multiComponentString;
	}
	
	/**
	 * Set the multi connect string, used by Round Robin connection strategy
	 */
	public void setMultiHostString(String inString) {
		multiHostString = inString;
	}
	
	/**
	 * Get the multi server string, used by Round Robin connection strategy
	 */
	public String getMultiServerString() {
		return multiServerString;
	}
	
	/**
	 * Set the multi server string, used by Round Robin connection strategy
	 */
	public void setMultiServerString(String inString) {
		multiServerString = inString;
	}
	
	/**
	 * Get the multi connect string, used by Round Robin connection strategy
	 */
	public String getMultiHostString() {
		return multiHostString;
	}
	
	/**
	 * get the name of the connection strategy name to use
	 * @return
	 */
	public String getConnectionStrategyName() {
		return connectionStrategyName;
	}
	
	/**
	 * This returns the live table, not a copy, so changes show up in equals and hashCode.
	 */
	public Hashtable<String, String> getHostMultiComponentTable() {
		return hostMultiComponentTable;
	}
	
	/**
	 * The given table is stored as is, not copied.
	 */
	public void setHostMultiComponentTable(Hashtable<String, String> hostMultiComponentTable) {
		this.hostMultiComponentTable = hostMultiComponentTable;
	}
	
	public Hashtable<String, String> getHostMultiServerTable() {
		return hostMultiServerTable;
	}
	
	public void setHostMultiServerTable(Hashtable<String, String> hostMultiServerTable) {
		this.hostMultiServerTable = hostMultiServerTable;
	}
	
	/**
	 *  Set connection strategy to use for this loginInfo.
	 * @param connectionStrategy
	 */
	public void setConnectionStrategy(ConnectionStrategy connectionStrategy) {
		this.connectionStrategy = connectionStrategy;
	}
	
	/**
	 * set the name of the connection strategy name to use
	 * @param inString
	 */
	public void setConnectionStrategyName(String inString) {
		connectionStrategyName = inString;
	}
	
	/**
	 * Helper method to perform full initialization of Connection Strategy.
	 */
	public void initConnectionStrategy() {
		try {
			// If lookup throws, the error is logged without its stack trace and the previous
			// strategy stays in place.
			connectionStrategy = ConnectionStrategy.getConnectionStrategy(this);
		} catch (Exception e) {
			logger.error("Unable to init connection strategy: " + (getConnectionStrategyName() == null ? "null" : getConnectionStrategyName()));
		}
	}
	
	public ConnectionStrategy getConnectionStrategy() {
		return connectionStrategy;
	}
	
	
	/**
	 * Table values are summed, so their order does not matter. Table keys are not hashed. Retry
	 * counts, user, password, encryption, token and the full connect string are left out, matching
	 * the fields equals compares.
	 */
	public int hashCode() {
		int rc = 0;
		Enumeration<String> e = hostMultiComponentTable.elements();
		while (e.hasMoreElements()) {
			rc += e.nextElement().hashCode();
		}
		
		e = hostMultiServerTable.elements();
		while (e.hasMoreElements()) {
			rc += e.nextElement().hashCode();
		}
		
		// rest of fields
		return ((host == null ? "" : host) +
		(port == null ? "" : port) +
		(server == null ? "" : server) +
		(component == null ? "" : component) +
		(lang == null ? "" : lang) +
		(multiHostString == null ? "" : multiHostString) +
		(multiComponentString == null ? "" : multiComponentString) +
		(multiServerString == null ? "" : multiServerString) +
		(connectionStrategyName == null ? "" : connectionStrategyName)).hashCode() + rc;
	}
	
	public boolean equals(Object objectOther) {
		if ((objectOther == null) ||
				(!(objectOther instanceof LoginInfo))) {
			
			return false;
		}
		
		LoginInfo other = (LoginInfo)objectOther;
		
		boolean rc = false;
		
		// compare main fields
		rc = (host == other.host || (host != null && host.equals(other.host))) &&
		(port == other.port || (port != null && port.equals(other.port))) &&
		(server == other.server || (server != null && server.equals(other.server))) &&
		(component == other.component || (component != null && component.equals(other.component))) &&
		(lang == other.lang || (lang != null && lang.equals(other.lang))) &&
		(multiHostString == other.multiHostString || (multiHostString != null && multiHostString.equals(other.multiHostString))) &&
		(multiComponentString == other.multiComponentString|| (multiComponentString != null && multiComponentString.equals(other.multiComponentString))) &&
		(multiServerString == other.multiServerString || (multiServerString != null && multiServerString.equals(other.multiServerString))) &&
		(connectionStrategyName == other.connectionStrategyName || (connectionStrategyName != null && connectionStrategyName.equals(other.connectionStrategyName)))
		;
		
		if (!rc) {
			return false;
		}
		
		// compare hashtables
		Enumeration<String> e = hostMultiComponentTable.keys();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			// Hashtable does not allow null values, so get(key) on this table cannot return null
			// for a key it holds.
			if ((!other.hostMultiComponentTable.containsKey(key)) ||
					!hostMultiComponentTable.get(key).equals(other.hostMultiComponentTable.get(key))) {
				
				rc = false;
				break;
			}
		}
		
		if (!rc) {
			return false;
		}
		
		e = hostMultiServerTable.keys();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			if ((!other.hostMultiServerTable.containsKey(key)) ||
					!hostMultiServerTable.get(key).equals(other.hostMultiServerTable.get(key))) {
				
				rc = false;
				break;
			}
		}
		
		return rc;
	}

	/**
	 * @return the serverRetryCount
	 */
	public int getServerRetryCount() {
		return serverRetryCount;
	}

	/**
	 * @param inServerRetryCount the serverRetryCount to set
	 */
	public void setServerRetryCount(int inServerRetryCount) {
		this.serverRetryCount = inServerRetryCount;
	}
	
	/**
	 * An empty override keeps the base. For example, base "8080" with override "" gives "8080".
	 */
	private String overrideString(String base, String override) {
		String result = base;
		if (override != null && override.length() > 0) {
			result = override;
		}
		return(result);
	}
	
	/**
	 *	Callback used by data proxy to alert connection attempt failed, due to network error.
	 *  This is a generic method used by different strategies according to their needs.
	 */
	public void onNetworkError(ConnectionInfo connectionInfo) {
		// Without a strategy, a network error report does nothing.
		ConnectionStrategy strategy = getConnectionStrategy();
		if (strategy != null) {
			strategy.onNetworkError(connectionInfo);
		}
	}
}

/*
 * Contract for a session with the data server. It covers config loading, liveness and login state,
 * and lookup of business objects and services by name. It also covers profile attributes, raw
 * method calls by name with string arguments, and session settings such as network-failure retry
 * count and wait and the active position. It declares no implementation, and every method is
 * abstract.
 */
package com.lannorel.data.source;

import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelService;

public interface ISiebelDataSource
{   

    public abstract void loadConfig();

    public abstract boolean isAlive();

    public abstract boolean isLoggedIn();

    public abstract SiebelBusObject getBusObject(String busObject);

    public abstract SiebelService getService(String serviceName);

    public abstract void setProfileAttr(String attrName, String value);

    public abstract String getProfileAttr(String attrName);

    public abstract String getConnectionString();

    public abstract String invokeSiebelMethod(String methodName, String[] args);

    public abstract String getLanguage();

    public abstract SiebelHandle getSiebelHandle();

    public abstract String getTaskId();

    public abstract void setSessionNetworkFailureRetryCount(int retryCount);

    public abstract void setSessionNetworkFailureRetryWait(int retryWaitMilliseconds);

    public abstract void setPositionId(String positionId);

    public abstract void setPositionName(String positionName);
}

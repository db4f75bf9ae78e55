/*
 * Picks connection targets from a login's multi-host settings and formats them as connection
 * strings. setLoginInfo turns the comma-separated host list into HostRecords. Each record holds
 * the host's component and server lists and a current index into each, which advances with
 * wrap-around. Subclasses implement getConnectionInfo to pick a record. getConnectionString
 * formats that choice through ConnectionInfo. A static, synchronized factory caches one strategy
 * per strategy class name and login hash code, creating each by reflection.
 */
package com.lannorel.data.source;

import com.lannorel.common.util.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;

public abstract class ConnectionStrategy  implements Serializable
{
    private static final long serialVersionUID = -753993428879323297L;

    /**
     * Returns null for null or empty input; otherwise returns the comma-separated entries as
     * parsed by StringUtils.parseToArray.
     */
    public static String [] splitMultiHostString(String multiHostString)
    {
        return (multiHostString != null && multiHostString.length()>0 ? StringUtils.parseToArray(multiHostString, ",") : null); 
    }

    /**
     * Rebuilt by every successful setLoginInfo call, with one record per host in the order the
     * multi-host string lists them.
     */
    protected ArrayList<HostRecord> hostRecordList = new ArrayList<HostRecord>();

    /**
     * Non-static inner class, so getConnectionInfo can read the enclosing strategy's loginInfo for
     * the port and encryption.
     */
    protected class HostRecord
    {
        HostRecord(String hostString, String multiComponentString, String multiServerString)
        {
            this.hostString = hostString;
            if( multiComponentString != null&& multiComponentString.length() > 0)
            {
                componentArray = multiComponentString.split(",");
            }
            else
            {
                componentArray = null;    
            }
            // The length test holds for any non-null array, so the index starts at 0 whenever a
            // component string was given and at -1 when none was.
            currentComponentIndex = (componentArray != null && componentArray.length >= 0 ? 0 : -1); 

            if( multiServerString !=null && multiServerString.length() > 0)
            {
                serverArray = multiServerString.split(",");
            }
            else
            {
                serverArray = null;                    
            }
            currentServerIndex = (serverArray != null && serverArray.length >=0 ? 0 : -1);
        }
        String[] getCompoentArray()
        { 
            return componentArray;
        }
        String[] getServerArray()
        { 
            return serverArray;
        }
        String getHostString()
        { 
            return hostString;
        }
        synchronized int getCurrentComponentIndex()
        { 
            return currentComponentIndex;
        }
        synchronized void setCurrentComponentIndex(int in)
        {
            // Wraps with modulo: with 3 components, passing 4 stores 1. With no component array
            // the index becomes -1.
            currentComponentIndex = ( componentArray != null && componentArray.length >= 0 ? in % componentArray.length : -1);
        }
        synchronized void addCurrentComponentIndex(int i)
        {
            // A record with no components keeps -1 rather than being advanced.
            if(currentComponentIndex < 0)
            {
                return;
            }
            setCurrentComponentIndex(currentComponentIndex + i);
        }
        synchronized int getCurrentServerIndex()
        { 
            return currentServerIndex;
        }
        synchronized void setCurrentServerIndex(int in)
        {
            currentServerIndex = ( serverArray != null && serverArray.length >= 0 ? in % serverArray.length : -1);
        }
        synchronized void addCurrentServerIndex(int i)
        {
            if(currentServerIndex<0)
            {
                return;
            }
            setCurrentServerIndex(currentServerIndex + i);
        }

        /**
         * Expects a component list to have been given; componentArray is null otherwise.
         */
        int getComponentSize()
        {
            return componentArray.length;
        }
        int getServerSize()
        {
            return serverArray.length;
        }
        /**
         * Uses an empty server name when the record has no servers, but requires a component array
         * and a non-negative component index.
         */
        synchronized ConnectionInfo getConnectionInfo()
        {
            return new ConnectionInfo(hostString, loginInfo.getPort(),
                    (serverArray!=null && currentServerIndex >= 0 ?  serverArray[currentServerIndex] : ""),
                    componentArray[currentComponentIndex],loginInfo.getEncryption());

        }
        private String[] componentArray;
        private int currentComponentIndex;
        private String[] serverArray;
        private int currentServerIndex;
        private String hostString;
    }

    /**
     * Synchronized so that the cache lookup and insert happen as one step for all callers.
     */
    public static synchronized ConnectionStrategy getConnectionStrategy(LoginInfo loginInfo) throws Exception
    {        
        if(loginInfo == null )
        {
            return null;
        }
        String strategyName = loginInfo.getConnectionStrategyName();
        Hashtable<Integer, ConnectionStrategy> strategyTable = col.get(strategyName);

        ConnectionStrategy connectionStrategy = null; 

        if(strategyTable == null)
        {
            strategyTable = new Hashtable<Integer, ConnectionStrategy>();
            col.put(strategyName, strategyTable);
        }
        else
        {
            // Cached by hashCode only, so login infos with equal hash codes get the same strategy
            // instance.
            connectionStrategy = strategyTable.get(loginInfo.hashCode());
        }
        // Strategies are cached per strategy class and per login info
        if(connectionStrategy == null)
        {
            try
            {
                Class<?> strategyClass = Class.forName(strategyName);
                // getConstructor matches parameter types exactly, so the strategy class must
                // declare a public constructor taking the runtime class of loginInfo, not just a
                // supertype.
                Constructor<?> strategyConstructor = strategyClass.getConstructor(loginInfo.getClass());

                connectionStrategy = (ConnectionStrategy)strategyConstructor.newInstance(loginInfo);

                strategyTable.put(loginInfo.hashCode(), connectionStrategy);
            }
            catch(Exception e)
            {
                // On failure nothing is cached for this login, though the new, empty per-class
                // table stays registered.
                throw e;

            }
        }
        return connectionStrategy;
    } 

    private static Hashtable<String, Hashtable<Integer, ConnectionStrategy>> col = new Hashtable<String, Hashtable<Integer, ConnectionStrategy>>();
    protected LoginInfo loginInfo;

    public ConnectionStrategy(LoginInfo loginInfo) 
    {
        setLoginInfo(loginInfo);
    }

    public String getConnectionString()
    {
        return getConnectionInfo().toString();
    }

    public abstract ConnectionInfo getConnectionInfo();

    /**
     * On null it returns false and leaves the previous login and host records in place.
     */
    public boolean setLoginInfo(LoginInfo loginInfo)
    {
        String multiHostString;
        if(loginInfo == null)
        {
            return false;
        }
        this.loginInfo = loginInfo;
        // Clearing first keeps repeated calls from adding duplicate records.
        hostRecordList.clear();
        multiHostString = loginInfo.getMultiHostString();

        if( multiHostString !=null && multiHostString.length() > 0)
        {
            String[] multiHostArray;
            multiHostArray = splitMultiHostString(multiHostString);
            for (String currentHost : multiHostArray)
            {
                hostRecordList.add(new HostRecord(currentHost, loginInfo.getMultiComponentString(currentHost), loginInfo.getMultiServerString(currentHost)));
            }
        }
        return true;
    }

    protected ArrayList<HostRecord> getHostRecordList()
    {
        return hostRecordList;
    }

    /**
     * Does nothing by default; a subclass can override it to respond to a network error on the
     * given connection.
     */
    public void onNetworkError(ConnectionInfo connectionInfo)
    {
    }
}

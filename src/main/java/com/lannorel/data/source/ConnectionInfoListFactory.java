/*
 * Expands a login's multi-host setting into one connection entry for each host, server and
 * component combination, all sharing the login's port and encryption. Each comma-separated host
 * has its own server and component strings, split the same way. The nested loops add entries
 * grouped by server: for host "a", servers "s1,s2" and component "c1", the result is (a,s1,c1)
 * then (a,s2,c1).
 */
package com.lannorel.data.source;

import com.lannorel.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectionInfoListFactory 
{
    public static List<ConnectionInfo> getConnectionInfoList(LoginInfo loginInfo)
    {
        ArrayList<ConnectionInfo> result = new ArrayList<>();
        // A null login, or a null or empty host string, yields an empty modifiable list rather
        // than null.
        if(loginInfo == null)
        {
            return result;
        }
        String multiHostString = loginInfo.getMultiHostString();
        String port = loginInfo.getPort();
        String encryption = loginInfo.getEncryption();
        
        if (multiHostString != null && !multiHostString.isEmpty()) 
        {
            List<String> hosts = StringUtils.parseToList(multiHostString, SEPARATOR);

            for (String host : hosts) 
            {
                List<String> components = StringUtils.parseToList(loginInfo.getMultiComponentString(host), SEPARATOR);
                List<String> servers = StringUtils.parseToList(loginInfo.getMultiServerString(host), SEPARATOR);
                
                for (String server : servers) 
                {
                    for (String component : components) 
                    {
                        ConnectionInfo info = new ConnectionInfo(host, port, server, component, encryption);
                        result.add(info);                       
                    }
                }
            }
        }  
        return result;
    }
    private static final String SEPARATOR = ",";
}

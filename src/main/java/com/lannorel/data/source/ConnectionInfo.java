package com.lannorel.data.source;

import com.lannorel.common.util.StringUtils;

public class ConnectionInfo 
{
    /**
     * Format the connection string by using given connection direct inputs.
     *              
     * @return A connection string which can be used to create a connection to Siebel.
     */ 
    @Override
    public String toString()
    {
        // Format: siebel.tcpip.<encryption>.none://host[:port]/server/component
        String host = getHost();
        String port = getPort();
        String server = getServer();
        String component = getComponent();
        String encryption = getEncryption();

        StringBuilder string = new StringBuilder();
        string.append(SIEBEL_TCPIP);
        string.append(StringUtils.isBlank(encryption) ? NO_ENCRYPTION : encryption);
        string.append(NONE);
        string.append(host);
        if(port!=null && port.length()>0)
        {
            string.append(COLON);
            string.append(port);
        }
        string.append(SEPARATOR);
        string.append(server);
        string.append(SEPARATOR);
        string.append(component); 
        
        return string.toString();
    }

    private static final String SIEBEL_TCPIP = "siebel.tcpip.";
    private static final String NO_ENCRYPTION = "none";
    private static final String NONE = ".none://";
    private static final String COLON = ":";
    private static final String SEPARATOR = "/";

    private final String host;
    private final String port;
    private final String server;
    private final String component;
    private final String encryption;

    public  ConnectionInfo(String host, String port, String server, String component, String encryption)
    {
        this.host = host;
        this.port = port;
        this.server = server;
        this.component = component;
        this.encryption = encryption;
    }

    /**
     * Get the server.
     *              
     * @return The server.
     */ 
    private String getServer()
    {
        return server;
    }
    /**
     * Get the port.
     *              
     * @return The port, possibly null or empty.
     */ 
    private String getPort()
    {
        return port;
    }
    /**
     * Get the host.
     *              
     * @return The host as a string.
     */ 
    public String getHost()
    {
        return host;
    }

    /**
     * Get the component.
     * 
     * @return The component.
     */ 
    public String getComponent()
    {
        return component;
    }      
    /**
     * Get the encryption type. 
     * If blank, "none" is used in the connection string.
     *              
     * @return The encryption type.
     */ 
    public String getEncryption()
    {
        return encryption;
    }


}

/*
 * Defines the exception raised for configurator service failures, together with the error keys it
 * is raised with. Each key binds a message id to an error code string, and every key uses the same
 * resource name, com.lannorel.configurator.service.resources. The constructors either take a ready
 * LannorelErrorInfo or build one from a key, with an optional cause or one extra argument. They
 * then pass it to the LannorelRuntimeException superclass.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class ConfiguratorServiceException extends LannorelRuntimeException
{

	/**
	 * Fixed serialization version; changing it stops instances serialized under the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = -8659742162263941662L;

	/**
	 * Wraps the key in a fresh LannorelErrorInfo and keeps e as the cause, so the underlying
	 * failure's stack trace travels with the configurator error.
	 */
	public ConfiguratorServiceException(Throwable e, LannorelErrorInfoKey infoKey)
    {
        super(e,new LannorelErrorInfo(infoKey));
    }

    /**
     * Same as the cause-taking form but with no underlying exception, for failures the
     * configurator code detects itself.
     */
    public ConfiguratorServiceException(LannorelErrorInfoKey infoKey)
    {
        super(new LannorelErrorInfo(infoKey));
    }

    /**
     * Takes an error info the caller has already built and passes it on unchanged, together with
     * the cause.
     */
    public ConfiguratorServiceException(Throwable e, LannorelErrorInfo errorInfo)
    {
        super(e,errorInfo);
    }

    /**
     * Caller-built error info with no cause; nothing is added to it here.
     */
    public ConfiguratorServiceException(LannorelErrorInfo errorInfo)
    {
        super(errorInfo);
    }

    /**
     * Despite its name, errorInfo is a key here; it is combined with arg1 into a new
     * LannorelErrorInfo, so the error carries one extra argument alongside its message id.
     */
    public ConfiguratorServiceException(LannorelErrorInfoKey errorInfo, Object arg1)
    {
        super(new LannorelErrorInfo(errorInfo, arg1));
    }

    /**
     * Codes start at AMS-CFG-1000 and rise by one through AMS-CFG-1015 for the keys down to the
     * delete-line-item key. Only the message id and the code differ between keys.
     */
    public static final LannorelErrorInfoKey AWF_CFG_START_FAILURE = 
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.startsession.failure", "com.lannorel.configurator.service.resources"), "AMS-CFG-1000");

    public static final LannorelErrorInfoKey AWF_CFG_END_FAILURE =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.endsession.failure", "com.lannorel.configurator.service.resources"), "AMS-CFG-1001");

    public static final LannorelErrorInfoKey AWF_SIEBEL_INTERAL_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.siebelinternal.failure", "com.lannorel.configurator.service.resources"), "AMS-CFG-1002");

    public static final LannorelErrorInfoKey AWF_CFG_RUNTIME_ERROR = 
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.runtime.failure", "com.lannorel.configurator.service.resources"), "AMS-CFG-1003");

    public static final LannorelErrorInfoKey AWF_CFG_NOCOMPONENT_ERROR = 
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.nocomponent.failure", "com.lannorel.configurator.service.resources"), "AMS-CFG-1004");

    public static final LannorelErrorInfoKey AWF_CFG_NOATTRIBUTE_ERROR = 
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.noattribute.failure", "com.lannorel.configurator.service.resources"), "AMS-CFG-1005");

    public static final LannorelErrorInfoKey AWF_CFG_INVALIDCONTEXT_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.invalidcfgcontext.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1006");

    public static final LannorelErrorInfoKey AWF_CFG_NOPRODUCT_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.noproduct.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1007");
    
    public static final LannorelErrorInfoKey AWF_CFG_NOPORT_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.noport.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1008");
    
    public static final LannorelErrorInfoKey AWF_CFG_REPARENT_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.reparent.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1009");
    
    public static final LannorelErrorInfoKey AWF_CFG_REPLACEROOT_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.replaceroot.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1010");
    
    public static final LannorelErrorInfoKey AWF_CFG_SETLINKITEMVALUES_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.setlinkitemvalues.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1011");
    
    public static final LannorelErrorInfoKey AWF_CFG_GETLINKITEMVALUES_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.getlinkitemvalues.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1012");
    
    public static final LannorelErrorInfoKey AWF_CFG_INVALIDCOMPQUANTITY_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.invalidcomponentquantity.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1013");
    
    public static final LannorelErrorInfoKey AWF_CFG_ADDITEM_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.additem.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1014");
    
    public static final LannorelErrorInfoKey AWF_CFG_DELETELINEITEM_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.deletelineitem.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1015");
    
    /**
     * The numbering jumps here to the 1100 range for the contact-update and automatic-order keys.
     */
    public static final LannorelErrorInfoKey UPDATE_CONTACT_FAILURE =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.updatecontact.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1100");
    
    public static final LannorelErrorInfoKey AUTO_ORDER_FAILURE =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.autoorder.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1101");
    
    /**
     * Code AMS-CFG-1201; no key in this class uses a code in the 1016 to 1099 range or 1200.
     */
    public static final LannorelErrorInfoKey AWF_CFG_PROMOTIONTOROOT_ERROR =
        new LannorelErrorInfoKey(new LannorelStringId("configurator.service.promotioncomponenttoroot.failure","com.lannorel.configurator.service.resources"),"AMS-CFG-1201");
    
}

/*
 * Builds the input property set for starting a configuration session: object, root and
 * integration-object ids, two fixed Y flags, and optionally the resolved links.
 */
package com.lannorel.configurator.service;

import com.siebel.data.SiebelPropertySet;

public class CreateSessionParameterFactory
{
	public SiebelPropertySet create(String objId, String rootId, String intObjName, SiebelPropertySet resolvedLinks)
	{
		SiebelPropertySet input = new SiebelPropertySet();

		input.setProperty("ObjId", objId);
		input.setProperty("RootId", rootId);
		input.setProperty("IntObjName", intObjName);
		input.setProperty("ExternalScript", "Y");
	    input.setProperty("TriggerEvent", "Y");
	    
	    // A null or property-less links set is left out rather than attached empty.
	    if(resolvedLinks != null && resolvedLinks.getPropertyCount() > 0)
	    {
	    	input.addChild(resolvedLinks);
	    }
	    
		return input;
	}
}

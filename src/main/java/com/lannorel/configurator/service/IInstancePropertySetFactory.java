/*
 * Contract for building an instance property set from a configuration context.
 */
package com.lannorel.configurator.service;

import com.siebel.data.SiebelPropertySet;

public interface IInstancePropertySetFactory
{
	SiebelPropertySet create(CfgContext context);
}

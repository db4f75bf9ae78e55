/*
 * Objects that can express themselves as one Siebel property set.
 */
package com.lannorel.configurator.service;

import com.siebel.data.SiebelPropertySet;

public interface BatchableRequest {

	public SiebelPropertySet buildBatchPropertySet();

}

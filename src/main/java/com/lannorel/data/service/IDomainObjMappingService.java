package com.lannorel.data.service;

/**
 * This interface represents a Domain Object mapping service to back end data that these
 * objects are based on, e.g. is wrapping.  The main function is to return back the mapping info,
 * as based on the Domain Object name:
 * <li> getMapping - map the DO name to the corresponding fields, etc.
 *
 */
public interface IDomainObjMappingService {

	public IEntityMapping getMapping(String domainObjName);

}

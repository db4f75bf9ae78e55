/*
 * Resolves entity mappings as beans from a classpath Spring XML context, using
 * "DoMappings/do-mappings.xml" when the location is blank. The context field is static, so every
 * construction replaces the context that all instances share. getMapping returns null when no bean
 * exists under the given type name.
 */
package com.lannorel.common.service;

import com.lannorel.data.service.IDomainObjMappingService;
import com.lannorel.data.service.IEntityMapping;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringDomainObjMappingService implements IDomainObjMappingService {

	private static ApplicationContext applicationContext = null;
	
	public SpringDomainObjMappingService(String configLoc){
		if(configLoc==null||configLoc.length()<=0){
			configLoc = "DoMappings/do-mappings.xml";
		}
		String [] configLocations = new String[]{configLoc};
		applicationContext = new ClassPathXmlApplicationContext(configLocations);
	}
	
	@Override
	public IEntityMapping getMapping(String doType) {
		return applicationContext.containsBean(doType) ? (IEntityMapping) applicationContext.getBean(doType) : null;
	}

}

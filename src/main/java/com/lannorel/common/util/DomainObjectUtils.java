/*
 * Builds a debug text dump of an object by reading each of its declared fields through reflection,
 * recursing into map values, collection elements and BaseEntity members. An identity set of the
 * objects on the current recursion path stops cycles.
 */
package com.lannorel.common.util;

import com.lannorel.common.domain.BaseEntity;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * İş anlamı taşıyan nesneler için kullanılan sınıf.
 */
public class DomainObjectUtils {

	/**
	 * Verilen nesneyi, nesneleri ve ana niteliklerini uygun formatta yazdırır.
	 * Bu metodu sadece hata ayıklama için kullanın.
	 */
	public static String getContentAsBuffer(Object pojo) {
		// An identity-based set compares by reference, so equal but distinct objects are each
		// printed.
		return getContentAsBuffer(pojo, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String getContentAsBuffer(Object pojo, Set<Object> visited) {

		StringBuffer contentTrace = new StringBuffer();
		if (pojo == null) {
			contentTrace.append("NULL");
			return contentTrace.toString();
		}
		// An object already on the current path is printed as its class name plus "(...)" instead
		// of recursing forever.
		if (!visited.add(pojo)) {
			return pojo.getClass().getCanonicalName() + ":(...)\n";
		}
		Class pojoClass = pojo.getClass();
		contentTrace.append(pojoClass.getCanonicalName() + ":\n");
		Field[] pojoFields = pojoClass.getDeclaredFields();
		for (int i = 0; i < pojoFields.length; i++) {
			pojoFields[i].setAccessible(true);
			Object member = null;
			try {
				member = pojoFields[i].get(pojo);

				// Only map values are printed; keys are skipped.
				if (member instanceof Map) {
					for (Object mapEntry : ((Map)member).values())
						contentTrace.append(getContentAsBuffer(mapEntry, visited));
				} else if (member instanceof Collection) {
					for (Object arrayEntry : ((Collection)member))
						contentTrace.append(getContentAsBuffer(arrayEntry, visited));
				} else if (member instanceof BaseEntity) {
					contentTrace.append(getContentAsBuffer(member, visited));
				} else
					contentTrace.append(pojoFields[i].getName() + ":" + member);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Removing on exit means an object shared by two separate branches is printed in full both
		// times.
		visited.remove(pojo);
		return contentTrace.toString();
	}
}

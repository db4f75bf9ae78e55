package com.lannorel.common.util;

/**
 * Boolean nesneleri işlemek için kullanılan sınıf.
 */
public class BooleanUtils {

	/**
	 * Verilen Boolean nesnesini, primitif boolean'a çevirerek döner. Verilen
	 * paramateredeki referans eğer null ise, bu durumda "false" değer döner.
	 * 
	 * @param source
	 *            Boolean tipindeki nesne.
	 * @return boolean ilkel tip için karşı gelen boolean değer.
	 */
	public static boolean booleanValue(Boolean source) {
		boolean retVal = false;
		if (source != null && source)
			retVal = true;
		return retVal;
	}

}

/*
 * Writes a Siebel property set to a debug log twice, once as XML from DebugInfo and once through
 * its toString form, under a header naming the calling class.
 */
package com.lannorel.common.util;

import com.lannorel.debug.util.DebugInfo;
import com.siebel.data.SiebelPropertySet;

import org.apache.commons.logging.Log;

/**
 * Property set'in içindekilerini logdosyasına kaydetmek için kullanılan sınıf.
 */
public class PropertySetLogger {
	private Log logger;

	public PropertySetLogger(Log logger) {
		this.logger = logger;
	}

	/**
	 * Eğer loglama seviyesi debug olarak belirlenmişse property set bu metod
	 * kullanılarak loglanır.
	 */
	public void log(Class<?> caller, String description,
			SiebelPropertySet propertySet) {
		// Returns early so the XML conversion is skipped when debug logging is off.
		if (!logger.isDebugEnabled())
			return;
		StringBuilder builder = new StringBuilder();
		builder.append("----- Begin I/O logging for class ");
		builder.append(caller.getSimpleName());
		builder.append(" - ");
		builder.append(description);
		builder.append(" -----").append("\n");
		builder.append("----- Siebel Property Set: ").append("\n");
		builder.append(DebugInfo.convertSiebelPropertySetToXML(propertySet))
				.append("\n");
		builder.append("----- Human-readable format:").append("\n");
		// Appending the set uses its toString form.
		builder.append(propertySet);
		logger.debug(builder);
	}
}

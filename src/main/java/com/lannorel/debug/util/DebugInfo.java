/*
 * Renders Siebel property sets and configurator component trees as indented text for logging, and
 * converts property sets to an XML-like string. Each renderer walks its tree recursively, passing
 * an indent that grows by four spaces per level for text and by two for XML. The overloads that
 * take a Log write at info level with no level check. The int-indent overloads use the class
 * logger and return early unless debug is enabled. logSiebelPropertySet picks the readable or XML
 * form from the caller's logger level.
 */
package com.lannorel.debug.util;

import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Port;
import com.siebel.data.SiebelPropertySet;

import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DebugInfo {
	/**
	 * Used only by the overloads without a Log parameter; the other methods use the logger passed
	 * in.
	 */
	private static final Log logger = LogFactory.getLog(DebugInfo.class);

	public static void printSiebelPropertySet(Log logger, SiebelPropertySet ps) {
		printSiebelPropertySetRec(logger, 0, ps);
	}

	/**
	 * Logs one info entry per node with its type, value and every property, then recurses into the
	 * children with four more spaces, and logs the End marker only after all descendants, so each
	 * node's block brackets its children's blocks.
	 */
	protected static void printSiebelPropertySetRec(Log logger, int indent,
			SiebelPropertySet ps) {
		StringBuffer content = new StringBuffer();
		StringBuffer spaces = new StringBuffer();
		content.append("\n");
		for (int i = 0; i < indent; i++) {
			spaces.append(" ");
		}
		content.append(spaces);
		content.append("----------Start-------------\n");
		content.append(spaces);
		content.append("Type:");
		content.append(ps.getType());
		content.append('\n');
		content.append(spaces);
		content.append("Value:");
		content.append(ps.getValue());
		content.append('\n');
		Enumeration names = ps.getPropertyNames();
		String name = null;
		String propertyValue = null;
		while (names.hasMoreElements()) {
			name = (String) names.nextElement();
			propertyValue = ps.getProperty(name);
			content.append(spaces);
			content.append(name);
			content.append(":");
			content.append(propertyValue);
			content.append("\n");
		}
		content.append(spaces);
		content.append("----------Children-------------");
		logger.info(content);
		for (int i = 0; i < ps.getChildCount(); i++) {
			printSiebelPropertySetRec(logger, indent + 4, ps.getChild(i));
		}
		logger.info("\n" + spaces + "----------End---------------");
	}

	/**
	 * Each line is a separate info entry: the header, the attributes, then each port name followed
	 * by its child components at four more spaces, so the closing bracket comes after all
	 * descendants.
	 */
	public static void printComponent(Log logger, int indent, Component comp) {
		StringBuffer spaces = new StringBuffer();
		for (int i = 0; i < indent; i++) {
			spaces.append(" ");
		}
		logger.info(spaces + comp.getName() + "[qty = " + comp.getQuantity()
				+ "] with id = " + comp.getId());
		logger.info(spaces + "[");
		logger.info(spaces + "  Attribute");
		for (Attribute attr : comp.getAttributes()) {
			logger.info(spaces + attr.getName() + ":" + attr.getValue());
		}
		for (Port port : comp.getPorts()) {
			logger.info(spaces + "  Port " + port.getName());
			for (Component child : port.getComponents()) {
				printComponent(logger, indent + 4, child);
			}
		}
		logger.info(spaces + "]");
	}

	/**
	 * Builds this node's text in a buffer but recurses into the children before logging it, so
	 * each child's debug entry is written ahead of its parent's, and the Child and End markers sit
	 * next to each other in the parent's entry.
	 */
	public static void printSiebelPropertySet(int indent, SiebelPropertySet ps) {
		if (!logger.isDebugEnabled()) {
			return;
		}

		StringBuilder spaces = new StringBuilder();
		for (int i = 0; i < indent; i++) {
			spaces.append(" ");
		}

		StringBuilder logString = new StringBuilder();
		logString.append(spaces + "----------Start-------------");
		logString.append("\n").append(spaces + "PS Type: " + ps.getType());
		logString.append("\n").append(spaces + "PS Value: " + ps.getValue());
		Enumeration names = ps.getPropertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = ps.getProperty(name);
			logString.append("\n").append(spaces + name + ":" + value);
		}
		logString.append("\n").append(spaces + "----------Child-------------");

		for (int i = 0; i < ps.getChildCount(); i++) {
			printSiebelPropertySet(indent + 4, ps.getChild(i));
		}
		logString.append("\n").append(spaces + "----------End---------------");

		logger.debug(logString);
	}

	/**
	 * As with the property-set overload, child components are logged from inside the port loop
	 * before this component's own entry, which lists only the port names and not the children.
	 */
	public static void printComponent(int indent, Component comp) {
		if (!logger.isDebugEnabled()) {
			return;
		}

		StringBuilder spaces = new StringBuilder();
		for (int i = 0; i < indent; i++) {
			spaces.append(" ");
		}

		StringBuilder logString = new StringBuilder();
		logString.append(spaces + comp.getName() + "[qty = "
				+ comp.getQuantity() + "] with id = " + comp.getId());
		logString.append("\n").append(spaces + "[");
		logString.append("\n").append(spaces + "  Attribute");
		for (Attribute attr : comp.getAttributes()) {
			logString.append("\n").append(
					spaces + "  " + attr.getName() + ":" + attr.getValue());
		}
		for (Port port : comp.getPorts()) {
			logString.append("\n").append(spaces + "  Port " + port.getName());
			for (Component child : port.getComponents()) {
				printComponent(indent + 4, child);
			}
		}

		logString.append("\n").append(spaces + "]");

		logger.debug(logString);
	}

	/**
	 * The readable form needs debug. The XML form needs trace, although its header line is written
	 * at debug level.
	 */
	public static void logSiebelPropertySet(Log logger, SiebelPropertySet ps) {
		if (logger.isDebugEnabled()) {
			logger.debug("----------- Readable form of property set ----------------");
			printSiebelPropertySet(logger, ps);
		}

		if (logger.isTraceEnabled()) {
			logger.debug("----------- XML form of property set ----------------");
			String psXml = convertSiebelPropertySetToXML(ps);
			logger.trace(psXml);
		}
	}

	/**
	 * Writes an XML declaration and a processing instruction, then appends the root and its
	 * descendants starting at indent zero.
	 */
	public static String convertSiebelPropertySetToXML(SiebelPropertySet ps) {
		StringBuffer outputStream = new StringBuffer();
		outputStream
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><?Siebel-Property-Set EscapeNames=\"true\"?>\n");
		convertSiebelPropertySetToXMLInternal(0, outputStream, ps);
		return outputStream.toString();
	}

	private static void convertSiebelPropertySetToXMLInternal(int indent,
			StringBuffer outputStream, SiebelPropertySet ps) {
		StringBuffer spaces = new StringBuffer();

		for (int i = 0; i < indent; i++) {
			spaces.append(" ");
		}

		// Spaces in the type become _spc, so "Line Item" gives the tag Line_spcItem, and a null or
		// empty type falls back to PropertySet. Property names get the same replacement, and
		// values are quoted as given.
		String tag = ps.getType();
		if (tag == null || tag.length() == 0) {
			tag = "PropertySet";
		} else {
			tag = tag.replace(" ", "_spc");
		}
		outputStream.append(spaces + "<" + tag + "\n");
		Enumeration names = ps.getPropertyNames();
		String name = null;
		String propertyValue = null;
		while (names.hasMoreElements()) {
			name = (String) names.nextElement();
			propertyValue = ps.getProperty(name);
			name = name.replace(" ", "_spc");
			outputStream.append(spaces + name + "=\"" + propertyValue + "\"\n");
		}
		outputStream.append(spaces + ">\n");

		// The value is written raw after the opening tag and before any children, with no trailing
		// newline.
		String value = ps.getValue();
		if (value != null && value.length() > 0)
			outputStream.append(value);

		for (int i = 0; i < ps.getChildCount(); i++) {
			convertSiebelPropertySetToXMLInternal(indent + 2, outputStream,
					ps.getChild(i));
		}

		outputStream.append(spaces + "</" + tag + ">\n");
	}
}

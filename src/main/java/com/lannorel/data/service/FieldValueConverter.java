/*
 * Converts values between the data source and domain object fields through reflection, in both
 * directions. setFieldValue turns a data source value, mostly a String, into the declared field
 * type and writes it onto the entity. getFieldValue reads a field back, turning booleans into
 * "Y"/"N", primitive numbers into strings and dates into text. The Date and Boolean forms
 * round-trip: the getter's date pattern is longer than 10 characters, so the setter parses it back
 * with the time pattern. The converter holds no state besides its logger.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.AttributeType;
import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.Money;
import com.lannorel.common.util.StringUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A converter of field values between Domain Objects and Data Source
 * Retrievers.
 *
 */
public class FieldValueConverter implements IFieldValueConverter {
    
	/**
	 * logger object.
	 */
    protected final Log logger = LogFactory.getLog(getClass());
    
    @Override
    /**
     * Set a BO field's value, converting to a DO type.
     */
	public void setFieldValue(BaseEntity domainObj, Field field, Object dsFieldValue)
		throws IllegalAccessException 
	{
        // Dispatch depends only on the declared field type, tested by exact class equality, so
        // subclasses of a listed type fall through to plain assignment.
        Class fieldType = field.getType();
        String strVal = null;
        if (dsFieldValue == null) {
        	field.set(domainObj, dsFieldValue);
        	return;
        }
        
        // "Y" in any case gives TRUE, and any other non-empty text gives FALSE, so "N", "yes" and
        // "1" all become FALSE. An empty string leaves the field unchanged.
        if (fieldType.equals(Boolean.class)) {
            strVal = (String)dsFieldValue;
            if (StringUtils.isEmpty(strVal)) return;
            if (strVal.equalsIgnoreCase("Y")) {
               field.set(domainObj, Boolean.TRUE);
            }
            else {
               field.set(domainObj, Boolean.FALSE);
            }
        }
        else if (fieldType.equals(boolean.class)) {
            strVal = (String)dsFieldValue;
            if (StringUtils.isEmpty(strVal)) return;
            if (strVal.equalsIgnoreCase("Y")) {
               field.setBoolean(domainObj, true);
            }
            else {
               field.setBoolean(domainObj, false);
            }
        }
        else if (fieldType.equals(Character.class)) {
            // Character, Byte, Short, Long and String are assigned as given, so the data source
            // value must already have the field's type.
            field.set(domainObj, dsFieldValue);
        }
        else if (fieldType.equals(Byte.class)) {
            field.set(domainObj, dsFieldValue);
        }
        else if (fieldType.equals(Short.class)) {
            field.set(domainObj, dsFieldValue);
        }
        else if (fieldType.equals(Integer.class)) {
            Integer intVal = null;
            if (dsFieldValue != null && ((String)dsFieldValue).length() > 0) {
            	try {
                    // Integer.decode also reads "0x1F" as 31 and "010" as 8 (octal). Unparseable
                    // text is logged and the field is set to null.
                    intVal = Integer.decode((String)dsFieldValue);
            	} catch (NumberFormatException e) {
            		logger.error(e);
            	}
            }
            field.set(domainObj, intVal);
        }
        else if (fieldType.equals(int.class)) {
            // Empty text gives 0. Unlike the Integer branch, a NumberFormatException from bad text
            // is not caught and leaves the method.
            int intVal = StringUtils.isNotEmpty((String)dsFieldValue)? Integer.decode((String)dsFieldValue).intValue()
            	: 0;
            field.setInt(domainObj, intVal);
        }
        else if (fieldType.equals(Long.class)) {
            field.set(domainObj, dsFieldValue);
        }
        else if (fieldType.equals(Float.class)) {
            Float floatVal = null;
            if (dsFieldValue != null && ((String)dsFieldValue).length() > 0) {
                floatVal = Float.valueOf((String)dsFieldValue);
            }
            field.set(domainObj, floatVal);
        }
        else if (fieldType.equals(Double.class)) {
            Double doubleVal = StringUtils.isNotEmpty((String)dsFieldValue)? 
            		Double.valueOf((String)dsFieldValue) : null;
            field.set(domainObj, doubleVal);
        }
        else if (fieldType.equals(String.class)) {
            field.set(domainObj, dsFieldValue);
        }
        else if (fieldType.equals(Date.class)) {
            SimpleDateFormat df = null;
            try {
            	Date date = null;
            	strVal = (String)dsFieldValue;
            	if (strVal.length() > 0) {
            		// "MM/dd/yyyy" is exactly 10 characters, so longer text is read with the time
            		// pattern. A ParseException is logged and leaves the field unchanged, while
            		// empty text sets it to null.
            		if (strVal.length() > 10) 
				    df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            		else
				    df = new SimpleDateFormat("MM/dd/yyyy");
            		date = df.parse((String)dsFieldValue);
            	}
            	field.set(domainObj, date);
            } catch (ParseException e) {
                logger.error(e);
            }
        }
        else if (fieldType.equals(Money.class)) {
            strVal = (String)dsFieldValue;
            if (strVal.length() > 0) {
               // A non-empty currency code on the entity is passed to the Money constructor, and
               // otherwise the single-argument constructor is used. Empty text leaves the field
               // unchanged.
               if  (domainObj.getCurrencyCode() == null || domainObj.getCurrencyCode().length() == 0)
            	   field.set(domainObj, new Money(strVal));
               else
                   field.set(domainObj, new Money(strVal, domainObj.getCurrencyCode()));
            }  
        }
        else if (fieldType.equals(BigDecimal.class)) {
            strVal = (String)dsFieldValue;
            if (strVal.length() > 0) {
                field.set(domainObj, new BigDecimal(strVal));
            }
        }
        else if (fieldType.equals(AttributeType.class)) {
            AttributeType attrType = new AttributeType((String)dsFieldValue);
            field.set(domainObj, attrType);
        }
        else {
            field.set(domainObj, dsFieldValue);
        }
	}

    @Override
    /**
     * Get a BO field's value, converting to a DO type.
     */
	public Object getFieldValue(BaseEntity domainObj, Field field)
	throws IllegalAccessException 
	{
        Object retVal = null;
        Class fieldType = field.getType();
        
        // A null field returns null before any branch. Primitive fields are never null here, since
        // reflection boxes them.
        if (field.get(domainObj) == null) {
        	return null;
        }
        
        if (fieldType.equals(Boolean.class)) {
            boolean bVal = ((Boolean)field.get(domainObj)).booleanValue();
            if (bVal) 
               retVal = "Y";
            else
               retVal = "N";
        }
        else if (fieldType.equals(boolean.class)) {
            boolean bVal = field.getBoolean(domainObj);
            if (bVal) 
               retVal = "Y";
            else
               retVal = "N";
        }
        else if (fieldType.equals(int.class)) {
            int intVal = field.getInt(domainObj);
            retVal = Integer.toString(intVal);
        }
        else if (fieldType.equals(double.class)) {
            double doubleVal = field.getDouble(domainObj);
            retVal = Double.toString(doubleVal);
        }
        else if (fieldType.equals(float.class)) {
            float floatVal = field.getFloat(domainObj);
            retVal = Float.toString(floatVal);
        }
        else if (fieldType.equals(Date.class)) {
            // The time pattern is always used, even for dates that carry no time of day.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            retVal =  (df.format((Date)field.get(domainObj)));
        }
        else {
        	// Integer, Money, BigDecimal and all other non-primitive types come back as the field
        	// object itself, not as text.
        	retVal = field.get(domainObj);
        }

        return retVal;
        
	}

    /**
     * Nothing to prepare, since the converter keeps no state between calls.
     */
    @Override
	public void init() {
	}
}

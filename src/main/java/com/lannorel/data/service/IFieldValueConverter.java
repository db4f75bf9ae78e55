package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;

import java.lang.reflect.Field;

/**
 * Interface for field value converter.
 */
public interface IFieldValueConverter {
    /**
     * Set a BO field's value, converting to a DO type.
     * @param domainObj
     * @param field
     * @param dsFieldValue
     * @throws IllegalAccessException
     */
    public void setFieldValue(BaseEntity domainObj, Field field, Object dsFieldValue) throws IllegalAccessException;
    
    /**
     * Get a DO field's value, converting to a BO type.
     * @param domainObj
     * @param field
     * @return field's value
     * @throws IllegalAccessException
     */
    public Object getFieldValue(BaseEntity domainObj, Field field) throws IllegalAccessException;
    /**
     * Initialization
     */
    public void init();
}

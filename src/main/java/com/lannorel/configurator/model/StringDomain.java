/*
 * StringDomain holds the allowed values of a string variable as an ordered list of LOVString
 * entries, with an optional map from a value to its LIC value. getLICValue and getValue translate
 * in either direction, and each falls back to its input when no mapping exists. Callers fill the
 * domain through addValue, addValues or setValues, then query it with contains and isBound. A
 * domain with exactly one value is bound, and getValue() then returns that single entry.
 */
package com.lannorel.configurator.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the domain of a string variable.
 * 
 */
public class StringDomain implements IDomain {

    /**
     * Shared instance that starts empty; it is reachable from all callers, so anything added to it
     * is visible everywhere.
     */
    public static final StringDomain ANY_STRING = new StringDomain();

    /* list to store valid values */
    private ArrayList<LOVString> values = new ArrayList<LOVString>();

    /**
     * Holds only values whose LIC value differs from the value itself; a value with no entry here
     * is its own LIC value.
     */
    private HashMap<String, String> licValues = new HashMap<String, String>();

    /**
     * Overrides Object.equals()
     * 
     * @param an object
     * @return true if these two are equal
     */
    public boolean equals(final Object another) {
        if (this == another)
            return true;

        if (another instanceof StringDomain) {
            StringDomain d = (StringDomain) another;
            return values.equals(d.values) && licValues.equals(d.licValues);
        }

        return false;
    }

    public void addValue(final String value) {
        values.add(new LOVString(value));
    }

    /**
     * The pair is stored only when licValue is non-empty and differs, e.g. ("Red","R") is mapped
     * but ("Red","Red") and ("Red","") are not; value must be non-null whenever licValue is
     * non-empty, since value.equals is called on it.
     */
    public void addValue(final String value, final String licValue) {

        values.add(new LOVString(value));
        if (licValue != null && licValue.length() > 0 && !value.equals(licValue)) {
            licValues.put(value, licValue);
        }
    }

    public void addValues(final LOVString[] values) {

        for (int i = 0; i < values.length; i++) {
            this.values.add(values[i]);
        }
    }

    /**
     * Returns the live list, so changes made by the caller change this domain.
     */
    public List<LOVString> getValues() {
        return values;
    }

    /**
     * With ("Red","R") added, "Red" gives "R" while "Blue" gives "Blue" unchanged.
     */
    public String getLICValue(final String value) {
        String retValue = licValues.get(value);

        if (retValue == null)
            return value;
        else
            return retValue;
    }

    /**
     * Reverse lookup by linear scan of the map: "R" gives back "Red", and an unmapped input is
     * returned as is; if several values share one LIC value, which key is returned depends on
     * HashMap order.
     */
    public String getValue(final String licValue) {
        for (Map.Entry<String, String> entry : licValues.entrySet()) {
            if (entry.getValue().equals(licValue)) {
                return entry.getKey();
            }
        }
        return licValue;
    }

    /**
     * Copies the given list, so later edits to newValues do not affect this domain; null empties
     * the domain instead.
     */
    public void setValues(final List<LOVString> newValues) {
        if (newValues != null) {
            values = new ArrayList<LOVString>(newValues);
        } else {
            values.clear();
        }
    }

    /**
     * Linear scan comparing each entry's string with value.
     */
    public boolean contains(final String value) {
        for (LOVString lovString : getValues()) {
            if (lovString.getString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isBound() {
        return values.size() == 1;
    }

    /**
     * Returns null unless exactly one value is present.
     */
    public IDomain getValue() {
        if (isBound()) {
            return values.get(0);
        }
        return null;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Overrides Object.toString().
     * 
     * @return the values of the domain in braces
     */
    public String toString() {
        String strValue;

        // Values are joined with ", " inside braces, e.g. two values a and b give "{a, b}"; the
        // last value is appended apart so no trailing separator appears.
        if (values.size() > 0) {
            StringBuffer strBuffer = new StringBuffer();

            strBuffer.append("{");
            for (int i = 0; i < (values.size() - 1); i++) {
                strBuffer.append(values.get(i) + ", ");
            }
            strBuffer.append(values.get(values.size() - 1) + "}");

            strValue = strBuffer.toString();
        } else {
            strValue = "{}";
        }

        return strValue;
    }

}

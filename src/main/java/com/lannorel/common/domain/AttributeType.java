/*
 * Typesafe enumeration of attribute kinds keyed by an int code. toString gives the display names
 * and the String constructor parses them back; any unknown name becomes code -1, which displays as
 * Free.
 */
package com.lannorel.common.domain;

public class AttributeType {

	public static final AttributeType TEXT     = new AttributeType(1);
    public static final AttributeType NUMBER   = new AttributeType(2);
    public static final AttributeType DATE     = new AttributeType(3);
    public static final AttributeType CURRENCY = new AttributeType(4);
    public static final AttributeType BOOLEAN = new AttributeType(5);
    public static final AttributeType FREE = new AttributeType(-1);
	
    private final int value;

	private AttributeType(int value) {
		this.value = value;
	}
	
	/**
	 * The match is exact and case-sensitive: "Date" yields code 3, while "date" yields -1 and
	 * prints as Free. A null argument throws NullPointerException.
	 */
	public AttributeType(String strValue) {
		if (strValue.equals(TEXT.toString()))
			this.value = TEXT.value;
		else if (strValue.equals(NUMBER.toString()))
			this.value = NUMBER.value;
		else if (strValue.equals(DATE.toString()))
			this.value = DATE.value;
		else if (strValue.equals(CURRENCY.toString()))
			this.value = CURRENCY.value;
		else if (strValue.equals(BOOLEAN.toString()))
			this.value = BOOLEAN.value;
		else
			this.value = -1;

	}
	
	/**
	 * Overloads Object.equals rather than overriding it, so compare with this method, not ==,
	 * because the String constructor creates new instances.
	 */
	public boolean equals(AttributeType attributeType){
		return this.value == attributeType.value;
	}
	
	public boolean equals(String attributeType){
		return attributeType.equals(this.toString());
	}
	
	@Override
	public String toString() {
		if (value == TEXT.value)
			return "Text";
		else if (value == NUMBER.value)
			return "Number";
		else if (value == DATE.value)
			return "Date";
		else if (value == CURRENCY.value)
			return "Currency";
		else if (value == BOOLEAN.value)
			return "Boolean";
		else
			return "Free";
	}

}

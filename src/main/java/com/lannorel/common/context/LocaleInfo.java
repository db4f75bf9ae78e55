/*
 * Immutable wrapper around a java.util.Locale built from a language and an optional country, or
 * from the JVM default. Its string form is cached on first use and drives hashing, while equality
 * compares the wrapped Locale objects.
 */
package com.lannorel.common.context;

import java.util.Locale;

public class LocaleInfo {
	private final Locale m_locale;
	
	/**
	 * Lazily filled cache of the locale string; it is transient, so it is rebuilt after
	 * deserialization.
	 */
	private transient String m_toString;
	
	/**
	 * Captures whatever the JVM default locale is at construction time; later changes to the
	 * default do not affect this instance.
	 */
	private LocaleInfo(){
		m_locale = Locale.getDefault();
	}
	
	
	public LocaleInfo(String language,String country){
		m_locale = new Locale(language,country);
	}

	public LocaleInfo(String language){
		m_locale = new Locale(language,"");
	}
	
	public String getCountry() {
		return m_locale.getCountry();
	}
	
	public String getLanguage() {
		return m_locale.getLanguage();
	}

	public Locale getJavaLocale() {
		return m_locale;
	}
	
	public String getLocale() {
		return m_locale.toString();
	}
	
	public static LocaleInfo newLocaleInfo(String language,String country) {
		return new LocaleInfo(language,country);
	}
	
	public static LocaleInfo getDefault(){
    	return new LocaleInfo();	
    }


	public String toString() {
        if (m_toString == null)
            m_toString = m_locale.toString();

        return m_toString;
    }
	 
    public int hashCode() {
        return toString().hashCode();
    }
    
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (this == obj)
			return true;
		
		if (!(obj instanceof LocaleInfo)) {
			return false;
		}
		
		LocaleInfo lc = (LocaleInfo)obj;

		return m_locale.equals(lc.getJavaLocale());
	}
    

    public Object clone() {
        return new LocaleInfo(getLanguage(),getCountry());
    }

}

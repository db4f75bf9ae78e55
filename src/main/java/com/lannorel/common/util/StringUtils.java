/*
 * Static string helpers for emptiness and blankness checks, defaults, splitting, number and flag
 * parsing, and a printable call stack. Every method that takes a source string accepts null for
 * it: null counts as empty, so the result is false, 0, an empty list or the default value.
 */
package com.lannorel.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * String nesneleri işlemek için kullanılan sınıf.
 */
public class StringUtils {

	public static boolean isEmpty(String source) {
		// An empty string means null or length 0; " " is not empty, although isBlank treats it as
		// blank.
		return source == null || source.length() == 0;
	}

	public static boolean isNotEmpty(String source) {
		return !isEmpty(source);
	}

	public static boolean isBlank(String source) {
		return source == null || source.trim().length() == 0;
	}

	public static boolean isNotBlank(String source) {
		return !isBlank(source);
	}

	public static String makeEmptyIfNull(String source) {
		return source == null ? "" : source;
	}

	public static String defaultNullOrEmpty(String source, String defaultValue) {
		// Only null and "" get the default; "  " is returned as it is.
		return isEmpty(source) ? defaultValue : source;
	}

	/**
	 * Verilen metni ayraca göre parçalar; her parça kırpılır. null için boş dizi döner.
	 */
	public static String[] parseToArray(String source, String separator) {
		List<String> list = parseToList(source, separator);
		return list.toArray(new String[list.size()]);
	}

	public static List<String> parseToList(String source, String separator) {
		List<String> retVal = new ArrayList<String>();
		if (isEmpty(source))
			return retVal;
		// Pattern.quote makes the separator literal, so "." or "|" split on that character. split
		// drops trailing empty parts: "a,b,," gives [a, b], while "a,,b" keeps an empty middle
		// part. The separator must not be null when the source is non-empty.
		for (String part : source.split(java.util.regex.Pattern.quote(separator)))
			retVal.add(part.trim());
		return retVal;
	}

	public static String getCallStackTrace() {
		// Arrays.toString joins the frames with ", ", and replacing that with a newline and tab
		// puts one frame on each line; the surrounding brackets remain.
		return Arrays.toString(Thread.currentThread().getStackTrace()).replace(", ", "\n\t");
	}

	/**
	 * Verilen metni long'a çevirir; boş ya da sayı değilse 0 döner.
	 */
	public static long toLong(String source) {
		if (isBlank(source))
			return 0L;
		try {
			// BigDecimal accepts decimals and exponents, and longValue drops the fraction: "12.9"
			// gives 12 and "1e3" gives 1000. A value too big for a long loses its high-order bits
			// without any error.
			return new java.math.BigDecimal(source.trim()).longValue();
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * "Y", "true", "yes" ya da "1" değerleri için true döner.
	 */
	public static boolean isTrue(String source) {
		if (isBlank(source))
			return false;
		String value = source.trim();
		// The text is trimmed and then compared case-insensitively, except "1", which must match
		// exactly. " yes " gives true, while "N", "0" or "2" give false.
		return value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
				|| value.equals("1");
	}
}

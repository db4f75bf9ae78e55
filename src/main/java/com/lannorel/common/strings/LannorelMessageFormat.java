package com.lannorel.common.strings;

import java.text.MessageFormat;

//--------------------------------------------------------------------------
// class LannorelMessageFormat
//--------------------------------------------------------------------------
/**
 * Helper class to format a pattern with <code>MessageFormat</code>.
 *
 */
public final class LannorelMessageFormat
{

	public static String format(String pattern, Object[] arguments)
	{
		return MessageFormat.format(pattern, arguments);
	}

}  //  class LannorelMessageFormat

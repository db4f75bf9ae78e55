/*
 * Checks that texts are looked up from resource bundles by key and package, and that exceptions
 * build their messages from those texts. The first test reads a plain string, the full error,
 * cause and action text of an exception, and the error line of a failed class lookup. The second
 * test reads with a Turkish locale, which gets the default text when no Turkish bundle has the
 * key.
 */
package com.lannorel.common.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannorel.common.context.LocaleInfo;
import com.lannorel.common.util.ClassUtils;
import com.lannorel.common.util.LannorelInstantiationException;
import com.lannorel.session.LannorelMaxSessionException;

import org.junit.Test;

public class StringsTest
{
	// a string of a package bundle, and the error texts (code, parameters, cause, action) of exceptions
	@Test
	public void testStringsAndErrorTexts() throws Exception
	{
		assertEquals("The session is not valid.", LannorelResourceManager.getInstance().getString(
				new LannorelStringId("session.invalid", "com.lannorel.session.resources")));

		// getAllStr joins three lines (error, cause, action), each starting with the same
		// bracketed code and separated by "\n", with no newline after the last.
		assertEquals("[AMS-SES-1002] The maximum number of sessions has been reached.\n"
				+ "[AMS-SES-1002] All sessions, or all sessions allowed for this process, are in use.\n"
				+ "[AMS-SES-1002] Release a session or try again later.",
				new LannorelMaxSessionException().getAllStr());

		try
		{
			// The lookup of an unknown class name must throw; if it returns, fail() ends the test.
			ClassUtils.getConstructor("com.lannorel.NoSuchClass");
			fail();
		} catch (LannorelInstantiationException e)
		{
			assertEquals("[AMS-UTL-1000] The class com.lannorel.NoSuchClass was not found.", e.getErrorStr());
		}
	}

	// a locale without its own bundle falls back to the default one; a missing key names the files searched
	@Test
	public void testLocaleFallbackAndMissingKey() throws Exception
	{
		LocaleInfo turkish = new LocaleInfo("tr", "TR");
		// The {0} placeholder comes back as written, since this getString call takes no arguments
		// to fill it in.
		assertEquals("The task {0} could not be scheduled.", LannorelResourceManager.getInstance().getString(
				"runtime.scheduler.general.failure", "com.lannorel.runtime", turkish));
		try
		{
			LannorelResourceManager.getInstance().getString("runtime.no-such-key", "com.lannorel.runtime", turkish);
			fail();
		} catch (LannorelStringException e)
		{
			// The exception message names the locale-specific file, package plus "strings", then
			// the locale as tr_TR, then ".properties".
			assertTrue(e.getMessage().contains("com.lannorel.runtime.strings.tr_TR.properties"));
		}
	}
}

package com.lannorel.common.strings;

import com.lannorel.common.context.LocaleInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//--------------------------------------------------------------------------
//class LannorelResourceManager
//--------------------------------------------------------------------------

/**
 * Reads and caches resource strings from property files.
 * 
 */
public final class LannorelResourceManager
{
	protected final Log logger = LogFactory.getLog(getClass());
	
	// The constant describing the file extension for the property file
	private static final String EXTENSION = ".properties";
	
	// The constant describing the maximum size of the <code>bundleFIFO</code>
	private static final int BUNDLE_FIFO_MAX_SIZE = 8;

	// The pattern to be used when no resource string is found.
	private static final String NO_STRING = "The string with key \"{0}\" was not found.\n" +
	"Make sure that one of the following files exists and that it contains the corresponding string\n" +
	"\t{1}\n" +
	"\t{2}\n" +
	"\t{3}\n.";
	
	// The constant describing the base name of the resource strings file
	private static final String DEFAULT_BASE_NAME = "strings";

	//	The FIFO in wich are cached the <code>PropertyResourceBundle</code> objects 
	private static LinkedList<FIFOElement> bundleFIFO = new LinkedList<FIFOElement>();
	
	// The base name of the resource strings file
	private String baseName;

//	--------------------------------------------------------------------------

	class FIFOElement
	{
		private PropertyResourceBundle bundle;
		private String resName;

		FIFOElement(final String resName, final PropertyResourceBundle bundle)
		{
			this.resName = resName;
			this.bundle = bundle;
		}
		
		public PropertyResourceBundle getBundle()
		{
			return bundle;
		}

		public String getResName()
		{
			return resName;
		}
		
		
	}


//	--------------------------------------------------------------------------
	/**
	 * Returns an instance of <code>LannorelResourceManager</code> after
	 * setting its <code>baseName</code>.
	 * All callers share the same bundle FIFO, which is searched based on the
	 * <code>baseName</code> set. This allows different string files to be stored
	 * in the same FIFO cache.
	 * @param baseName Other than default one
	 * @return the instance of <code>LannorelResourceManager</code>
	 */
	public static LannorelResourceManager getInstance(String baseName)
	{
		// This is where you want to set the base name
		LannorelResourceManager manager = new LannorelResourceManager();
		// Each call makes a new manager; only the static bundle FIFO and the string cache are
		// shared between managers.
		manager.setBaseName( baseName );
		return manager;	
	}
	
	/**
	 * Returns an instance of <code>LannorelResourceManager</code> using the
	 * default "strings" baseName.
	 * All callers share the same bundle FIFO. This allows different
	 * string files to be stored in the same FIFO cache. 
	 * @return the instance of <code>LannorelResourceManager</code>
	 */

	public static LannorelResourceManager getInstance() 
	{
		return getInstance( DEFAULT_BASE_NAME );
	}
	
	/*
	 * Prevent instantiation of this class outside of the class.
	 */
	private LannorelResourceManager()
	{
	}
	
	/**
	 * Returns a localized string from the property file contained in the package
	 * specified in <code>LannorelStringId</code>.
	 * @param id <code>LannorelStringId</code> object
	 * @param locale <code>LocaleInfo</code> object
	 * @return <code>String</code>
	 * @throws <code>LannorelStringException</code>
	 */	
	public String getString(LannorelStringId id,LocaleInfo locale)
		throws LannorelStringException
	{
		return getString(id.getStringId(),id.getPackageName(),locale);
	}

	/**
	 * Returns a localized string from the property file contained in the package
	 * specified in <code>LannorelStringId</code>.
	 * @param id <code>LannorelStringId</code> object
	 * @return <code>String</code>
	 * @throws <code>LannorelStringException</code>
	 */	
	public String getString(LannorelStringId id)
		throws LannorelStringException
	{
		return getString(id.getStringId(),id.getPackageName(),LocaleInfo.getDefault());
	}

	/**
	 * Returns a localized string from the property file contained in the current
	 * default package.
	 * @param key <code>String</code> key
	 * @param locale <code>LocaleInfo</code> object
	 * @return <code>String</code>
	 * @throws <code>LannorelStringException</code>
	 */	
	public String getString(String key, LocaleInfo locale)
		throws LannorelStringException
	{
		return getString(key,null,locale);
	}

	/**
	 * Returns a localized string from the property file contained in the current default package.
	 * @param key <code>String</code> key
	 * @return <code>String</code>
	 * @throws LannorelStringException
	 */	
	public String getString(String key)
		throws LannorelStringException
	{
		return getString( key,
						  null, 
						  LocaleInfo.getDefault() );
	}
	/**
	 * Returns a <code>String</code> object from cache if exists. Otherwise 
	 * get the required bundle per the <code>locale</code> and return the 
	 * string value.
	 *
	 * @see {@link com.lannorel.common.context.LocaleInfo}, 
	 */
	public String getString(String key,
							String packageName, 
							LocaleInfo locale)
		throws LannorelStringException
	{
		String str = null;
		// Suffixes run from most to least specific, so a language_country file wins over the
		// language file, which wins over the base file.
		List<String> suffixList = getSuffixList(locale);

		Iterator<String> iter = suffixList.iterator();
        synchronized(suffixList)
        {
			while (iter.hasNext())
			{
				String suffix = (String)iter.next();
				// For each suffix the string cache is tried first, then the bundle, before moving
				// on to the next suffix.
				str = LannorelStringCache.get( getHashKey(key, packageName, suffix) );
				if (str != null)
					break;
	
				try
				{
					PropertyResourceBundle rb = getResourceBundle(packageName, suffix);
					if (rb!=null)
					{
						str = rb.getString(key);
						// Only found strings are cached; a key that is in no file goes back to the
						// bundles on every call.
						LannorelStringCache.put( getHashKey(key, packageName, suffix), str);
						break;
					}
				}
				catch (IOException e)
				{
					str = null;
				}
				catch (MissingResourceException e)
				{
					// Reached when the file exists but lacks the key; the loop carries on with the
					// next, less specific suffix.
					str = null;
				}
			}
    	}
        
		if (str == null)
		{
			// Slot 0 holds the key and slots 1 to 3 the three candidate file names, matching {0}
			// to {3} in NO_STRING; this relies on getSuffixList always returning three entries.
			String[] args = new String[4];
			args[0] = key;
			iter = suffixList.iterator();
			int i=1;
			while (iter.hasNext())
			{
				String suffix = (String)iter.next();
				args[i] = (packageName != null ? packageName+"." : "")+getBaseName()+((suffix != null) ? suffix : "")+EXTENSION;
				i++;
			}
			String msg = LannorelMessageFormat.format(NO_STRING, args);
			throw new LannorelStringException(msg);
		}

		return str;
	}    
	/**
	 * Returns a <code>baseName/code> property to be used in the lookup FIFO
	 * for resource strings.
	 * @return base name in <code>String</code> format
	 */
	protected String getBaseName()
	{
		return baseName;
	}

	/**
	 * Sets a base name for resource strings to be used in the search for string resources.
	 * @param base name in <code>String</code> format
	 */
	protected void setBaseName(String string)
	{
		baseName = string;
	}

	/**
	 * Returns a hash key to be used for the <code>LannorelStringCache</code>.
	 * @param key <code>String</code> 
	 * @param packageName <code>String</code>
	 * @param hash suffix <code>String</code>
	 * @return hash key <code>String</code>
	 * 
	 * @see {@link com.lannorel.common.strings.LannorelStringCache}
	 */
	private String getHashKey(String key, String packageName, String suffix)
	{
		// Base name and package keep managers and packages apart in the shared cache. Key and
		// suffix are joined with no separator, e.g. "strings#com.x#title.fr". A null package shows
		// up as the text "null".
		return getBaseName()+"#"+packageName+"#"+key+suffix;
	}


	/*
	** If it exists, returns the object from a FIFO list that stores the names
	** of property files (*.properties) and their corresponding resource bundle objects.
	** Otherwise, the method will add the new object to the FIFO list.
	** If the FIFO list space is over the <code>BUNDLE_FIFO_MAX_SIZE</code> value
	** then the method will remove the last element from it and will add the 
	** new object at the first place in the list.
	** The method returns the <code>bundle</code> object for the corresponding name.
	*/
	private PropertyResourceBundle getResourceBundle(String packageName, String suffix)
		throws IOException
	{
		//
		//	resolve the name of the property file and test existence
		//
		String resName = (packageName != null ? packageName+"." : "")+getBaseName();
		// Dots in package and base name become path separators, but the suffix keeps its leading
		// dot because it is appended afterwards: package "com.x", suffix ".fr_CA" gives
		// "com/x/strings.fr_CA.properties".
		resName = resName.replace('.','/')+ (suffix != null ? suffix : "") +EXTENSION;

		//	
		//	search for the corresponding resource bundle for the given name in the bundle FIFO
		//
		synchronized(bundleFIFO)
		{
			// The FIFO is static and shared by all managers; the base name inside resName keeps
			// their files apart.
			Iterator<FIFOElement> iter = bundleFIFO.iterator();
			while (iter.hasNext())
			{
				FIFOElement fe = iter.next();
				if ( fe.getResName().equals(resName) )
					return fe.getBundle();
			}
		}

		// Lookup falls back from the thread context class loader to this class's loader, then to
		// the system loader; the first that finds the file wins.
		URL resURL = Thread.currentThread().getContextClassLoader().getResource(resName);
		
		if (resURL == null)
			resURL = getClass().getClassLoader().getResource(resName);
		
		if (resURL == null)
			resURL = ClassLoader.getSystemResource(resName);

		
		// Null tells getString to try the next suffix.
		if (resURL == null)
			return null;
		
		// At this point the propertyfile object was not found in the FIFO
		// and must be added or updated
		PropertyResourceBundle bundle = null;
 		try
		{
			InputStream stream =resURL.openStream();
			bundle = new PropertyResourceBundle(stream);
			stream.close();
			
			synchronized(bundleFIFO)
			{
				// Below eight entries a new bundle goes to the tail. Once full, the tail entry is
				// dropped and the new one goes to the head, so the list never exceeds eight.
				if ( bundleFIFO.size() < BUNDLE_FIFO_MAX_SIZE )
					bundleFIFO.add(new FIFOElement(resName, bundle));
				else
				{
					bundleFIFO.removeLast();
					bundleFIFO.addFirst(new FIFOElement(resName, bundle));
				}
			}
		}
		catch (IOException e)
		{
			bundle = null;
			logger.error(e);
		}
		
		return bundle;
	}


	private List<String> getSuffixList(LocaleInfo locale)
	{
		List<String> suffix = Collections.synchronizedList(new LinkedList<String>());

		// For language "fr" and country "CA" this gives ".fr_CA", ".fr" and "", the last naming
		// the base file.
		suffix.add("."+locale.getLanguage()+"_"+locale.getCountry());
		suffix.add("."+locale.getLanguage());
		suffix.add("");

		return suffix;
	}

}  //   class LannorelResourceManager

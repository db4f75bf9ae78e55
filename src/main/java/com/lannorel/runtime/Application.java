/*
 * Builds and holds one process-wide Application that wires runtime services from a classpath XML
 * Spring context: settings, a task executor, a task scheduler and a set of caches. getInstance
 * creates it lazily under a lock. The private constructor loads the context first and then hands
 * it to each factory in turn. The config location is a static read by that constructor, so it must
 * be set before the first getInstance call; later changes are refused. A package-private
 * constructor lets tests inject the context and services directly.
 */
package com.lannorel.runtime;

import com.lannorel.common.annotation.AWFVisibleForTesting;
import com.lannorel.common.service.ApplicationCacheFactory;
import com.lannorel.common.service.Cache;
import com.lannorel.common.service.CacheFactory;
import com.lannorel.pricer.service.QBDILineItemsCacheLoader;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Application
{
	/**
	 * Read only by the private constructor, through getDefaultConfigLocation;
	 * setDefaultConfigLocation may replace it only while no instance exists.
	 */
	private static String defaultConfigLocation = "ApplicationObject.xml";
	private static final String DEFAULT_SETTINGS_LOCATION = "siebelcfg";
	private static final Object initLockObject = new Object();

	/**
	 * volatile so that a thread seeing a non-null value in getInstance's unsynchronized check also
	 * sees the fully constructed object.
	 */
	private static volatile Application instance = null;

	private final DaemonScheduler scheduler;
	private final Settings settings;
	private final ApplicationContext applicationContext;
	private final DaemonExecutor executor;
	private Cache modelCache;
        private Cache modelNameCache;
	private Cache promotionLoaderCache;
	private Cache catalogCache;
        private Cache catalogSearchTagsCache;
        private Cache catalogProductTagCache;
        private Cache catalogProductAccessCache;

	/**
	 * Wraps the blocking cache built from the line-items bean; that cache is not kept as a field
	 * of its own, so it is reachable only through this loader.
	 */
	private QBDILineItemsCacheLoader qBDILineItemsCacheLoader;

	/**
	 * Kept as a factory rather than a cache, so callers build their own caches from the product
	 * info bean.
	 */
	private CacheFactory productInfoCacheFactory;

	/**
	 * Bean names looked up in the context; when no bean has this name, the executor factory builds
	 * its own pool using the thread prefix below.
	 */
	protected static final String DATA_SOURCE_TASK_EXECUTOR_BEAN_NAME = "org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor";
	public static final String DEFAULT_DATA_SOURCE_THREAD_PREFIX = "awf-datasource-";

	protected static final String SESSION_TASK_SCHEDULER_BEAN_NAME = "org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler";
	public static final String DEFAULT_SESSION_THREAD_PREFIX = "awf-session-";

	private Application()
	{
		// The context must exist before the other steps because every factory below takes it; it
		// is null if loading failed.
		this.applicationContext = getApplicationContext();

		SettingsFactory settingsFactory = new SettingsFactory(
				new ResourceBundleSettingsLoader(DEFAULT_SETTINGS_LOCATION),
				new JavaDataBeanSettingsLoader());
		this.settings = settingsFactory.create(applicationContext);

		DaemonExecutorFactory executerFactory = new DaemonExecutorFactory();
		// The executor and the scheduler each get their own bean name and thread prefix constant;
		// the executor factory falls back to its own pool when the bean is absent or the context
		// is null.
		this.executor = executerFactory.create(applicationContext,
				DATA_SOURCE_TASK_EXECUTOR_BEAN_NAME,
				DEFAULT_DATA_SOURCE_THREAD_PREFIX);

		DaemonSchedulerFactory schedulerFactory = new DaemonSchedulerFactory();
		this.scheduler = schedulerFactory.create(applicationContext,
				SESSION_TASK_SCHEDULER_BEAN_NAME,
				DEFAULT_SESSION_THREAD_PREFIX);

                //Pricer Model Loader Cache
                CacheFactory modelFactory = new ApplicationCacheFactory(applicationContext, MODEL_LOADER_CACHE_BEAN_ID);
                // defaultCacheTimeout is an instance field declared further down, but Java runs
                // field initializers before the constructor body, so it already holds 6000 here.
                this.modelCache = modelFactory.createBlockingCache(defaultCacheTimeout);
                
                //Pricer Model Name Cache
                CacheFactory modelNameFactory = new ApplicationCacheFactory(applicationContext, MODEL_LOADER_NAME_CACHE_BEAN_ID);
                this.modelNameCache = modelNameFactory.createBlockingCache(defaultCacheTimeout);

                //Pricer Promotion Loader Cache
                CacheFactory promotionFactory = new ApplicationCacheFactory(applicationContext, PROMOTION_LOADER_CACHE_BEAN_ID);
                this.promotionLoaderCache = promotionFactory.createBlockingCache(defaultCacheTimeout);

                //Pricer QBD Lineitem Loader Cache
                CacheFactory qbdFactory = new ApplicationCacheFactory(applicationContext, QBD_LINEITEM_CACHE_BEAN_ID);
                Cache qbdCache = qbdFactory.createBlockingCache(defaultCacheTimeout);
                this.qBDILineItemsCacheLoader = new QBDILineItemsCacheLoader(qbdCache);

                //Product Info Cache Factory
                this.productInfoCacheFactory = new ApplicationCacheFactory(applicationContext, PRODUCT_INFO_CACHE_BEAN_ID);

                //Catalog Cache 
                CacheFactory catalogFactory = new ApplicationCacheFactory(applicationContext, CATALOG_CACHE_BEAN_ID);
                this.catalogCache = catalogFactory.createBlockingCache(defaultCacheTimeout);

                //Catalog Search Tags Cache 
                CacheFactory searchTagsFactory = new ApplicationCacheFactory(applicationContext, CATALOG_SEARCH_TAGS_BEAN_ID);
                // The three catalog tag and access caches use createCache with no timeout, unlike
                // the blocking caches above.
                this.catalogSearchTagsCache = searchTagsFactory.createCache();

                //Catalog Product Access Cache 
                CacheFactory productAccessFactory = new ApplicationCacheFactory(applicationContext, CATALOG_PRODUCT_ACCESS_BEAN_ID);
                this.catalogProductAccessCache = productAccessFactory.createCache();

                //Catalog Product Tag Cache 
                CacheFactory productTagFactory = new ApplicationCacheFactory(applicationContext, CATALOG_PRODUCT_TAG_BEAN_ID);
                this.catalogProductTagCache = productTagFactory.createCache();
                        
	}

	private ApplicationContext getApplicationContext()
	{
		ApplicationContext retval = null;
		try
		{
			// Any failure while loading the XML, errors included, is caught and leaves retval
			// null, so construction carries on with a null context.
			retval = new ClassPathXmlApplicationContext(
					getDefaultConfigLocation());
		} catch (Throwable e)
		{
		}
		return retval;
	}

	public static Application getInstance()
	{
		// Reading instance first, but it may change by the time the
		// synchronized block happens.
		if (instance == null)
		{
			synchronized (initLockObject)
			{
				// Recheck instance to make sure we don't initialize once we
				// have an instance
				if (instance == null)
				{
					instance = new Application();
				}
			}
		}
		return instance;
	}

	public DaemonScheduler getDaemonScheduler()
	{
		return scheduler;
	}

	public Settings getSettings()
	{
		return settings;
	}

	public static String getDefaultConfigLocation()
	{
		return defaultConfigLocation;
	}

	/**
	 * Sets the default configuration location. It must be called before the
	 * application is in use.
	 * 
	 * @param defaultConfigLocation
	 */
	public static void setDefaultConfigLocation(String defaultConfigLocation)
	{
		// The check is on the constructed instance, so once getInstance has returned, the location
		// stays fixed for the life of the class.
		if (instance != null)
		{
			throw new IllegalStateException(
					"Cannot change location after the Application object is in use");
		}

		Application.defaultConfigLocation = defaultConfigLocation;
	}

	public DaemonExecutor getExecutor()
	{
		return executor;
	}

	/**
	 * Test-only path: no XML is loaded, and none of the cache fields or the line-items loader are
	 * set, so their getters return null on an instance made this way.
	 */
	@AWFVisibleForTesting
	Application(ApplicationContext context, SettingsFactory settingsFactory,
			DaemonScheduler scheduler, DaemonExecutor executor)
	{
		this.applicationContext = context;
		this.settings = settingsFactory.create(applicationContext);
		this.scheduler = scheduler;
		this.executor = executor;
	}

	public Cache getModelCache()
	{
		return modelCache;
	}

        public Cache getModelNameCache() {
                return modelNameCache;
        }
        
	public Cache getPromotionLoaderCache()
	{
		return promotionLoaderCache;
	}

	public Cache getCatalogCache()
	{
		return catalogCache;
	}

	public QBDILineItemsCacheLoader getQBDILineItemsCacheLoader()
	{
		return qBDILineItemsCacheLoader;
	}

	public CacheFactory getProductInfoCacheFactory()
	{
		return productInfoCacheFactory;
	}

        /**
         * @return the catalogSearchTagsCache
         */
        public Cache getCatalogSearchTagsCache() 
        {
            return catalogSearchTagsCache;
        }

        /**
         * @return the catalogProductTagCache
         */
        public Cache getCatalogProductTagCache() 
        {
            return catalogProductTagCache;
        }

        /**
         * @return the catalogProductAccessCache
         */
        public Cache getCatalogProductAccessCache() 
        {
            return catalogProductAccessCache;
        }
        
        
        /**
         * Passed to every createBlockingCache call in the private constructor; how the value is
         * applied is up to the cache factory.
         */
        protected long defaultCacheTimeout = 6000L; 	
	/**
	 * Bean ids handed to ApplicationCacheFactory, one per cache; they are not final, so the
	 * constructor uses whatever values they hold when it runs.
	 */
	protected static String MODEL_LOADER_CACHE_BEAN_ID = "modelCache";
        protected static String MODEL_LOADER_NAME_CACHE_BEAN_ID = "modelNameCache";
	protected static String PROMOTION_LOADER_CACHE_BEAN_ID = "promotionLoaderCache";
	protected static String QBD_LINEITEM_CACHE_BEAN_ID = "lineItemsCache";
	protected static String PRODUCT_INFO_CACHE_BEAN_ID = "productInfoCacheFactory";
	protected static String CATALOG_CACHE_BEAN_ID = "catalogCache";
        protected static String CATALOG_SEARCH_TAGS_BEAN_ID = "catalogSearchTagsCache";
        protected static String CATALOG_PRODUCT_ACCESS_BEAN_ID = "catalogProductAccessCache";
        protected static String CATALOG_PRODUCT_TAG_BEAN_ID = "catalogProductTagCache";
}

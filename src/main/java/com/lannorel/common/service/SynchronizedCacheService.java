package com.lannorel.common.service;

import com.lannorel.common.exceptions.LannorelIllegalArgumentException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * A service that stores cached objects up to the end of the process.
 */
public class SynchronizedCacheService {

  /**
   * getCachedObject and cacheObject cast each stripe to ConcurrentHashMap, so a type stored
   * through cacheObjectsForType with another kind of collection fails their cast.
   */
  private static Map<String, Object> collectionOfTypedCaches = new ConcurrentHashMap<String, Object>();
  /**
   * Load locks are keyed by type+key, or by the type alone for whole stripes. A semaphore starts
   * with zero permits, so every acquireLoadLock caller blocks until the loader calls
   * releaseLoadLock; each release wakes one waiter, which releases again in turn.
   */
  private static ConcurrentHashMap<String, Semaphore> waitLocks = new ConcurrentHashMap<String, Semaphore>();

  // This is a little trick which allows clients to introspect the cache state while the requested value is still computed by another Thread, instead of forcing them to wait.
  // The idea is that the client can take an ancient value if that allows him to do meaningful work immediately instead of idling.
  private static ConcurrentHashMap<String, Object> dirtyMap = new ConcurrentHashMap<String, Object>();

  /**
   * Retrieves all cached objects for a given type, or null if there aren't any.
   *
   * @param type the type.
   * @return a collection of objects or null if there aren't any.
   */
  public static Object getCachedObjectsByType(String type) {
    return getCachedObjectsByType(type, false);
  }

  /**
   * Retrieves a cached object with the given key from the reserved space for a given type.
   * If nothing is cached, the last cleared value from the "dirty" shadow-cache is returned, or null.
   * No load lock is involved.
   *
   * @param type the type which is used as key for the set of cached objects of that type.
   * @param key the key used to identify the cached object under that type.
   * @return the cached object, the dirty value or null.
   * @exception LannorelIllegalArgumentException
   */
  public static Object getCachedObject(String type, String key) {
    return getCachedObject(type, key, false, true);
  }

  /**
   * Retrieves a cached object with the given key from the reserved space for a given type.
   * If a load is in progress, waits for it. If nothing is cached and no load is in progress, a load lock is
   * registered and null is returned; the caller is then expected to store the object with cacheObject().
   *
   * @param type the type which is used as key for the set of cached objects of that type.
   * @param key the key used to identify the cached object under that type.
   * @return the cached object or null along with a load lock. Caller must release load locks.
   * @exception LannorelIllegalArgumentException
   */
  public static Object tryGetCachedObject(String type, String key) {
    return getCachedObject(type, key, true, false);
  }

  /**
   * Retrieves a cached object with the given key from the reserved space for a given type without taking into account the "dirty" shadow-cache.
   * If a load is in progress, waits for it; otherwise returns null when nothing is cached, without registering a load lock.
   *
   * @param type the type which is used as key for the set of cached objects of that type.
   * @param key the key used to identify the cached object under that type.
   * @return the cached object or null if nothing is cached.
   */
  public static Object getValidCachedObject(String type, String key) {
    return getCachedObject(type, key, false, false);
  }

  /**
   * Retrieves a cached object with the given key from the reserved space for a given type. If nothing is cached the call depends on firstTry and returnDirty.
   *
   * @param type the type which is used as key for the set of cached objects of that type.
   * @param key the key used to identify the cached object under that type.
   * @param firstTry whether a load lock is registered for the caller when nothing is cached and no load is in progress.
   * @param returnDirty whether the "dirty" shadow-cache is consulted (only when firstTry is false).
   * @return the cached object or null, possibly along with a load lock. Caller must release load locks.
   * @exception LannorelIllegalArgumentException
   */
  public static Object getCachedObject(String type, String key, boolean firstTry, boolean returnDirty) {
    if (type == null || key == null) {
      throw new LannorelIllegalArgumentException("Illegal arguments for startRefreshCachedObject call were specified.");
    }

    Object cachedObject = null;

    // initially read the cache stripe for the given type
    ConcurrentHashMap<?, ?> cachedObjectsByType = (ConcurrentHashMap<?, ?>) getCachedObjectsByType(type);
    if (null != cachedObjectsByType) {

      // if present get the cached Object from the stripe
      cachedObject = cachedObjectsByType.get(key);
    }

    // if we have found the Object we are done
    if (null != cachedObject) {
      return cachedObject;
    }

    // Lock and dirty keys are the plain concatenation type + key, so type "ab" with key "c" and
    // type "a" with key "bc" share one lock and one dirty entry.
    if (!firstTry && returnDirty) {
      // surrender, get the old value or if none present null
      cachedObject = dirtyMap.get(type + key);
    } else {

      // With firstTry and no load in progress, this registers the lock and returns null; the
      // caller then owns the load and must finish it with cacheObject, even with null, or later
      // callers for this key block for good.
      Semaphore lock = acquireLoadLock(type + key, firstTry);
      if (null == lock) {
        // no load in progress; with firstTry a load lock has been registered for the caller
        return null;
      }

      // a load was in progress and has finished => re-read the cache stripe to prevent multiple loading
      cachedObjectsByType = (ConcurrentHashMap<?, ?>) getCachedObjectsByType(type);
      if (null != cachedObjectsByType) {

        cachedObject = cachedObjectsByType.get(key);
      }

      // With firstTry and still nothing cached after waiting, the lock is kept: the previous
      // loader stored nothing, so this caller becomes the loader and gets null.
      if (cachedObject != null || !firstTry) {
        // object found or no load lock is kept for this call => release the lock!
        releaseLoadLock(type + key);
      }
    }

    return cachedObject; // even if we did get null and the lock, we only want to lock until somebody put something which is done by the LoadLocked object
  }

  /**
   * Caches an object under the given type and key and releases the load lock for that combination.
   *
   * @param cachedObject the cached object
   * @param type the type
   * @param key the key
   * @exception LannorelIllegalArgumentException
   */
  public static void cacheObject(Object cachedObject, String type, String key) {

    if (type == null || key == null) {
      throw new LannorelIllegalArgumentException("Illegal arguments for cacheObject call were specified.");
    }

    ConcurrentHashMap<Object,Object> cachedObjects = (ConcurrentHashMap<Object, Object>) getCachedObjectsByType(type);
    if (null == cachedObjects) {
       // The stripe is created under a lock with a re-check, so two first writers of a type end up
       // in the same stripe.
       cachedObjects = (ConcurrentHashMap<Object, Object>) createCachedObjectsForType(type);
    }

    // A null object stores nothing and keeps the dirty value, but the lock below is still
    // released, so waiters wake and find no value.
    if (null != cachedObject) {
      cachedObjects.put(key, cachedObject);
      dirtyMap.remove(type + key);
    }

    // always release the lock. If this method is called without a lock this is still safe and it allows better error recovery in case the original adder never stores a value (programmer failure case)
    releaseLoadLock(type + key);
  }

  /**
   * Removes the cached object designated by the combination type and key.
   *
   * @param type The type
   * @param key  The key
   * @return the object that has been cached previously or null. The old object is also written to a dirty-map shadow-cache, so its introspectable while the entity is actually garbage collected.
   * @exception LannorelIllegalArgumentException
   */
  public static synchronized Object clearCachedObject(String type, String key) {
    if (type == null || key == null) {
      throw new LannorelIllegalArgumentException("Illegal arguments for clearCachedObject call were specified.");
    }

    Object oldObject = null;

    // acquire the load lock - this waits until cache loads complete and also keeps cache tries out until we are done
    acquireLoadLock(type + key, true);

    // When no load was registered, the acquire above registered a zero-permit lock for this call.
    // The release below removes it again unless a caller queued on it meanwhile, which then gets
    // the permit.
    ConcurrentHashMap<Object, Object> cachedObjects = (ConcurrentHashMap<Object, Object>) getCachedObjectsByType(type);
    if (null != cachedObjects) {
      oldObject = cachedObjects.get(key);
    }

    if (null != oldObject) {
      // found an object under the type+key combination - take it out of the cache and put it to the "dirty" cache
      dirtyMap.put(type + key, oldObject);
      cachedObjects.remove(key);
    }

    // release the lock again.
    releaseLoadLock(type + key);

    return oldObject; // the caller can now normalize the cached object for a drop into another Stripe or drop of the object - considering that he still has a reference
  }

  /**
   * Acquires a load-lock for a given type+key combination. If a load is in progress, waits until it is released.
   *
   * @param key type + key combination in a global identifier
   * @param registerIfMissing whether a new load lock is registered when none exists
   * @return the lock once a load in progress has been completed, or null if no load was in progress
   */
  protected static Semaphore acquireLoadLock(String key, boolean registerIfMissing) {
    Semaphore lock;

    // Lookup and registration share the waitLocks monitor with releaseLoadLock, so a release
    // cannot slip in between finding no lock and registering one.
    synchronized (waitLocks) {

      lock = waitLocks.get(key);
      if (null == lock) {

        // if lock is null, a refresh operation has not been started, and none can be in progress
        if (registerIfMissing) {
          // The semaphore is fair, so waiters are woken in arrival order.
          waitLocks.put(key, new Semaphore(0, true));
        }
        return null;
      }
    }

    lock.acquireUninterruptibly(); // throws RuntimeException if interrupt occurs while waiting for lock

    synchronized (waitLocks) {
      // the lock may have been removed before this thread queued on it; keep it registered while this thread holds it
      Semaphore current = waitLocks.putIfAbsent(key, lock);
      if (current != null && current != lock) {
        // another load has been registered meanwhile => pass this stale lock on and wait for that one instead
        lock.release();
        lock = null;
      }
    }
    if (lock == null) {
      return acquireLoadLock(key, registerIfMissing);
    }

    // returns when an actual refresh op in progress has been completed
    return lock;
  }

  /**
   * Signals the successful loading of a type+key combination. The load lock can now be released.
   *
   * @param key type + key combination in a global identifier
   */
  protected static void releaseLoadLock(String key) {

    Object obj = null;

    synchronized (waitLocks) {
      // unlock the keyed semaphore in case one has been registered
      Semaphore newLock = waitLocks.get(key);
      if (newLock != null) {
        newLock.release();
        // Example: two threads are queued and a release wakes one, leaving a queue length of 1, so
        // the lock stays registered. When that thread releases with nobody queued, the lock is
        // removed and its spare permit goes with it.
        if (newLock.getQueueLength() == 0) {
          waitLocks.remove(key);
        }
      }
    }
  }

  /**
   * Retrieves all cached objects for a given type, or null if there aren't any.
   *
   * @param type the type.
   * @param lockOnMiss whether a load lock is acquired or registered when nothing is cached.
   * @return a collection of objects or null if there aren't any.
   */
  public static Object getCachedObjectsByType(String type, boolean lockOnMiss) {
    Object result = collectionOfTypedCaches.get(type);
    if (result != null) {
      return result;
    }

    if (lockOnMiss) {
      // wait for a load in progress, or register a load lock if none is in progress
      Semaphore lock = acquireLoadLock(type, true);
      if (lock == null) {
        // no load in progress; a load lock has been registered for the caller
        return null;
      }

      // re-read after waiting and release the lock if the type has been loaded meanwhile
      result = collectionOfTypedCaches.get(type);
      // If the type is still missing after waiting, the lock stays with this caller, which must
      // then call cacheObjectsForType.
      if (result != null) {
        releaseLoadLock(type);
      }
    }

    return result;
  }

  /**
   * Creates the type cache for a given type.
   *
   * @param type the type
   */
  protected static Object createCachedObjectsForType(String type) {
    Object result = null;
    synchronized (collectionOfTypedCaches) {
      result = getCachedObjectsByType(type);
      if ( result == null) {
        result = new ConcurrentHashMap<Object, Object>();
        collectionOfTypedCaches.put(type, result);
      }
    }
    return result;
  }
  /**
   * Saves a Collection of cached object items for a given type.
   *
   * @param cachedObjects collection of cached objects.
   * @param type the type.
   */
  public static void cacheObjectsForType(Object cachedObjects, String type) {
    if (type == null) {
      throw new LannorelIllegalArgumentException("Illegal arguments for cacheObjectsForType call were specified.");
    }
    synchronized (collectionOfTypedCaches) {
      // if the type had been cached already we might have loaded the type twice (?!)
      if (collectionOfTypedCaches.containsKey(type)) {
        System.out.println("WARN: SynchronizedCacheService::cacheObjectsForType cached type '" + type + "' got overwritten!!!");
      }
      // A null collection leaves any existing stripe in place, yet the type's load lock is
      // released anyway.
      if (cachedObjects != null) {
        collectionOfTypedCaches.put(type, cachedObjects);
      }
    }
    // release the lock on that type (intended to prevent double loading) - this is relevant if getCachedObjectsByType() has previously registered a load lock on that type
    releaseLoadLock(type);
  }

  /**
   * Clears a Collection of cached object items for a given type.
   *
   * @param type the type.
   */
  public static void clearCacheForType(String type) {
    Object object = null;

    // get and try to clear the ConcurrentHashmap entry
    ConcurrentHashMap<Object,Object> cachedIDSet = (ConcurrentHashMap<Object, Object>) collectionOfTypedCaches.get(type);
    // Only the entries are removed; the stripe itself, dirty copies and load locks stay, and
    // nothing is written to the dirty map.
    if (cachedIDSet != null) {
       cachedIDSet.clear();
    }
  }

  /**
   * Restart Hook to remove all values in the cache
   */
  @SuppressWarnings("unchecked")
  public static void clearCache()
  {
     synchronized (collectionOfTypedCaches) {
       Iterator<Object> s = collectionOfTypedCaches.values().iterator();
       while (s.hasNext()) {
         Object type = s.next();
          // Inner stripes are emptied too, so code still holding a stripe reference sees it empty;
          // the dirty map and load locks are left as they are.
          if (type instanceof ConcurrentHashMap) {
            ((ConcurrentHashMap<Object,Object>) type).clear();
         }
       }
       collectionOfTypedCaches.clear();
     } // of synchronized
  } // of clearCache()
}

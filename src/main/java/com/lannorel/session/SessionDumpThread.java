/*
 * Tracks sessions and client services for leak reporting at JVM shutdown, active only at the
 * logger's debug and trace levels. registerAttach and registerDetach keep the attaching stack
 * trace per session handle, and registerInit and registerExit count calls per service object. A
 * single instance, created at class load when debug is enabled, is added as a shutdown hook; its
 * run method logs every session still attached and, at trace level, releases registered factories'
 * stateless sessions and logs each service whose init and exit counts differ.
 */
package com.lannorel.session;

import com.lannorel.common.service.SiebelClientService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionDumpThread extends Thread {

  /**
   * Per-service counters; initStackTrace collects the stack trace of every init call, separated by
   * blank lines.
   */
  public class InitExitRecord {
    public String initStackTrace = null;
    public int initCount = 0;
    public int exitCount = 0;
  }

  /**
   * Protected so instances come only from getInstance or subclasses; getInstance creates the one
   * shutdown hook.
   */
  protected SessionDumpThread() {
  }

  /**
   * Logs under SessionImpl's category, so that logger's level decides whether any tracking happens
   * at all.
   */
  private static final Log logger = LogFactory.getLog(SessionImpl.class);
  private static final int MAX_STACK_TRACE_DEPTH = 20;

  private static Object instanceLock = new Object();
  /**
   * Set while the class initialises; stays null when debug logging is off at that moment, so no
   * shutdown hook is added.
   */
  private static volatile SessionDumpThread instance = getInstance();

  /**
   * Maps each attached session handle to the stack trace captured when it was attached.
   */
  static protected final ConcurrentMap<String, String> sessionAttachCollection = new ConcurrentHashMap<String, String>();
  static protected final ConcurrentMap<String, InitExitRecord> initExitCollection = new ConcurrentHashMap<String, InitExitRecord>();
  static protected final List<StatelessSessionFactory> statelessFactoryCollection = new ArrayList<StatelessSessionFactory>();
  static protected volatile boolean hasRun = false;

  private static SessionDumpThread getInstance() {
    // Double-checked locking: the volatile field is read without the lock and rechecked under it,
    // so only one hook is registered.
    if (instance == null && logger.isDebugEnabled()) {
      synchronized (instanceLock) {
        if (instance == null) {
          instance = new SessionDumpThread();
          Runtime.getRuntime().addShutdownHook(instance);
        }
      }
    }

    return instance;
  }

  @Override
  public void run() {
    try {
      synchronized (instanceLock) {
        // A second call returns at once, so the report is never written twice.
        if (hasRun) {
          return;
        }

        try {
          if (logger.isDebugEnabled()) {
            synchronized (sessionAttachCollection) {
              if (sessionAttachCollection.keySet() != null) {
                logger.debug("");
                logger
                    .debug("**************************************");
                logger.debug("** Begin leaked session log");
                logger
                    .debug("**************************************");
                logger.debug("Found "
                    + Integer.toString(sessionAttachCollection.size())
                    + " open or leaked session(s).");
                for (String sessionId : sessionAttachCollection.keySet()) {
                  logger.debug(">>Leaked session ID='" + sessionId + "'");
                  logger.debug(">>Stack Trace:"
                      + sessionAttachCollection.get(sessionId));
                  logger.debug("--------------------------------------");
                }
                logger
                    .debug("**************************************");
                logger
                    .debug("**************************************");
              }
            }
          }

          // Stateless sessions of registered factories are released before the init/exit mismatch
          // report is written.
          if (logger.isTraceEnabled()) {
            synchronized (statelessFactoryCollection) {
              if (statelessFactoryCollection != null) {
                for (StatelessSessionFactory factory : statelessFactoryCollection) {
                  if (factory != null) {
                    factory.releaseAllStatelessSessions();
                  }
                }
              }
            }

            synchronized (initExitCollection) {
              if (initExitCollection.keySet() != null) {
                logger.trace("");
                logger
                    .trace("**************************************");
                logger.trace("** Begin mismatched init/exit log");
                logger
                    .trace("**************************************");
                logger.trace("Found "
                    + Integer.toString(initExitCollection.size())
                    + " mismatched init/exit pairs.");
                for (String id : initExitCollection.keySet()) {
                  InitExitRecord record = initExitCollection.get(id);
                  logger.trace(">>Leaked Service ID= '" + id + "'");
                  logger
                      .trace(">>Number of init calls= "
                          + Integer.toString(record.initCount));
                  logger
                      .trace(">>Number of exit calls= "
                          + Integer.toString(record.exitCount));
                  logger.trace(">>Last init stack trace= "
                      + record.initStackTrace);
                  logger.trace("--------------------------------------");
                }
                logger
                    .trace("**************************************");
                logger
                    .trace("**************************************");
              }
            }
          }
        } finally {
          // Set in finally, so a failure part-way still stops any later run.
          hasRun = true;
        }
      }
    } catch (Exception e) {
      // Only the messages are logged, not the stack trace, and nothing is rethrown from the
      // shutdown hook.
      logger.error(e.getMessage());
      if (e.getCause() != null) {
        logger.error(e.getCause().getMessage());
      }
    }
  }

  public static void registerStatelessFactory(
      StatelessSessionFactory argFactoryToRegister) {
    // A null factory is rejected at any log level; a valid one is kept only when trace logging is
    // on.
    if (argFactoryToRegister == null) {
      throw new IllegalArgumentException(
          "Session factory parameter cannot be null.");
    }

    if (!logger.isTraceEnabled()) {
      return;
    }

    synchronized (statelessFactoryCollection) {
      statelessFactoryCollection.add(argFactoryToRegister);
    }
  }

  /**
   * A handle attached again before detach overwrites its earlier stack trace.
   */
  public static void registerAttach(String argSessionHandle) {
    if (argSessionHandle == null) {
      throw new IllegalArgumentException("Session handle parameter cannot be null.");
    }
    
    if (!logger.isDebugEnabled()) {
      return;
    }
    
    String attachStackTrace = getCurrentStackTrace();
    
    synchronized (sessionAttachCollection) {
      sessionAttachCollection.put(argSessionHandle, attachStackTrace);
    }
  }

  /**
   * Removing the handle here is what keeps a session out of the leak report.
   */
  public static void registerDetach(String argSessionHandle) {
    if (argSessionHandle == null) {
      throw new IllegalArgumentException("Session handle parameter cannot be null.");
    }
    
    if (!logger.isDebugEnabled()) {
      return;
    }
    
    synchronized (sessionAttachCollection) {
      sessionAttachCollection.remove(argSessionHandle);
    }
  }

  /**
   * Keeps at most MAX_STACK_TRACE_DEPTH frames, one per line, each line after the first prefixed
   * by a tab and 'at'; a 35-frame stack gives 20 lines and then 'Plus 15 more.'.
   */
  private static String getCurrentStackTrace() {
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    StringBuilder buffer = new StringBuilder();
    if (trace != null) {
      int n = Math.min(trace.length, MAX_STACK_TRACE_DEPTH);
      for (int i = 0; i < n; i++) {
        StackTraceElement elt = trace[i];
        if (elt != null) {
          if (i != 0) {
            buffer.append("\tat ");
          }
          
          buffer.append(elt.getClassName());
          buffer.append(".");
          buffer.append(elt.getMethodName());
          buffer.append(" (");
          buffer.append(elt.getLineNumber());
          buffer.append(")");
          buffer.append("\n");
        }
      }
      
      if (n != trace.length) {
        buffer.append("Plus ");
        buffer.append(trace.length - n);
        buffer.append(" more.");
      }
    }
    
    return buffer.toString();
  }

  /**
   * Ids combine simple class name and hash code, so two objects of the same class with equal hash
   * codes share one record.
   */
  protected static String computeId(Object obj) {
    return obj.getClass().getSimpleName() + "@"
        + Integer.toString(obj.hashCode());
  }

  public static void registerInit(SiebelClientService siebelClientService) {
    if (!logger.isTraceEnabled()) {
      return;
    }

    String id = computeId(siebelClientService);
    synchronized (initExitCollection) {
      String stackTrace = getCurrentStackTrace();
      InitExitRecord initExitRecord = initExitCollection.get(id);
      if (initExitRecord == null) {
        // InitExitRecord is an inner class, so it is created through the singleton instance.
        initExitRecord = getInstance().new InitExitRecord();
        initExitCollection.put(id, initExitRecord);
      }

      initExitRecord.initCount++;
      initExitRecord.initStackTrace = initExitRecord.initStackTrace == null ? stackTrace
          : initExitRecord.initStackTrace + "\n\n" + stackTrace;
    }
  }

  public static void registerExit(SiebelClientService siebelClientService) {
    if (!logger.isTraceEnabled()) {
      return;
    }

    String id = computeId(siebelClientService);
    synchronized (initExitCollection) {
      InitExitRecord initExitRecord = initExitCollection.get(id);
      // An exit with no recorded init is ignored; once exits catch up with inits the record is
      // removed, e.g. two inits and one exit leave counts 2/1, and the second exit deletes the
      // entry.
      if (initExitRecord != null) {
        initExitRecord.exitCount++;

        if (initExitRecord.initCount == initExitRecord.exitCount) {
          initExitCollection.remove(id);
        }
      }
    }
  }
}

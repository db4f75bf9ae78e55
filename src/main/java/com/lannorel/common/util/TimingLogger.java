package com.lannorel.common.util;

import org.apache.commons.logging.Log;

/**
 * Timing logger for performance measurement.
 * 
 * Logs the elapsed times measured by the millisecond system clock
 */
public class TimingLogger {
	private Log logger;
	private long spentTime = 0;
	private boolean started = false;
	private Class<?> caller;
	private String description;

	public TimingLogger(Log logger) {
		this.logger = logger;
	}
	
    /**
     * Starts the timer. It will continue to count elapsed time until stopped.
     * Equivalent to the stopwatch's start button.
     */
    public void start(Class<?> caller, String description) {
    	if (!logger.isDebugEnabled())
    		return;
 
    	this.caller = caller;
    	this.description = description;
    	
    	StringBuilder sb = new StringBuilder();
		sb.append("----- Begin time logging for class ");
		sb.append(caller.getSimpleName());
		sb.append(" - ");
		sb.append(description);
		sb.append(" -----");
    	logger.debug(sb.toString());

    	this.started = true;
        this.spentTime = System.currentTimeMillis();
    }


    /**
     * Stops the timer and logs the elapsed time value.
     */
    public void stop() {
    	// Measure the time first
    	spentTime = System.currentTimeMillis() - spentTime;
    	boolean wasStarted = started;
    	started = false;
    	
    	if (!logger.isDebugEnabled())
    		return;
    	if (!wasStarted) {
    		logger.debug("Logger has to be started");
    		return;
    	}
    	
		StringBuilder sb = new StringBuilder();
		sb.append("----- End time logging for class ");
		sb.append(caller.getSimpleName());
		sb.append(" - ");
		sb.append(description);
		sb.append(". Time: ");
		sb.append(spentTime);
		sb.append("ms");
		sb.append(" -----");
		
    	logger.debug(sb.toString());
    }
}

/*
 * Lists two strategies, LEAST_EFFORT and BEST_EFFORT, for processing requests.
 */
package com.lannorel.configurator.service;

public enum ProcessRequestStrategy {

	LEAST_EFFORT,
	BEST_EFFORT

}

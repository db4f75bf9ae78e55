package com.lannorel.configurator.service;

/**
 * Status values.
 * 
 */
public enum Status {
	SUCCESS,	// Signals success 
	FAILURE,	// Signals failure
	WAITING
	;
}

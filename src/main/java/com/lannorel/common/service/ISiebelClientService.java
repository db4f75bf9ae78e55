package com.lannorel.common.service;

/**
 * Two-call lifecycle: init reports whether setup succeeded, and exit is its counterpart.
 */
public interface ISiebelClientService {
	public abstract boolean init();
	public abstract void exit();
}

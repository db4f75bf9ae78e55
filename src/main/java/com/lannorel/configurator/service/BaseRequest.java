package com.lannorel.configurator.service;

/**
 * Common part of the configuration requests: the request status, waiting
 * until the request is processed.
 */
public abstract class BaseRequest implements IRequest {

	protected Status status = Status.WAITING;

	public Status getStatus() {
		return status;
	}
}

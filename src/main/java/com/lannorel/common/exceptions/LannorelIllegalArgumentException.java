/*
 * Unchecked exception whose constructors pass a message and/or cause up to RuntimeException, and
 * also keep any given cause in a private field.
 */
package com.lannorel.common.exceptions;

public class LannorelIllegalArgumentException extends RuntimeException {

	private static final long serialVersionUID = -3634218642126580257L;

	private Throwable cause;

	public LannorelIllegalArgumentException() {
	}

	public LannorelIllegalArgumentException(String arg0) {
		super(arg0);
	}

	public LannorelIllegalArgumentException(String arg0, Throwable arg1) {
		super(arg0, arg1);
		this.cause = arg1;
	}

	public LannorelIllegalArgumentException(Throwable arg0) {
		// The wrapped throwable's own message becomes this exception's message, so a null argument
		// throws NullPointerException here.
		super(arg0.getMessage(), arg0);
		this.cause = arg0;
	}

}

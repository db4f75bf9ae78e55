// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.data;

public class SiebelException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;
	private final int minorNumber;

	public SiebelException(int errorCode, String message) {
		this(errorCode, 0, message);
	}

	public SiebelException(int errorCode, int minorNumber, String message) {
		super(message == null ? "" : message);
		this.errorCode = errorCode;
		this.minorNumber = minorNumber;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getMinorNumber() {
		return minorNumber;
	}

	public String getErrorMessage() {
		return getMessage();
	}

	public String getDetailedMessage() {
		return "(SBL-" + errorCode + ") " + getMessage();
	}
}

/*
 * Names the two cursor modes, each with an integer code and the string sent to Siebel, which the
 * constructor derives from the code.
 */
package com.lannorel.data.service;

public enum ExecutionMode {
	ForwardOnly(0), BiDirectional(1);

	private final int intVal;
	private final String siebelValue;

	ExecutionMode(int val) {
		this.intVal = val;
		switch (intVal) {
		case 0:
			siebelValue = "ForwardOnly";
			break;
		case 1:
			siebelValue = "BiDirectional";
			break;
		default:
			siebelValue = "ForwardOnly";
		}
	}

	public int intVal() {
		return this.intVal;
	}

	public String toSiebelValue() {
		return this.siebelValue;
	}
}

/*
 * A closed range of ints from min to max, used as a configurator domain. It counts as bound when
 * both ends are equal and as empty when min is greater than max, and two intervals are equal when
 * both ends match.
 */
package com.lannorel.configurator.model;

/**
 * A closed range of integers, bound when it holds a single value.
 */
public class Interval implements IDomain {
	private int min;
	private int max;

	/**
	 * No check is made on the ends, so new Interval(3, 2) builds an empty interval.
	 */
	public Interval(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public boolean isBound() {
		return min == max;
	}

	public IDomain getValue() {
		// Returns this interval only when it holds one value: (5,5) gives itself, and (1,9) gives
		// null.
		return isBound() ? this : null;
	}

	public boolean isEmpty() {
		return min > max;
	}

	@Override
	public boolean equals(Object another) {
		if (another instanceof Interval) {
			Interval i = (Interval) another;
			return min == i.min && max == i.max;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same two ends as equals, so equal intervals hash alike; (0,31) and (1,0) share
		// a hash of 31 but are not equal.
		return 31 * min + max;
	}

	@Override
	public String toString() {
		// (5,5) prints "5" and (1,9) prints "[1: 9]"; an empty (3,2) prints "[3: 2]".
		return isBound() ? String.valueOf(min) : "[" + min + ": " + max + "]";
	}
}

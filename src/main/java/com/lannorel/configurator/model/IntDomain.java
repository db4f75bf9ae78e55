/*
 * Holds a list of integer intervals. The domain counts as bound only when it has exactly one
 * interval that is itself bound, and that interval then serves as its value for equality and
 * printing.
 */
package com.lannorel.configurator.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a range of integers that are a possible values for a specific
 * attribute, constraint or optional component.
 */
public class IntDomain implements IDomain {

	private ArrayList<Interval> intervals = new ArrayList<Interval>();

	@Override
	public boolean equals(Object another) {
		if (this == another)
			return true;
		if (another instanceof IntDomain) {
			IntDomain d = (IntDomain) another;
			// Two domains are equal only when both are bound to equal values, so distinct unbound
			// domains never compare equal, even with identical intervals.
			if (isBound() && d.isBound()
					&& d.getValue().equals(getValue()))
				return true;
		}
		return false;
	}

	public void setIntervals(ArrayList<Interval> intervals) {
		this.intervals = intervals;
	}

	public List<Interval> getIntervals() {
		return this.intervals;
	}

	public boolean isBound() {
		if (intervals.size() == 1 && intervals.get(0).isBound()) {
			return true;
		}
		return false;
	}

	public IDomain getValue() {
		if (isBound())
			return intervals.get(0);
		else
			return null;
	}

	public boolean isEmpty() {
		Iterator<Interval> it = intervals.iterator();
		while (it.hasNext()) {
			IDomain d = it.next();
			// One non-empty interval makes the domain non-empty, and a domain with no intervals
			// counts as empty.
			if (!d.isEmpty())
				return false;
		}
		return true;
	}

	@Override
	public String toString() {
		if (isBound())
			return intervals.get(0).toString();
		else {
			if (!isEmpty()) {
				StringBuffer sb = new StringBuffer("[");
				for (Interval interval : intervals) {
					sb.append(interval.getMin() + ": " + interval.getMax() + ",");
				}
				// A non-empty domain has at least one interval, so a trailing comma exists here to
				// swap for the bracket: intervals 1..3 and 5..7 print as "[1: 3,5: 7]".
				sb.setCharAt(sb.length() - 1, ']');
				return sb.toString();
			} else
				return "";
		}
	}

}

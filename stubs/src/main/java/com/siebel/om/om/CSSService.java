// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.om.om;

public class CSSService {
	private int refCount = 1;

	public synchronized void addRef() {
		refCount++;
	}
}

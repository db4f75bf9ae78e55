// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

/** The methods of one business service of the stand-in server; registered by name in {@link Services}. */
public interface ServiceHandler {
	boolean invoke(Session session, String method, SiebelPropertySet inputs, SiebelPropertySet outputs) throws SiebelException;
}

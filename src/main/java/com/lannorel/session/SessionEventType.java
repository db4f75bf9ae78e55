/*
 * Lists session lifecycle events that listeners such as AbstractSessionContainer receive.
 */
package com.lannorel.session;

public enum SessionEventType {
	BEFORE_RELEASE,
	AFTER_RELEASE,
	ON_CLEANUP
}

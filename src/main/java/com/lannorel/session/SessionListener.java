package com.lannorel.session;

/**
 * Receives notice of session events from StatefulSession.
 * @see SessionEventType
 */
public interface SessionListener {
	/**
	 * Called whenever StatefulSession has a state transition that the client wishes to receive notice about.
	 * @see SessionEventType
	 * @param eventType the enumerated type of the event
	 * @param session the session the event belongs to
	 */
	void onEvent(final SessionEventType eventType, final StatefulSession session);
}

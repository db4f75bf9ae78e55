package com.lannorel.data.source;

import com.lannorel.runtime.Application;
import com.lannorel.runtime.DaemonScheduler;
import com.lannorel.runtime.SettingsKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class implements a connection strategy based based on regular round robin
 * scheme with suspended connections support.
 * Suspended connections can be dropped out of rotation as a result of
 * network error response.
 */
public class SimpleConnectionStrategy extends ConnectionStrategy {

	private static final long serialVersionUID = -7212871413531209844L;

	/**
	 * The class represents wrapper over the connection info, which holds availability status.
	 */
	static private class ConnectionWrapper {
		private final ConnectionInfo info;
		private final AtomicBoolean isAvailable;
		
		public ConnectionWrapper(ConnectionInfo info) {
			this.info = info;
			isAvailable = new AtomicBoolean(true);
		}

		public boolean isAvailable() {
			return isAvailable.get();
		}

		public ConnectionInfo getConnectionInfo() {
			return info;
		}
		
		public void setAvailablility(boolean isAvailable) {
			this.isAvailable.set(isAvailable);
		}
		
	}
	private final AtomicInteger counter = new AtomicInteger(0);
	/**
	 * Copy-on-write lets getConnectionInfo and setAvailability iterate without locking while
	 * setLoginInfo swaps entries.
	 */
	private final CopyOnWriteArrayList<ConnectionWrapper> connections = new CopyOnWriteArrayList<ConnectionWrapper>();
	private final long checkInterval;
	
	private final ConnectionChecker connectionChecker;
	
	public SimpleConnectionStrategy(LoginInfo loginInfo) {
		super(loginInfo);
		/*
		 * it is possible to allocate connection array (using number of connections to shrink array)
		 * here, but this is no longer true when setLoginInfo can be called later at any time.
		 */
		
		populateConnections();
		DaemonScheduler scheduler = Application.getInstance().getDaemonScheduler();
		checkInterval = Application.getInstance().getSettings().getLongValue(SettingsKey.CONNECTION_CHECK_INTERVAL);
		connectionChecker = new ConnectionChecker(this, scheduler);
	}
	
	@Override
	public ConnectionInfo getConnectionInfo() {
	    // The counter is reset near overflow. The mask still keeps the index non-negative if
	    // another thread pushes it past MAX_VALUE first, for example to MIN_VALUE, which masks to
	    // 0.
	    counter.compareAndSet(Integer.MAX_VALUE, 0);
	    List<ConnectionInfo> list = new ArrayList<ConnectionInfo>();
	    Iterator<ConnectionWrapper> iterator = connections.iterator();
	    while (iterator.hasNext()) {
	    	ConnectionWrapper wrapper = iterator.next();
	    	if (wrapper.isAvailable()) {
	    		list.add(wrapper.getConnectionInfo());
	    	}
	    }
	    if (list.isEmpty()) {
	    	// Returns null when no connection is configured or all of them are suspended.
	    	return null;
	    }
	    // The modulus is taken over the list of available connections only. Suspending or
	    // restoring a connection shifts which entry comes next.
	    return list.get((counter.getAndIncrement() & Integer.MAX_VALUE) % list.size());
	}
	
	@Override
	/* make sure that connection info is classified properly */
	public void onNetworkError(ConnectionInfo connectionInfo) {
		// isConsideredUnavailable always returns true, so every network error suspends the
		// connection until the scheduled check.
		if (isConsideredUnavailable(connectionInfo)) {
			setAvailability(connectionInfo, false);
			connectionChecker.scheduleCheck(connectionInfo, checkInterval);
		}
	}
	
	private void setAvailability(ConnectionInfo connectionInfo, boolean isAvailable) {
		Iterator<ConnectionWrapper> iterator = connections.iterator();
		while (iterator.hasNext()) {
			ConnectionWrapper wrapper = iterator.next();
			// Every wrapper with equal info is updated, so duplicate entries are suspended and
			// restored together.
			if (wrapper.getConnectionInfo().equals(connectionInfo)) {
				wrapper.setAvailablility(isAvailable);
			}
		}
	}
	
	@Override
	public boolean setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
		// The list is null only if this runs during the superclass constructor, before field
		// initializers.
		if (connections != null) {
			List<ConnectionWrapper> oldConnections = new ArrayList<ConnectionWrapper>(connections);
			// New wrappers are added before the old ones are removed, so the list is never empty
			// during the swap. New wrappers start as available, which clears earlier suspensions.
			populateConnections();
			// Wrappers do not override equals, so only the old wrapper objects are removed, even
			// when new ones hold equal info.
			connections.removeAll(oldConnections);
		}
		return true;
	}
	
	private void populateConnections() {
		List<ConnectionInfo> connList = ConnectionInfoListFactory.getConnectionInfoList(loginInfo);
		for (ConnectionInfo connectionInfo : connList) {
			connections.add(new ConnectionWrapper(connectionInfo));
		}
	}
	
	private boolean isConsideredUnavailable(ConnectionInfo connectionInfo) {
		/*
		 * is it possible to classify failover/not failover error messages here 
		 */
		return true;
	}
	
	public void onBecomeAvailable(ConnectionInfo connectionInfo) {
		setAvailability(connectionInfo, true);
	}
}

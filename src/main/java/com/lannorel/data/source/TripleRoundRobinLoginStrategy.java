package com.lannorel.data.source;

import java.util.ArrayList;

/**
 * 	Implementation of connection strategy, which supports Multi-host, Multi-Server and Multi-Component connections
 * One connection is made for each Host, then the following logic is executed:
 * 
 * for each connection, the server and component strings are appended when a connection is requested from the strategy (round robin)
 * 
 * Example: connectString = source1,source2 serverString = s1,s2 compString=cs1,cs2
 * Host table = <(source1,s1,cs1),(source2,s2,cs2)>
 * 
 * following connections would proceed in round robin 
 * i=1=>(source1,s1,cs1)
 * (source2,s2,cs2)
 * (source1,s1,cs2)
 * (source2,s2,cs1)
 * (source1,s2,cs1)
 * i=2=>(source1,s1,cs2)
 * 
 */
@Deprecated
public class TripleRoundRobinLoginStrategy extends ConnectionStrategy {

	private static final long serialVersionUID = 5652150636003361225L;

	// index of the next host to get a connection from
	private int currentHostIndex;
	
	/**
	 * constructor
	 * @param inLoginInfo
	 */
	public TripleRoundRobinLoginStrategy(LoginInfo inLoginInfo) {
		super(inLoginInfo);
	}
	
	/**
	 * sets the login info, all login info needs to be reconfigured
	 */
	public synchronized boolean setLoginInfo(LoginInfo inLoginInfo) {
		if (inLoginInfo == null) {
			return false;
		}
		super.setLoginInfo(inLoginInfo);
		ArrayList<HostRecord> hostRecordList = getHostRecordList();
		
		//reset the host index
		
		//if we have >= 0 length, then reset, else, we set to -1
		if (hostRecordList != null && hostRecordList.size() >= 0) {
			currentHostIndex = 0;
		} else {
			currentHostIndex = -1;
		}
		return true;
	}
	
	/**
	 * implement the round robin pattern.
	 * each time an information is requested from an HostRecord, we move to the next host
	 * each time all hosts containing all components with all servers have been visited, we move to the next component/server combination (round robin)
	 * server/component are used together, they are enumerated once per host, together.
	 */
	public synchronized ConnectionInfo getConnectionInfo() {
		
		//get the next host record
		ArrayList<HostRecord> hostRecordList = getHostRecordList();
		if (hostRecordList == null) {
			return null;
		}
		
		HostRecord currentHostRecord = hostRecordList.get(currentHostIndex++);
		
		//move to the next host
		currentHostIndex %= hostRecordList.size();
		
		ConnectionInfo info = currentHostRecord.getConnectionInfo();
		
		int currentComponentIndex = currentHostRecord.getCurrentComponentIndex();
		int currentServerIndex = currentHostRecord.getCurrentServerIndex();
		
		currentHostRecord.setCurrentServerIndex(currentServerIndex + 1);
		if (currentHostRecord.getCurrentServerIndex() == 0) {
			currentHostRecord.setCurrentComponentIndex(currentComponentIndex + 1);
		}
		
		return info;
	}
}

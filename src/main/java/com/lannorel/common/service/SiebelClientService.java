/*
 * Wraps a Siebel data source for one client session. init registers the session with
 * SessionDumpThread and then logs in through the data source, exit registers the exit and then
 * logs off, and isLogin asks the data source about this instance. The two updateBC methods check
 * their arguments, open a business object and component, query with a search expression and visit
 * every matching record, either writing fixed field values or handing each record to a callback.
 * The data source must be set before any of these calls.
 */
package com.lannorel.common.service;

import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.session.SessionDumpThread;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;

public abstract class SiebelClientService implements ISiebelClientService {

	protected SiebelDataSource dataSource;

	/**
	 * Stays 0 until setLoginTime is called; nothing in this class sets it.
	 */
	private long loginTime = 0;

	public boolean isLogin() {
		return dataSource.isLogin(this);
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public SiebelDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(SiebelDataSource dataBean) {
		this.dataSource = dataBean;
	}

	public boolean init() {
		SessionDumpThread.registerInit(this);
		return dataSource.login(this);
	}

	public void exit() {
		SessionDumpThread.registerExit(this);
		dataSource.logoff(this);
	}
	
	/**
	 * fieldNames[i] is paired with fieldValues[i]. Returns true once at least one matching record
	 * has been written, and false when the query finds nothing.
	 */
	public boolean updateBC(String boName, String bcName, String searchSpec,
			String[] fieldNames, String[] fieldValues) throws SiebelException {
		boolean retval = false;
		if (boName == null) {
			throw new IllegalArgumentException("boName cannot be null.");
		}
		if (bcName == null) {
			throw new IllegalArgumentException("bcName cannot be null.");
		}
		if (searchSpec == null || searchSpec.trim().length() == 0) {
			throw new IllegalArgumentException(
					"searchSpec cannot be blank or null.");
		}
		if (fieldNames == null) {
			throw new IllegalArgumentException("fieldNames cannot be null.");
		}
		if (fieldValues == null) {
			throw new IllegalArgumentException("fieldValues cannot be null.");
		}
		if (fieldValues.length != fieldNames.length) {
			throw new IllegalArgumentException(
					"fieldValues and fieldNames much match in size.");
		}
                SiebelBusObject bo = null;
                SiebelBusComp bc = null;
                boolean foundBC = false;
                try
                {
                    bo = dataSource.getBusObject(boName);
                    bc = bo.getBusComp(bcName);
                    // Resets the component's query state before fields are activated, so every
                    // field to be written is activated ahead of executeQuery2.
                    bc.clearToQuery();
                    for(int i=0;i<fieldNames.length;i++){
                        bc.activateField(fieldNames[i]);
                    }
                    bc.setSearchExpr(searchSpec);
                    bc.executeQuery2(true, true);
                    foundBC = bc.firstRecord();
                    while (foundBC) {
                        for (int i = 0; i < fieldNames.length; i++) {
                                bc.setFieldValue(fieldNames[i], fieldValues[i]);
                        }
                        // Commits each record on its own before moving to the next, so a failure
                        // part way through leaves the earlier records already written.
                        bc.writeRecord();
                        retval = true;
                        foundBC = bc.nextRecord();
                    }
                }
                finally
                {
                    // Runs even when a SiebelException escapes. The component is released before
                    // its business object.
                    if(bc!=null){
                        bc.release();
                    }
                    if(bo!=null){
                        bo.release();
                    }
                }
                return retval;
	}
        
        /**
         * Unlike the field-array variant, this one neither clears the query nor activates any
         * fields.
         */
        public boolean updateBC(String boName, String bcName, String searchSpec,
			BCUpdater updater) throws SiebelException {
		boolean retval = false;
		if (boName == null) {
			throw new IllegalArgumentException("boName cannot be null.");
		}
		if (bcName == null) {
			throw new IllegalArgumentException("bcName cannot be null.");
		}
		if (searchSpec == null || searchSpec.trim().length() == 0) {
			throw new IllegalArgumentException(
					"Id cannot be blank or null.");
		}
		if (updater == null) {
			throw new IllegalArgumentException("updater cannot be null.");
		}
                SiebelBusObject bo = null;
                SiebelBusComp bc = null;
                boolean foundBC = false;
                try
                {
                    bo = dataSource.getBusObject(boName);
                    bc = bo.getBusComp(bcName);
                    bc.setSearchExpr(searchSpec);
                    bc.executeQuery2(true, true);
                    foundBC = bc.firstRecord();
                    while (foundBC) {
                        // The update call comes first so the updater still runs on every record
                        // after retval is true. With the operands reversed, a true from record 1
                        // would skip records 2 and later.
                        retval = updater.update(bc) || retval;

                        foundBC = bc.nextRecord();
                    }
                }
                finally
                {
                    if(bc!=null){
                        bc.release();
                    }
                    if(bo!=null){
                        bo.release();
                    }
                }
                return retval;
	}
        
        /**
         * Callback applied to each matching record in turn. Its boolean result feeds the method's
         * result.
         */
        interface BCUpdater{
            boolean update(SiebelBusComp bc) throws SiebelException;
        }
}

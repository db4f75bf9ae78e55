package com.lannorel.common.service;

import com.lannorel.data.service.IDataManager;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.List;

/**
 * This class allows invoking Siebel Business Services With resulting data
 * converted to domain object list. This is done with DataManager. The
 * DataManager can be set using Spring or any other DI container
 * 
 */
public class SiebelBusinessServiceProxy extends SiebelClientService{
	
	/**
	 * Holds the service kept from an earlier call. Null means no service is held.
	 */
	private SiebelService currnetService = null;
	private IDataManager dataManager = null;
	
	public IDataManager getDataManager() {
		return dataManager;
	}
	public void setDataManager(IDataManager dataManager) {
		this.dataManager = dataManager;
	}
	
	public  SiebelPropertySet InvokeMethod(String svcName, String methodName, SiebelPropertySet inputs) {
		return InvokeMethod(svcName,methodName, inputs, true);
	}
	
	/**
	 * bReleaseService must be non-null, because it is unboxed after the call.
	 */
	public  SiebelPropertySet InvokeMethod(String svcName, String methodName, SiebelPropertySet inputs, Boolean bReleaseService) {
		SiebelPropertySet outputs = null;		
		try
		{
			if(currnetService == null){
				currnetService = dataSource.getService(svcName);			
			}
			else if (!currnetService.getName().equals(svcName)){
				releaseCurrentService();
				currnetService = dataSource.getService(svcName);
			}
			outputs = new SiebelPropertySet();
			dataSource.invokeMethod(currnetService, methodName, inputs, outputs);		
		}
		catch(SiebelException orginalExeption)
		{
			// The service name, method name and Siebel detail message become the three message
			// arguments.
			throw new CommonServiceException(orginalExeption, CommonServiceException.SIEBEL_BUSINESS_SERVICE_CALL_FAILED, svcName, methodName, orginalExeption.getDetailedMessage());			
		}
		// This step runs only after a successful call. When the call throws, the service stays
		// held until the next call or exit.
		if(bReleaseService){
			releaseCurrentService();
			currnetService = null;
		}
	
		return outputs;		
	}
	
	
	public List toDomainObjectsList(Class doClass, SiebelPropertySet resultPropSet) {
		List doList = null;
		if (resultPropSet!=null && dataManager!=null) {
			// Returns null when the result or manager is missing, or when init fails.
			if (dataManager.init()) {
				doList = dataManager.transformFromResultSet(doClass, resultPropSet);
				dataManager.exit();
			}
		}
		return doList;
	}
	
	@Override
	public void exit() {
		if(currnetService!=null){
			releaseCurrentService();
		}
		currnetService = null;
		super.exit();
	}
	
	private void releaseCurrentService() {
		// A service named "Workflow Process Manager" is never released here. The reference to it
		// is only dropped.
		if(!currnetService.getName().equals("Workflow Process Manager")){
			currnetService.release();
		}
	}
}

package com.lannorel.data.service;

public class InvokeMethodRequest
{
	private String targetBusObjName;
	private String targetBusCompName;
	private String targetRowId;
	private String methodName;
	private String[] methodParams;

	public InvokeMethodRequest(String targetBusObjName,
			String targetBusCompName, String targetRowId, String methodName,
			String[] methodParams)
	{
		this.targetBusObjName = targetBusObjName;
		this.targetBusCompName = targetBusCompName;
		this.targetRowId = targetRowId;
		this.methodName = methodName;
		this.methodParams = methodParams;

	}
	public InvokeMethodRequest(InvokeMethodRequest parent)
	{
		this(parent.getTargetBusObjName(),parent.getTargetBusCompName(),parent.getTargetRowId(),parent.getMethodName(), parent.getMethodParams());

	}

	/**
	 * @return the methodName
	 */
	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * @param methodName
	 *            the methodName to set
	 */
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}

	/**
	 * @return the methodParams
	 */
	public String[] getMethodParams()
	{
		return methodParams;
	}

	/**
	 * @param methodParams
	 *            the methodParams to set
	 */
	public void setMethodParams(String[] methodParams)
	{
		this.methodParams = methodParams;
	}

	/**
	 * @return the targetBusCompName
	 */
	public String getTargetBusCompName()
	{
		return targetBusCompName;
	}

	/**
	 * @param targetBusCompName
	 *            the targetBusCompName to set
	 */
	public void setTargetBusCompName(String targetBusCompName)
	{
		this.targetBusCompName = targetBusCompName;
	}

	/**
	 * @return the targetBusObjName
	 */
	public String getTargetBusObjName()
	{
		return targetBusObjName;
	}

	/**
	 * @param targetBusObjName
	 *            the targetBusObjName to set
	 */
	public void setTargetBusObjName(String targetBusObjName)
	{
		this.targetBusObjName = targetBusObjName;
	}

	/**
	 * @return the targetRowId
	 */
	public String getTargetRowId()
	{
		return targetRowId;
	}

	/**
	 * @param targetRowId
	 *            the targetRowId to set
	 */
	public void setTargetRowId(String targetRowId)
	{
		this.targetRowId = targetRowId;
	}
}

/*
 * Carries a business object name, a component name, a context row id, a signal mode and a string
 * map holding three settings keyed EligibilityMode, PricingMode and ContextMode. Each constructor
 * fills that map before storing the names: two use fixed defaults, the third takes all three
 * values from the caller. The mode setters write into the same map, first recreating it if
 * setPspInfo replaced it with null.
 */
package com.lannorel.data.service;

import java.util.HashMap;

public class SiebelContextInfo extends ContextInfo {

	
	/**
	 * Created eagerly, so it is non-null unless setPspInfo(null) is called; each setter and
	 * getContextMode guard against that case.
	 */
	private HashMap<String, String> pspInfo = new HashMap<String, String>();
	private String busObjName;
	private String busCompName;
	private String contextRowId;
	private String siganlMode;
	
	/**
	 * Short form: business object, component and signal mode all become "Quote", and the map gets
	 * the defaults from setDefaultPSPInfo.
	 */
	public SiebelContextInfo(String contextRowId) {
		super();
		setDefaultPSPInfo();
		this.busObjName = "Quote";
		this.busCompName = "Quote";
		this.contextRowId = contextRowId;
		this.siganlMode = "Quote";
	}
	
	public SiebelContextInfo(String busObjName,  String busCompName,
			String contextRowId, String siganlMode) {
		super();
		setDefaultPSPInfo();
		this.busObjName = busObjName;
		this.busCompName = busCompName;
		this.contextRowId = contextRowId;
		this.siganlMode = siganlMode;
	}

	/**
	 * Null mode arguments are stored as null map values, so getContextMode then returns null
	 * rather than an empty string.
	 */
	public SiebelContextInfo(String busObjName, String busCompName,
			String contextRowId, String siganlMode, String eligibilityMode,
			String pricingMode, String contextMode) {
		super();
		setPSPInfo(eligibilityMode, pricingMode, contextMode);
		this.busObjName = busObjName;
		this.busCompName = busCompName;
		this.contextRowId = contextRowId;
		this.siganlMode = siganlMode;
	}

	public void setContextMode(String mode){
		if (pspInfo == null){
			pspInfo = new HashMap<String, String>();
		}
		pspInfo.put("ContextMode", mode);
	}
	
	/**
	 * Returns an empty string only when the map itself is null; a map lacking a ContextMode key
	 * yields null instead.
	 */
	public String getContextMode(){
		if (pspInfo == null){
			return "";
		}
		return pspInfo.get("ContextMode");
	}
	
	public void setPricingMode(String mode){
		if (pspInfo == null){
			pspInfo = new HashMap<String, String>();
		}
		pspInfo.put("PricingMode", mode);
	}
	
	
	
	public void setEligibilityMode(String mode){
		if (pspInfo == null){
			pspInfo = new HashMap<String, String>();
		}
		pspInfo.put("EligibilityMode", mode);
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller alter this object's
	 * settings.
	 */
	public HashMap<String, String> getPspInfo() {
		return pspInfo;
	}

	/**
	 * Replaces the map wholesale; a map missing any of the three keys leaves that setting unset,
	 * and null is accepted.
	 */
	public void setPspInfo(HashMap<String, String> pspInfo) {
		this.pspInfo = pspInfo;
	}

	public String getBusCompName() {
		return busCompName;
	}

	public void setBusCompName(String busCompName) {
		this.busCompName = busCompName;
	}

	public String getBusObjName() {
		return busObjName;
	}

	public void setBusObjName(String busObjName) {
		this.busObjName = busObjName;
	}

	public String getContextRowId() {
		return contextRowId;
	}

	public void setContextRowId(String contextRowId) {
		this.contextRowId = contextRowId;
	}

	public String getSiganlMode() {
		return siganlMode;
	}

	public void setSiganlMode(String siganlMode) {
		this.siganlMode = siganlMode;
	}
	
	/**
	 * Defaults are EligibilityMode "1", PricingMode "Y" and ContextMode "SiebelContext"; any
	 * existing entries under those keys are overwritten.
	 */
	private void setDefaultPSPInfo(){
		if (pspInfo == null){
			pspInfo = new HashMap<String, String>();
		}
		pspInfo.put("EligibilityMode", "1");
		pspInfo.put("PricingMode", "Y");
		pspInfo.put("ContextMode", "SiebelContext");
	}
	
	/**
	 * Same three puts as the defaults, but with the caller's values, each overwriting its key.
	 */
	private void setPSPInfo(String eligibilityMode, String pricingMode, String contextMode){
		if (pspInfo == null){
			pspInfo = new HashMap<String, String>();
		}
		pspInfo.put("EligibilityMode", eligibilityMode);
		pspInfo.put("PricingMode", pricingMode);
		pspInfo.put("ContextMode", contextMode);
	}

	
	
}

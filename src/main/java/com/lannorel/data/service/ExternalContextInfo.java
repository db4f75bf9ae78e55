/*
 * Holds the settings for a pricing procedure and an eligibility procedure: the procedure names,
 * four string maps for each (input properties, context variables, input row-set and output row-set
 * variables), and scope, language and time-zone values. The constructor runs setDefaults, which
 * fills all of these. setMode and setEligibilityMode also write derived entries into the maps, so
 * those maps share state with the mode fields. Getters hand out the live maps, so callers change
 * this object's state through them.
 */
package com.lannorel.data.service;

import com.lannorel.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The maps are not copied on the way in or out, so a map passed to a bulk setter stays shared with
 * the caller.
 */
public class ExternalContextInfo extends ContextInfo {

	// defaults
	private static final int DEFAULT_ELIGIBILITY_MODE = 1;
	private static final String DEFAULT_PRICING_MODE = "Product";

	/**
	 * Written only by syncEligibilityModeDependentVariables and read through
	 * needsCheckEligibility.
	 */
	private boolean checkEligibility = true;
	/**
	 * Stays false unless setReprice changes it; setDefaults does not reset it.
	 */
	private boolean reprice = false;
	// use this as central state var
	private int eligibilityMode = DEFAULT_ELIGIBILITY_MODE;

	private String pricingProcedure = "";
	private String eligibilityProcedure = "";
	private String pricingAndEligibilityProcedure ="";
	private HashMap<String, String> pricingProcedureInputProperties = new HashMap<String, String>();
	private HashMap<String, String> pricingContextVariables = new HashMap<String, String>();

	private HashMap<String, String> pricingInputRowSetVariables = new HashMap<String, String>();
	private HashMap<String, String> pricingOutputRowSetVariables = new HashMap<String, String>();
	
	private HashMap<String, String> eligibilityProcedureInputProperties = new HashMap<String, String>();
	private HashMap<String, String> eligibilityContextVariables = new HashMap<String, String>();

	private HashMap<String, String> eligibilityInputRowSetVariables = new HashMap<String, String>();
	private HashMap<String, String> eligibilityOutputRowSetVariables = new HashMap<String, String>();
	
	private String mode = DEFAULT_PRICING_MODE;
	private String language = "ENU";
	private String rowScope = "Selected";
	private String cpScope = "Whole";
	private String cpCollapseAll = "";
	
	/**
	 * The field initializers match what setDefaults assigns, so the values are the same before and
	 * after the constructor's call.
	 */
	private String timeZoneId = TimeZone.getDefault().getID();
	private String localTimeZone = TimeZone.getDefault().getDisplayName(new Locale("en","US"));

	public ExternalContextInfo() {
		setDefaults();
	}

	public boolean needsCheckEligibility() {
		return this.checkEligibility;
	}
	public boolean needsReprice() {
		return this.reprice;
	}
	public void setReprice(boolean reprice) {
		this.reprice = reprice;
	}
	
	public int getEligibilityMode() {
		return this.eligibilityMode;
	}

	/**
	 * Run this after any bulk replacement of either context-variable map. The sync writes into
	 * whichever maps are current at call time, so a map set later lacks "Eligibility Display Mode"
	 * until this runs again.
	 */
	public void setEligibilityMode(int eligibilityMode) {
		this.eligibilityMode = eligibilityMode;
		syncEligibilityModeDependentVariables();
	}

	public String getPricingProcedure() {
		return this.pricingProcedure;
	}
	
	public void setPricingProcedure(String pricingProcedure) {
		this.pricingProcedure = pricingProcedure;
	}

	public String getEligibilityProcedure() {
		return this.eligibilityProcedure;
	}

	public void setEligibilityProcedure(String eligibilityProcedure) {
		this.eligibilityProcedure = eligibilityProcedure;
	}
	
	public String getPricingAndEligibilityProcedure() {
		return this.pricingAndEligibilityProcedure;
	}
	/**
	 * Only stores the name; isPricingAndEligibilityCombined derives its answer from it.
	 */
	public void combinePricingAndEligibilityProcedures(String pricingAndEligibilityProcedure) {
		this.pricingAndEligibilityProcedure = pricingAndEligibilityProcedure;
	}
	public boolean isPricingAndEligibilityCombined() {
		// The answer comes from StringUtils.isEmpty on the stored name, which is "" until
		// combinePricingAndEligibilityProcedures is called.
		return !StringUtils.isEmpty(this.pricingAndEligibilityProcedure);
	}
	
	/**
	 * HashMap.put replaces any earlier value for the same name, so a later call overrides a
	 * default.
	 */
	public void setPricingProcedureInputProperty( String name, String value) {
		this.pricingProcedureInputProperties.put(name, value);
	}
	
	public void setPricingContextVariable(String name, String value) {
		this.pricingContextVariables.put(name, value);
	}
	
	public void setPricingInputRowSetVariable(String name, String value) {
		this.pricingInputRowSetVariables.put(name, value);
	}
	public void setPricingOutputRowSetVariable(String name, String value) {
		this.pricingOutputRowSetVariables.put(name, value);
	}
	
	public void setDefaultPricingProcedureInputProperties()
	{
		
		// These puts overwrite only these five keys; other entries already in the map stay,
		// including any a caller added.
		this.pricingProcedureInputProperties.put("Pick Mode",  "Pre-Pick");
		this.pricingProcedureInputProperties.put("PSPMode",  "");
		this.pricingProcedureInputProperties.put("Event Type",  "");
		this.pricingProcedureInputProperties.put("Project Asset Key",  "");
		this.pricingProcedureInputProperties.put("Display Mode",  "1");
	}
	
	public void setDefaultPricingContextVariables()
	{
		Date today = new Date ();
		// Formats the current instant as month/day/year plus 24-hour time. SimpleDateFormat uses
		// the JVM default time zone here, not timeZoneId, and the value is fixed at the moment of
		// this call.
		String todaysDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(today);
		this.pricingContextVariables.put("Account Contracted Products Only Flag","N");
		this.pricingContextVariables.put("Account Id","");
		this.pricingContextVariables.put("Account Type","");
		this.pricingContextVariables.put("Currency Code","USD");
		this.pricingContextVariables.put("Discount Percent","");
		// Exchange and effective dates share one timestamp, so the two entries always hold the
		// same string after this call.
		this.pricingContextVariables.put("Exchange Date",todaysDate);
		this.pricingContextVariables.put("Effective Pricing Date",todaysDate);
		this.pricingContextVariables.put("Price List Id","");
	}
	

	public void setDefaultPricingRowSetVariables()
	{
		// Adds no "Mode" key, so the entry written by syncPricingModeDependentVariables during
		// setDefaults survives this call.
		this.pricingInputRowSetVariables.put("Id", "");
		this.pricingInputRowSetVariables.put("Parent Item Id","");
		this.pricingInputRowSetVariables.put("Prod Prom Id","");
		this.pricingInputRowSetVariables.put("Product Id","");
		this.pricingInputRowSetVariables.put("Quantity","1");
		
		this.pricingOutputRowSetVariables.put("Net Price","");
		this.pricingOutputRowSetVariables.put("List Price","");
	}
	

	
	// eligibility procedure

	
	public void setEligibilityProcedureInputProperty( String name, String value) {
		this.eligibilityProcedureInputProperties.put(name, value);
	}
	
	public void setEligibilityContextVariable(String name, String value) {
		this.eligibilityContextVariables.put(name, value);
	}
	
	public void setEligibilityInputRowSetVariable(String name, String value) {
		this.eligibilityInputRowSetVariables.put(name, value);
	}
	public void setEligibilityOutputRowSetVariable(String name, String value) {
		this.eligibilityOutputRowSetVariables.put(name, value);
	}
	
			
	public void setDefaultEligibilityProcedureInputProperties()
	{
	}

	public void setDefaultEligibilityContextVariables()
	{
		Date today = new Date ();
		// Computed separately from the pricing defaults, so the two maps can differ by a second if
		// the calls straddle a second boundary.
		String todaysDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(today);
		this.eligibilityContextVariables.put("Account Contracted Products Only Flag","N");
		this.eligibilityContextVariables.put("Account Id","");
		this.eligibilityContextVariables.put("Account Type","");
		this.eligibilityContextVariables.put("City","");
		this.eligibilityContextVariables.put("Country","");
		this.eligibilityContextVariables.put("State","");
		this.eligibilityContextVariables.put("Postal Code","");
		this.eligibilityContextVariables.put("Effective Pricing Date",todaysDate);
		this.eligibilityContextVariables.put("Price List Id","");
	}

	public void setDefaultEligibilityRowSetVariables()
	{
		// input row set vars
		this.eligibilityInputRowSetVariables.put("Account Id", "");
		this.eligibilityInputRowSetVariables.put("Class Id","");
		this.eligibilityInputRowSetVariables.put("Effective From","");
		this.eligibilityInputRowSetVariables.put("Effective To","");
		this.eligibilityInputRowSetVariables.put("Inclusive Eligibility Flag","N");
		this.eligibilityInputRowSetVariables.put("Pre Pick","Y");
		this.eligibilityInputRowSetVariables.put("Product Id","");
		
		this.eligibilityInputRowSetVariables.put("Product Line Id","No Match Row Id");

		
		//output row set vars
		this.eligibilityOutputRowSetVariables.put("Eligibility Status", "Y");
		// HashMap accepts null values, so this key is present with value null; containsKey is true
		// but get returns null.
		this.eligibilityOutputRowSetVariables.put("Eligibility Reason",null);
	}
	
	
	
	/**
	 * Resets the procedure names, modes, scopes, language and time zone. The maps are only added
	 * to or overwritten key by key, so entries a caller added outside the default keys remain
	 * after a second call.
	 */
	public void setDefaults() {

		this.pricingProcedure = "Basic Pricing Procedure";
		this.eligibilityProcedure = "Product Eligibility & Compatibility - Default";
		
		
		// set the mode	
		setMode(DEFAULT_PRICING_MODE);
		// setMode and setEligibilityMode run before the setDefault* calls below. Those calls put
		// no "Mode" or "Eligibility Display Mode" keys, so the synced entries are kept. Assigning
		// the field directly would leave checkEligibility and both display-mode entries unsynced.
		setEligibilityMode(DEFAULT_ELIGIBILITY_MODE); // must use setter
		
		
		// Reset before the time-zone lines, which use an en/US locale directly rather than this
		// language.
		language = "ENU";
		rowScope = "Selected";
		cpScope = "Whole";
		cpCollapseAll = "";
		
		this.timeZoneId = TimeZone.getDefault().getID();
		// This display name always uses the en/US locale, while setLocalTimeZone uses the current
		// language.
		this.localTimeZone = TimeZone.getDefault().getDisplayName(new Locale("en",  "US"));

		setDefaultPricingProcedureInputProperties();
		setDefaultPricingContextVariables();
		setDefaultPricingRowSetVariables();
		
		setDefaultEligibilityProcedureInputProperties();
		setDefaultEligibilityContextVariables();
		setDefaultEligibilityRowSetVariables();

	}
	
	
	public HashMap<String, String> getEligibilityContextVariables() {
		return eligibilityContextVariables;
	}

	/**
	 * Replaces the whole map; defaults and synced entries in the old map do not carry over.
	 */
	public void setEligibilityContextVariables(HashMap<String, String> eligibilityContextVariables) {
		this.eligibilityContextVariables = eligibilityContextVariables;
	}
	
	
	public HashMap<String, String> getEligibilityInputRowSetVariables() {
		return eligibilityInputRowSetVariables;
	}

	public void setEligibilityInputRowSetVariables(HashMap<String, String> eligibilityRowSetVariables) {
		this.eligibilityInputRowSetVariables = eligibilityRowSetVariables;
	}
	
	
	public HashMap<String, String> getEligibilityOutputRowSetVariables() {
		return eligibilityOutputRowSetVariables;
	}

	public void setEligibilityOutputRowSetVariables(HashMap<String, String> eligibilityOutputRowSetVariables) {
		this.eligibilityOutputRowSetVariables = eligibilityOutputRowSetVariables;
	}

	
	
	
	

	public HashMap<String, String> getPricingContextVariables() {
		return pricingContextVariables;
	}

	public void setPricingContextVariables(HashMap<String, String> pricingContextVariables) {
		this.pricingContextVariables = pricingContextVariables;
	}
	
	
	public HashMap<String, String> getPricingInputRowSetVariables() {
		return pricingInputRowSetVariables;
	}

	public void setPricingInputRowSetVariables(
			HashMap<String, String> pricingRowSetVariables) {
		this.pricingInputRowSetVariables = pricingRowSetVariables;
	}
	
	public HashMap<String, String> getPricingOutputRowSetVariables() {
		return pricingOutputRowSetVariables;
	}

	public void setPricingOutputRowSetVariables(
			HashMap<String, String> pricingOutputRowSetVariables) {
		this.pricingOutputRowSetVariables = pricingOutputRowSetVariables;
	}
	
	public String getCpCollapseAll() {
		return cpCollapseAll;
	}
	public void setCpCollapseAll(String cpCollapseAll) {
		this.cpCollapseAll = cpCollapseAll;
	}

	public String getCpScope() {
		return cpScope;
	}

	public void setCpScope(String cpScope) {
		this.cpScope = cpScope;
	}

	public String getMode() {
		return this.mode;
	}

	/**
	 * A null mode is stored as null in this field but written as "" into the pricing input row
	 * set.
	 */
	public void setMode(String mode) {
		this.mode  = mode;
		syncPricingModeDependentVariables();
	}
	public String getRowScope() {
		return rowScope;
	}

	public void setRowScope(String rowScope) {
		this.rowScope = rowScope;
	}

	public HashMap<String, String> getEligibilityProcedureInputProperties() {
		return eligibilityProcedureInputProperties;
	}

	public void setEligibilityProcedureInputProperties(
			HashMap<String, String> eligibilityProcedureInputProperties) {
		this.eligibilityProcedureInputProperties = eligibilityProcedureInputProperties;
	}

	public HashMap<String, String> getPricingProcedureInputProperties() {
		return pricingProcedureInputProperties;
	}

	public void setPricingProcedureInputProperties(
			HashMap<String, String> pricingProcedureInputProperties) {
		this.pricingProcedureInputProperties = pricingProcedureInputProperties;
	}
	

	public void setLocalTimeZone(String localTimeZoneId) {
		// A null or empty id, as judged by StringUtils.isEmpty, falls back to the JVM default
		// zone. Java's TimeZone.getTimeZone returns GMT for an id it does not recognize, and no
		// error is raised.
		if(!StringUtils.isEmpty(localTimeZoneId))
			this.timeZoneId 	 = localTimeZoneId;
		else
			this.timeZoneId 	 = TimeZone.getDefault().getID();
		
		// Uses the language at call time, so call setLanguage first if both change; a later
		// setLanguage does not refresh this name.
		this.localTimeZone = TimeZone.getTimeZone(this.timeZoneId).getDisplayName(new Locale(language,  "US"));
	}
	public String getLocalTimeZone() {
		return localTimeZone;
	}
	
	public String getLocalTimeZoneId() {
		return timeZoneId;
	}

	public void setLanguage(String language) {
		// A null or empty argument resets the language to "ENU" rather than keeping the previous
		// value.
		if(!StringUtils.isEmpty(language))
			this.language 	 = language;
		else
			this.language 	 = "ENU";
		
	}
	
	public String getLanguage()
	{
		return this.language;
	}
	
	
	// Helpers
	
	private void syncEligibilityModeDependentVariables() {
		// For example, mode 1 writes "1" into both context maps and makes checkEligibility true.
		// Mode 0 or any negative value writes its digits and makes it false.
		String eligibilityModeString = Integer.toString(eligibilityMode);
		eligibilityContextVariables.put("Eligibility Display Mode", eligibilityModeString);
		pricingContextVariables.put("Eligibility Display Mode", eligibilityModeString);
		
		// This is the only place the flag is derived, so eligibilityMode is the single source for
		// it.
		checkEligibility = eligibilityMode > 0; 

	}
	
	private void syncPricingModeDependentVariables (){
		// Writes into the pricing input row set that is current at call time; after
		// setPricingInputRowSetVariables, call setMode again to restore the entry.
		pricingInputRowSetVariables.put("Mode", mode == null ? "" : mode);
	}
	

}

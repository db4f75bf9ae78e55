package com.lannorel.common.domain;

import com.lannorel.common.util.StringUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PredefinedQueryDef extends BaseEntity implements Serializable {

	private String	businessObject;
	private String	businessComponent;
	private String	owner;
	private Boolean	hidden;
	private String	specification;
	private String	context;

	private String	searchSpec	= "";
	private String	sortSpec	= "";
	private String	cacheResult	= "N";

	/**
	 * Get search spec. value.
	 * 
	 * @return String
	 */
	public String getSearchSpec() {
		return searchSpec;
	}

	/**
	 * Set search spec. value.
	 * 
	 */
	public void setSearchSpec(String newVal) {
		this.searchSpec = newVal;
	}

	/**
	 * Get sort spec. value.
	 * 
	 */
	public String getSortSpec() {
		return sortSpec;
	}

	/**
	 * Set sort spec. value.
	 * 
	 */
	public void setSortSpec(String newVal) {
		this.sortSpec = newVal;
	}

	/**
	 * Set cache result flag
	 * 
	 */
	public void setCacheResult(String cacheResult) {
		this.cacheResult = cacheResult;
	}

	/**
	 * Get cache result flag
	 * 
	 */
	public String getCacheResult() {
		return this.cacheResult;
	}

	/**
	 * Helper method for pre-processing specification data.
	 * 
	 */
	public PredefinedQueryDef preProcessSpecificationData() {
		if (StringUtils.isEmpty(specification))
			return this;
		int startSort = specification.indexOf(".Sort");
		int startSearch = specification.indexOf(".Search");
		String parsString = specification;
		if (startSearch > -1) {
			// When both clauses are present, cut at the later clause so the greedy value group
			// stops at this clause's closing quote instead of swallowing the other clause.
			if (startSort > startSearch)
				parsString = parsString.substring(0, startSort);
			// The component name may hold only word characters and spaces. Because the value group
			// is greedy, the last double quote in the slice ends it, so embedded quotes stay in
			// the value.
			Pattern p = Pattern.compile(".*\\'([\\w ]+)\\'\\.Search\\s*=\\s*\"(.*)\".*");
			Matcher m = p.matcher(parsString);
			// With no match, the business component and search spec keep their earlier values.
			if (m.find()) {
				setBusinessComponent(m.group(1));
				setSearchSpec(m.group(2));
			}
		}

		if (startSort > -1) {
			parsString = specification;
			if (startSearch > startSort) {
				parsString = parsString.substring(0, startSearch);
			}
			Pattern p = Pattern.compile(".*\\'([\\w ]+)\\'\\.Sort\\s*=\\s*\"(.*)\".*");
			Matcher m = p.matcher(parsString);
			if (m.find()) {
				// When both clauses match, the component from the sort clause is the one kept.
				setBusinessComponent(m.group(1));
				setSortSpec(m.group(2));
			}
		}
		return this;
	}

	/**
	 * Example: component "Account", search "[Type]='A'", sort "Name" gives 'Account'.Search =
	 * "[Type]='A'" 'Account'.Sort="Name". preProcessSpecificationData reads this back, since its
	 * patterns allow spaces around '='.
	 */
	public void generateSpecificationData() {
		String bc, searchSpec, sortSpec;
		bc = this.getBusinessComponent();
		searchSpec = this.getSearchSpec();
		sortSpec = this.getSortSpec();
		// With no business component, or with both specs empty, the specification is left
		// unchanged.
		if (searchSpec != null && searchSpec.length() > 0)
			if (bc != null && bc.length() > 0)
				this.setSpecification("'" + bc + "'.Search = \"" + searchSpec + "\"");
		if (sortSpec != null && sortSpec.length() > 0)
			if (bc != null && bc.length() > 0)
				this.setSpecification((searchSpec != null && searchSpec.length() > 0 ? this.getSpecification() + " " : "") + "'" + bc + "'.Sort=\"" + sortSpec + "\"");
	}

	/**
	 * Gets the value of the businessObject property.
	 * 
	 */
	public String getBusinessObject() {
		return businessObject;
	}

	/**
	 * Sets the value of the businessObject property.
	 * 
	 */
	public void setBusinessObject(String value) {
		this.businessObject = value;
	}

	/**
	 * Setter for the property businessComponent.
	 * 
	 */
	public void setBusinessComponent(String businessComponent) {
		this.businessComponent = businessComponent;
	}

	/**
	 * Getter for the property businessComponent.
	 * 
	 */
	public String getBusinessComponent() {
		return businessComponent;
	}

	/**
	 * Gets the value of the owner property.
	 * 
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Sets the value of the owner property.
	 * 
	 */
	public void setOwner(String value) {
		this.owner = value;
	}

	/**
	 * Gets the value of the hidden property.
	 * 
	 */
	public Boolean isHidden() {
		return hidden;
	}

	/**
	 * Sets the value of the hidden property.
	 * 
	 */
	public void setHidden(Boolean value) {
		this.hidden = value;
	}

	/**
	 * Gets the value of the specification property.
	 * 
	 */
	public String getSpecification() {
		return specification;
	}

	/**
	 * Sets the value of the specification property.
	 * 
	 */
	public void setSpecification(String value) {
		this.specification = value;
	}

	/**
	 * Gets the value of the context property.
	 * 
	 */
	public String getContext() {
		return context;
	}

	/**
	 * Sets the value of the context property.
	 * 
	 */
	public void setContext(String value) {
		this.context = value;
	}

	@Override
	public String toString() {
		return "PDQ = [context = " + context + ", name = " + name + ", searchSpec = " + searchSpec + ", sortSpec = " + sortSpec + "]";
	}

}

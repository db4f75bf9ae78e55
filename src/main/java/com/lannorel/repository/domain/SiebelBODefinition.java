package com.lannorel.repository.domain;

import com.lannorel.common.domain.BaseEntity;

public final class SiebelBODefinition  extends BaseEntity{

	private Boolean inactive;
	private String repositoryName;
	private String repositoryId;
		
	/**
	 * @return the inactive
	 */
	public Boolean isInactive() {
		return inactive;
	}

	/**
	 * @param inactive the inactive to set
	 */
	public void setInactive(Boolean inactive) {
		this.inactive = inactive;
	}

	/**
	 * @return the repositoryId
	 */
	public String getRepositoryId() {
		return repositoryId;
	}

	/**
	 * @param repositoryId the repositoryId to set
	 */
	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}

	/**
	 * @return the repositoryName
	 */
	public String getRepositoryName() {
		return repositoryName;
	}

	/**
	 * @param repositoryName the repositoryName to set
	 */
	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	
	@Override
	public String toString() {
	
		String buffer = indent + "Name: " + (getName() != null ? getName() : "") + "\n"
					 + indent + "Fields: " 	+ "\n "	
					 + "\n"
					 + indent + "Active: " + (isInactive() != null ? isInactive() : "") + "\n" ;
		buffer = super.toString() + buffer;
		return buffer;
	}

	
    
}

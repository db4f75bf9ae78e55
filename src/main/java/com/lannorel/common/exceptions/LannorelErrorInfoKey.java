package com.lannorel.common.exceptions;

import com.lannorel.common.strings.LannorelStringId;

public final class LannorelErrorInfoKey {
	private LannorelStringId id;

	private String code;

	/**
	 * Constructor for the Error info Key
	 * 
	 * @param id
	 *            Key used to retrieve localized messages
	 * @param code
	 *            String used to uniquely identify issue
	 */
	public LannorelErrorInfoKey(LannorelStringId id, String code) {
		this.id = id;
		this.code = code;
	}

	/**
	 * Retrieves the associated LannorelStringId
	 * @return
	 */
	public LannorelStringId getLannorelStringId(){
		return id;
	}
	
	/**
	 * Retrieves the code
	 * @return
	 */
	public String getErrorCode(){
		return code;
	}
	
	@Override
	public String toString() {
		return id.toString();
	}

}

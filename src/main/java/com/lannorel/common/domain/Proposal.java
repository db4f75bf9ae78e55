/*
 * An attachment that adds a template and creation and update times. The times are kept as plain
 * strings, not dates.
 */
package com.lannorel.common.domain;

public class Proposal extends Attachment {

	private String template;
	private String created;
	private String updated;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}
}

/*
 * The base class for domain objects. It holds the shared id, name, integration id and currency
 * fields, an update state that starts at UNCHANGED, a link to a parent entity, and an indent
 * prefix that toString uses to print nested entities.
 */
package com.lannorel.common.domain;

import java.io.Serializable;

import com.lannorel.common.util.StringUtils;

/**
 * Bütün alan nesnelerinin temel sınıfı. Alanlar eşleştirmelerde (DoMappings)
 * adlarıyla kullanılır: id, primaryId, name, integrationId, currencyCode.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String primaryId;
	protected String name;
	protected String integrationId;
	protected String currencyCode;
	/**
	 * Starts empty; each call to indent(parent) replaces it with the parent's indent plus one tab.
	 */
	protected String indent = "";

	private EntityState updateState = EntityState.UNCHANGED;
	private BaseEntity parent;

	public BaseEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Kaydı tekil olarak seçen değer: eşleştirilmişse primaryId, değilse id.
	 */
	public String getPrimaryId() {
		// Calls getId() rather than reading the field, so a subclass that overrides getId also
		// changes this fallback.
		return primaryId != null ? primaryId : getId();
	}

	public void setPrimaryId(String primaryId) {
		this.primaryId = primaryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntegrationId() {
		return integrationId;
	}

	public void setIntegrationId(String integrationId) {
		this.integrationId = integrationId;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Kaydedilirken para birimi alanının da yazılması gerekiyorsa true döner.
	 */
	public boolean needsCurrencyCode() {
		// Always false here; a subclass has to override this to return true.
		return false;
	}

	public EntityState getUpdateState() {
		return updateState;
	}

	public void setUpdateState(EntityState updateState) {
		this.updateState = updateState;
	}

	public BaseEntity getParent() {
		return parent;
	}

	public void setParent(BaseEntity parent) {
		this.parent = parent;
	}

	public void indent() {
		// Passes the entity's own current indent, so each call adds one more tab: "" becomes "\t",
		// then "\t\t".
		indent(indent);
	}

	public void indent(String parentIndent) {
		// A null parent indent counts as empty, so the result is a single tab.
		this.indent = (parentIndent == null ? "" : parentIndent) + "\t";
	}

	@Override
	public String toString() {
		// Puts the class name, id, name and integrationId each on its own line, with null shown as
		// empty. For example, indent "\t" and id "7" give "\tBaseEntity\n\tid: 7\n…".
		return indent + getClass().getSimpleName() + "\n" +
				indent + "id: " + StringUtils.makeEmptyIfNull(getId()) + "\n" +
				indent + "name: " + StringUtils.makeEmptyIfNull(getName()) + "\n" +
				indent + "integrationId: " + StringUtils.makeEmptyIfNull(getIntegrationId()) + "\n";
	}
}

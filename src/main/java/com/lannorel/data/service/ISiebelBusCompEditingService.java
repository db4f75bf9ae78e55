/*
 * Declares record editing on BaseEntity objects: setupBC for a class, positioning by row id,
 * creating, writing and single-field updates, plus auto-commit, dirty, initialization and
 * current-row state.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;

public interface ISiebelBusCompEditingService {
	Class<?> getDoClass();

	void setAutoCommit(boolean autoCommit);

	boolean isAutoCommit();

	boolean isDirty();

	boolean isInitialized();

	String getCurrentRowId();

	boolean init();

	void exit();

	void cleanup();

	BaseEntity newRecord(BaseEntity record, boolean isBefore);

	BaseEntity writeRecord(BaseEntity record);

	BaseEntity setFieldValue(BaseEntity record, String fieldName);

	BaseEntity positionById(BaseEntity record, String rowId);

	boolean setupBC(Class<?> clazz);
}

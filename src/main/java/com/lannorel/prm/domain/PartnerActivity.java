/*
 * Partner activity entity with no members beyond the base entity.
 */
package com.lannorel.prm.domain;

import com.lannorel.common.domain.BaseEntity;

public class PartnerActivity extends BaseEntity {

}

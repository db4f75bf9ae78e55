/*
 * Marker subtype of ProcessInOutEntity that adds no fields or behaviour of its own.
 */
package com.lannorel.workflow.domain;

import com.lannorel.common.domain.ProcessInOutEntity;

public class AccountNewOrder extends ProcessInOutEntity {

}

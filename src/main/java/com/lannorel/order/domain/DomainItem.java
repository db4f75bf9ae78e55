package com.lannorel.order.domain;

import com.lannorel.common.domain.BaseEntity;

/**
 * A product in the domain of a product relationship
 */
public class DomainItem extends BaseEntity {

}

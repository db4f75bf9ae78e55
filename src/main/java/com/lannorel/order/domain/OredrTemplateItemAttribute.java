/*
 * Order template item attribute that keeps the inherited value and text form unchanged.
 */
package com.lannorel.order.domain;

public class OredrTemplateItemAttribute extends OMEntityItemAttribute {

}

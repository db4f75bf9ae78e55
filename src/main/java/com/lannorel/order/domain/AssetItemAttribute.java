/*
 * Subclass that joins OMEntityItemAttribute to IAssetItemAttribute without adding members.
 */
package com.lannorel.order.domain;

public class AssetItemAttribute extends OMEntityItemAttribute implements
		IAssetItemAttribute {
}

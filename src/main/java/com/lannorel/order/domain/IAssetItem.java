/*
 * Empty interface that AssetItem implements, declaring no methods.
 */
package com.lannorel.order.domain;

public interface IAssetItem {

}

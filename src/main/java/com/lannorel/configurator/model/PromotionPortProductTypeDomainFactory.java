/*
 * Builds the port product type domain of a promotion port from the product port's domain and the
 * promotion items listed under that port. A modified flag on the port or on any listed item, with
 * items present, selects the override path: each product port product type is matched to the first
 * item whose sub-object id equals its component type id. Items with no flag wrap every product
 * port product type through the port product type factory with the whole item list. No items and
 * no flag reuse the product domain object itself. A modified flag with no items leaves the new
 * domain empty.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.annotation.AWFVisibleForTesting;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssPromotionItem;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PromotionPortProductTypeDomainFactory {

	protected static Log logger = LogFactory
			.getLog(PromotionPortProductTypeDomainFactory.class);
	/**
	 * Built from the component type factory passed in, so port product types share the component
	 * type factory of the caller.
	 */
	private final PromoPortProductTypeFactory promoPortProductTypeFactory;

	public PromotionPortProductTypeDomainFactory(
			PromoComponentTypeFactory promoComponentTypeFactory) {

		promoPortProductTypeFactory = new PromoPortProductTypeFactory(
				promoComponentTypeFactory);

	}

	/**
	 * Replaces the static logger, which affects every instance of this class, not only the one
	 * being built.
	 */
	@AWFVisibleForTesting
	PromotionPortProductTypeDomainFactory(
			PromoPortProductTypeFactory promoPortProductTypeFactory, Log logger) {

		this.promoPortProductTypeFactory = promoPortProductTypeFactory;
		PromotionPortProductTypeDomainFactory.logger = logger;
	}

	/**
	 * Create a promotion's port domain
	 * 
	 * 
	 * @param prodPortType
	 * @param promoPortType
	 * @param domainList
	 * @param currentModel
	 * @param unresolvedComponentTypes
	 */
	public PortProductTypeDomain create(final PortType prodPortType,
			final IssPromotionItem promoPortType,
			final List<IssPromotionItem> domainList,
			final PromoModel currentModel,
			final List<PromoComponentType> unresolvedComponentTypes) {

		PortProductTypeDomain prodDomain = prodPortType.getDomain();
		PortProductTypeDomain promoDomain = new PortProductTypeDomain();
		boolean isPromoPortDomainEmpty = (domainList == null) || domainList.isEmpty();
		// Boolean.TRUE.equals treats a null flag as not modified.
		boolean isPromoPortMarkedAsModified = Boolean.TRUE.equals(promoPortType.getDomainModifiedFlag());
		// For example, a port flag of null with one item flagged true still marks the whole domain
		// modified.
		boolean arePromoPortItemsMarkedAsModifed = isPromoDomainMarkedAsModified(domainList);
		boolean isDomainModified = isPromoPortMarkedAsModified || arePromoPortItemsMarkedAsModifed;

		if (isDomainModified && !isPromoPortDomainEmpty) {
			
			for (PortProductType portProductType : prodDomain.getPortProductTypes()) {

				logger.debug("*****PortProductTypes: ");
				logger.debug("portProductType.getId() = " + portProductType.getId());
				
				processPromotionDomainOverrides(portProductType, currentModel, promoDomain, domainList, unresolvedComponentTypes);
			}
			
		} else if (!isDomainModified && !isPromoPortDomainEmpty) {
			
			for (final PortProductType ppt : prodDomain.getPortProductTypes()) {
			
				final PromoPortProductType newPromoPortProdType = promoPortProductTypeFactory.create(domainList, currentModel, ppt, unresolvedComponentTypes);
				promoDomain.addPortProductType(newPromoPortProdType);
			}
			
		} else if (!isDomainModified && isPromoPortDomainEmpty) {
			// The product port's own domain instance is returned rather than a new one.
			promoDomain = prodDomain;
		}

		return promoDomain;

	}

	private boolean isPromoDomainMarkedAsModified(
			List<IssPromotionItem> domainList) {

		if (domainList == null || domainList.isEmpty()) {
			return false;
		}

		// Null items are skipped; the first item flagged true ends the scan.
		for (IssPromotionItem currentItem : domainList) {
			if (currentItem != null
					&& Boolean.TRUE.equals(currentItem.getDomainModifiedFlag())) {
				return true;
			}
		}

		return false;
	}

	private void processPromotionDomainOverrides(
			PortProductType portProductType, PromoModel currentModel,
			PortProductTypeDomain portProductTypeDomain,
			List<IssPromotionItem> domainList,
			List<PromoComponentType> unresolvedComponentTypes) {

		// An item whose override comes back null does not stop the search, and a product port
		// product type with no matching item is left out of the promo domain.
		for (IssPromotionItem promItem : domainList) {
			String idProdCT = promItem.getSubObjVODNum();

			// Blank sub-object ids never match, which also keeps equals from being called with
			// null.
			if (StringUtils.isNotBlank(idProdCT) 
					&& portProductType.getComponentType().getId().equals(idProdCT)) {

				PromoPortProductType newPromoPortProdType = promoPortProductTypeFactory.createOverride(promItem, currentModel, portProductType, unresolvedComponentTypes);
				if (newPromoPortProdType != null) {
					portProductTypeDomain.addPortProductType(newPromoPortProdType);
					break;
				}
			}
		}
	}

}

/*
 * Writes a promotion of two items, the bundle and the plan, and loads it back through the
 * session's promotion loader. The bundle item limits Color to Red. The test checks the name, each
 * item's maximum and model, and the narrowed attribute domain. It also checks that a second lookup
 * returns the cached promotion and that its version counts as current.
 */
package com.lannorel.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannorel.configurator.domain.IssPromotion;
import com.lannorel.configurator.domain.IssPromotionItem;
import com.lannorel.configurator.domain.IssPromotionItemAttribute;
import com.lannorel.configurator.domain.IssPromotionItemAttributeValue;
import com.lannorel.configurator.model.PromoProduct;
import com.lannorel.configurator.model.Promotion;
import com.lannorel.configurator.model.PromotionLoader;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Load a promotion of two products from a stateful session. */
public class PromotionLoaderJobTest extends ConfiguratorTestData {

	/**
	 * Builds one promotion item; the default quantity is set to the minimum, so the bundle
	 * defaults to 1 and the plan to 0.
	 */
	private IssPromotionItem item(String productId, String min, String max) {
		IssPromotionItem item = new IssPromotionItem();
		item.setProductId(productId);
		item.setMinimumQuantity(min);
		item.setMaxiumQuantity(max);
		item.setDefaultQuantity(min);
		return item;
	}

	@Test
	public void loadPromotionWithTwoProducts() throws Exception {
		IssPromotionItem bundle = item(rootId, "1", "1");
		IssPromotionItemAttribute onlyRed = new IssPromotionItemAttribute();
		onlyRed.setAttributeName("Color");
		// With the condition "Include", only the listed values stay allowed for Color, here just
		// Red.
		onlyRed.setCondition("Include");
		IssPromotionItemAttributeValue red = new IssPromotionItemAttributeValue();
		red.setAttributeValue("Red");
		onlyRed.setValues(new ArrayList<IssPromotionItemAttributeValue>(Arrays.asList(red)));
		bundle.setAttributes(new ArrayList<IssPromotionItemAttribute>(Arrays.asList(onlyRed)));
		IssPromotion issPromotion = new IssPromotion();
		issPromotion.setName(tag + " Red Bundle");
		// Items are stored in this order, and the loaded promo products keep it: index 0 is the
		// bundle, index 1 the plan.
		issPromotion.setPromotionItems(new ArrayList<IssPromotionItem>(Arrays.asList(bundle, item(planId, "0", "3"))));
		session.getDataManager().create(issPromotion);

		PromotionLoader loader = session.getPromotionLoader();
		Promotion promotion = loader.getPromotion(issPromotion.getId());
		assertEquals(tag + " Red Bundle", promotion.getName());
		assertEquals(2, promotion.getPromoProducts().size());
		PromoProduct bundleProduct = promotion.getPromoProducts().get(0);
		assertEquals(1, bundleProduct.getMaximum());
		assertEquals(rootId, bundleProduct.getModel().getRootType().getId());
		// The promotion narrows the model's {Red, Blue} domain to {Red} for this product.
		assertEquals("{Red}", bundleProduct.getModel().getRootType().getAttributeTypeByName("Color").getDomain().toString());
		// The plan item's maximum "3" is read back as the number 3.
		assertEquals(3, promotion.getPromoProducts().get(1).getMaximum());
		assertEquals(planId, promotion.getPromoProducts().get(1).getModel().getRootType().getId());

		// The second lookup by the same id returns the instance cached by the first.
		assertSame(promotion, loader.getPromotion(issPromotion.getId()));
		assertTrue(loader.validateIsVersionCurrent(promotion));
	}
}

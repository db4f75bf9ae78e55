/*
 * Builds the quote message passed as instance input as a nested property set: the root, then
 * SiebelMessage, then ListOf plus the integration object name, then Header, then ListOfLine Item,
 * then one Line Item. The context supplies the root line item id, product, optional promotion and
 * extra header and line item fields.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelPropertySet;

import java.util.Map;

public class QuoteInstancePropertySetFactory implements IInstancePropertySetFactory {

	public SiebelPropertySet create(CfgContext cxt) {

		String lineItemId = cxt.getRootId();
		String prodId = cxt.getProdId();
		String promoId = cxt.getPromotionId();
		String promoItemId = cxt.getPromotionItemId();
		String integrationObjectName = cxt.getIntegrationObjectName();
		Map<String, String> headerFields = cxt.getHeaderFields();
		Map<String, String> lineItemFields = cxt.getLineItemFields();

		// An empty or null name falls back to the quote integration object name, so the list type
		// always has a suffix; for example, a name X gives type ListOfX.
		if (StringUtils.isEmpty(integrationObjectName)) {
			integrationObjectName = ConfiguratorIntegrationObjectNames.QUOTE_INT_OBJ.getName();
		}

		// Promotion fields are written only when both the promotion id and the promotion item id
		// are present.
		boolean promotionSpecified = promoItemId != null && promoId != null;

		SiebelPropertySet ps = new SiebelPropertySet();
		ps.setProperty("NumOutputObjects", "1");

		SiebelPropertySet msg = new SiebelPropertySet();
		msg.setType("SiebelMessage");
		msg.setProperty("IntObjectName", integrationObjectName);
		ps.addChild(msg);

		SiebelPropertySet intObjList = new SiebelPropertySet();
		intObjList.setType("ListOf" + integrationObjectName);
		msg.addChild(intObjList);

		SiebelPropertySet header = new SiebelPropertySet();
		header.setType("Header");

		addProperties(headerFields, header);

		intObjList.addChild(header);

		SiebelPropertySet listOfLineItem = new SiebelPropertySet();
		listOfLineItem.setType("ListOfLine Item");
		header.addChild(listOfLineItem);

		SiebelPropertySet lineItem = new SiebelPropertySet();
		lineItem.setType("Line Item");
		lineItem.setProperty("Quantity", "1");
		// The root id serves as both Id and Integration Id, and the product id serves as both
		// model id and product id.
		lineItem.setProperty("Id", lineItemId);
		lineItem.setProperty("Integration Id", lineItemId);
		lineItem.setProperty("Configuration Model Id", prodId);
		lineItem.setProperty("Product Id", prodId);

		if (promotionSpecified) {
			lineItem.setProperty("Prod Prom Id", promoId);
			lineItem.setProperty("Prod Prom Rule Id", promoItemId);
		}

		// Caller fields are applied after the fixed ones, so a caller key such as Quantity
		// replaces the default value of 1.
		addProperties(lineItemFields, lineItem);

		listOfLineItem.addChild(lineItem);

		return ps;
	}

	private void addProperties(Map<String, String> fields, SiebelPropertySet parent) {
		if (fields != null) {
			for (Map.Entry<String, String> entry : fields.entrySet()) {
				parent.setProperty(entry.getKey(), entry.getValue());
			}
		}
	}

}

/*
 * Prices a product configuration by building a tree of property sets and running it through the
 * inherited workflow service's "RunProcess" method with the process name "Dynamic Pricing
 * Procedure". The tree holds a context node with a header, and a row set of line items that can
 * carry attribute children. The returned net prices are written back along one of two paths. The
 * whole-configuration path sets component prices, the configuration total and, optionally, port
 * type list prices. The container-and-port path sets currency strings on the port. Set
 * priceListId, docId and isQuote before calling updatePrices, because the builders read them.
 */
package com.lannorel.pricer.service;

import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.common.service.WorkflowProcessService;
import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.ComponentType;
import com.lannorel.order.domain.Quote;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public class PriceManagerOld extends WorkflowProcessService implements IPriceManager {

	/**
	 * Shared by every instance, so formatDate synchronizes on it because SimpleDateFormat keeps
	 * mutable state; the output has month/day/year and 24-hour time.
	 */
	protected static final SimpleDateFormat FORMATTER = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Copied into the context header and into every line item sent for pricing.
	 */
	protected String priceListId;
	/**
	 * Becomes the value of the context header node.
	 */
	protected String docId;
	/**
	 * Chooses "Quote" or "Order" as the Mode property in both the context and the row set.
	 */
	protected boolean isQuote;

	public boolean isQuote() {
		return isQuote;
	}

	public void setQuote(boolean isQuote) {
		this.isQuote = isQuote;
	}

	public String getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(String priceListId) {
		this.priceListId = priceListId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String quoteId) {
		this.docId = quoteId;
	}

	/**
	 * Builds the context, builds the row set, runs the workflow, then applies its output. If there
	 * are no line items, the workflow is never called and nothing changes. A SiebelException is
	 * only logged, so callers cannot tell a failed call from an empty one, and the old prices stay
	 * in place.
	 */
	public void updatePrices(Configuration configuration, boolean updateChildren) {

		logger.info("updatePrices");

		try {
			SiebelPropertySet input = new SiebelPropertySet();
			SiebelPropertySet output = new SiebelPropertySet();
			input.setProperty("ProcessName", "Dynamic Pricing Procedure");
			SiebelPropertySet context = getContext();
			input.addChild(context);
			SiebelPropertySet rowset = getRowSet(configuration, updateChildren);
			if (rowset==null ) {
				return;
			}
			input.addChild(rowset);
			workflowService.invokeMethod("RunProcess", input, output);
			updatePrices(configuration, output, updateChildren);
		}
		catch( SiebelException se) {
			logger.error(se);
		}
	}




	/**
	 * Same request flow as the configuration variant, but the line items are the container's
	 * ancestor chain plus the empty types of one port, and the prices land on the port.
	 */
	public void updatePrices(Component container, Port port) {

		try {
			SiebelPropertySet input = new SiebelPropertySet();
			SiebelPropertySet output = new SiebelPropertySet();
			input.setProperty("ProcessName", "Dynamic Pricing Procedure");
			SiebelPropertySet context = getContext();
			input.addChild(context);
			SiebelPropertySet rowset = getRowSet(container, port);
			if (rowset==null ) {
				return;
			}
			input.addChild(rowset);
			workflowService.invokeMethod("RunProcess", input, output);
			updatePrices(port, output);
		}
		catch( SiebelException se) {
			logger.error(se);
		}
	}

	/**
	 * Mirrors the row set's language, time zone and Mode settings; the header carrying the
	 * document and price list is nested beneath it.
	 */
	protected SiebelPropertySet getContext() {
		SiebelPropertySet context = new SiebelPropertySet();
		context.setType("Context");
		context.setValue("Default Pricing Variable Map - Context");
		context.setProperty("Local Language", "ENU");
		context.setProperty("Local Time Zone", "(GMT-08:00) Pacific Time (US & Canada); Tijuana");
		if(isQuote)
			context.setProperty("Mode", "Quote");
		else
			context.setProperty("Mode", "Order");
		SiebelPropertySet header = getContextHeader();
		context.addChild(header);
		return context;
	}

	
	/**
	 * The effective pricing date and the exchange date both take the current time, and the
	 * currency is fixed to USD.
	 */
	private SiebelPropertySet getContextHeader() {
		SiebelPropertySet header = new SiebelPropertySet();
		header.setType("Header");
		header.setValue(docId);
		header.setProperty("Currency Code", "USD"); 
		header.setProperty("Price List Id", priceListId);
		Date today = new Date();
		header.setProperty("Effective Pricing Date", formatDate(today));
		header.setProperty("Exchange Date", formatDate(today));
		
		return header;
	}

	private static String formatDate(Date date) {
		synchronized (FORMATTER) {
			return FORMATTER.format(date);
		}
	}

	/**
	 * Returns null when there are no line items, which tells the caller to skip the workflow call.
	 * The exchange date is taken again here, separately from the header's.
	 */
	private SiebelPropertySet getRowSet(Configuration configuration, boolean priceAllChildren) {

		SiebelPropertySet rowset = new SiebelPropertySet();
		rowset.setType("Row Set");
		rowset.setValue("Default Pricing Variable Map - Row Set");
		rowset.setProperty("Local Language", "ENU");
		rowset.setProperty("Local Time Zone", "(GMT-08:00) Pacific Time (US & Canada); Tijuana");
		if(isQuote)
			rowset.setProperty("Mode", "Quote");
		else
			rowset.setProperty("Mode", "Order");
			
		Date today = new Date();
		rowset.setProperty("Exchange Date", formatDate(today));
		ArrayList<SiebelPropertySet> lineItems = getLineItems(configuration, priceAllChildren);
		if (lineItems == null || lineItems.isEmpty())
			return null;
		for (int i = 0; i < lineItems.size(); i++) {
			rowset.addChild(lineItems.get(i));
		}
		return rowset;
	}

	/**
	 * Builds the same row set header fields as the configuration variant, but with line items from
	 * the container and port.
	 */
	private SiebelPropertySet getRowSet(Component container, Port port) {
		SiebelPropertySet rowset = new SiebelPropertySet();
		rowset.setType("Row Set");
		rowset.setValue("Default Pricing Variable Map - Row Set");
		rowset.setProperty("Local Language", "ENU");
		rowset.setProperty("Local Time Zone", "(GMT-08:00) Pacific Time (US & Canada); Tijuana");
		if(isQuote)
			rowset.setProperty("Mode", "Quote");
		else
			rowset.setProperty("Mode", "Order");
		Date today = new Date();
		rowset.setProperty("Exchange Date", formatDate(today));
		ArrayList<SiebelPropertySet> lineItems = getLineItems(container, port);
		if (lineItems.isEmpty())
			return null;
		for (int i = 0; i < lineItems.size(); i++) {
			rowset.addChild(lineItems.get(i));
		}
		return rowset;
	}

	/**
	 * Adds one line item for each component, in getComponents order. When priceAllChildren is set,
	 * it also adds a placeholder for every root-port domain type with no chosen component.
	 * Example: a root port with domain {A, B} where B is chosen yields all components plus a
	 * placeholder for A. The placeholder has Quantity "0", and its Extended Quantity Requested and
	 * Action Code are removed.
	 */
	private ArrayList<SiebelPropertySet> getLineItems(Configuration configuration, boolean priceAllChildren) {
		ArrayList<Component> components = configuration.getComponents();
		ArrayList<SiebelPropertySet> lineItems = new ArrayList<SiebelPropertySet>();
		for (int i = 0; i < components.size(); i++) {
			SiebelPropertySet lineItem = getLineItem(components.get(i));
			lineItems.add(lineItem);
		}
		if (!priceAllChildren)
			return lineItems;

		// Need to add cost of options in ports
		for (Port port : configuration.getRoot().getPorts()) {
			for (ComponentType type : port.getTypeDomainList()) {
				Component comp = port.getComponent(type);
				// no component of this type added to the port
				if (comp == null) {
					SiebelPropertySet lineItem = getLineItem(configuration.getRoot().getId(), port.getId(), type.getId());
					lineItem.removeProperty("Extended Quantity Requested");
					lineItem.removeProperty("Action Code");
					lineItem.setProperty("Quantity", "0");
					lineItems.add(lineItem);
				}
			}
		}

		return lineItems;
	}

	/**
	 * Walks from the container up through getParent until null, adding each component. It then
	 * adds a quantity-1 "Add" placeholder under the container for each empty domain type of the
	 * port. Example: container C with parent R, and a port domain {X, Y} where Y is filled, gives
	 * items C, R, X.
	 */
	private ArrayList<SiebelPropertySet> getLineItems(Component container, Port port) {
		ArrayList<SiebelPropertySet> lineItems = new ArrayList<SiebelPropertySet>();

		Component parent = container;
		while (parent != null) {
			SiebelPropertySet lineItem = getLineItem(parent);
			lineItems.add(lineItem);
			parent = parent.getParent();
		}

		for (ComponentType type : port.getTypeDomainList()) {
			Component comp = port.getComponent(type);
			if (comp == null) {
				SiebelPropertySet lineItem = getLineItem(container.getId(), port.getId(), type.getId());
				lineItems.add(lineItem);
			}
		}

		return lineItems;
	}

	/**
	 * The component quantity goes into both Extended Quantity Requested and Quantity. Net and list
	 * prices start as empty strings for the workflow to fill. An attributes child is attached only
	 * when the component has attributes.
	 */
	private SiebelPropertySet getLineItem(Component component) {
		SiebelPropertySet lineItem = new SiebelPropertySet();
		lineItem.setType("Line Item");

		lineItem.setProperty("Extended Quantity Requested", String.valueOf(component.getQuantity()));

		lineItem.setProperty("Product Id", component.getProdId());
		lineItem.setProperty("Id", component.getId());
		lineItem.setProperty("Parent Item Id", component.getParentId());
		lineItem.setProperty("Product Port Id", component.getParentPortId());

		lineItem.setProperty("Price List Id", priceListId);

		lineItem.setProperty("Quantity", String.valueOf(component.getQuantity()));
		lineItem.setProperty("Action Code", "Add");

		Date today = new Date();
		lineItem.setProperty("Exchange Date", formatDate(today));

		lineItem.setProperty("Net Price", "");
		lineItem.setProperty("List Price", "");

		if (component.getAttributes().size() > 0) {
			SiebelPropertySet attributes = getAttributes(component);
			lineItem.addChild(attributes);
		}

		return lineItem;
	}

	/**
	 * With no component instance available, the product id doubles as the line item Id, and the
	 * quantity is fixed at 1.
	 */
	private SiebelPropertySet getLineItem(String parentId, String portId, String prodId) {
		SiebelPropertySet lineItem = new SiebelPropertySet();
		lineItem.setType("Line Item");

		lineItem.setProperty("Extended Quantity Requested", "1");

		lineItem.setProperty("Product Id", prodId);
		lineItem.setProperty("Id", prodId);
		lineItem.setProperty("Parent Item Id", parentId);
		lineItem.setProperty("Product Port Id", portId);

		lineItem.setProperty("Price List Id", priceListId);

		lineItem.setProperty("Quantity", "1");
		lineItem.setProperty("Action Code", "Add");

		Date today = new Date();
		lineItem.setProperty("Exchange Date", formatDate(today));

		lineItem.setProperty("Net Price", "");
		lineItem.setProperty("List Price", "");

		return lineItem;
	}

	/**
	 * Copies the attributes into an array and adds one XA child per attribute, in the collection's
	 * iteration order.
	 */
	private SiebelPropertySet getAttributes(Component component) {
		SiebelPropertySet attributesPropertySet = new SiebelPropertySet();
		attributesPropertySet.setType("Attributes");
		attributesPropertySet.setValue("Default Pricing Variable Map - XA");
		Attribute[] attributes = new Attribute[component.getAttributes().size()];
		attributes = component.getAttributes().toArray(attributes);
		for (int i = 0; i < attributes.length; i++) {
			attributesPropertySet.addChild(getAttribute(attributes[i]));
		}
		return attributesPropertySet;
	}

	private SiebelPropertySet getAttribute(Attribute attribute) {
		SiebelPropertySet attributePropertySet = new SiebelPropertySet();
		attributePropertySet.setType("XA");
		attributePropertySet.setValue(attribute.getId());
		attributePropertySet.setProperty("Name", attribute.getName());
		// Value and LICValue both carry the same string form of the attribute value.
		attributePropertySet.setProperty("Value", attribute.getValue().toString());
		attributePropertySet.setProperty("LICValue", attribute.getValue().toString());

		return attributePropertySet;
	}

	/**
	 * Matches each priced item to a component by Id. The total is the sum of updatePrice results,
	 * and unmatched items add nothing. Example: net 10 at quantity 2 plus net 5 at quantity 1
	 * gives 25. An empty or missing row set returns early, so the previous total is kept.
	 */
	private void updatePrices(Configuration configuration, SiebelPropertySet propertySet, boolean updateAll) {

		SiebelPropertySet[] pricedLineItems = getPricedLineItems(propertySet);
		if (pricedLineItems==null || pricedLineItems.length == 0)
			return;

		double totalPrice = 0.0;
		for (int i = 0; i < pricedLineItems.length; i++) {
			String compId = pricedLineItems[i].getProperty("Id");
			Component component = configuration.getComponent(compId);
			if (component != null)
				totalPrice += updatePrice(component, pricedLineItems[i]);
		}

		configuration.setTotalPrice(totalPrice);
		
		// For every root-port domain type, any priced item whose Product Id equals the type id
		// sets that type's list price from "List Price Waterfall". This includes the quantity-0
		// placeholders added by getLineItems.
		if (updateAll) {
			for (Port port : configuration.getRoot().getPorts()) {
				for (ComponentType type : port.getTypeDomainList()) {
					for (int i = 0; i < pricedLineItems.length; i++) {
						String prodId = pricedLineItems[i].getProperty("Product Id");
						if (type!=null && type.getId().equals(prodId)) {
							type.setListPrice(pricedLineItems[i].getProperty("List Price Waterfall"));
						}
					}
				}
			}
			
		}
		
	}

	/**
	 * Each priced item's Id keys a formatted price on the port. No total is computed on this path.
	 */
	private void updatePrices(Port port, SiebelPropertySet propertySet) {

		SiebelPropertySet[] pricedLineItems = getPricedLineItems(propertySet);
		if (pricedLineItems==null || pricedLineItems.length == 0)
			return;

		for (int i = 0; i < pricedLineItems.length; i++) {
			String compId = pricedLineItems[i].getProperty("Id");
			String netPriceStr = pricedLineItems[i].getProperty("Net Price");
			float priceValue = 0.0f;
			// An empty net price is shown as $0.00; otherwise the value is parsed as a float, so
			// "12.5" becomes "$12.50".
			if (netPriceStr.length() > 0) {
				priceValue = Float.parseFloat(netPriceStr);
			}
			NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
			String price = currencyFormat.format(priceValue);
			port.setPrice(compId, price);
		}
	}

	/**
	 * The stored price is the net unit price times the component quantity, for example "4.25" at
	 * quantity 3 gives 12.75. Pricing details are parsed from the same item. When the net price is
	 * null or empty, the component is left untouched and 0 is returned.
	 */
	private double updatePrice(Component component, SiebelPropertySet pricedLineItem) {
		// Update price values in model
		String priceStr = pricedLineItem.getProperty("Net Price");
		if (priceStr != null && !priceStr.equals("")) {
			float price = Float.parseFloat(priceStr);
			price *= component.getQuantity();
			component.setPrice(price);
			PricingDetail[] pricingDetails = PricingDetail.getPricingDetails(pricedLineItem);
			component.setPricingDetails(pricingDetails);
			return price;
		}
		return 0.0d;
	}

	/**
	 * Uses only the first child of type "Row Set". It returns null for null output, a missing row
	 * set or an empty one; otherwise it returns that row set's children in order.
	 */
	protected SiebelPropertySet[] getPricedLineItems(SiebelPropertySet propertySet) {
		if (propertySet == null)
			return null;
		SiebelPropertySet rowset = null;
		for (int i = 0; i < propertySet.getChildCount(); i++) {
			if (propertySet.getChild(i).getType().equals("Row Set")) {
				rowset = propertySet.getChild(i);
				break;
			}
		}
		if (rowset == null || rowset.getChildCount() == 0)
			return null;
		SiebelPropertySet[] pricedLineItems = new SiebelPropertySet[rowset.getChildCount()];
		for (int i = 0; i < rowset.getChildCount(); i++) {
			pricedLineItems[i] = rowset.getChild(i);
		}
		return pricedLineItems;
	}

	@Override
	public void updatePrices(Collection<ProductInfo> products, String pricingStringCacheKey) {
		
	}

	@Override
	public void spreadDiscount(Quote quote, DiscountInfo discountInfo) {
		
	}

	@Override
	public void putContextEntry(String name, String value) {
		
	}




	@Override
	public void updatePrices(Quote quote) {
		
	}

}

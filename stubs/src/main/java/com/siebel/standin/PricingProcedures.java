// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * "Workflow Process Manager" RunProcess of a pricing procedure (a ProcessName ending in "Pricing Procedure"): the
 * input comes back with the rows of its "Row Set" priced; another method only copies its input.
 * A row's list price is its product's "List Price" among the "Price List Item" records of the row's (else the
 * context header's) price list, else the row's own; its net price is the list price less the row's "Discount Percent"
 * or "Discount Amount", shown in a "Net Price Waterfall". The "Spread Discount Pricing Procedure" first spreads the
 * input's "Target Total", "Amount to Discount" or "Percentage to Discount" over the rows by list price and quantity.
 */
class PricingProcedures implements ServiceHandler {
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		Services.COPY_INPUT.invoke(session, method, in, out);
		if (!method.equals("RunProcess")) {
			return true;
		}
		SiebelPropertySet rows = OrderDocuments.child(out, "Row Set");
		SiebelPropertySet header = OrderDocuments.child(OrderDocuments.child(out, "Context"), "Header");
		if (rows == null) {
			return true;
		}
		BigDecimal[] list = new BigDecimal[rows.getChildCount()];
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < list.length; i++) {
			SiebelPropertySet row = rows.getChild(i);
			String priceList = row.getProperty("Price List Id");
			list[i] = listPrice(row, priceList.isEmpty() && header != null ? header.getProperty("Price List Id") : priceList);
			if (list[i] != null) {
				total = total.add(list[i].multiply(quantity(row)));
			}
		}
		BigDecimal discount = spreadDiscount(in, total);
		for (int i = 0; i < list.length; i++) {
			SiebelPropertySet row = rows.getChild(i);
			if (list[i] == null) {
				continue;
			}
			if (discount != null) {
				row.setProperty("Discount Percent", "");
				row.setProperty("Discount Amount", total.signum() == 0 ? "0"
						: list[i].multiply(discount).divide(total, 2, RoundingMode.HALF_UP).toPlainString());
			}
			price(row, list[i], row.getProperty("Currency Code").isEmpty() && header != null ? header.getProperty("Currency Code")
					: row.getProperty("Currency Code"));
		}
		return true;
	}

	// the amount a spread-discount procedure takes off the total, null for other procedures
	private static BigDecimal spreadDiscount(SiebelPropertySet in, BigDecimal total) {
		if (!in.getProperty("ProcessName").startsWith("Spread Discount")) {
			return null;
		}
		if (number(in.getProperty("Target Total")) != null) {
			return total.subtract(number(in.getProperty("Target Total")));
		}
		if (number(in.getProperty("Amount to Discount")) != null) {
			return number(in.getProperty("Amount to Discount"));
		}
		BigDecimal percentage = number(in.getProperty("Percentage to Discount"));
		return percentage == null ? BigDecimal.ZERO : total.multiply(percentage).divide(HUNDRED);
	}

	private static BigDecimal listPrice(SiebelPropertySet row, String priceListId) {
		for (Record r : Server.get().select("Price List Item")) {
			if (r.get("Price List Id").equals(priceListId) && r.get("Product Id").equals(row.getProperty("Product Id"))) {
				return number(r.get("List Price"));
			}
		}
		return number(row.getProperty("List Price"));
	}

	private static void price(SiebelPropertySet row, BigDecimal list, String currency) {
		BigDecimal percent = number(row.getProperty("Discount Percent"));
		BigDecimal amount = number(row.getProperty("Discount Amount"));
		SiebelPropertySet waterfall = new SiebelPropertySet();
		waterfall.setType("Net Price Waterfall");
		waterfall.addChild(entry("List Price", BigDecimal.ZERO, list, currency, "Price list"));
		BigDecimal net = list;
		if (percent != null && percent.signum() != 0) {
			net = list.subtract(list.multiply(percent).divide(HUNDRED, 2, RoundingMode.HALF_UP));
			String text = "Discount " + percent.stripTrailingZeros().toPlainString() + "%";
			waterfall.addChild(entry("Discount Percent", net.subtract(list), net, currency, text));
		} else if (amount != null && amount.signum() != 0) {
			net = list.subtract(amount);
			waterfall.addChild(entry("Discount Amount", amount.negate(), net, currency, "Discount"));
		}
		for (int i = row.getChildCount() - 1; i >= 0; i--) {
			if (row.getChild(i).getType().equals("Net Price Waterfall")) {
				row.removeChild(i);
			}
		}
		row.addChild(waterfall);
		row.setProperty("List Price", list.setScale(2, RoundingMode.HALF_UP).toPlainString());
		row.setProperty("Net Price", net.setScale(2, RoundingMode.HALF_UP).toPlainString());
	}

	private static SiebelPropertySet entry(String type, BigDecimal adjustment, BigDecimal price, String currency, String text) {
		SiebelPropertySet entry = new SiebelPropertySet();
		entry.setType("Waterfall");
		entry.setProperty("Adjustment Type", type);
		entry.setProperty("Adjustment Amount", adjustment.toPlainString());
		entry.setProperty("Price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
		entry.setProperty("Currency Code", currency);
		entry.setProperty("Text", text);
		return entry;
	}

	private static BigDecimal quantity(SiebelPropertySet row) {
		BigDecimal quantity = number(row.getProperty("Quantity"));
		return quantity == null || quantity.signum() <= 0 ? BigDecimal.ONE : quantity;
	}

	private static BigDecimal number(String s) {
		try {
			return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

/*
 * Holds a BigDecimal amount together with a currency and a locale, and formats it for display.
 * Helper methods map a currency code to a locale by scanning the locales the JVM has. They also
 * format bare prices in that locale's currency style. Every constructor sets both the currency and
 * the locale. String output rounds to the currency's usual number of decimal places.
 */
package com.lannorel.common.domain;

import com.lannorel.common.util.StringUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class Money extends BigDecimal {

	private static final long serialVersionUID = -5936381208392370621L;

	private Currency currency;

	private Locale locale;

	/**
	 * Returns the first available locale whose country currency matches the code, ignoring case,
	 * so "eur" matches EUR. An empty code or no match gives the default locale.
	 */
	public static Locale getLocaleForCurrency(final String currencyCode) {

		Locale locale = Locale.getDefault();

		if (StringUtils.isEmpty(currencyCode)) {
			return locale;
		}

		Locale[] allLocales = Locale.getAvailableLocales();
		Currency tmpCur = null;
		for (int i = 0; i < allLocales.length; ++i) {
			try {
				tmpCur = Currency.getInstance(allLocales[i]);
			} catch (IllegalArgumentException e) {
				// this locale does not have a COUNTRY attribute. All whole
				// and part of a countries use ISO 3166 country code.
				continue;
			}
			if (tmpCur.getCurrencyCode().equalsIgnoreCase(currencyCode)) {
				locale = allLocales[i];
				break;
			}
		}

		return locale;
	}

	/**
	 * Formats the price with the currency format of the locale found for the code.
	 */
	public static String getDisplayPrice(final double price,
			final String currencyCode) {

		Locale locale = null;
		NumberFormat currencyFormat = null;

		locale = getLocaleForCurrency(currencyCode);

		currencyFormat = locale == null ? NumberFormat.getCurrencyInstance()
				: NumberFormat.getCurrencyInstance(locale);

		return currencyFormat.format(price);
	}

	public static String getDisplayPrice(final float price,
			final String currencyCode) {

		Locale locale = null;
		NumberFormat currencyFormat = null;

		locale = getLocaleForCurrency(currencyCode);

		currencyFormat = locale == null ? NumberFormat.getCurrencyInstance()
				: NumberFormat.getCurrencyInstance(locale);

		return currencyFormat.format(price);
	}

	/**
	 * Falls back to US when the default locale has no country and Currency.getInstance throws.
	 */
	private void setDefault() {

		try {
			this.locale = Locale.getDefault();
			this.currency = Currency.getInstance(locale);

		} catch (Exception e) {
			locale  = Locale.US;
			this.currency = java.util.Currency.getInstance(locale);
		}
	}

	public static Currency getDefaultCurrency() {
		try {
			return Currency.getInstance(Locale.getDefault());
		} catch (Exception e) {
			return Currency.getInstance(Locale.US);
		}
	}

	public Money() {

		// "00.00" parses to zero with scale 2.
		super("00.00");
		setDefault();
	}

	public Money(String val) {

		super(val);
		setDefault();
	}

	public Money(String val, String currencyCode) {

		super(val);
		// An unknown currency code makes Currency.getInstance throw IllegalArgumentException.
		currency = Currency.getInstance(currencyCode);
		locale    = getLocaleForCurrency(currencyCode);
	}

	public Money(String val, Locale curLocale) {

		super(val);
		locale = curLocale;
		currency = java.util.Currency.getInstance(locale);
	}

	public Money(BigDecimal val) {

		super(val.toString());
		setDefault();
	}

	@Override
	public Money negate() {

		// BigDecimal.negate returns a plain BigDecimal; wrapping it would set the default currency
		// and locale, so both are copied over.
		Money result = new Money(super.negate());
		result.currency = currency;
		result.locale = locale;
		return result;
	}

	public java.util.Currency getCurrency() {

		return currency;
	}

	public void setCurrency(Currency currency) {

		this.currency = currency;
	}

	@Override
	public String toString() {

		return this.getScaledVal().toPlainString();
	}

	public String getDisplayString() {

		// Currency.toString gives the ISO code, for example "10.01 USD".
		return getScaledVal().toPlainString() + " " + currency.toString();
	}

	public String getSymbolicDisplayString() {

		// The amount is converted to a double, and the symbol comes from the stored locale's
		// currency format.
		return NumberFormat.getCurrencyInstance(locale).format(
				this.getScaledVal().doubleValue());
	}

	public BigDecimal getScaledVal() {

		// Rounds half up to the currency's usual fraction digits: 10.005 becomes 10.01 in USD and
		// 10 in JPY.
		return super.setScale(currency.getDefaultFractionDigits(),
				BigDecimal.ROUND_HALF_UP);
	}

}

/*
 * Looks up language-dependent list-of-values entries through SiebelLOVService. It then uses them
 * in EligibilityStatusConverter to turn eligibility status text into booleans, including writing a
 * boolean field of a QuoteItem by reflection. The converter gets its data source, LOV service and
 * LOV type before init is called.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.order.domain.QuoteItem;

import java.lang.reflect.Field;

import org.junit.Test;

/** List-of-values look-ups and LOV-based field conversion, from a session. */
public class SiebelLOVServiceJobTest extends StatefulSessionTest {

	@Test
	public void lookUpAndConvert() throws Exception {
		SiebelLOVService lovService = new SiebelLOVService();
		lovService.setDataManager(session.getDataManager());
		String language = session.getDataSource().getLanguage();
		// Modified maps to Update in this type; an unknown name in a known type gives null, while
		// the rules test expects an unknown type to throw.
		assertEquals("Update", lovService.getLanguageDependentValue(LOVService.Names.DELTA_ACTION_CODE.getValue(), "Modified", language));
		assertNull(lovService.getLanguageDependentValue(LOVService.Names.DELTA_ACTION_CODE.getValue(), "Unknown", language));
		assertEquals("CFG_ITEM_STATE_CD", LOVService.Names.QUOTE_ITEM_CFG_STATUS.getValue());

		EligibilityStatusConverter converter = new EligibilityStatusConverter();
		converter.setDataSource(session.getDataSource());
		converter.setLovService(lovService);
		converter.setLovType(LOVService.Names.ELIG_STATUS.getValue());
		converter.init();
		assertTrue(converter.getBooleanValue("Eligible"));
		assertFalse(converter.getBooleanValue("Not Eligible"));

		QuoteItem item = new QuoteItem();
		// searchClassForField returns the declared field, and setAccessible lets the converter
		// write it even if it is private.
		Field field = DataService.searchClassForField(QuoteItem.class, "eligibilityStatus");
		field.setAccessible(true);
		// The text Not Eligible is converted to false before it is stored in the field.
		converter.setFieldValue(item, field, "Not Eligible");
		assertFalse(item.getEligibilityStatus());
	}
}

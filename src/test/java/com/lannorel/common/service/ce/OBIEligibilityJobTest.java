/*
 * Writes OBI eligibility matrix rows tagged for this instance, then asks the session's
 * "obiEligibilityManager" bean which products are eligible for given state criteria. Rows sharing
 * a product and type id form one rule over several states. Include rules need matching states,
 * exclude rules block on them, and rows with the override flag off count as overrides. A product
 * with no rows is not eligible, and a division context makes that division's rules decide.
 */
package com.lannorel.common.service.ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.domain.OBIEligibilityMatrix;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Custom eligibility from OBI matrix rows, through the OBIEligibilityManager bean of a session. */
public class OBIEligibilityJobTest extends StatefulSessionTest {

	/**
	 * Per-instance tag keeps rows from other runs and tests out of the rules below.
	 */
	private final String tag = "J22-" + System.nanoTime();

	// the manager reads the row's override flag inverted: a flagged row is enforced, an unflagged one only overrides
	private void row(String prodId, String division, String type, String typeId, int count, String state, boolean override) {
		OBIEligibilityMatrix row = new OBIEligibilityMatrix();
		row.setName(prodId);
		row.setProdId(prodId);
		row.setDivision(division);
		row.setType(type);
		// Prefixing the type id with the tag keeps rule R1 of this run apart from R1 of any other
		// run.
		row.setTypeId(tag + typeId);
		row.setIntParam(count);
		row.setTarget(state);
		row.setTargetType("State");
		row.setOverride(override);
		session.getDataManager().create(row);
	}

	private static ArrayList<NamedEntity> states(String... ids) {
		ArrayList<NamedEntity> criteria = new ArrayList<NamedEntity>();
		for (String id : ids) {
			NamedEntity state = new NamedEntity();
			state.setId(id);
			state.setName("State");
			criteria.add(state);
		}
		return criteria;
	}

	@Test
	public void eligibilityFromMatrixRows() {
		String phone = tag + "-phone", plan = tag + "-plan", promo = tag + "-promo", none = tag + "-none";
		row(phone, "", "Include if at least", "R1", 1, "CA", true);
		row(phone, "", "Include if at least", "R1", 1, "NV", true);
		row(plan, "", "Exclude if at least", "R2", 1, "CA", true);
		row(promo, "", "Exclude if at least", "R3", 1, "CA", false);

		ICustomEligibilityManager manager = (ICustomEligibilityManager) session.getServiceByName("obiEligibilityManager");
		// Criteria CA and TX: phone's rule is met by CA alone, plan's exclude rule fires on CA,
		// promo's row is unflagged, and none has no rows.
		manager.updateEligibility(new ArrayList<String>(Arrays.asList(phone, plan, promo, none)), states("CA", "TX"), true);

		assertTrue(manager.isEligible(phone));
		assertEquals(1, manager.getEligibilityMatches(phone).size());
		assertEquals("CA", manager.getEligibilityMatches(phone).get(0).getId());
		assertFalse(manager.isEligible(plan));
		// The reason names the rule type, its count, the matched criteria as name|id and the
		// division, "Default" for rows with an empty division.
		assertEquals("Exclude if at least '1' from:  [State|CA].For Default division.", manager.getEligibilityReason(plan));
		assertTrue(manager.isEligibilityOverride(promo));
		assertFalse(manager.isEligibilityOverride(plan));
		assertFalse(manager.isEligible(none));

		// With TX only, neither of phone's states CA or NV matches, so the include rule fails.
		manager.updateEligibility(new ArrayList<String>(Arrays.asList(phone)), states("TX"), true);
		assertFalse(manager.isEligible(phone));
	}

	@Test
	public void divisionRulesAndExactCounts() {
		String phone = tag + "-west";
		row(phone, "West", "Include if exactly", "R4", 2, "CA", true);
		row(phone, "West", "Include if exactly", "R4", 2, "NV", true);
		row(phone, "", "Include if at least", "R5", 1, "CA", true);

		ICustomEligibilityManager manager = (ICustomEligibilityManager) session.getServiceByName("obiEligibilityManager");
		manager.setContext("West");
		// In the West context, rule R4 needs exactly two of CA and NV, and both are given.
		manager.updateEligibility(new ArrayList<String>(Arrays.asList(phone)), states("CA", "NV"), true);
		assertTrue(manager.isEligible(phone));

		manager.reset(true);
		manager.updateEligibility(new ArrayList<String>(Arrays.asList(phone)), states("CA"), true);
		// Only CA matches now, one short of exactly two; the default-division rule R5 would
		// include it, yet the West rule decides.
		assertFalse(manager.isEligible(phone));
		// The context set before reset still applies, as the West division in the reason shows.
		assertTrue(manager.getEligibilityReason(phone).endsWith("For West division."));
	}
}

/*
 * Builds the lookup query that loads an IssPromotion by its string id, doubling single quotes in
 * the id before embedding it.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.template.DataAccessObject;
import com.lannorel.configurator.domain.IssPromotion;
import com.lannorel.data.service.ActionEvent;
import com.lannorel.data.service.QueryObject;

public class IssPromotionDao extends DataAccessObject<IssPromotion, String> {

	@Override
	protected QueryObject constructQueryObjectForId(String id) {
		QueryObject criteria = new QueryObject(IssPromotion.class, ActionEvent.QUERY);
		criteria.setQueryString("[id]='" + quoteLiteral(id) + "'");
		return criteria;
	}

	private static String quoteLiteral(String value) {
		// An id such as a'b becomes a''b and so stays inside the quoted literal; a null id yields
		// the query text [id]='null'.
		return value == null ? null : value.replace("'", "''");
	}

}

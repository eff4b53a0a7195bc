// Stand-in for the lidroid xUtils where-builder (not served by any registry):
// "column op ?" terms joined by AND; the values are kept apart as bound parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	/** AND another term (used by the Selector). A null value means IS NULL. */
	WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) sql.append(" AND ");
		sql.append(column);
		if (value == null) {
			sql.append(" IS NULL");
		} else {
			// Each value becomes a '?' placeholder here; xUtils's WhereBuilder writes it into the
			// SQL text as a literal.
			sql.append(' ').append(op).append(" ?");
			args.add(String.valueOf(value));
		}
		return this;
	}

	/** The values of the '?' in toString(), in order. */
	public String[] args() {
		return args.toArray(new String[0]);
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}

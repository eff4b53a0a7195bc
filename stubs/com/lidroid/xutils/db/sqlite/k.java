// Stand-in for the lidroid xUtils where-builder, under the short name the app uses (not served by any
// registry): "column op ?" terms joined by AND; the values are kept apart as bound parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class k {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static k a(String column, String op, Object value) {
		return new k().b(column, op, value);
	}

	/** AND another term (used by the selector g). A null value means IS NULL. */
	k b(String column, String op, Object value) {
		if (sql.length() > 0) sql.append(" AND ");
		sql.append(column);
		if (value == null) {
			sql.append(" IS NULL");
		} else {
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

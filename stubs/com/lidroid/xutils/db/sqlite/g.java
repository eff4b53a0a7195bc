// Stand-in for the lidroid xUtils selector, under the short name the app uses (not served by any
// registry): SELECT from an entity's table with a where-builder and an ORDER BY.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

public class g {
	private static final ThreadLocal<Object[]> LAST = new ThreadLocal<Object[]>();
	private final Class<?> type;
	private k where;
	private final StringBuilder order = new StringBuilder();

	private g(Class<?> type) {
		this.type = type;
	}

	public static g a(Class<?> type) {
		return new g(type);
	}

	/** WHERE column op value. */
	public g a(String column, String op, Object value) {
		where = k.a(column, op, value);
		return this;
	}

	/** AND column op value. */
	public g b(String column, String op, Object value) {
		where.b(column, op, value);
		return this;
	}

	/** ORDER BY column (ascending). */
	public g a(String column) {
		return a(column, false);
	}

	/** ORDER BY column, descending when desc. */
	public g a(String column, boolean desc) {
		order.append(order.length() == 0 ? " ORDER BY " : ", ").append(column).append(desc ? " DESC" : "");
		return this;
	}

	public Class<?> getEntityType() {
		return type;
	}

	/** SELECT what FROM the table, with '?' for the values of args(). */
	public String sql(String what) {
		return "SELECT " + what + " FROM " + type.getAnnotation(Table.class).name()
				+ (where == null ? "" : " WHERE " + where) + order;
	}

	public String[] args() {
		return where == null ? null : where.args();
	}

	/**
	 * The SELECT * statement with '?' placeholders. The values stay apart: the database helper's
	 * c(String) binds those of the statement made last on its thread (argsOf).
	 */
	@Override
	public String toString() {
		String s = sql("*");
		LAST.set(new Object[] { s, args() });
		return s;
	}

	/** The values for sql if it is the very string toString() made last on this thread, else null. */
	public static String[] argsOf(String sql) {
		Object[] last = LAST.get();
		LAST.remove();
		return last != null && last[0] == sql ? (String[]) last[1] : null;
	}
}

// Stand-in for the lidroid xUtils selector (not served by any registry):
// SELECT from an entity's table with a where-builder and an ORDER BY.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

public class Selector {
	private static final ThreadLocal<Object[]> LAST = new ThreadLocal<Object[]>();
	private final Class<?> type;
	private WhereBuilder where;
	private final StringBuilder order = new StringBuilder();

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	/** WHERE column op value. */
	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	/** AND column op value. */
	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	/** ORDER BY column (ascending). */
	public Selector orderBy(String column) {
		return orderBy(column, false);
	}

	/** ORDER BY column, descending when desc. */
	public Selector orderBy(String column, boolean desc) {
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
	 * execQuery(String) binds those of the statement made last on its thread (argsOf).
	 */
	@Override
	public String toString() {
		// The text keeps '?' placeholders, unlike xUtils, whose selector text carries the values
		// inline as literals; the values are parked per thread for DbUtils.execQuery.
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

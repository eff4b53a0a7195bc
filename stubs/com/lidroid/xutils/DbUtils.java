// Stand-in for the lidroid xUtils database helper (not served by any registry): a small ORM over
// android.database.sqlite, with its config (DaoConfig) and create/upgrade callback (DbUpgradeListener).
// An entity's table is its @Table, its columns the @Id/@Column fields (not @Transient); values always
// go in as bound parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens the config's database; calls its create callback on a new one, its upgrade callback when the version changed. */
	public static DbUtils create(DaoConfig config) {
		DbUtils utils = new DbUtils(config.context.openOrCreateDatabase(config.name, 0, null));
		int old = utils.db.getVersion();
		// On a brand-new database (stored version 0) this stub calls onCreate, which xUtils's
		// DbUpgradeListener does not have; xUtils calls only onUpgrade, and only when a listener
		// is set, whereas here a null callback throws a NullPointerException whenever the versions
		// differ.
		if (old != config.version) {
			if (old == 0) {
				config.callback.onCreate(utils, config.version);
			} else {
				config.callback.onUpgrade(utils, old, config.version);
			}
			utils.db.setVersion(config.version);
		}
		return utils;
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	/** Creates the entity's table if absent, then runs its execAfterTableCreated statements. */
	public synchronized void createTableIfNotExist(Class<?> type) throws DbException {
		if (tables.contains(type)) return;
		Table table = type.getAnnotation(Table.class);
		try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[] { table.name() })) {
			if (!c.moveToFirst()) {
				StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.name()).append(" (");
				List<Field> fields = columns(type);
				for (Field f : fields) {
					Class<?> t = f.getType();
					sql.append(f == fields.get(0) ? "" : ", ").append(column(f)).append(t == String.class ? " TEXT"
							: t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER");
					if (f.isAnnotationPresent(Id.class)) sql.append(autoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
					if (f.isAnnotationPresent(Unique.class)) sql.append(" UNIQUE");
				}
				db.execSQL(sql.append(')').toString());
				for (String s : table.execAfterTableCreated().split(";")) {
					if (s.trim().length() > 0) db.execSQL(s);
				}
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
		tables.add(type);
	}

	/** Save: inserts the row (fails on a key or unique clash); an unset auto-increment id gets the new row id. */
	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		try {
			long row = db.insertOrThrow(table(entity.getClass()), null, values(entity));
			Field id = id(entity.getClass());
			if (autoId(id) && isUnset(id, entity)) {
				id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) row : (Object) row);
			}
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Save or update: inserts, or replaces the row with the same id. */
	public void saveOrUpdate(Object entity) throws DbException {
		Field id = id(entity.getClass());
		if (autoId(id) && isUnset(id, entity)) {
			save(entity);
			return;
		}
		createTableIfNotExist(entity.getClass());
		try {
			db.insertWithOnConflict(table(entity.getClass()), null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Save or update every entity of the list, in one transaction. */
	public void saveOrUpdateAll(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object o : entities) saveOrUpdate(o);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Find by id, or null. */
	public <T> T findById(Class<T> type, Object idValue) throws DbException {
		createTableIfNotExist(type);
		List<T> list = query(type, "SELECT * FROM " + table(type) + " WHERE " + column(id(type)) + " = ? LIMIT 1", new String[] { String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** Find first the selector matches, or null. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = (List<T>) findAll(selector);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Find all the selector matches. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		createTableIfNotExist(selector.getEntityType());
		return query((Class<T>) selector.getEntityType(), selector.sql("*"), selector.args());
	}

	/** Count of the rows the selector matches. */
	public long count(Selector selector) throws DbException {
		createTableIfNotExist(selector.getEntityType());
		try (Cursor c = db.rawQuery(selector.sql("COUNT(*)"), selector.args())) {
			c.moveToFirst();
			return c.getLong(0);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Runs a query; the caller closes the cursor. A selector's toString() comes with its bound values. */
	public Cursor execQuery(String sql) throws DbException {
		try {
			// Values are bound only when sql is the very string Selector.toString() made last on
			// this thread; otherwise none are bound. xUtils runs the text as given, because its
			// selector writes the values into the SQL itself.
			return db.rawQuery(sql, Selector.argsOf(sql));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the entity's rows the where-builder matches. */
	public <T> void delete(Class<T> type, WhereBuilder where) throws DbException {
		createTableIfNotExist(type);
		try {
			db.delete(table(type), where.toString(), where.args());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> type, String sql, String[] args) throws DbException {
		List<T> list = new ArrayList<T>();
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				T o = type.getDeclaredConstructor().newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(column(f));
					if (i < 0 || c.isNull(i)) continue;
					Class<?> t = f.getType();
					f.set(o, t == String.class ? c.getString(i) : t == int.class || t == Integer.class ? (Object) c.getInt(i)
							: t == long.class || t == Long.class ? (Object) c.getLong(i) : t == boolean.class || t == Boolean.class ? (Object) (c.getInt(i) != 0)
							: t == double.class || t == Double.class ? (Object) c.getDouble(i) : (Object) c.getFloat(i));
				}
				list.add(o);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return list;
	}

	private static ContentValues values(Object entity) throws DbException {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				String col = column(f);
				if (autoId(f) && isUnset(f, entity)) continue;
				if (v == null) cv.putNull(col);
				else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
				else if (v instanceof String) cv.put(col, (String) v);
				else if (v instanceof Double || v instanceof Float) cv.put(col, ((Number) v).doubleValue());
				else cv.put(col, ((Number) v).longValue());
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return cv;
	}

	private static String table(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	/** The stored fields: @Id first, then the @Column ones. */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(Transient.class)) continue;
			if (f.isAnnotationPresent(Id.class)) list.add(0, f);
			else if (f.isAnnotationPresent(Column.class)) list.add(f);
			else continue;
			f.setAccessible(true);
		}
		return list;
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null ? id.column() : f.getAnnotation(Column.class).column();
	}

	private static Field id(Class<?> type) {
		return columns(type).get(0);
	}

	private static boolean autoId(Field f) {
		Class<?> t = f.getType();
		return f.isAnnotationPresent(Id.class) && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static boolean isUnset(Field f, Object entity) throws DbException {
		try {
			Object v = f.get(entity);
			return v == null || ((Number) v).longValue() == 0;
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** The database name, its version and the create/upgrade callback. */
	public static class DaoConfig {
		final Context context;
		String name;
		int version = 1;
		DbUpgradeListener callback;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			name = dbName;
		}

		public void setDbVersion(int version) {
			this.version = version;
		}

		public void setDbUpgradeListener(DbUpgradeListener callback) {
			this.callback = callback;
		}
	}

	/** create(DaoConfig) calls it when it opens the database. */
	public interface DbUpgradeListener {
		/** The database was created (it had no version) at this version. */
		void onCreate(DbUtils db, int version);

		/** The database's stored version differs from the config's. */
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}
}

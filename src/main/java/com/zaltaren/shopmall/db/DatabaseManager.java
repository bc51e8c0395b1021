package com.zaltaren.shopmall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stores entities in SQLite, one table per class (named after it), one column per declared
 * non-static field, created on first use. A hidden _id column keys the rows; objects that were
 * read or inserted here remember their _id, so update and deleteList find their row.
 */
public class DatabaseManager extends SQLiteOpenHelper {
	private static DatabaseManager instance;
	/** The entities don't override equals, so this is keyed by identity. */
	private final Map<Object, Long> rowIds = new WeakHashMap<Object, Long>();
	/** The classes whose table this manager has made sure of. */
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DatabaseManager(Context context) {
		super(context, "shopmall.db", null, 1);
	}

	public static void init(Context context) {
		instance = new DatabaseManager(context);
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized <T> List<T> getQueryAll(Class<T> c) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = table(c).query(c.getSimpleName(), null, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				T o = c.newInstance();
				for (Field f : fields(c)) {
					int i = cursor.getColumnIndex(f.getName());
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(o, cursor.getString(i));
					} else if (t == float.class) {
						f.setFloat(o, cursor.getFloat(i));
					} else if (t == double.class) {
						f.setDouble(o, cursor.getDouble(i));
					} else if (t == long.class) {
						f.setLong(o, cursor.getLong(i));
					} else if (t == boolean.class) {
						f.setBoolean(o, cursor.getInt(i) != 0);
					} else {
						f.setInt(o, cursor.getInt(i));
					}
				}
				rowIds.put(o, cursor.getLong(cursor.getColumnIndex("_id")));
				list.add(o);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized void insert(Object o) {
		rowIds.put(o, table(o.getClass()).insert(o.getClass().getSimpleName(), null, values(o)));
	}

	public synchronized void insertAll(List<?> list) {
		for (Object o : list) {
			insert(o);
		}
	}

	/**
	 * A Class argument (callers pass Account.class) does nothing, as does an object this
	 * manager has no row for.
	 */
	public synchronized void update(Object o) {
		Long id = rowIds.get(o);
		if (id == null) {
			return;
		}
		table(o.getClass()).update(o.getClass().getSimpleName(), values(o), "_id=?", new String[]{id.toString()});
	}

	public synchronized void deleteList(List<?> list) {
		for (Object o : list) {
			Long id = rowIds.remove(o);
			if (id != null) {
				table(o.getClass()).delete(o.getClass().getSimpleName(), "_id=?", new String[]{id.toString()});
			}
		}
	}

	/**
	 * Creates the table of c if it is missing (once per class) and returns the database.
	 */
	private SQLiteDatabase table(Class<?> c) {
		SQLiteDatabase db = getWritableDatabase();
		if (tables.contains(c)) {
			return db;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName()
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(c)) {
			Class<?> t = f.getType();
			sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
					: t == float.class || t == double.class ? " REAL" : " INTEGER");
		}
		db.execSQL(sql.append(")").toString());
		tables.add(c);
		return db;
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static ContentValues values(Object o) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(o.getClass())) {
				Object v = f.get(o);
				if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), (String) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}
}

// Stand-in for the sticker SDK's small ORM (not in the tree): stores plain beans in SQLite, one
// table per class (class name with '.' as '_'), one column per non-static, non-transient field of
// a simple type; the int field "id" is the autoincrement key. Tables are created on first use.
package com.ixdetec.baseframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataStore {

    public interface UpgradeListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final String DB_NAME = "bqmm_sdk.db";
    private static DataStore instance;
    private static int version = 1;
    private static UpgradeListener upgradeListener;

    private final SQLiteDatabase db;
    private final Set<String> createdTables = new HashSet<String>();

    private DataStore(Context context) {
        db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                if (upgradeListener != null) {
                    upgradeListener.onUpgrade(database, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    /** Sets the schema version and the upgrade steps; call before the first getInstance. */
    public static synchronized void init(Context context, int dbVersion, UpgradeListener listener) {
        version = dbVersion;
        upgradeListener = listener;
        getInstance(context);
    }

    public static synchronized DataStore getInstance(Context context) {
        if (instance == null) {
            instance = new DataStore(context);
        }
        return instance;
    }

    public static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                if (sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class
                || t == Date.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return null;
    }

    private synchronized void ensureTable(Class<?> clazz) {
        String table = tableName(clazz);
        if (createdTables.contains(table)) {
            return;
        }
        db.execSQL(createTableSql(clazz));
        // Columns added to the bean after the table was made are added here.
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        for (Field f : columns(clazz)) {
            if (!existing.contains(f.getName())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        createdTables.add(table);
    }

    /** The CREATE TABLE IF NOT EXISTS statement of the class's table. */
    public static String createTableSql(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
        boolean first = true;
        for (Field f : columns(clazz)) {
            if (!first) sql.append(", ");
            first = false;
            if (f.getName().equals("id")) {
                sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
        }
        return sql.append(")").toString();
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : columns(clazz)) {
            if (f.getName().equals("id")) return f;
        }
        return null;
    }

    private static ContentValues toValues(Object o, boolean withId) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(o.getClass())) {
                if (f.getName().equals("id") && !withId) continue;
                Object v = f.get(o);
                String n = f.getName();
                if (v == null) cv.putNull(n);
                else if (v instanceof String) cv.put(n, (String) v);
                else if (v instanceof Boolean) cv.put(n, ((Boolean) v) ? 1 : 0);
                else if (v instanceof Date) cv.put(n, ((Date) v).getTime());
                else if (v instanceof Integer || v instanceof Short) cv.put(n, ((Number) v).intValue());
                else if (v instanceof Long) cv.put(n, (Long) v);
                else if (v instanceof Number) cv.put(n, ((Number) v).doubleValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private static <T> T fromCursor(Cursor c, Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            T o = ctor.newInstance();
            for (Field f : columns(clazz)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(o, c.getString(i));
                else if (t == int.class || t == Integer.class) f.set(o, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(o, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(o, c.getShort(i));
                else if (t == boolean.class || t == Boolean.class) f.set(o, c.getInt(i) != 0);
                else if (t == Date.class) f.set(o, new Date(c.getLong(i)));
                else if (t == float.class || t == Float.class) f.set(o, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(o, c.getDouble(i));
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + clazz.getName(), e);
        }
    }

    private <T> List<T> query(Class<T> clazz, String sql) {
        return query(clazz, sql, null);
    }

    private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
        ensureTable(clazz);
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c, clazz));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void save(Object o) {
        ensureTable(o.getClass());
        long rowId = db.insert(tableName(o.getClass()), null, toValues(o, false));
        Field id = idField(o.getClass());
        if (id != null && rowId != -1) {
            try {
                if (id.getType() == long.class || id.getType() == Long.class) id.set(o, rowId);
                else id.set(o, (int) rowId);
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    public void saveAll(List<?> list) {
        if (list == null) return;
        db.beginTransaction();
        try {
            for (Object o : list) {
                save(o);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the row with the object's id. */
    public void update(Object o) {
        ensureTable(o.getClass());
        db.update(tableName(o.getClass()), toValues(o, false), "id=?", new String[]{idOf(o)});
    }

    /** Deletes the row with the object's id. */
    public void delete(Object o) {
        ensureTable(o.getClass());
        db.delete(tableName(o.getClass()), "id=?", new String[]{idOf(o)});
    }

    private static String idOf(Object o) {
        Field id = idField(o.getClass());
        if (id == null) throw new IllegalArgumentException(o.getClass().getName() + " has no id");
        try {
            return String.valueOf(id.get(o));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        ensureTable(clazz);
        db.execSQL("DELETE FROM " + tableName(clazz) + " WHERE " + where);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, "SELECT * FROM " + tableName(clazz));
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, "SELECT * FROM " + tableName(clazz) + " WHERE " + where);
    }

    /** Rows matching a where clause with ? placeholders, the values given apart. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] args) {
        return query(clazz, "SELECT * FROM " + tableName(clazz) + " WHERE " + where, args);
    }

    /** The first rows by id, at most limit of them. */
    public <T> List<T> findByLimit(Class<T> clazz, int limit) {
        return query(clazz, "SELECT * FROM " + tableName(clazz) + " ORDER BY id LIMIT " + limit);
    }

    /** Deletes the first rows by id, at most limit of them. */
    public void deleteByLimit(Class<?> clazz, int limit) {
        ensureTable(clazz);
        String t = tableName(clazz);
        db.execSQL("DELETE FROM " + t + " WHERE id IN (SELECT id FROM " + t + " ORDER BY id LIMIT " + limit + ")");
    }

    public long count(Class<?> clazz) {
        ensureTable(clazz);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tableName(clazz), null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}

// Stand-in for LitePal 1.x's DataSupport (library not served here). A subclass is stored in the
// table named after its simple class name, created on first use in LitePal's database: an auto "id"
// column plus one column per declared non-static, non-transient field of type String, int, long,
// boolean, float, double (or boxed), named as the field. Conditions are LitePal style, the clause
// first and then its values, which are passed as parameters: where("userId = ? and configKey = ?",
// userId, key).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    /** The row this object was saved to or loaded from; 0 while unsaved. */
    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Inserts this object, or updates its row if it was saved or loaded before. */
    public boolean save() {
        SQLiteDatabase db = database(getClass());
        if (baseObjId > 0) {
            return db.update(getClass().getSimpleName(), values(), "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = db.insert(getClass().getSimpleName(), null, values());
        return baseObjId > 0;
    }

    /** Updates every row matching the conditions with this object's values, or saves it if none match. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions.length == 0) {
            return save();
        }
        SQLiteDatabase db = database(getClass());
        try (Cursor c = db.query(getClass().getSimpleName(), new String[]{"id"}, conditions[0], args(conditions),
                null, null, "id", "1")) {
            if (!c.moveToFirst()) {
                return save();
            }
            baseObjId = c.getLong(0);
        }
        return db.update(getClass().getSimpleName(), values(), conditions[0], args(conditions)) > 0;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** LitePal's database, with the model's table created if it is not there yet. */
    static SQLiteDatabase database(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** Loads the rows matching the conditions, in id order, at most limit of them (null: all). */
    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor c = database(modelClass).query(modelClass.getSimpleName(), null,
                conditions.length > 0 ? conditions[0] : null, args(conditions), null, null, "id", limit)) {
            while (c.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                ((DataSupport) model).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                for (Field f : columns(modelClass)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(model, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(model, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(model, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(model, c.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(model, c.getFloat(i));
                    } else {
                        f.set(model, c.getDouble(i));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }
}

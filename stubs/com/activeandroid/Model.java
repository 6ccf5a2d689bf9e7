// Stand-in for the ActiveAndroid library's Model class, written for this project.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Map;

/** Base class of a table row; the @Column fields are its columns, plus the id. */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row (no id yet) or updates it by id; returns the row id. */
    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> entry : info.getColumns().entrySet()) {
                putValue(values, entry.getKey(), entry.getValue().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Stub-only behaviour: ActiveAndroid's save() updates by id without checking the count,
        // never reinserts a missing row, and inserts with insert(), which returns -1 instead of
        // throwing.
        if (mId != null) {
            int count = db.update(info.getTableName(), values, info.getIdName() + "=?",
                    new String[] {String.valueOf(mId)});
            if (count > 0) {
                return mId;
            }
            // The row is gone: insert it again under the same id.
            values.put(info.getIdName(), mId);
        }
        mId = db.insertOrThrow(info.getTableName(), null, values);
        return mId;
    }

    /** Deletes this row by id. */
    public final void delete() {
        // ActiveAndroid's delete() has no such guard.
        if (mId == null) {
            return;
        }
        TableInfo info = Cache.getTableInfo(getClass());
        ActiveAndroid.getDatabase().delete(info.getTableName(), info.getIdName() + "=?",
                new String[] {String.valueOf(mId)});
    }

    /** Fills the id and the @Column fields from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        int idIndex = cursor.getColumnIndex(info.getIdName());
        if (idIndex >= 0) {
            mId = cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
        }
        try {
            for (Map.Entry<String, Field> entry : info.getColumns().entrySet()) {
                int index = cursor.getColumnIndex(entry.getKey());
                if (index >= 0) {
                    readValue(cursor, index, entry.getValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Anything not numeric, Boolean or null is stored as toString() here; ActiveAndroid stores a
     * Model field as the referenced row's id and converts other types through type serializers.
     */
    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else {
            values.put(key, value.toString());
        }
    }

    private void readValue(Cursor c, int i, Field field) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (c.isNull(i) && !t.isPrimitive()) {
            field.set(this, null);
        } else if (t == int.class || t == Integer.class) {
            field.set(this, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            field.set(this, c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            field.set(this, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            field.set(this, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(this, c.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            field.set(this, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            field.set(this, c.getDouble(i));
        } else if (t == String.class) {
            field.set(this, c.getString(i));
        }
    }
}

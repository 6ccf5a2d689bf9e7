// Stand-in for the ActiveAndroid library's TableInfo class, written for this project.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Table name and @Column fields of a model class. */
public final class TableInfo {
    public static final String ID_COLUMN = "id";

    private final Class<? extends Model> mType;
    private final String mTableName;
    private final Map<String, Field> mColumns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !mColumns.containsKey(column.name())) {
                    field.setAccessible(true);
                    mColumns.put(column.name(), field);
                }
            }
        }
    }

    public Class<? extends Model> getType() {
        return mType;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getIdName() {
        return ID_COLUMN;
    }

    /** Column name to field, in declaration order. */
    public Map<String, Field> getColumns() {
        return Collections.unmodifiableMap(mColumns);
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(mTableName).append(" (").append(ID_COLUMN)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
            sql.append(", ").append(entry.getKey()).append(' ')
                    .append(sqlType(entry.getValue().getType()));
        }
        return sql.append(')').toString();
    }

    /**
     * Other types get TEXT here; ActiveAndroid maps byte arrays to BLOB and Model fields to
     * INTEGER.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }
}

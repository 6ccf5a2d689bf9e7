// Stand-in for the ActiveAndroid library's From query part, written for this project.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT or DELETE on one model table. The where, orderBy and limit parts may be set in any
 * order; where arguments are always bound as parameters.
 */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private Object[] mArgs = new Object[0];
    private String mOrderBy;
    private Integer mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args != null ? args : new Object[0];
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    /** Runs the query: returns the matching rows, or an empty list for a delete. */
    public <T extends Model> List<T> execute() {
        TableInfo info = Cache.getTableInfo(mType);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String whereSql = mWhere != null ? " WHERE " + mWhere : "";
        List<T> result = new ArrayList<>();
        if (mDelete) {
            SQLiteStatement statement = db.compileStatement(
                    "DELETE FROM " + info.getTableName() + whereSql);
            try {
                bindArgs(statement);
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
            // A delete gives an empty list here; ActiveAndroid's execute gives null for it.
            return result;
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getTableName())
                .append(whereSql);
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit.intValue());
        }
        Cursor cursor = db.rawQueryWithFactory((database, driver, editTable, query) -> {
            bindArgs(query);
            return new SQLiteCursor(driver, editTable, query);
        }, sql.toString(), null, null);
        try {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T model = (T) mType.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + mType.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Binds the args in order: null as NULL, Boolean as "1"/"0", anything else as its text. */
    private void bindArgs(SQLiteProgram program) {
        for (int i = 0; i < mArgs.length; i++) {
            Object arg = mArgs[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                program.bindString(i + 1, (Boolean) arg ? "1" : "0");
            } else {
                program.bindString(i + 1, String.valueOf(arg));
            }
        }
    }
}

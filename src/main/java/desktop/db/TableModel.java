/*
 * Gives ActiveAndroid models a truncate helper that empties a model's table and resets its SQLite
 * autoincrement counter, so new rows are numbered from the start again.
 */
package desktop.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * TableModel for truncate feature
 */
public abstract class TableModel extends Model {

    public static void truncate(Class<? extends Model> clazz) {

        final TableInfo tableInfo = Cache.getTableInfo(clazz);

        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", tableInfo.getTableName()));
        ActiveAndroid.execSQL(String.format("DELETE FROM sqlite_sequence WHERE name='%s';", tableInfo.getTableName()));
    }
}

// Stand-in for the ActiveAndroid library's Cache class, written for this project.
package com.activeandroid;

import java.util.HashMap;
import java.util.Map;

/** Keeps one TableInfo per model class and makes sure its table exists. */
public final class Cache {
    private static final Map<Class<? extends Model>, TableInfo> sTables = new HashMap<>();

    private Cache() {
    }

    /**
     * The first lookup creates the table; ActiveAndroid creates its tables together with the
     * database.
     */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            ActiveAndroid.execSQL(info.getCreateSql());
            sTables.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        sTables.clear();
    }
}

// Stand-in for the ActiveAndroid library's Delete query, written for this project.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a DELETE query: new Delete().from(Type.class).where(...).execute() */
public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}

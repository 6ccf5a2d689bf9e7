// Stand-in for the ActiveAndroid library's Select query, written for this project.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a SELECT * query: new Select().from(Type.class)... */
public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}

// Stand-in for LitePal's org.litepal.LitePal: the static entry points over the database that
// assets/litepal.xml describes (see tablemanager.Connector and crud.DataHandler).
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;
import org.litepal.tablemanager.Connector;

import java.util.Arrays;
import java.util.List;

public final class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        Connector.setContext(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return DataHandler.query(modelClass, null, null, null, null);
    }

    /** Deletes the row with this id; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        // Only this row goes. LitePal's delete also removes the rows associated with it.
        return Connector.getDatabase().delete(DataHandler.getTableName(modelClass), "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching conditions (a where clause, then its arguments), or all rows. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length == 0 ? null : conditions[0];
        String[] whereArgs = conditions.length == 0 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return Connector.getDatabase().delete(DataHandler.getTableName(modelClass), where, whereArgs);
    }
}

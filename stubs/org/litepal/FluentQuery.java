// Stand-in for LitePal's org.litepal.FluentQuery: a query on a model's table built up with where
// and order, then run by find or findFirst.
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private String where;
    private String[] whereArgs;
    private String orderBy;

    FluentQuery() {
    }

    /** conditions: a where clause with "?" placeholders, then its arguments. */
    public FluentQuery where(String... conditions) {
        where = conditions[0];
        whereArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.query(modelClass, where, whereArgs, orderBy, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = DataHandler.query(modelClass, where, whereArgs, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}

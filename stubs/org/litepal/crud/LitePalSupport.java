// Stand-in for LitePal's org.litepal.crud.LitePalSupport: the base class of models stored in
// their own table (see DataHandler for the mapping). baseObjId is the row id, 0 while unsaved.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.util.Arrays;
import java.util.List;

public class LitePalSupport {

    long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the model, or updates its row if it is saved already; false if that failed. */
    public boolean save() {
        try {
            saveToDatabase(Connector.getDatabase());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Updates with this model's values every row matching conditions (a where clause with "?"
     * placeholders, then its arguments), or saves it as a new row when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends LitePalSupport> rows = DataHandler.query(getClass(), conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length), null, null);
        if (rows.isEmpty()) {
            return save();
        }
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (LitePalSupport row : rows) {
                baseObjId = row.baseObjId;
                saveToDatabase(db);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the model's row; returns the number of rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        // Only this row goes. LitePal's delete also removes the rows associated with the model.
        int rows = Connector.getDatabase().delete(DataHandler.getTableName(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    private void saveToDatabase(SQLiteDatabase db) throws IllegalAccessException {
        String table = DataHandler.getTableName(getClass());
        if (isSaved()) {
            db.update(table, DataHandler.toContentValues(this), "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            long id = db.insertOrThrow(table, null, DataHandler.toContentValues(this));
            DataHandler.assignId(this, id);
        }
    }
}

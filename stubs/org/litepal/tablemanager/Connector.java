// Stand-in for LitePal's org.litepal.tablemanager.Connector: opens the app's SQLite database as
// assets/litepal.xml describes it (dbname, version, mapped classes) and creates the tables of the
// mapped classes.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataHandler;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class Connector {

    private static Context context;
    private static SQLiteOpenHelper helper;

    private Connector() {
    }

    public static void setContext(Context context) {
        Connector.context = context;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = openHelper();
        }
        return helper.getWritableDatabase();
    }

    private static SQLiteOpenHelper openHelper() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        String dbName = null;
        int version = 1;
        List<String> classNames = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                // Any other tag, such as storage or cases, is passed over here, whereas LitePal
                // applies them.
                switch (parser.getName()) {
                    case "dbname":
                        dbName = value;
                        break;
                    case "version":
                        version = Integer.parseInt(value);
                        break;
                    case "mapping":
                        classNames.add(parser.getAttributeValue(null, "class"));
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read assets/litepal.xml", e);
        }
        if (dbName == null) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        String fileName = dbName.endsWith(".db") ? dbName : dbName + ".db";
        return new SQLiteOpenHelper(context, fileName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made only when the database file is first created, so a class added
                // to the mapping later gets no table here. LitePal itself creates such a table
                // once the version in litepal.xml goes up.
                createTables(db, classNames);
            }

            // The database stays at the one version that assets/litepal.xml gives: nothing upgrades.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static void createTables(SQLiteDatabase db, List<String> classNames) {
        for (String className : classNames) {
            Class<?> modelClass;
            try {
                modelClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mapped class not found: " + className, e);
            }
            String table = DataHandler.getTableName(modelClass);
            List<Field> fields = DataHandler.getColumnFields(modelClass);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (Field field : fields) {
                sql.append(", ").append(DataHandler.getColumnName(field)).append(' ')
                        .append(DataHandler.getColumnType(field));
            }
            db.execSQL(sql.append(')').toString());
        }
    }
}

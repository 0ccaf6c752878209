// Stand-in for LitePal's org.litepal.crud.DataHandler: maps model classes to tables by reflection.
// The table is the lower-cased simple class name; each non-static field of a supported type
// (boolean, int, long, float, double, String, boxed or not) not marked @Column(ignore = true) is a
// lower-cased column; a field named "id" holds the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DataHandler {

    private DataHandler() {
    }

    public static String getTableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static String getColumnName(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    public static String getColumnType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "text";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        return "integer";
    }

    /** The mapped fields of modelClass and its superclasses below LitePalSupport, the id field excepted. */
    public static List<Field> getColumnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || (column != null && column.ignore()) || !isSupported(field.getType())
                        || isIdField(field)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only these types become columns. LitePal itself also maps short, byte, char and
     * java.util.Date fields, and it turns fields holding other models into associations; here all
     * of those are skipped.
     */
    private static boolean isSupported(Class<?> type) {
        return type == String.class || type == boolean.class || type == Boolean.class
                || type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == float.class || type == Float.class || type == double.class || type == Double.class;
    }

    private static boolean isIdField(Field field) {
        Class<?> type = field.getType();
        return field.getName().equalsIgnoreCase("id")
                && (type == long.class || type == Long.class || type == int.class || type == Integer.class);
    }

    private static Field getIdField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && isIdField(field)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static ContentValues toContentValues(LitePalSupport model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : getColumnFields(model.getClass())) {
            String column = getColumnName(field);
            Object value = field.get(model);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        }
        return values;
    }

    /** Gives the model its row id, in baseObjId and in its own id field if it has one. */
    static void assignId(LitePalSupport model, long id) throws IllegalAccessException {
        model.baseObjId = id;
        Field idField = getIdField(model.getClass());
        if (idField != null) {
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(model, (int) id);
            } else {
                idField.set(model, id);
            }
        }
    }

    /** Runs a query on the model's table and builds one model per row. */
    public static <T> List<T> query(Class<T> modelClass, String where, String[] whereArgs,
                                    String orderBy, String limit) {
        SQLiteDatabase db = org.litepal.tablemanager.Connector.getDatabase();
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(getTableName(modelClass), null, where, whereArgs, null, null, orderBy, limit)) {
            List<Field> fields = getColumnFields(modelClass);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                assignId((LitePalSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(getColumnName(field));
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(model, cursor.getString(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(model, cursor.getInt(index) != 0);
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(model, cursor.getFloat(index));
                    } else {
                        field.set(model, cursor.getDouble(index));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName() + " from its table", e);
        }
        return result;
    }

    /**
     * Uses the constructor with the fewest parameters, passing each a default value (false, 0 or
     * ""), so models whose constructor takes arguments can be built too.
     */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
            if (!constructor.isSynthetic() && (best == null
                    || constructor.getParameterTypes().length < best.getParameterTypes().length)) {
                best = constructor;
            }
        }
        if (best == null) {
            throw new InstantiationException("No constructor for " + modelClass.getName());
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == boolean.class) {
                args[i] = false;
            } else if (type == int.class) {
                args[i] = 0;
            } else if (type == long.class) {
                args[i] = 0L;
            } else if (type == float.class) {
                args[i] = 0f;
            } else if (type == double.class) {
                args[i] = 0d;
            } else if (type == String.class) {
                args[i] = "";
            }
        }
        best.setAccessible(true);
        return (T) best.newInstance(args);
    }
}

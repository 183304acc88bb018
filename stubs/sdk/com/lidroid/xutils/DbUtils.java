/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils), which no registry serves: keeps entities in
 * the library's own database file, one table per class (named after the class) with a column per
 * plain field (numbers, booleans, strings and enums), as xUtils 2 does.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {
    private static final List<Class<?>> PLAIN_TYPES = Arrays.asList(String.class, int.class, Integer.class,
            long.class, Long.class, boolean.class, Boolean.class, float.class, Float.class, double.class,
            Double.class, short.class, Short.class);
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        // A new instance and database handle are made on every call, while xUtils 2 keeps one
        // DbUtils per database name.
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        if (!tableIsExist(entityType)) {
            return null;
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = database.query(tableName(entityType), null, null, null, null, null, null)) {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : columns(entityType)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) {
            database.delete(tableName(entityType), null, null);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Class<?> entityType = entities.get(0).getClass();
        List<Field> columns = columns(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(entityType)).append("\" (");
        for (int i = 0; i < columns.size(); i++) {
            String name = columns.get(i).getName();
            sql.append(i == 0 ? "" : ", ").append('"').append(name).append('"');
            if (isId(name)) sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        database.execSQL(sql.append(')').toString());
        try {
            for (Object entity : entities) {
                ContentValues values = new ContentValues();
                for (Field field : columns) {
                    Object value = field.get(entity);
                    if (value == null || isId(field.getName()) && ((Number) value).longValue() == 0) {
                        continue;
                    }
                    if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
                    values.put(field.getName(), value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
                }
                database.insert(tableName(entityType), null, values);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private boolean tableIsExist(Class<?> entityType) {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(entityType)})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static String tableName(Class<?> entityType) {
        // The @Table annotation is not read here: the name always comes from the class, which
        // xUtils 2 does only when that annotation is absent.
        return entityType.getName().replace('.', '_');
    }

    private static boolean isId(String column) {
        // The id is found by its name alone, not also by an @Id annotation as in xUtils 2.
        return "id".equals(column) || "_id".equals(column);
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> columns = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            Class<?> type = field.getType();
            // Fields such as Date or byte[] get no column here, while xUtils 2 converts them;
            // @Column and @Transient are not read either.
            boolean plain = type.isEnum() || PLAIN_TYPES.contains(type);
            if (plain && (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        return cursor.getString(index);
    }
}

/*
 * Maps fields marked with Column in Entity subclasses to rows of SQLite tables, by reflection.
 * save, delete and Query each get the database through ORMDroidApplication, which creates a
 * class's table from createTableSql the first time that class is used. columns() supplies the
 * fields for creating, writing and loading alike. MAPPINGS turns each field type into a SQL type,
 * a ContentValues entry and back again. Loading builds an instance with the no-argument
 * constructor, and a field that holds another entity is followed into that entity's table.
 */
package com.garralia.ormdroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base class of the stored classes. Each field marked with Column is a column of the class's table
 * (named by Table); the field named id is the primary key, 0 until the row is first saved.
 */
public abstract class Entity {
    /**
     * The key is found by this Column name, not by the Java field name: idField and save both
     * compare against it.
     */
    private static final String ID = "id";
    private static final MappingList MAPPINGS = new MappingList();

    static {
        // Integer.TYPE is the primitive int, so this covers int fields; Field.get hands their
        // value over boxed, which is why encode casts to Integer.
        MAPPINGS.addMapping(new TypeMapping(Integer.TYPE, "INTEGER") {
            void encode(ContentValues values, String column, Object value) {
                values.put(column, (Integer) value);
            }

            Object decode(Cursor cursor, int index, Class<?> fieldType) {
                return cursor.getInt(index);
            }
        });
        MAPPINGS.addMapping(new TypeMapping(Double.TYPE, "REAL") {
            void encode(ContentValues values, String column, Object value) {
                values.put(column, (Double) value);
            }

            Object decode(Cursor cursor, int index, Class<?> fieldType) {
                return cursor.getDouble(index);
            }
        });
        MAPPINGS.addMapping(new TypeMapping(String.class, "TEXT") {
            void encode(ContentValues values, String column, Object value) {
                values.put(column, (String) value);
            }

            Object decode(Cursor cursor, int index, Class<?> fieldType) {
                return cursor.getString(index);
            }
        });
        // Dates are stored as milliseconds, so they order and compare as numbers.
        MAPPINGS.addMapping(new TypeMapping(Date.class, "INTEGER") {
            void encode(ContentValues values, String column, Object value) {
                values.put(column, ((Date) value).getTime());
            }

            // Read back with getLong, because millisecond values exceed the int range.
            Object decode(Cursor cursor, int index, Class<?> fieldType) {
                return new Date(cursor.getLong(index));
            }
        });
        // A reference to another entity is stored as that entity's id and read back as the loaded
        // entity; when its row is gone, as an entity that holds only that id.
        MAPPINGS.addMapping(new TypeMapping(Entity.class, "INTEGER") {
            // Writes only the referenced entity's id, which is 0 if that entity was never saved;
            // this call does not save the referenced row.
            void encode(ContentValues values, String column, Object value) {
                values.put(column, ((Entity) value).getId());
            }

            @SuppressWarnings("unchecked")
            Object decode(Cursor cursor, int index, Class<?> fieldType) {
                // The field's declared type picks the table, so the reference loads as that
                // subclass rather than as Entity.
                Class<? extends Entity> entityClass = (Class<? extends Entity>) fieldType;
                // findById goes through database() and load, so the referenced entity's own
                // references are decoded in turn, with one query per reference.
                Entity entity = findById(entityClass, cursor.getLong(index));
                if (entity == null) {
                    entity = newEntity(entityClass);
                    set(idField(entityClass), entity, cursor.getInt(index));
                }
                return entity;
            }
        });
    }

    /**
     * Only builds the query; nothing reaches the database until execute or executeMulti runs.
     */
    public static <T extends Entity> Query<T> query(Class<T> entityClass) {
        return new Query<T>(entityClass);
    }

    /** Inserts the row while id is 0 and sets id from it; otherwise updates the row with that id. */
    public void save() {
        // Getting the database also creates this class's table if it has not been created since
        // the helper was set.
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        for (Field field : columns(getClass())) {
            String column = columnName(field);
            // The key is never written: on insert SQLite assigns it through AUTOINCREMENT, and on
            // update the row keeps its own key.
            if (column.equals(ID)) {
                continue;
            }
            Object value = get(field, this);
            // A null reference or string field is written as SQL NULL, which clears the column on
            // update; primitive fields are never null here.
            if (value == null) {
                values.putNull(column);
            } else {
                MAPPINGS.findMapping(field.getType()).encode(values, column, value);
            }
        }
        long id = getId();
        if (id == 0) {
            // insertOrThrow returns the new row id, and throws if the insert fails, leaving id at
            // 0. The id is stored back as an int, so a later save takes the update branch.
            id = db.insertOrThrow(tableName(getClass()), null, values);
            set(idField(getClass()), this, (int) id);
        } else {
            // Matches by key only; if that row was deleted, the update changes nothing and no row
            // is inserted again.
            db.update(tableName(getClass()), values, ID + " = ?", new String[] { String.valueOf(id) });
        }
    }

    public void delete() {
        // The object keeps its id afterwards, so calling save on it again goes to the update
        // branch.
        database(getClass()).delete(tableName(getClass()), ID + " = ?", new String[] { String.valueOf(getId()) });
    }

    /** A query on one entity class; the where and order texts are SQL, as the caller writes them. */
    public static class Query<T extends Entity> {
        private final Class<T> entityClass;
        private String where;
        private String orderBy;
        /**
         * Kept as text because the query API takes the limit as a string; for example, limit(5)
         * stores "5".
         */
        private String limit;

        Query(Class<T> entityClass) {
            this.entityClass = entityClass;
        }

        public Query<T> where(String where) {
            this.where = where;
            return this;
        }

        public Query<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Query<T> limit(int limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        /** The first row, or null when there is none. */
        public T execute() {
            // Every matching row is loaded before the first is taken, so without limit(1) a broad
            // where reads the whole result.
            List<T> rows = executeMulti();
            return rows.isEmpty() ? null : rows.get(0);
        }

        public List<T> executeMulti() {
            Cursor cursor = database(entityClass).query(tableName(entityClass), null, where, null, null, null,
                    orderBy, limit);
            try {
                List<T> rows = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    rows.add(load(entityClass, cursor));
                }
                return rows;
            } finally {
                cursor.close();
            }
        }
    }

    static String createTableSql(Class<? extends Entity> entityClass) {
        // For a class Ciclo with no Table, and int fields whose Column names are id and giorni,
        // this builds CREATE TABLE IF NOT EXISTS Ciclo (id INTEGER PRIMARY KEY AUTOINCREMENT,
        // giorni INTEGER). An existing table is left as it is, so fields added later get no column
        // from here.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityClass)).append(" (");
        String separator = "";
        for (Field field : columns(entityClass)) {
            String column = columnName(field);
            sql.append(separator).append(column).append(' ');
            // The column named id becomes the key whatever its field type; every other field type
            // needs a mapping.
            sql.append(column.equals(ID) ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                    : MAPPINGS.findMapping(field.getType()).sqlType());
            separator = ", ";
        }
        return sql.append(')').toString();
    }

    private static <T extends Entity> T findById(Class<T> entityClass, long id) {
        Cursor cursor = database(entityClass).query(tableName(entityClass), null, ID + " = ?",
                new String[] { String.valueOf(id) }, null, null, null);
        try {
            return cursor.moveToFirst() ? load(entityClass, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static <T extends Entity> T newEntity(Class<T> entityClass) {
        try {
            // getDeclaredConstructor is used without setAccessible, so a constructor that is
            // missing or out of reach fails here and is rethrown as IllegalStateException.
            return entityClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + entityClass.getName(), e);
        }
    }

    private static <T extends Entity> T load(Class<T> entityClass, Cursor cursor) {
        T entity = newEntity(entityClass);
        for (Field field : columns(entityClass)) {
            // getColumnIndex gives -1 for a field whose column the cursor lacks, and such a field
            // is skipped.
            int index = cursor.getColumnIndex(columnName(field));
            // A NULL column leaves the field as the constructor set it.
            if (index >= 0 && !cursor.isNull(index)) {
                set(field, entity, MAPPINGS.findMapping(field.getType()).decode(cursor, index, field.getType()));
            }
        }
        return entity;
    }

    private static SQLiteDatabase database(Class<? extends Entity> entityClass) {
        // ORMDroidApplication.initialize and setDatabaseHelper must have run first; before that
        // there is no singleton or helper to open.
        return ORMDroidApplication.getSingleton().getDatabase(entityClass);
    }

    private long getId() {
        return ((Number) get(idField(getClass()), this)).longValue();
    }

    private static String tableName(Class<?> entityClass) {
        Table table = entityClass.getAnnotation(Table.class);
        return table != null ? table.name() : entityClass.getSimpleName();
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static List<Field> columns(Class<?> entityClass) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up to, but not including, Entity, so the subclass's own fields come
        // first and inherited ones follow; the class must extend Entity for the walk to stop.
        for (Class<?> c = entityClass; c != Entity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> entityClass) {
        for (Field field : columns(entityClass)) {
            if (columnName(field).equals(ID)) {
                return field;
            }
        }
        throw new IllegalStateException(entityClass.getName() + " has no id column");
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.garralia.ormdroid;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * How one Java type is stored in a column: its SQL type, how a value is written into a row and how
 * it is read back for a field.
 */
abstract class TypeMapping {
    private final Class<?> javaType;
    private final String sqlType;

    TypeMapping(Class<?> javaType, String sqlType) {
        this.javaType = javaType;
        this.sqlType = sqlType;
    }

    Class<?> javaType() {
        return javaType;
    }

    String sqlType() {
        return sqlType;
    }

    /** Puts a non-null field value into the row under the column name. */
    abstract void encode(ContentValues values, String column, Object value);

    /** Reads a non-null column back as a value for a field of the given type. */
    abstract Object decode(Cursor cursor, int index, Class<?> fieldType);
}

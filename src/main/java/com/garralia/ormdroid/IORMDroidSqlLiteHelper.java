/*
 * Supplies a SQLiteOpenHelper for a given context, database name and version.
 */
package com.garralia.ormdroid;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public interface IORMDroidSqlLiteHelper {

    SQLiteOpenHelper getHelper(Context context, String dbName, int dbVersion);
}

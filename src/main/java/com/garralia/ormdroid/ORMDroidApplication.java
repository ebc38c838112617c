package com.garralia.ormdroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the database of the application: its name and version come from the meta-data
 * ormdroid.database.name and ormdroid.database.version of the manifest's application element, and
 * it is opened through the helper handed to setDatabaseHelper.
 */
public class ORMDroidApplication {
    static final String META_DATABASE_NAME = "ormdroid.database.name";
    static final String META_DATABASE_VERSION = "ormdroid.database.version";

    private static ORMDroidApplication singleton;

    private final String databaseName;
    private final String databaseVersion;
    private SQLiteOpenHelper databaseHelper;
    /** Tables already created in the open database, so each is created once. */
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private ORMDroidApplication(String databaseName, String databaseVersion) {
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    public static void initialize(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        Bundle meta = info.metaData;
        // aapt stores a numeric value as a number, so both are read as plain objects.
        singleton = new ORMDroidApplication(String.valueOf(meta.get(META_DATABASE_NAME)),
                String.valueOf(meta.get(META_DATABASE_VERSION)));
    }

    public static ORMDroidApplication getSingleton() {
        return singleton;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public void setDatabaseHelper(SQLiteOpenHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        createdTables.clear();
    }

    /** The open database, with the table of the given entity class created if it is not there. */
    SQLiteDatabase getDatabase(Class<? extends Entity> entityClass) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (createdTables.add(entityClass)) {
            db.execSQL(Entity.createTableSql(entityClass));
        }
        return db;
    }
}

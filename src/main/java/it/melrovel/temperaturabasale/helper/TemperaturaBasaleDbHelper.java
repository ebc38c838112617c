/*
 * SQLiteOpenHelper that Application installs into ORMDroid; it creates no tables itself.
 */
package it.melrovel.temperaturabasale.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TemperaturaBasaleDbHelper extends SQLiteOpenHelper {

	public TemperaturaBasaleDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade targeting version 2 adds the NumMisurazioni column that
		// Ciclo.numeroMisurazioni maps to.
		if (newVersion==2) {
			StringBuilder createQuery = new StringBuilder();
			createQuery.append("ALTER TABLE Ciclo ADD NumMisurazioni INTEGER;");
			db.execSQL(createQuery.toString());
		}
	}

}

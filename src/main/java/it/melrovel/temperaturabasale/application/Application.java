/*
 * Sets up the ORMDroid database layer at app start: it initializes the library, then installs a
 * TemperaturaBasaleDbHelper built from the library's configured database name and version.
 */
package it.melrovel.temperaturabasale.application;

import com.garralia.ormdroid.ORMDroidApplication;

import it.melrovel.temperaturabasale.helper.TemperaturaBasaleDbHelper;

public class Application extends android.app.Application {
	
	@Override
    public void onCreate() {
        super.onCreate();
    	
        try {
			ORMDroidApplication.initialize(this);
			
			String mDBName =ORMDroidApplication.getSingleton().getDatabaseName();
			String mDBVersion = ORMDroidApplication.getSingleton().getDatabaseVersion();
			
			// The version string must parse as an integer, because it becomes the newVersion that
			// onUpgrade receives.
			TemperaturaBasaleDbHelper dbHelper = new TemperaturaBasaleDbHelper(this, mDBName, null, Integer.parseInt(mDBVersion));
			ORMDroidApplication.getSingleton().setDatabaseHelper(dbHelper);
		} catch (Exception e) {
		}
     }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}

package it.melrovel.temperaturabasale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import it.melrovel.temperaturabasale.utility.Constants;

/**
 * Launcher entry: opens the cycle list with the ADS extra that it reads, then ends.
 */
public class LauncherAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, TemperaturaBasaleAct.class).putExtra("ADS", Constants.showAds));
		finish();
	}
}

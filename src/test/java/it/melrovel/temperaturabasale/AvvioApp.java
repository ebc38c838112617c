package it.melrovel.temperaturabasale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melrovel.temperaturabasale.activity.LauncherAct;
import it.melrovel.temperaturabasale.activity.TemperaturaBasaleAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: starts the app from its launcher as a fresh install and prints the visible
 * texts of the first screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AvvioApp {

	@Test
	public void avvia() {
		// A fresh install: installed now, so the 30-day trial of the ads package is still open.
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
				System.currentTimeMillis();

		Activity launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		Activity schermata = Robolectric.buildActivity(TemperaturaBasaleAct.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("== " + schermata.getTitle());
		stampa(schermata.getWindow().getDecorView());
	}

	private static void stampa(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				stampa(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

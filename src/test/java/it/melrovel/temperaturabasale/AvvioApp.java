package it.melrovel.temperaturabasale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: starts the app from its launcher as a fresh install and prints the visible
 * texts of the first screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AvvioApp {

	@Test
	public void avvia() {
		// A fresh install: installed now, so the 30-day trial of the ads package is still open.
		Prova.installatoDa(0);
		android.app.Activity schermata = Prova.avviaDalLauncher();
		System.out.println("== " + schermata.getTitle());
		for (String testo : Prova.testi(schermata.getWindow().getDecorView())) {
			System.out.println(testo);
		}
	}
}

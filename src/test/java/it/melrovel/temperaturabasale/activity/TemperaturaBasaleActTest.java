/*
 * Tests the cycle list screen as the launcher starts it. Each test first sets how long ago the app
 * was installed, then checks one behaviour: the store-only dialog once the trial has run out, the
 * list order, the new-cycle dialog, the long-press menu, the double Back to exit and the rating
 * prompt. Dialogs and the store intents they start are inspected through Robolectric shadows.
 */
package it.melrovel.temperaturabasale.activity;

import static it.melrovel.temperaturabasale.Prova.GIORNO;
import static it.melrovel.temperaturabasale.Prova.avviaDalLauncher;
import static it.melrovel.temperaturabasale.Prova.dialogo;
import static it.melrovel.temperaturabasale.Prova.giorno;
import static it.melrovel.temperaturabasale.Prova.idle;
import static it.melrovel.temperaturabasale.Prova.installatoDa;
import static it.melrovel.temperaturabasale.Prova.premi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import it.melrovel.temperaturabasale.Prova;
import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Ciclo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The cycle list, started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperaturaBasaleActTest {

	@Before
	public void prepara() {
		// Runs each AsyncTask body inline on the calling thread, so lists and previews are filled
		// before the assertions that follow.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void chiudi() {
		// Restores the default AsyncTask executor so the inline one does not carry over into other
		// test classes.
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Idles first so the ListView has laid out its rows. getChildAt counts only the rows that are
	 * attached, which covers the few rows these tests create.
	 */
	private static View riga(TemperaturaBasaleAct act, int posizione) {
		idle();
		return ((ListView) act.findViewById(R.id.lista_ciclo_elenco_ciclo)).getChildAt(posizione);
	}

	@Test
	public void periodoDiProvaScadutoMostraSoloIlMarket() {
		// Thirty-one days after install the screen opens only the store dialog, whose positive
		// button reads market_ok.
		installatoDa(31 * GIORNO);

		TemperaturaBasaleAct act = avviaDalLauncher();
		AlertDialog market = dialogo();
		assertTrue(market.isShowing());
		assertEquals(act.getString(R.string.market_ok), market.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		premi(market, AlertDialog.BUTTON_POSITIVE);

		Intent store = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=it.melrovel.temperaturabasale.activity", store.getDataString());
		// Pressing the button starts a VIEW intent for the app's store page and also finishes the
		// list.
		assertTrue(act.isFinishing());

		// Exit and Back end the screen as well.
		act = avviaDalLauncher();
		premi(dialogo(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(act.isFinishing());
		act = avviaDalLauncher();
		dialogo().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());

		// A touch outside the dialog does not dismiss it.
		act = avviaDalLauncher();
		dialogo().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
		idle();
		// Either outcome passes, as long as the touch did not just close the dialog and leave the
		// list usable.
		assertTrue(dialogo().isShowing() || act.isFinishing());
	}

	@Test
	public void elencoDeiCicliDalPiuRecente() {
		installatoDa(0);
		TemperaturaBasaleAct act = avviaDalLauncher();
		assertEquals(View.VISIBLE, act.findViewById(R.id.lista_ciclo_nessun_ciclo).getVisibility());
		// On a fresh install there are no cycles, so the empty label shows, and no dialog is open
		// at all.
		assertNull(ShadowDialog.getLatestDialog());

		TemperaturaBasaleDao.creaCiclo(giorno(2026, Calendar.JANUARY, 5), 28);
		TemperaturaBasaleDao.creaCiclo(giorno(2026, Calendar.FEBRUARY, 2), 3);
		// A cycle saved with a null start date and given one measurement by hand tests the
		// placeholder date and the count of 1.
		Ciclo senzaData = new Ciclo(null);
		senzaData.save();
		TemperaturaBasaleDao.creaMisurazione(giorno(2026, Calendar.MARCH, 2), false, "", 0.0, senzaData);
		// The cycles were written after the screen was built, so the list has to be refreshed to
		// see them.
		act.refreshListaCiclo();

		assertEquals(View.INVISIBLE, act.findViewById(R.id.lista_ciclo_nessun_ciclo).getVisibility());
		View prima = riga(act, 0);
		// Rows are ordered by start date with the newest first, and the dateless cycle comes last.
		assertEquals(Arrays.asList("Ciclo del 02/02/2026", "3 misurazioni inserite"), Prova.testi(prima));
		assertEquals(Arrays.asList("Ciclo del 05/01/2026", "28 misurazioni inserite"), Prova.testi(riga(act, 1)));
		assertEquals(Arrays.asList("Ciclo del --/--/----", "1 misurazioni inserite"), Prova.testi(riga(act, 2)));
		// Idles again so the row's preview chart is attached before its layout is inspected.
		idle();
		LinearLayout grafico = (LinearLayout) prima.findViewById(R.id.grafico_ciclo_preview_ll);
		assertTrue(grafico.getChildAt(0) instanceof GraphicalView);
	}

	@Test
	public void nuovoCiclo() {
		installatoDa(0);
		TemperaturaBasaleAct act = avviaDalLauncher();
		shadowOf(act).clickMenuItem(R.id.mnu_aggiungi_ciclo);
		AlertDialog crea = dialogo();

		// A blank number of days keeps the dialog open.
		premi(crea, AlertDialog.BUTTON_POSITIVE);
		// An empty days field keeps the dialog open, shows the warning toast and saves nothing.
		assertTrue(crea.isShowing());
		assertEquals(act.getString(R.string.warning_numero_giorni), ShadowToast.getTextOfLatestToast());
		assertEquals(0, TemperaturaBasaleDao.recuperaTuttiCiclo().size());

		// The days' picker offers 1..60 with 28 preset; its OK fills the field.
		crea.findViewById(R.id.imposta_giorni).performClick();
		AlertDialog giorni = dialogo();
		NumberPicker picker = (NumberPicker) giorni.findViewById(R.id.picker_giorni);
		// The picker's value is an index into its displayed values, which hold 60 entries, and the
		// preset shown is "28".
		assertEquals("28", picker.getDisplayedValues()[picker.getValue()]);
		assertEquals(60, picker.getDisplayedValues().length);
		premi(giorni, AlertDialog.BUTTON_POSITIVE);
		EditText numero = (EditText) crea.findViewById(R.id.etNumeroGiorniCiclo);
		assertEquals("28", numero.getText().toString());

		numero.setText("5");
		premi(crea, AlertDialog.BUTTON_POSITIVE);
		// With 5 days typed, confirming closes the dialog and creates one cycle with five empty
		// measurements, and the list shows it.
		assertFalse(crea.isShowing());
		List<Ciclo> cicli = TemperaturaBasaleDao.recuperaTuttiCiclo();
		assertEquals(1, cicli.size());
		assertEquals(5, cicli.get(0).numeroMisurazioni);
		assertEquals(5, TemperaturaBasaleDao.getMisurazioneCiclo(cicli.get(0)).size());
		assertEquals(View.VISIBLE, act.findViewById(R.id.lista_ciclo_elenco_ciclo).getVisibility());
		assertEquals(1, ((ListView) act.findViewById(R.id.lista_ciclo_elenco_ciclo)).getAdapter().getCount());
	}

	@Test
	public void pressioneLungaModificaEdElimina() {
		installatoDa(0);
		Ciclo ciclo = TemperaturaBasaleDao.creaCiclo(giorno(2026, Calendar.MARCH, 1), 4);
		TemperaturaBasaleAct act = avviaDalLauncher();

		View riga = riga(act, 0).findViewById(R.id.riga_ciclo);
		// The long press alone opens the menu, not the cycle as well.
		Prova.premiALungo(riga);
		// No activity is started by the long press, so it does not also open the cycle.
		assertNull(shadowOf(act).getNextStartedActivity());
		ListView menu = (ListView) dialogo().findViewById(R.id.lvMenuItems);
		assertEquals(Arrays.asList("Modifica", "Elimina"), Arrays.asList(
				Prova.testi(menu.getAdapter().getView(0, null, menu)).get(0),
				Prova.testi(menu.getAdapter().getView(1, null, menu)).get(0)));
		menu.performItemClick(null, 0, 0);
		Intent apri = shadowOf(act).getNextStartedActivity();
		assertEquals(CalendarAct.class.getName(), apri.getComponent().getClassName());
		// Modifica opens CalendarAct and passes the cycle id as a String extra.
		assertEquals("" + ciclo.id, apri.getStringExtra("ID_CICLO_EDIT"));

		riga.performLongClick();
		menu = (ListView) dialogo().findViewById(R.id.lvMenuItems);
		menu.performItemClick(null, 1, 1);
		// Elimina asks first, and the positive button removes the cycle together with its
		// measurements, leaving the list empty.
		premi(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertNull(TemperaturaBasaleDao.recuperaCiclo(ciclo.id));
		assertEquals(0, TemperaturaBasaleDao.getMisurazioneCiclo(ciclo.id).size());
		assertEquals(View.VISIBLE, act.findViewById(R.id.lista_ciclo_nessun_ciclo).getVisibility());
	}

	@Test
	public void indietroDueVolteEsce() {
		installatoDa(0);
		TemperaturaBasaleAct act = avviaDalLauncher();
		act.onBackPressed();
		assertFalse(act.isFinishing());
		// The first Back press only shows the premi_back toast.
		assertEquals(act.getString(R.string.premi_back), ShadowToast.getTextOfLatestToast());

		// After 2 s the first press no longer counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		act.onBackPressed();
		assertFalse(act.isFinishing());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void votaLAppDalTerzoAvvioDopoTreGiorni() {
		installatoDa(0);
		// Sets the rating prompt's first-launch time to four days ago in the apprater preferences,
		// so only the launch count still holds the prompt back.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * GIORNO).commit();
		avviaDalLauncher();
		assertNull(ShadowDialog.getLatestDialog());
		avviaDalLauncher();
		assertNull(ShadowDialog.getLatestDialog());

		// Third launch: Vota opens the store page of this package.
		TemperaturaBasaleAct terzo = avviaDalLauncher();
		AlertDialog vota = dialogo();
		assertTrue(vota.isShowing());
		vota.findViewById(R.id.rate_btn_rate).performClick();
		// Vota closes the prompt and starts a view of the store page whose address is checked
		// below.
		assertFalse(vota.isShowing());
		Intent store = shadowOf(terzo).getNextStartedActivity();
		assertEquals("market://details?id=it.melrovel.temperaturabasaleads.activity", store.getDataString());

		// Later closes it until the next launch; No never shows it again.
		avviaDalLauncher();
		dialogo().findViewById(R.id.rate_btn_late).performClick();
		assertFalse(dialogo().isShowing());
		avviaDalLauncher();
		AlertDialog ultimo = dialogo();
		ultimo.findViewById(R.id.rate_btn_no).performClick();
		avviaDalLauncher();
		// After No, a further launch shows no new dialog, so the latest dialog is still the same
		// instance.
		assertTrue(ultimo == dialogo());
	}
}

/*
 * Drives the cycle calendar screen end to end under Robolectric. Each test seeds a cycle through
 * TemperaturaBasaleDao and opens it from the launcher through the list. It then taps grid cells,
 * dialogs and menu items, and checks both the views and the stored data. The position constants
 * index the grid adapter, whose first seven items are the weekday headers; tocca, sfondo and icona
 * read cells and drawables by those positions and by view ids. AsyncTask work runs inline, so
 * every assertion sees finished loads.
 */
package it.melrovel.temperaturabasale.activity;

import static it.melrovel.temperaturabasale.Prova.apri;
import static it.melrovel.temperaturabasale.Prova.avviaDalLauncher;
import static it.melrovel.temperaturabasale.Prova.dialogo;
import static it.melrovel.temperaturabasale.Prova.giorno;
import static it.melrovel.temperaturabasale.Prova.idle;
import static it.melrovel.temperaturabasale.Prova.premi;
import static it.melrovel.temperaturabasale.Prova.testi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import it.melrovel.temperaturabasale.Prova;
import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Ciclo;
import it.melrovel.temperaturabasale.model.Misurazione;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * A cycle opened from the list: 10 days from Wednesday 4 March 2026, 5 March measured. With weeks
 * from Sunday the grid holds 7 headers, then 1 March to 14 March.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarActTest {

	/**
	 * Seven headers come first and 1 March 2026 is a Sunday, so it sits at position 7; 4 March is
	 * 7 + 3 = 10, 5 March is 11 and 14 March is 7 + 13 = 20.
	 */
	private static final int PRIMO_MARZO = 7;
	private static final int QUATTRO_MARZO = 10;
	private static final int CINQUE_MARZO = 11;
	private static final int QUATTORDICI_MARZO = 20;

	private Ciclo ciclo;

	@Before
	public void prepara() {
		// AsyncTask bodies run at once on the calling thread, so loads are finished before idle
		// returns to the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Prova.installatoDa(0);
		ciclo = TemperaturaBasaleDao.creaCiclo(giorno(2026, Calendar.MARCH, 4), 10);
		// Index 1 is the second day of the cycle, 5 March; its temperature of 36.45 is what the
		// dialog later splits into 36 and 45.
		Misurazione m = TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).get(1);
		m.temperatura = 36.45;
		TemperaturaBasaleDao.aggiornaMisurazione(m);
	}

	@After
	public void chiudi() {
		// Removes the inline executor so that it does not leak into other tests.
		ShadowPausedAsyncTask.reset();
	}

	/** Taps the cycle's row in the list; the interstitial never fills, so the calendar opens. */
	private CalendarAct apriCiclo() {
		TemperaturaBasaleAct elenco = avviaDalLauncher();
		((ListView) elenco.findViewById(R.id.lista_ciclo_elenco_ciclo)).getChildAt(0)
				.findViewById(R.id.riga_ciclo).performClick();
		// Lets the click's queued work run, which starts CalendarAct, before apri looks for it.
		idle();
		CalendarAct act = apri(elenco, CalendarAct.class);
		idle();
		return act;
	}

	private static GridView griglia(CalendarAct act) {
		return (GridView) act.findViewById(R.id.lista_calendario_grid);
	}

	private static void tocca(CalendarAct act, int posizione) {
		GridView griglia = griglia(act);
		// Child index equals adapter position only while the grid shows its first row at the top,
		// as it does after opening; the id argument is the position too, matching
		// CalendarAdapter.getItemId.
		griglia.performItemClick(griglia.getChildAt(posizione), posizione, posizione);
	}

	private static int sfondo(View v) {
		// Compares drawables by the resource they were inflated from, since each view holds its
		// own drawable instance.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static int icona(CalendarAct act, int id) {
		return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int misurazioni() {
		// Reloads the cycle to read the stored measurement counter, not the stale copy held in
		// ciclo.
		return TemperaturaBasaleDao.recuperaCiclo(ciclo.id).numeroMisurazioni;
	}

	@Test
	public void calendarioDelCiclo() {
		CalendarAct act = apriCiclo();
		assertEquals("Ciclo del 04/03/2026", act.getTitle());
		GridView griglia = griglia(act);
		// 7 headers plus the two full weeks from Sunday 1 to Saturday 14 March: 7 + 14 = 21.
		assertEquals(21, griglia.getAdapter().getCount());
		String[] intestazioni = new String[7];
		for (int i = 0; i < 7; i++) {
			intestazioni[i] = testi(griglia.getChildAt(i)).get(0);
		}
		assertArrayEquals(new String[] { "DOM", "LUN", "MAR", "MER", "GIO", "VEN", "SAB" }, intestazioni);

		// 1 March lies before the cycle; its third text is a single space, which testi keeps
		// because it is not empty.
		assertEquals(Arrays.asList("Mar", "01", " "), testi(griglia.getChildAt(PRIMO_MARZO)));
		assertEquals(Arrays.asList("Mar", "04", "n. 1"), testi(griglia.getChildAt(QUATTRO_MARZO)));
		// Position 19 is 13 March, the tenth and last day of the cycle.
		assertEquals(Arrays.asList("Mar", "13", "n. 10"), testi(griglia.getChildAt(QUATTORDICI_MARZO - 1)));
		// Days outside the cycle, days in it without a temperature and measured days each get a
		// different selector.
		assertEquals(R.drawable.calendar_vuoto_selector, sfondo(griglia.getChildAt(PRIMO_MARZO)));
		assertEquals(R.drawable.calendar_no_temperatura_selector, sfondo(griglia.getChildAt(QUATTRO_MARZO)));
		assertEquals(R.drawable.calendar_pieno_selector, sfondo(griglia.getChildAt(CINQUE_MARZO)));
		assertEquals(View.GONE, act.findViewById(R.id.calendario_pannello_temperature).getVisibility());
	}

	@Test
	public void toccareUnGiornoMostraIlPannello() {
		CalendarAct act = apriCiclo();
		tocca(act, CINQUE_MARZO);

		LinearLayout pannello = (LinearLayout) act.findViewById(R.id.calendario_pannello_temperature);
		assertEquals(View.VISIBLE, pannello.getVisibility());
		// 5 March is day 02 of the cycle, shown with its date and weekday; 14 March, outside the
		// cycle, shows -- instead.
		assertEquals(Arrays.asList("02", "05 MARCH", "THURSDAY"), testi(pannello).subList(0, 3));
		assertEquals(1, ((ListView) act.findViewById(R.id.lista_misurazioni)).getAdapter().getCount());
		assertEquals(R.drawable.ic_action_edit, icona(act, R.id.calendario_giorno_settimana_add_upd));
		assertEquals(View.VISIBLE, act.findViewById(R.id.calendario_giorno_settimana_del).getVisibility());

		tocca(act, QUATTORDICI_MARZO);
		assertEquals(Arrays.asList("--", "14 MARCH", "SATURDAY"), testi(pannello).subList(0, 3));
		assertEquals(0, ((ListView) act.findViewById(R.id.lista_misurazioni)).getAdapter().getCount());
		// An empty day offers a new measurement and hides delete.
		assertEquals(R.drawable.ic_action_new, icona(act, R.id.calendario_giorno_settimana_add_upd));
		assertEquals(View.GONE, act.findViewById(R.id.calendario_giorno_settimana_del).getVisibility());
	}

	@Test
	public void aggiungiMisurazione() {
		CalendarAct act = apriCiclo();
		tocca(act, QUATTORDICI_MARZO);
		act.findViewById(R.id.calendario_giorno_settimana_add_upd).performClick();
		AlertDialog dialogo = dialogo();
		// The dialog opened from a tapped day starts on that day's number.
		assertEquals("14", ((EditText) dialogo.findViewById(R.id.misurazione_data_uno)).getText().toString());
		premi(dialogo, AlertDialog.BUTTON_POSITIVE);

		assertEquals(act.getString(R.string.dati_salvati), ShadowToast.getTextOfLatestToast());
		assertEquals(11, misurazioni());
		// 14 March is outside the cycle, yet after saving it shows the measured selector.
		assertEquals(R.drawable.calendar_pieno_selector, sfondo(griglia(act).getChildAt(QUATTORDICI_MARZO)));

		// From the menu, on a date that already has one: refused.
		shadowOf(act).clickMenuItem(R.id.mnu_aggiungi_misurazione);
		dialogo = dialogo();
		dialogo.findViewById(R.id.misurazione_data_calendario).performClick();
		// dialogo() now returns the date picker, the latest dialog shown; the measurement dialog
		// stays in the variable dialogo.
		AlertDialog data = dialogo();
		((DatePicker) data.findViewById(R.id.dialogDatePicker)).updateDate(2026, Calendar.MARCH, 5);
		premi(data, AlertDialog.BUTTON_POSITIVE);
		assertEquals("05", ((EditText) dialogo.findViewById(R.id.misurazione_data_uno)).getText().toString());
		premi(dialogo, AlertDialog.BUTTON_POSITIVE);
		// A second measurement on 5 March is refused, and neither the counter nor the stored list
		// grows.
		assertEquals(act.getString(R.string.data_presente), ShadowToast.getTextOfLatestToast());
		assertEquals(11, misurazioni());
		assertEquals(11, TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).size());
	}

	@Test
	public void modificaMisurazione() {
		CalendarAct act = apriCiclo();
		tocca(act, CINQUE_MARZO);
		ListView lista = (ListView) act.findViewById(R.id.lista_misurazioni);
		// Builds a row from the adapter rather than taking the on-screen child, so the click
		// listener must be set inside getView.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.riga_temperatura).performClick();
		AlertDialog dialogo = dialogo();
		EditText gradi = (EditText) dialogo.findViewById(R.id.misurazione_temperatura_uno);
		EditText centesimi = (EditText) dialogo.findViewById(R.id.misurazione_temperatura_due);
		assertEquals("36", gradi.getText().toString());
		assertEquals("45", centesimi.getText().toString());

		dialogo.findViewById(R.id.misurazione_temperatura_selezione).performClick();
		AlertDialog picker = dialogo();
		NumberPicker npCentesimi = (NumberPicker) picker.findViewById(R.id.picker_centesimi);
		// Hundredths step by 5 in the picker: 45 / 5 = 9, and index 14 gives 14 × 5 = 70.
		assertEquals(9, npCentesimi.getValue());
		npCentesimi.setValue(14);
		// NumberPicker.setValue does not notify the listener, so the change is passed to it by
		// hand.
		shadowOf(npCentesimi).getOnValueChangeListener().onValueChange(npCentesimi, 9, 14);
		premi(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals("70", centesimi.getText().toString());
		// Typed degrees and time are saved too.
		gradi.setText("37");
		((EditText) dialogo.findViewById(R.id.misurazione_orario_uno)).setText("7");
		((EditText) dialogo.findViewById(R.id.misurazione_orario_due)).setText("30");
		((EditText) dialogo.findViewById(R.id.misurazione_note)).setText("febbre");
		premi(dialogo, AlertDialog.BUTTON_POSITIVE);

		Misurazione m = TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).get(1);
		// 37 typed degrees plus 70 hundredths give 37.7.
		assertEquals(37.7, m.temperatura, 0);
		// Midnight of 5 March plus 7 h 30 min, that is (7 × 60 + 30) × 60000 = 27,000,000 ms.
		assertEquals(new Date(giorno(2026, Calendar.MARCH, 5).getTime() + (7 * 60 + 30) * 60000L), m.dataOra);
		assertEquals("febbre", m.note);
		// Editing a measurement leaves the count at 10.
		assertEquals(10, misurazioni());

		// A note on a day not yet measured leaves it unmeasured.
		tocca(act, QUATTRO_MARZO);
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.riga_temperatura).performClick();
		((EditText) dialogo().findViewById(R.id.misurazione_note)).setText("dimenticata");
		premi(dialogo(), AlertDialog.BUTTON_POSITIVE);
		m = TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).get(0);
		assertEquals("dimenticata", m.note);
		// The temperature stays 0.0, so the cell keeps the no-temperature selector.
		assertEquals(0.0, m.temperatura, 0);
		assertEquals(R.drawable.calendar_no_temperatura_selector, sfondo(griglia(act).getChildAt(QUATTRO_MARZO)));
	}

	@Test
	public void eliminaMisurazione() {
		CalendarAct act = apriCiclo();
		tocca(act, CINQUE_MARZO);
		act.findViewById(R.id.calendario_giorno_settimana_del).performClick();
		premi(dialogo(), AlertDialog.BUTTON_POSITIVE);

		assertEquals(act.getString(R.string.temperatura_eliminata), ShadowToast.getTextOfLatestToast());
		// Deleting removes the row, so the counter and the list both drop from 10 to 9, and the
		// day turns empty.
		assertEquals(9, misurazioni());
		assertEquals(9, TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).size());
		assertEquals(R.drawable.calendar_vuoto_selector, sfondo(griglia(act).getChildAt(CINQUE_MARZO)));
		assertEquals(R.drawable.ic_action_new, icona(act, R.id.calendario_giorno_settimana_add_upd));

		// Sunday 15 March grows a week row; once its measurement is deleted the day leaves the grid
		// and the panel closes.
		TemperaturaBasaleDao.creaMisurazione(giorno(2026, Calendar.MARCH, 15), false, "", 36.5, TemperaturaBasaleDao.recuperaCiclo(ciclo.id));
		act.refresh();
		idle();
		// With 15 March the grid covers three weeks, 7 + 21 = 28, and position 21 is Sunday 15
		// March.
		assertEquals(28, griglia(act).getAdapter().getCount());
		tocca(act, QUATTORDICI_MARZO + 1);
		act.findViewById(R.id.calendario_giorno_settimana_del).performClick();
		premi(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(9, misurazioni());
		assertEquals(9, TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).size());
		// Once 15 March is gone, the grid shrinks back to 7 + 14 = 21.
		assertEquals(21, griglia(act).getAdapter().getCount());
		assertEquals(View.GONE, act.findViewById(R.id.calendario_pannello_temperature).getVisibility());
	}

	@Test
	public void graficoDelCiclo() {
		CalendarAct act = apriCiclo();
		shadowOf(act).clickMenuItem(R.id.mnu_grafico_ciclo);
		idle();
		GraficoCicloAct grafico = apri(act, GraficoCicloAct.class);
		LinearLayout layout = (LinearLayout) grafico.findViewById(R.id.layoutGraficoCiclo);
		// The chart activity adds the achartengine GraphicalView as the layout's first child.
		assertTrue(layout.getChildAt(0) instanceof GraphicalView);
	}

	@Test
	public void condividiIlGrafico() throws Exception {
		CalendarAct act = apriCiclo();
		shadowOf(act).clickMenuItem(R.id.mnu_share_ciclo);

		Intent scelta = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
		Intent invio = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invio.getAction());
		File png = new File(((Uri) invio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		byte[] firma = new byte[4];
		try (FileInputStream in = new FileInputStream(png)) {
			in.read(firma);
		}
		// The first four bytes are the PNG file signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, firma);
		Bitmap bm = BitmapFactory.decodeFile(png.getPath());
		assertEquals(1125, bm.getWidth());
		assertEquals(600, bm.getHeight());
	}

	@Test
	public void suTornaAllElencoConAds() {
		CalendarAct act = apriCiclo();
		shadowOf(act).clickMenuItem(android.R.id.home);

		// NavUtils resolves the parent declared for CalendarAct, which must be the cycle list.
		Intent su = NavUtils.getParentActivityIntent(act);
		assertEquals(TemperaturaBasaleAct.class.getName(), su.getComponent().getClassName());
	}
}

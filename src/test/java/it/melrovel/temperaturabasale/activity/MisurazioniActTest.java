/*
 * Drives the measurements screen of a three-day cycle starting 4 March 2026, opened directly by
 * its intent. It edits a day with a tap, then edits and deletes a day through the long-press menu,
 * then adds a measurement and opens the chart from the options menu. After each step it reads the
 * cycle back from the DAO and checks the grid, so the steps depend on one another and must run in
 * this order.
 */
package it.melrovel.temperaturabasale.activity;

import static it.melrovel.temperaturabasale.Prova.apri;
import static it.melrovel.temperaturabasale.Prova.dialogo;
import static it.melrovel.temperaturabasale.Prova.giorno;
import static it.melrovel.temperaturabasale.Prova.idle;
import static it.melrovel.temperaturabasale.Prova.premi;
import static it.melrovel.temperaturabasale.Prova.premiALungo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Ciclo;
import it.melrovel.temperaturabasale.model.Misurazione;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The measurements screen, started by its intent as no screen of the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class MisurazioniActTest {

	@Test
	public void misurazioniDelCiclo() {
		Ciclo ciclo = TemperaturaBasaleDao.creaCiclo(giorno(2026, Calendar.MARCH, 4), 3);
		// The cycle id goes in as a String and the start date as dd/MM/yyyy text, which is the
		// form the screen reads from its extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MisurazioniAct.class)
				.putExtra("ID_CICLO_EDIT", "" + ciclo.id).putExtra("DATA_CICLO_EDIT", "04/03/2026").putExtra("ADS", true);
		MisurazioniAct act = Robolectric.buildActivity(MisurazioniAct.class, intent).setup().get();
		// Lets queued main-looper work finish so the grid has its adapter and child views before
		// getChildAt is used.
		idle();
		GridView griglia = (GridView) act.findViewById(R.id.lista_temperatura_elenco_temperature_grid);
		// The cycle was created with three empty days, so the grid starts with three cells and the
		// empty-list label is hidden.
		assertEquals(3, griglia.getAdapter().getCount());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.lista_temperatura_nessuna_temperatura).getVisibility());

		// Tap: edit the first one; what is typed is saved.
		griglia.getChildAt(0).findViewById(R.id.riga_temperatura).performClick();
		// The edit dialog splits its input across fields: the whole degrees and the hundredths,
		// the day of month, and the hour and minutes.
		AlertDialog dialogo = dialogo();
		((EditText) dialogo.findViewById(R.id.misurazione_note)).setText("prima");
		((EditText) dialogo.findViewById(R.id.misurazione_temperatura_uno)).setText("37");
		((EditText) dialogo.findViewById(R.id.misurazione_temperatura_due)).setText("20");
		((EditText) dialogo.findViewById(R.id.misurazione_data_uno)).setText("03");
		((EditText) dialogo.findViewById(R.id.misurazione_orario_uno)).setText("6");
		((EditText) dialogo.findViewById(R.id.misurazione_orario_due)).setText("45");
		premi(dialogo, AlertDialog.BUTTON_POSITIVE);
		Misurazione prima = TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).get(0);
		assertEquals("prima", prima.note);
		assertEquals(37.2, prima.temperatura, 0);
		// The day field moves the first measurement from 4 to 3 March, and 6 h 45 min add
		// (6*60+45)*60000 = 24,300,000 ms to that midnight. The temperature fields "37" and "20"
		// make 37.20.
		assertEquals(new Date(giorno(2026, Calendar.MARCH, 3).getTime() + (6 * 60 + 45) * 60000L), prima.dataOra);

		// Long press: the menu alone; Modifica opens the dialog, and OK keeps an unmeasured day
		// unmeasured. Elimina asks and deletes.
		premiALungo(griglia.getChildAt(1).findViewById(R.id.riga_temperatura));
		// The long press shows a dialog holding only the item list: position 0 is Modifica and
		// position 1 is Elimina.
		ListView menu = (ListView) dialogo().findViewById(R.id.lvMenuItems);
		menu.performItemClick(null, 0, 0);
		// The second cell of a cycle starting 4 March is 5 March, so the day field is prefilled
		// with "05".
		assertEquals("05", ((EditText) dialogo().findViewById(R.id.misurazione_data_uno)).getText().toString());
		premi(dialogo(), AlertDialog.BUTTON_POSITIVE);
		// Confirming without typing a temperature leaves the saved value at 0.0.
		assertEquals(0.0, TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).get(1).temperatura, 0);
		griglia.getChildAt(1).findViewById(R.id.riga_temperatura).performLongClick();
		menu = (ListView) dialogo().findViewById(R.id.lvMenuItems);
		menu.performItemClick(null, 1, 1);
		premi(dialogo(), AlertDialog.BUTTON_POSITIVE);
		List<Misurazione> rimaste = TemperaturaBasaleDao.getMisurazioneCiclo(ciclo);
		// The first day was moved to the 3rd and the 5th was deleted, which leaves the 3rd and the
		// 6th. Date.getDate returns the day of the month.
		assertEquals(Arrays.asList(3, 6), Arrays.asList(rimaste.get(0).dataOra.getDate(), rimaste.get(1).dataOra.getDate()));
		assertEquals(2, griglia.getAdapter().getCount());

		// Menu: add one (now), then the chart.
		shadowOf(act).clickMenuItem(R.id.mnu_aggiungi_misurazione);
		// The new measurement is dated now and is confirmed as the dialog offers it, which brings
		// the count back to three.
		premi(dialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, TemperaturaBasaleDao.getMisurazioneCiclo(ciclo).size());
		assertEquals(3, griglia.getAdapter().getCount());
		shadowOf(act).clickMenuItem(R.id.mnu_grafico_ciclo);
		idle();
		// The chart screen counts as drawn once its layout holds an AChartEngine GraphicalView as
		// the first child.
		GraficoCicloAct grafico = apri(act, GraficoCicloAct.class);
		assertTrue(((LinearLayout) grafico.findViewById(R.id.layoutGraficoCiclo)).getChildAt(0) instanceof GraphicalView);
	}
}

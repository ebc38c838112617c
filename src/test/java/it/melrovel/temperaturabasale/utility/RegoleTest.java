/*
 * Tests the pure helpers under the screens with worked numbers. These are the conversions between
 * slider steps and temperature or time, the split of a temperature into degrees and hundredths,
 * padding a date span to whole weeks, paging, grouping measurements into runs of consecutive days
 * for the chart, the calendar cells and the min–max input filter. The misurazioni helper builds
 * unsaved in-memory measurements, so none of these tests touches the database.
 */
package it.melrovel.temperaturabasale.utility;

import static it.melrovel.temperaturabasale.Prova.giorno;
import static it.melrovel.temperaturabasale.Prova.testi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableStringBuilder;

import it.melrovel.temperaturabasale.interfaces.IElementCalendar;
import it.melrovel.temperaturabasale.model.Misurazione;
import it.melrovel.temperaturabasale.uielement.DayElementCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under the calendar, the chart and the measurement dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class RegoleTest {

	private static final Date MER_4_MARZO = giorno(2026, Calendar.MARCH, 4);
	private static final Date VEN_13_MARZO = giorno(2026, Calendar.MARCH, 13);

	/**
	 * Adds the hours and minutes as milliseconds computed in long.
	 */
	private static Date ore(Date giorno, int ora, int minuti) {
		return new Date(giorno.getTime() + (ora * 60L + minuti) * 60 * 1000);
	}

	/**
	 * One measurement a day from 4 March at 7:30, with ids 1..n set by hand because the
	 * measurements are never saved, and with no cycle.
	 */
	private static List<Misurazione> misurazioni(double... temperature) {
		List<Misurazione> lista = new ArrayList<Misurazione>();
		Calendar c = Calendar.getInstance();
		c.setTime(MER_4_MARZO);
		for (int i = 0; i < temperature.length; i++) {
			lista.add(new Misurazione(ore(c.getTime(), 7, 30), 0, "", temperature[i], null));
			lista.get(i).id = i + 1;
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return lista;
	}

	@Test
	public void seekDiTemperaturaEOra() {
		assertEquals(34.5, DataUtil.calcolaTemperaturaDaSeek(30), 1e-9);
		// 36.57 and 36.55 both give 71, so the step is truncated. 32.0 and 39.5 fall outside and
		// are held to 0 and 120.
		assertEquals(71, DataUtil.calcolaSeekDaTemperatura(36.57));
		assertEquals(71, DataUtil.calcolaSeekDaTemperatura(36.55));
		assertEquals(0, DataUtil.calcolaSeekDaTemperatura(32.0));
		assertEquals(120, DataUtil.calcolaSeekDaTemperatura(39.5));

		// The step replaces the time and keeps the day: 100 steps of 5 minutes are 8:20, whatever
		// time the given date had.
		assertEquals(ore(MER_4_MARZO, 8, 20), DataUtil.calcolaOraDaSeek(ore(MER_4_MARZO, 17, 0), 100));
		// 288 steps make 1440 minutes, which gives the last millisecond of the same day and not
		// the next midnight.
		assertEquals(new Date(giorno(2026, Calendar.MARCH, 5).getTime() - 1), DataUtil.calcolaOraDaSeek(MER_4_MARZO, 288));
		// 8:23 is 503 minutes, and 503 / 5 = 100.6 is cut to 100.
		assertEquals(100, DataUtil.calcolaSeekDaOra(ore(MER_4_MARZO, 8, 23)));
		assertEquals(0, DataUtil.calcolaSeekDaOra(MER_4_MARZO));
	}

	@Test
	public void temperaturaInGradiECentesimi() {
		assertEquals("36", DataUtil.parteIntera(36.5));
		assertEquals("50", DataUtil.parteDecimale(36.5));
		// The hundredths always come as two digits, so 36.05 gives "05".
		assertEquals("05", DataUtil.parteDecimale(36.05));
		// The second string counts hundredths, so "5" adds 0.05 while "50" adds 0.5.
		assertEquals(36.05, DataUtil.parteInteraDecimale("36", "5"), 1e-9);
		assertEquals(36.5, DataUtil.parteInteraDecimale("36", "50"), 1e-9);
	}

	@Test
	public void settimaneIntere() {
		// With Sunday first, 4 to 13 March widens to Sun 1 to Sat 14, which is 14 days. The 9:00
		// time is dropped, so the 4th is matched at midnight.
		List<Date> daDomenica = DataUtil.getGiorniMinimo(ore(MER_4_MARZO, 9, 0), VEN_13_MARZO, 0);
		assertEquals(14, daDomenica.size());
		assertEquals(giorno(2026, Calendar.MARCH, 1), daDomenica.get(0));
		assertEquals(MER_4_MARZO, daDomenica.get(3));
		assertEquals(giorno(2026, Calendar.MARCH, 14), daDomenica.get(13));

		List<Date> daLunedi = DataUtil.getGiorniMinimo(MER_4_MARZO, VEN_13_MARZO, 1);
		assertEquals(14, daLunedi.size());
		// With Monday first, the same span becomes Mon 2 to Sun 15.
		assertEquals(giorno(2026, Calendar.MARCH, 2), daLunedi.get(0));
		assertEquals(giorno(2026, Calendar.MARCH, 15), daLunedi.get(13));

		// A span that already fills its weeks is not padded.
		assertEquals(7, DataUtil.getGiorniMinimo(giorno(2026, Calendar.MARCH, 1), giorno(2026, Calendar.MARCH, 7), 0).size());
	}

	@Test
	public void pagine() {
		List<Integer> venticinque = new ArrayList<Integer>();
		for (int i = 0; i < 25; i++) {
			venticinque.add(i);
		}
		// The page count rounds up: 25 items over 10 per page make 3 pages, and 20 make exactly 2.
		// A null list or a page size of 0 gives 0.
		assertEquals(3, PaginationUtil.getTotalPage(venticinque, 10));
		assertEquals(2, PaginationUtil.getTotalPage(venticinque.subList(0, 20), 10));
		assertEquals(0, PaginationUtil.getTotalPage(null, 10));
		assertEquals(0, PaginationUtil.getTotalPage(venticinque, 0));
		// Pages are numbered from 0, so page 2 holds the last five items, and a page size of 0
		// gives null.
		assertEquals(Arrays.asList(20, 21, 22, 23, 24), PaginationUtil.getPage(venticinque, 10, 2));
		assertNull(PaginationUtil.getPage(venticinque, 0, 0));
	}

	@Test
	public void misurazioniRaggruppatePerGiorniConsecutivi() {
		// 4..6 measured, 7 at 0.0, 8 missing, 9 and 10 measured.
		List<Misurazione> lista = misurazioni(36.1, 36.2, 36.3, 0.0, 36.5, 36.6, 36.7);
		// Index 4 is 8 March, so this removal leaves the gap that the grouping test needs.
		lista.remove(4);

		Map<Integer, Double> primo = new HashMap<Integer, Double>();
		primo.put(0, 36.1);
		primo.put(1, 36.2);
		primo.put(2, 36.3);
		Map<Integer, Double> secondo = new HashMap<Integer, Double>();
		secondo.put(5, 36.6);
		secondo.put(6, 36.7);
		// Map keys are day offsets from the first measurement. The 0.0 on the 7th and the missing
		// 8th close the first run, and 9 and 10 March become offsets 5 and 6.
		assertEquals(Arrays.asList(primo, secondo), MisurazioniUtil.getListaMisurazioniGrafico(lista));
		assertEquals(Arrays.asList(new HashMap<Integer, Double>()),
				MisurazioniUtil.getListaMisurazioniGrafico(misurazioni(0.0, 0.0)));

		// Dates compare by day, whatever the time.
		assertTrue(MisurazioniUtil.controllaPresenzaData(lista, ore(giorno(2026, Calendar.MARCH, 5), 22, 0)));
		assertFalse(MisurazioniUtil.controllaPresenzaData(lista, giorno(2026, Calendar.MARCH, 8)));
		// The 2 is matched against the ids and not the list position: id 2 is the 5 March entry,
		// returned at midnight. An unknown id gives null.
		assertEquals(giorno(2026, Calendar.MARCH, 5), MisurazioniUtil.dataMisurazione(lista, 2));
		assertNull(MisurazioniUtil.dataMisurazione(lista, 99));
	}

	@Test
	public void calendarioIntestazioniENumeriDeiGiorni() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Locale locale = Locale.getDefault();
		try {
			// The Italian locale makes Monday the first day. The default locale is restored in
			// finally so that other tests keep their own.
			Locale.setDefault(Locale.ITALY);
			List<IElementCalendar> calendario = CalendarFactory.createCalendar(activity, misurazioni(36.1, 36.2, 36.3), null);
			// Weeks from Monday: the Sunday header goes last, then Mon 2 .. Sun 8 March.
			assertEquals(14, calendario.size());
			assertEquals(Arrays.asList("LUN"), testi(calendario.get(0).getView(activity.getLayoutInflater(), null)));
			assertEquals(Arrays.asList("DOM"), testi(calendario.get(6).getView(activity.getLayoutInflater(), null)));
			int[] numeri = new int[7];
			for (int i = 0; i < 7; i++) {
				numeri[i] = ((DayElementCalendar) calendario.get(7 + i)).getNumero_giorno();
			}
			// Only the measured days, Wed 4 to Fri 6, get cycle numbers 1 to 3, and the other days
			// of the week get 0. Cell 9 is the 4th and holds its one measurement.
			assertEquals("[0, 0, 1, 2, 3, 0, 0]", Arrays.toString(numeri));
			assertEquals(giorno(2026, Calendar.MARCH, 2), ((DayElementCalendar) calendario.get(7)).getDay());
			assertEquals(1, ((DayElementCalendar) calendario.get(9)).getMisurazioni().size());

			// A list not in date order gives the same calendar.
			List<Misurazione> inversa = misurazioni(36.1, 36.2, 36.3);
			Collections.reverse(inversa);
			calendario = CalendarFactory.createCalendar(activity, inversa, null);
			assertEquals(14, calendario.size());
			// Cell 11 is Fri 6 March and is still day 3, so the factory orders the measurements by
			// date itself.
			assertEquals(3, ((DayElementCalendar) calendario.get(11)).getNumero_giorno());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void filtroMinimoMassimo() {
		InputFilterMinMax filtro = new InputFilterMinMax(30, 40);
		SpannableStringBuilder testo = new SpannableStringBuilder("3");
		// A null return accepts the edit: typing 6 after 3 gives 36, which lies within 30..40.
		assertNull(filtro.filter("6", 0, 1, testo, 1, 1));
		// 49 is above 40 and "x" is not a number, so each insert is replaced with an empty string.
		assertEquals("", filtro.filter("9", 0, 1, new SpannableStringBuilder("4"), 1, 1).toString());
		assertEquals("", filtro.filter("x", 0, 1, testo, 1, 1).toString());
		// Deleting all of "36" leaves no number, and the filter returns an empty sequence instead
		// of null.
		assertEquals("", filtro.filter("", 0, 0, new SpannableStringBuilder("36"), 0, 2).toString());
	}
}

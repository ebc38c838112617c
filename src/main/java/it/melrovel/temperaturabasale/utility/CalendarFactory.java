/*
 * Builds the flat list of cells for a calendar grid of measurements. The list starts with one
 * header row of upper-cased weekday abbreviations. It continues week by week, covering the first
 * through the last measured day. Each day cell carries that day's measurements and a running day
 * number. The caller is expected to lay the cells out seven per row.
 */
package it.melrovel.temperaturabasale.utility;

import android.app.Activity;
import android.content.res.Resources;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.interfaces.ICallbackCalendario;
import it.melrovel.temperaturabasale.interfaces.IElementCalendar;
import it.melrovel.temperaturabasale.model.Misurazione;
import it.melrovel.temperaturabasale.uielement.DayElementCalendar;
import it.melrovel.temperaturabasale.uielement.HeaderElementCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarFactory {
	public static SimpleDateFormat sdfGiorno = new SimpleDateFormat("dd");
	public static SimpleDateFormat sdfGiornoMese = new SimpleDateFormat("dd/MM");

	public static List<IElementCalendar> createCalendar(Activity activity, List<Misurazione> misurazioni, ICallbackCalendario icalendario) {
		List<IElementCalendar> calendario = new ArrayList<IElementCalendar>();
		// ordino datasource per data
		Collections.sort(misurazioni, new Comparator<Misurazione>() {
			@Override
			public int compare(Misurazione mis1, Misurazione mis2) {
				return mis1.dataOra.compareTo(mis2.dataOra);
			}
		});

		// data della prima e dell'ultima misurazione
		Date startDate = DataUtil.estraiData(misurazioni.get(0).dataOra);
		Date stopDate = DataUtil.estraiData(misurazioni.get(misurazioni.size() - 1).dataOra);

		// caricare da file la sigla dei giorni della settimana
		Resources resources = activity.getResources();

		// creo prima riga
		if (DataUtil.getGiornoInizioSettimana() == 0) {
			calendario.add(new HeaderElementCalendar(resources.getStringArray(R.array.sigla_giorni_settimana)[0].toString()
					.toUpperCase()));
		}
		calendario.add(new HeaderElementCalendar(resources.getStringArray(R.array.sigla_giorni_settimana)[1].toString().toUpperCase()));
		calendario.add(new HeaderElementCalendar(resources.getStringArray(R.array.sigla_giorni_settimana)[2].toString().toUpperCase()));
		calendario.add(new HeaderElementCalendar(resources.getStringArray(R.array.sigla_giorni_settimana)[3].toString().toUpperCase()));
		calendario.add(new HeaderElementCalendar(resources.getStringArray(R.array.sigla_giorni_settimana)[4].toString().toUpperCase()));
		calendario.add(new HeaderElementCalendar(resources.getStringArray(R.array.sigla_giorni_settimana)[5].toString().toUpperCase()));
		calendario.add(new HeaderElementCalendar(resources.getStringArray(R.array.sigla_giorni_settimana)[6].toString().toUpperCase()));
		if (DataUtil.getGiornoInizioSettimana() != 0) {
			calendario.add(new HeaderElementCalendar(resources.getStringArray(R.array.sigla_giorni_settimana)[0].toString()
					.toUpperCase()));
		}

		List<Date> calendarioDate = DataUtil.getGiorniMinimo(startDate, stopDate, DataUtil.getGiornoInizioSettimana());
		int tot = PaginationUtil.getTotalPage(calendarioDate, 7);
		int numero_giorno = 0;

		for (int i = 0; i < tot; i++) {
			List<Date> sub = PaginationUtil.getPage(calendarioDate, 7, i);
			// Reads seven entries from every page, so calendarioDate must fill whole weeks.
			for (int j = 0; j < 7; j++) {
				// tmp_num_giorno solo se in range
				int tmp_num_giorno;
				// Days inside the measured range are numbered 1, 2, 3, and so on; padding days get
				// 0.
				if (DataUtil.isWithinRange(sub.get(j), startDate, stopDate)) {
					numero_giorno++;
					tmp_num_giorno = numero_giorno;
				} else {
					tmp_num_giorno = 0;
				}

				calendario.add(new DayElementCalendar(sub.get(j), getListaMisurazioni(sub.get(j), misurazioni), resources,
						icalendario, tmp_num_giorno));
			}
		}

		return calendario;
	}

	/**
	 * Returns the measurements dated on the same day as data, comparing the day part only and
	 * skipping null dates. It scans the whole list for each grid day.
	 */
	private static List<Misurazione> getListaMisurazioni(Date data, List<Misurazione> lista) {
		// azzero parte temporale
		Date tmp = DataUtil.estraiData(data);
		List<Misurazione> ret = new ArrayList<Misurazione>();
		for (Misurazione m : lista) {
			if (m.dataOra!=null && DataUtil.estraiData(m.dataOra).compareTo(tmp) == 0) {
				ret.add(m);
			}
		}
		return ret;
	}
}

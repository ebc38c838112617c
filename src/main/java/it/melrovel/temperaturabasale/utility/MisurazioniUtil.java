/*
 * Keeps a list of Misurazione in place, re-sorting it newest first by dataOra after every add,
 * removal or update. It looks entries up by id or by day, and turns the list into chart pages of
 * temperatures. Days are matched by comparing DataUtil.estraiData midnights, so any time on the
 * same day matches. The chart index of a day is its offset from the first element's day.
 */
package it.melrovel.temperaturabasale.utility;

import it.melrovel.temperaturabasale.model.Misurazione;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MisurazioniUtil 
{
	public static void aggiungiMisurazione(List<Misurazione> misurazioni, Misurazione misurazione)
	{
		misurazioni.add(misurazione);
		ordinaMisurazioni(misurazioni);
	}
	
	/**
	 * Removes only the first entry with that id and does nothing when no entry has it; the break
	 * ends the for-each right after the removal, which standard lists would otherwise report with
	 * ConcurrentModificationException on the next step.
	 */
	public static void cancellaMisurazione(List<Misurazione> misurazioni, long idMisurazione)
	{
		for (Misurazione m: misurazioni)
		{
			if (m.id == idMisurazione)
			{
				misurazioni.remove(m);
				break;
			}
		}
		ordinaMisurazioni(misurazioni);
	}
	
	/**
	 * Replaces the entry that has the same id; the new entry ends up wherever its dataOra sorts.
	 */
	public static void aggiornaMisurazione(List<Misurazione> misurazioni, Misurazione misurazione)
	{
		cancellaMisurazione(misurazioni, misurazione.id);
		aggiungiMisurazione(misurazioni, misurazione);
		ordinaMisurazioni(misurazioni);
	}
	
	public static void ordinaMisurazioni(List<Misurazione> misurazioni)
	{
		Collections.sort(misurazioni, new Comparator<Misurazione>() 
		{
            // Comparing f2 to f1 gives descending order, newest first.
            public int compare(Misurazione f1, Misurazione f2)
            {
                return f2.dataOra.compareTo(f1.dataOra);
            }
        });
	}
	
	/**
	 * Returns the day of the entry with that id as a midnight, or null if no entry has it.
	 */
	public static Date dataMisurazione(List<Misurazione> misurazioni, long idMisurazione)
	{
		Date ret = null;
		for (Misurazione m : misurazioni)
		{
			if (m.id == idMisurazione)
			{
				ret = DataUtil.estraiData(m.dataOra);
				break;
			}
		}
		return ret;
	}
	
	public static boolean controllaPresenzaData(List<Misurazione> misurazioni, Date data)
	{
		boolean ret = false;
		Date dataTmp = DataUtil.estraiData(data);
		for (Misurazione m: misurazioni)
		{
			if (DataUtil.estraiData(m.dataOra).compareTo(dataTmp) == 0)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static List<Misurazione> getMisurazioniPerData(List<Misurazione> misurazioni, Date data)
	{
		List<Misurazione> lista = new ArrayList<Misurazione>();
		Date tmpData = DataUtil.estraiData(data);
		
		for (Misurazione m : misurazioni)
		{
			if (DataUtil.estraiData(m.dataOra).compareTo(tmpData) == 0)
			{
				lista.add(m);
			}
		}
		
		return lista;
	}
	
	/**
	 * Needs a non-empty list; the range runs from the first element's day to the last element's
	 * day and is padded to whole weeks for the default locale.
	 */
	public static int getNumeroGiorniMisurazioniGrafico(List<Misurazione> misurazioni)
	{
		return DataUtil.getGiorniMinimo(misurazioni.get(0).dataOra, misurazioni.get(misurazioni.size()-1).dataOra, DataUtil.getGiornoInizioSettimana()).size();
	}
	
	/**
	 * Keys are day offsets from the first element's day; each key holds the temperatura of the
	 * first entry for that day in list order, and days with no entry or a non-positive value get
	 * no key.
	 */
	public static <T> List<Map<Integer, Double>> getListaMisurazioniGrafico(List<Misurazione> misurazioni)
	{
		List<Date> listaGiorni = DataUtil.getGiorniMinimo(misurazioni.get(0).dataOra, misurazioni.get(misurazioni.size()-1).dataOra);
		Map<Integer, Double> lista = new HashMap<Integer, Double>();
		double tmp = 0;
		for (int i = 0; i < listaGiorni.size(); i++)
		{
			List<Misurazione> listMis = getMisurazioniPerData(misurazioni, listaGiorni.get(i));
			if (listMis == null || listMis.size() == 0)
			{
				tmp = -1.0;
			}
			else
			{
				tmp = listMis.get(0).temperatura;
			}
			// -1.0 marks a day without measurements, so this test skips it.
			if (tmp > 0)
			{
				lista.put(i, tmp);
			}
		}
		
		// ho la lista dei campioni per data
		// devo suddividerla in pagine
		List<Map<Integer, Double>> out = new ArrayList<Map<Integer, Double>>();
		Map<Integer, Double> pagina = new HashMap<Integer, Double>();
		Integer prev = null;
		
		// HashMap order is unspecified, so the keys are sorted before being grouped.
		List<Integer> set = new ArrayList<Integer>(lista.keySet());
		Collections.sort(set, new Comparator<Integer>() 
		{
			@Override
	        public int compare(Integer lhs, Integer rhs) {
	            return lhs.compareTo(rhs);
	        }
	    });
		// Splits the keys into runs of consecutive days with one map per run, so keys 0,1,2,5,6
		// give {0,1,2} and {5,6}.
		for (Integer i : set)
		{
			if (prev == null)
			{
				prev = i;
				pagina = new HashMap<Integer, Double>();
				pagina.put(i, lista.get(i));
			}
			else
			{
				if(prev+1 == i)
				{
					pagina.put(i, lista.get(i));
					prev = i;
				}
				else
				{
					out.add(pagina);
					pagina = new HashMap<Integer, Double>();
					pagina.put(i, lista.get(i));
					prev = i;
				}
			}
		}
		// Adds the last run; with no keys at all the result is one empty map.
		out.add(pagina);
		
		
		return out;
	}
}

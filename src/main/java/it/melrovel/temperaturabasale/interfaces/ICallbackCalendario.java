/*
 * Callbacks a calendar offers its day cells: refresh, update, add or remove a selected
 * measurement, and select a day with its measurements and day number.
 */
package it.melrovel.temperaturabasale.interfaces;

import it.melrovel.temperaturabasale.model.Misurazione;

import java.util.Date;
import java.util.List;

public interface ICallbackCalendario {
	public void refresh();
	
	public void aggiornaMisurazioneSelezione(Misurazione m);
	
	public void aggiungiMisurazioneSelezione(Misurazione m);
	
	public void eliminaMisurazioneSelezione(long idMisurazione);
	
	public void seleziona(Date data, List<Misurazione> misurazioni, int numero_giorno);
}

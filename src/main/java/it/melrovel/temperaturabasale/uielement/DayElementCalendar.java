/*
 * Calendar cell for one day: it holds the date, that day's measurements and a day number, and
 * renders them into the element_calendar_day layout. getView picks a background from the
 * measurements, fills the month, day and day-number labels, and remembers the view. setSelected
 * and performClick act on that stored view, so both do nothing until getView has run.
 */
package it.melrovel.temperaturabasale.uielement;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.interfaces.ICallbackCalendario;
import it.melrovel.temperaturabasale.interfaces.IElementCalendar;
import it.melrovel.temperaturabasale.model.Misurazione;
import it.melrovel.temperaturabasale.utility.DataUtil;

import java.util.Date;
import java.util.List;

public class DayElementCalendar implements IElementCalendar {
	
	private Date day;
	private List<Misurazione> misurazioni;
	
	private Resources res;
	private ICallbackCalendario calendario;
	private View v;
	private int numero_giorno;
	
	public DayElementCalendar(Date day, List<Misurazione> misurazioni,Resources res, ICallbackCalendario calendario, int numero_giorno){
		this.day = day;
		this.misurazioni = misurazioni;
		this.res = res;
		this.calendario = calendario;
		this.numero_giorno = numero_giorno;
	}
	
	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	public List<Misurazione> getMisurazioni() {
		return misurazioni;
	}

	public void setMisurazioni(List<Misurazione> misurazioni) {
		this.misurazioni = misurazioni;
	}

	@Override
	public int getTipo() {
		return DAY;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView==null) convertView = inflater.inflate(R.layout.element_calendar_day, null);
		// A day number of zero or less shows a blank; for example, 5 shows "n. 5".
		String testoGiorno = " ";
		if(numero_giorno > 0){
			testoGiorno = "n. "+ numero_giorno;
		}
		
		// Only the first measurement decides the background: a temperature above zero gives the
		// filled style, zero or negative the no-temperature style, and a null or empty list the
		// empty style.
		if(!(misurazioni == null || misurazioni.size() == 0)){
			if(misurazioni.get(0).temperatura > 0){
				convertView.setBackgroundResource(R.drawable.calendar_pieno_selector);
			}else{
				convertView.setBackgroundResource(R.drawable.calendar_no_temperatura_selector);
			}
			
		}else{	
			convertView.setBackgroundResource(R.drawable.calendar_vuoto_selector);
		}
		
		TextView tvMese = (TextView) convertView.findViewById(R.id.dec_testo_mese);
		// estraiMeseInt must return an index that is valid for the sigla_mesi array.
		tvMese.setText(res.getStringArray(R.array.sigla_mesi)[DataUtil.estraiMeseInt(day)]);
		
		TextView tv = (TextView) convertView.findViewById(R.id.dec_testo);
		tv.setText("" + DataUtil.dataInString(day, DataUtil.sdfGiorno));
		
		TextView tvGiorno = (TextView) convertView.findViewById(R.id.giorno_cal);
		tvGiorno.setText(testoGiorno);
		
		// Keeps the latest view; with convertView reuse, this is whichever view the cell was last
		// bound to.
		v = convertView;
		return convertView;
	}

	@Override
	public void setSelected(boolean selected) {
		if(v!= null){
			v.setSelected(selected);
			v.setPressed(selected);
		}
	}

	@Override
	public boolean performClick() {
		boolean ret = false;
		if(v!= null){
			ret = v.performClick();
		}
		return ret;
	}

	public int getNumero_giorno() {
		return numero_giorno;
	}

	public void setNumero_giorno(int numero_giorno) {
		this.numero_giorno = numero_giorno;
	}

}

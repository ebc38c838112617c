/*
 * Supplies the weekday label cells of the calendar grid. getTipo reports HEADER, which the adapter
 * uses as the view type, so getView only receives a recycled header view to relabel.
 */
package it.melrovel.temperaturabasale.uielement;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.interfaces.IElementCalendar;

/**
 * Header cell with the name of a weekday. It ignores setSelected and always returns false from
 * performClick.
 */
public class HeaderElementCalendar implements IElementCalendar {

	private String testo;

	public HeaderElementCalendar(String testo) {
		this.testo = testo;
	}

	@Override
	public int getTipo() {
		return HEADER;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		// Inflated with no parent view; a recycled header keeps its layout and only gets new text.
		if (convertView == null) convertView = inflater.inflate(R.layout.element_calendar_header, null);
		TextView tv = (TextView) convertView.findViewById(R.id.hec_testo);
		tv.setText(testo);
		return convertView;
	}

	@Override
	public void setSelected(boolean selected) {}

	@Override
	public boolean performClick() {
		return false;
	}

}

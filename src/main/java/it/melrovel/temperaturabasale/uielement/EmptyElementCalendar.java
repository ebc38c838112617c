/*
 * Placeholder calendar cell of kind EMPTY: it inflates element_calendar_empty only when no
 * convertView is given, ignores selection, and reports every click as unhandled by returning
 * false.
 */
package it.melrovel.temperaturabasale.uielement;

import android.view.LayoutInflater;
import android.view.View;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.interfaces.IElementCalendar;

public class EmptyElementCalendar implements IElementCalendar {

	@Override
	public int getTipo() {
		return EMPTY;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView==null) convertView = inflater.inflate(R.layout.element_calendar_empty, null);
        return convertView;
	}

	@Override
	public void setSelected(boolean selected) {}
	
	@Override
	public boolean performClick(){
		return false;
	}

}

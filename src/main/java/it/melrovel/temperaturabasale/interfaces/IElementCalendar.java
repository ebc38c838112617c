/*
 * Contract for one cell of a calendar grid: getTipo returns one of the four kind constants, and
 * getView inflates or reuses the cell's view.
 */
package it.melrovel.temperaturabasale.interfaces;

import android.view.LayoutInflater;
import android.view.View;

public interface IElementCalendar {
	public final static int EMPTY = 0;
	public final static int HEADER = 1;
	public final static int ROW_HEADER = 2;
	public final static int DAY = 3;
	
	public int getTipo();
	public View getView(LayoutInflater inflater, View convertView);
	
	public void setSelected(boolean selected);
	
	public boolean performClick();
}

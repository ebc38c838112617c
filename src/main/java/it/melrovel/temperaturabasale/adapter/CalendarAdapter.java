package it.melrovel.temperaturabasale.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.melrovel.temperaturabasale.interfaces.IElementCalendar;

import java.util.List;

/**
 * Adapter of the calendar grid: each cell is the view of its element.
 */
public class CalendarAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<IElementCalendar> data;

	public CalendarAdapter(Activity activity, LayoutInflater inflater, List<IElementCalendar> data) {
		this.inflater = inflater;
		this.data = data;
	}

	public List<IElementCalendar> getData() {
		return data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * One view type per element type, so a recycled cell is only handed to an element of its own
	 * type.
	 */
	@Override
	public int getViewTypeCount() {
		return IElementCalendar.DAY + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getTipo();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return data.get(position).getView(inflater, convertView);
	}
}

/*
 * Binds a list of temperature measurements to list rows and drives the dialogs that edit or delete
 * them. Each row shows the day number, date, time and temperature of one record. A tap on a row
 * opens the edit dialog, and a long press opens a menu that leads to editing or to a delete
 * confirmation. The edit dialog loads one Misurazione and keeps its text fields, seek bars and
 * picker sub-dialogs writing into that same object. On OK it saves the record through the DAO and
 * asks the hosting activity to reload the list. The date and time sub-dialogs share the mYear to
 * mMinute fields and mData: initCalendario fills them from the record, the pickers change them,
 * and each OK copies mData back into the record.
 */
package it.melrovel.temperaturabasale.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.activity.MisurazioniAct;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Misurazione;
import it.melrovel.temperaturabasale.utility.Constants;
import it.melrovel.temperaturabasale.utility.DataUtil;
import it.melrovel.temperaturabasale.utility.InputFilterMinMax;
import it.melrovel.temperaturabasale.utility.SystemUtility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MisurazioneAdapter extends BaseAdapter {
	/**
	 * These static fields are reassigned by every constructor call, so all instances of the
	 * adapter use whatever the most recent constructor set.
	 */
	private static DecimalFormat df;
	private static LayoutInflater inflater = null;
	private Activity activity;
	private List<Misurazione> data;	
	private static SimpleDateFormat sdfDate;
	private static SimpleDateFormat sdfTime;
	/**
	 * Working state for the date and time picker sub-dialogs. mMonth is zero-based as Calendar and
	 * DatePicker use it, and mData is the Date rebuilt from these fields by impostaData.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	private Date mData;
	private long idCiclo;
	/**
	 * Picker labels for the whole and fractional part of the temperature, kept in fields because
	 * the inner listeners of the temperature picker must both read and reassign them.
	 */
	private String temperaturaGradi;
	private String temperaturaCentesimi;
	    
	/**
	 * The list is kept by reference, so getCount and getView always reflect its current contents.
	 */
	public MisurazioneAdapter(Activity a, LayoutInflater _inflater, List<Misurazione> listaTemperature, long _ciclo) {
		this.activity = a;
		this.data=listaTemperature;
		MisurazioneAdapter.inflater=_inflater;
		this.idCiclo = _ciclo;
		sdfDate = new SimpleDateFormat("EEEE dd MMMM yyyy");
		sdfTime = new SimpleDateFormat("HH : mm");
		df = new DecimalFormat("00.00");
	}
	@Override
	public int getCount() {
		return this.data.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, and a new one is inflated only when there is none to
		// reuse.
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.tile_temperatura, null);
		RelativeLayout rl = (RelativeLayout) vi.findViewById(R.id.riga_temperatura);
		TextView temperatura = (TextView) vi.findViewById(R.id.misurazione_temperatura);
		TextView ora = (TextView) vi.findViewById(R.id.misurazione_ora);
		TextView data = (TextView) vi.findViewById(R.id.misurazione_data);
		TextView numGiorno = (TextView) vi.findViewById(R.id.misurazione_numero_giorno);
		final Misurazione record = this.data.get(position);
		// The record id goes into the tag as the first string of a list. The click handlers parse
		// it back with Long.parseLong, so the tag must keep this shape.
		List<String> tag = new ArrayList<String>();
		tag.add(record.id+"");
		rl.setTag(tag);
		// The listeners are attached on every call because a recycled view may still carry the tag
		// and handlers of the row it showed before.
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long id = Long.parseLong(((List<String>) v.getTag()).get(0));
				modificaTemperatura(id);
			}
		});
		rl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final long id = Long.parseLong(((List<String>) v.getTag()).get(0));
				AlertDialog.Builder miaAlert = new AlertDialog.Builder(activity);		
				View rootDialog = inflater.inflate(R.layout.menu_picker, null);
				ListView lv = (ListView) rootDialog.findViewById(R.id.lvMenuItems);
				SimpleAdapter adapter = new SimpleAdapter(
						activity.getApplicationContext(), 
						SystemUtility.getMenuList(activity),// Elenco delle voci del menu
						R.layout.menu_item, // Imposta la vista dell'elemento del menu
						new String[] { "menuValue" },
						new int[] { R.id.menuValue }
						);
				lv.setAdapter(adapter);
				miaAlert.setView(rootDialog);
	            final AlertDialog alert = miaAlert.create();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> list_menu, View convertView, int pos, long rowId) {
						// Menu position 0 opens the edit dialog and position 1 asks to delete the
						// record. Any other position leaves the menu open.
						switch(pos) {
							case 0: {
								modificaTemperatura(id);
								alert.dismiss();
								break;
							}
							case 1: {
								eliminaTemperatura(id);
								alert.dismiss();
								break;
							} default: {
								break;
							}			
						}	
					}
				});
	            alert.show();
	            SystemUtility.configureButtonDialogStyle(alert, activity);
				// Consumed, so lifting the finger does not also open the edit dialog.
				return true;
			}
		});
		// The day label comes from the row position, not from the record. For example, the third
		// row gets the string resource followed by " 3".
		if(numGiorno!=null) numGiorno.setText(activity.getString(R.string.numero_giorno)+" "+(position+1));
		// A record with no dataOra shows dash placeholders instead of a formatted date and time.
		if (record.dataOra!=null) {
			data.setText(sdfDate.format(record.dataOra));
			ora.setText(sdfTime.format(record.dataOra));
		} else {
			data.setText("--/--/----");
			ora.setText("-- : --");
		}
		// A temperature of 0 or below counts as not measured. The row then shows a placeholder and
		// also replaces the time text that was set just above.
		if(record.temperatura>0) {			
			temperatura.setText(df.format(record.temperatura)+" °C");
		} else {
			temperatura.setText("--,-- °C");
			ora.setText("--:--");
		}
		return vi;
	}
		
	private void modificaTemperatura(final long id) {
		creaModificaMisurazione(id);
	}

	/**
	 * The dialog edits misurazione1 in place as the user moves the pickers and seek bars, so
	 * values chosen in the sub-dialogs are already in the object when OK is pressed. Cancel
	 * discards the dialog but does not undo changes already made to that object.
	 */
	public void creaModificaMisurazione(final long idMisurazione) {
		Misurazione misurazione;
		// A negative id means a new record dated now. A stored temperature of 0 or below is shown
		// as 36 so the pickers and the 30-40 filter start in range; the record keeps its 0.
		if(idMisurazione>=0) {
			misurazione = TemperaturaBasaleDao.getMisurazione(idMisurazione);
		} else {
			misurazione = new Misurazione();
			misurazione.dataOra = new Date();
			misurazione.temperatura = Constants.TEMPERATURA_DEFAULT;			
		}
		// For example, a stored 0 gives temperaturaMostrata = 36 (the default), while a stored
		// 36.45 is shown unchanged.
		final double temperaturaMostrata = (misurazione.temperatura<=0 ? Constants.TEMPERATURA_DEFAULT : misurazione.temperatura);
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(activity);
		View v = inflater.inflate(R.layout.dialog_crea_temperatura,null);
		final EditText temperaturaUno = (EditText) v.findViewById(R.id.misurazione_temperatura_uno);
		final EditText temperaturaDue = (EditText) v.findViewById(R.id.misurazione_temperatura_due);		
		ImageButton btnTemperatura = (ImageButton) v.findViewById(R.id.misurazione_temperatura_selezione);		
		final SeekBar temperaturaSeek = (SeekBar) v.findViewById(R.id.misurazione_temperatura_seekBar);	
		
		final EditText dataUno = (EditText) v.findViewById(R.id.misurazione_data_uno);
		final EditText dataDue = (EditText) v.findViewById(R.id.misurazione_data_due);
		final EditText dataTre = (EditText) v.findViewById(R.id.misurazione_data_tre);
		ImageButton btnCalendario = (ImageButton) v.findViewById(R.id.misurazione_data_calendario);
		final EditText orarioUno = (EditText) v.findViewById(R.id.misurazione_orario_uno);
		final EditText orarioDue = (EditText) v.findViewById(R.id.misurazione_orario_due);
		ImageButton btnOrario = (ImageButton) v.findViewById(R.id.misurazione_orario_calendario);	
		final SeekBar orarioSeek = (SeekBar) v.findViewById(R.id.misurazione_orario_seekBar);
		final CheckBox rapporto = (CheckBox) v.findViewById(R.id.misurazione_rapporto_check);
		final EditText note = (EditText) v.findViewById(R.id.misurazione_note);
		// This final copy lets the anonymous listeners below read and modify the same record.
		final Misurazione misurazione1 = misurazione;
		btnCalendario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View root = inflater.inflate(R.layout.date_picker, null);
				AlertDialog.Builder miaAlertCalendario = new AlertDialog.Builder(activity);
				miaAlertCalendario.setView(root);
				miaAlertCalendario.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mData already holds the record's date and time from initCalendario. If
						// the picker was never touched, OK keeps the original date, and the hour
						// and minute inside mData stay those of the record.
						misurazione1.dataOra = mData;
						dataUno.setText(DataUtil.estraiGiorno(misurazione1.dataOra));
						dataDue.setText(DataUtil.estraiMese(misurazione1.dataOra));
						dataTre.setText(DataUtil.estraiAnno(misurazione1.dataOra));
					}
				});
				miaAlertCalendario.setNegativeButton(activity.getString(R.string.annulla), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ANNULLA
					}
				});
				DatePicker dp = (DatePicker) root.findViewById(R.id.dialogDatePicker);
				// This must run before dp.init so that the picker opens on the record's date, or
				// on today if dataOra is null.
				initCalendario(misurazione1.dataOra);
				dp.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener(){
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear=year; mMonth=monthOfYear; mDay=dayOfMonth;
						impostaData();
					}
				});
				AlertDialog alert = miaAlertCalendario.create();
	            alert.show();
	            SystemUtility.configureButtonDialogStyle(alert, activity);
			}
		});
		btnOrario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View root = inflater.inflate(R.layout.time_picker, null);
				AlertDialog.Builder miaAlertOrologio = new AlertDialog.Builder(activity);
				miaAlertOrologio.setView(root);
				miaAlertOrologio.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the time fields and the seek bar are refreshed. Because the seek
						// bar value is set after its listener is attached, a changed value also
						// runs that listener, which recomputes dataOra from the new progress.
						misurazione1.dataOra = mData;
						orarioUno.setText(DataUtil.estraiOra(misurazione1.dataOra));
						orarioDue.setText(DataUtil.estraiMinuti(misurazione1.dataOra));
						orarioSeek.setProgress(DataUtil.calcolaSeekDaOra(misurazione1.dataOra));
					}
				});
				miaAlertOrologio.setNegativeButton(activity.getString(R.string.annulla), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ANNULLA
					}
				});
				TimePicker tp = (TimePicker) root.findViewById(R.id.dialogTimePickerr);
				initCalendario(misurazione1.dataOra);
				tp.setIs24HourView(true);
				// mHour and mMinute were just loaded from the record by initCalendario, so the
				// clock opens on the record's time.
				tp.setCurrentHour(mHour);
				tp.setCurrentMinute(mMinute);
				tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
					@Override
					public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
						mHour=hourOfDay; mMinute=minute;
						impostaData();
					}
				});
				AlertDialog alert = miaAlertOrologio.create();
	            alert.show();
	            SystemUtility.configureButtonDialogStyle(alert, activity);
			}
		});
		// The text fields and the seek bar are filled before the seek listener is attached. If the
		// listener were attached first, setting the progress would fire it and overwrite a stored
		// 0 with the displayed 36.
		temperaturaUno.setText(DataUtil.parteIntera(temperaturaMostrata));
		temperaturaUno.setFilters(new InputFilterMinMax[]{ new InputFilterMinMax(30, 40)});
		temperaturaDue.setText(DataUtil.parteDecimale(temperaturaMostrata));
		temperaturaDue.setFilters(new InputFilterMinMax[]{ new InputFilterMinMax(0, 99)});
		temperaturaSeek.setMax(DataUtil.maxValueSeekTemperatura());		
		temperaturaSeek.setProgress(DataUtil.calcolaSeekDaTemperatura(temperaturaMostrata));
		temperaturaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every move of the seek bar writes the converted value straight into the record
				// and mirrors its two parts into the text fields.
				misurazione1.temperatura = DataUtil.calcolaTemperaturaDaSeek(progress);
				temperaturaUno.setText(DataUtil.parteIntera(misurazione1.temperatura));
				temperaturaDue.setText(DataUtil.parteDecimale(misurazione1.temperatura));
			}
		});
		btnTemperatura.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				View root = inflater.inflate(R.layout.temperatura_picker, null);
				final NumberPicker npGradi = (NumberPicker) root.findViewById(R.id.picker_gradi);
				final NumberPicker npCentesimi = (NumberPicker) root.findViewById(R.id.picker_centesimi);
				npGradi.setMinValue(0);
				npGradi.setMaxValue(activity.getResources().getIntArray(R.array.gradi).length - 1);
				npGradi.setDisplayedValues(activity.getResources().getStringArray(R.array.gradi));
				npGradi.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Only the picker's index is reported, so the label is looked up again in
						// the same string array.
						temperaturaGradi = activity.getResources().getStringArray(R.array.gradi)[newVal];						
					}
				});
				// The picker index is the integer part minus 30. For example, 37.25 gives index 7,
				// and a stored 0 starts at index 6.
				int idxGradi = (misurazione1.temperatura == 0 ? 6 : DataUtil.parteInteraInt(misurazione1.temperatura) - 30);
				npGradi.setValue(idxGradi);
				// The labels are set when the dialog opens, so pressing OK without scrolling still
				// has both parts to combine.
				temperaturaGradi = activity.getResources().getStringArray(R.array.gradi)[idxGradi];
				npCentesimi.setMinValue(0);
				npCentesimi.setMaxValue(activity.getResources().getIntArray(R.array.centesimi).length - 1);
				npCentesimi.setDisplayedValues(activity.getResources().getStringArray(R.array.centesimi));
				npCentesimi.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						temperaturaCentesimi = activity.getResources().getStringArray(R.array.centesimi)[newVal];						
					}
				});
				// The hundredths picker moves in steps of 5, so its index is the decimal part from
				// parteDecimaleInt divided by 5. For example, 45 gives index 9.
				int idxCentesimi = (misurazione1.temperatura == 0 ? 0 : DataUtil.parteDecimaleInt(misurazione1.temperatura)/5);
				npCentesimi.setValue(idxCentesimi);
				temperaturaCentesimi = activity.getResources().getStringArray(R.array.centesimi)[idxCentesimi];
				AlertDialog.Builder miaAlertTemperatura = new AlertDialog.Builder(activity);
				miaAlertTemperatura.setView(root);
				miaAlertTemperatura.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The two selected labels are combined into one double, which replaces the
						// record's temperature and is mirrored into the text fields.
						misurazione1.temperatura = DataUtil.parteInteraDecimale(temperaturaGradi, temperaturaCentesimi);
						temperaturaUno.setText(DataUtil.parteIntera(misurazione1.temperatura));
						temperaturaDue.setText(DataUtil.parteDecimale(misurazione1.temperatura));
					}
				});
				miaAlertTemperatura.setNegativeButton(activity.getString(R.string.annulla), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ANNULLA
					}
				});
				AlertDialog alert = miaAlertTemperatura.create();
	            alert.show();
	            SystemUtility.configureButtonDialogStyle(alert, activity);
			}
		});		
		// The date and time fields start from the record's dataOra. For a new record this is the
		// moment the dialog was built.
		dataUno.setText(DataUtil.estraiGiorno(misurazione.dataOra));
		dataDue.setText(DataUtil.estraiMese(misurazione.dataOra));
		dataTre.setText(DataUtil.estraiAnno(misurazione.dataOra));
		orarioUno.setText(DataUtil.estraiOra(misurazione.dataOra));
		// The filters limit the typed hour to 0-23 and the minutes to 0-59. Day, month and year
		// have no filter and are only checked when the date is parsed on OK.
		orarioUno.setFilters(new InputFilterMinMax[]{ new InputFilterMinMax(0, 23)});
		orarioDue.setText(DataUtil.estraiMinuti(misurazione.dataOra));
		orarioDue.setFilters(new InputFilterMinMax[]{ new InputFilterMinMax(0, 59)});
		orarioSeek.setMax(DataUtil.maxValueSeekOra());
		orarioSeek.setProgress(DataUtil.calcolaSeekDaOra(misurazione.dataOra));
		orarioSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The new time is derived from the current dataOra and the seek position, so the
				// date part comes from the record.
				misurazione1.dataOra = DataUtil.calcolaOraDaSeek(misurazione1.dataOra, progress);
				orarioUno.setText(DataUtil.estraiOra(misurazione1.dataOra));
				orarioDue.setText(DataUtil.estraiMinuti(misurazione1.dataOra));
			}
		});
		// The flag is stored as an int, and any value above 0 counts as checked.
		rapporto.setChecked(misurazione.rapporto>0);
		note.setText(misurazione.note);
	    miaAlert.setView(v);
	    miaAlert.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//RECUPERO LE VARIABILI
				// Typed values count as picked ones do. A day not yet measured stays so while its
				// fields show the 36.00 placeholder, and fields that do not parse keep the record's.
				try {
					double temperaturaDigitata = DataUtil.parteInteraDecimale(temperaturaUno.getText().toString(), temperaturaDue.getText().toString());
					if(misurazione1.temperatura>0 || temperaturaDigitata!=Constants.TEMPERATURA_DEFAULT) misurazione1.temperatura = temperaturaDigitata;
				} catch(NumberFormatException e) {}
				// Day, month, year, hour and minute are joined into one string in the form
				// dd/MM/yyyy HH:mm and parsed. A null result leaves the record's date and time as
				// they were.
				Date dataDigitata = DataUtil.getData(dataUno.getText()+"/"+dataDue.getText()+"/"+dataTre.getText()+" "+orarioUno.getText()+":"+orarioDue.getText(), "dd/MM/yyyy HH:mm");
				if(dataDigitata!=null) misurazione1.dataOra = dataDigitata;
				misurazione1.note=note.getText().toString();
				misurazione1.rapporto=(rapporto.isChecked()?1:0);
				// For an id of 0 or below, the record is first attached to the cycle this adapter
				// was built for. In both branches it is then saved with aggiornaMisurazione.
				if(idMisurazione <= 0) {
					misurazione1.ciclo = TemperaturaBasaleDao.recuperaCiclo(idCiclo);
					TemperaturaBasaleDao.aggiornaMisurazione(misurazione1);					
				} else {
					TemperaturaBasaleDao.aggiornaMisurazione(misurazione1);
				}
				//AGGIORNO LA VISTA
				((MisurazioniAct)activity).refreshListaTemperatura();	
				// The refresh above casts the activity, so this adapter must be hosted by
				// MisurazioniAct, or saving fails with a ClassCastException.
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.dati_salvati), Toast.LENGTH_SHORT).show();
			}
		});
	    miaAlert.setNegativeButton(activity.getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ANNULLA				
			}		
		});
	    AlertDialog alert = miaAlert.create();
        alert.show();
        SystemUtility.configureButtonDialogStyle(alert, activity);
	}
	
	/**
	 * The record is deleted only after the user confirms in the dialog, and the list is then
	 * reloaded through the same MisurazioniAct cast used when saving.
	 */
	private void eliminaTemperatura(final long id) {
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(activity);
		miaAlert.setTitle(activity.getResources().getString(R.string.cancella));
		miaAlert.setMessage(activity.getResources().getString(R.string.conferma_operazione));
		miaAlert.setPositiveButton(activity.getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//CANCELLAZIONE CONFERMATA
				TemperaturaBasaleDao.cancellaMisurazione(id);
				//AGGIORNO LA VISTA
				((MisurazioniAct)activity).refreshListaTemperatura();
				Toast.makeText(activity, activity.getResources().getString(R.string.temperatura_eliminata), Toast.LENGTH_SHORT).show();				
			}
		});
		miaAlert.setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ANNULLA
			}
		});
		AlertDialog alert = miaAlert.create();
        alert.show();
        SystemUtility.configureButtonDialogStyle(alert, activity);
	}
	
	/**
	 * A null date falls back to the current time. The final impostaData call makes mData valid
	 * even if the picker is never changed.
	 */
	private void initCalendario(Date data) {
		Calendar c = Calendar.getInstance();
		if(data!=null) c.setTime(data);
		mYear=c.get(Calendar.YEAR); mMonth=c.get(Calendar.MONTH); mDay=c.get(Calendar.DATE);
		mHour=c.get(Calendar.HOUR_OF_DAY); mMinute=c.get(Calendar.MINUTE);
		impostaData();
	}
	
	/**
	 * Fields that are not set explicitly start from the current time, and the calendar is lenient.
	 * For example, day 31 in a 30-day month rolls over to the first day of the next month.
	 */
	private void impostaData() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DATE, mDay);
		c.set(Calendar.HOUR_OF_DAY, mHour);
		c.set(Calendar.MINUTE, mMinute);
		// Seconds and milliseconds are cleared so that mData always falls on a whole minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		mData = c.getTime();
	} 
}

/*
 * Shows one cycle's temperature measurements as list rows and runs the dialogs that create, edit
 * or delete them. getView binds each record to a row and puts its id in the row's tag, so a tap
 * opens creaModificaMisurazione for that record. That method builds an edit dialog with date, time
 * and temperature sub-dialogs, saves through TemperaturaBasaleDao, then reports the change to the
 * ICallbackCalendario. The date and time sub-dialogs share the instance fields mYear to mMinute
 * and mData: initCalendario seeds them from the record, picker changes update them, and OK copies
 * mData back into the record.
 */
package it.melrovel.temperaturabasale.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.interfaces.ICallbackCalendario;
import it.melrovel.temperaturabasale.model.Misurazione;
import it.melrovel.temperaturabasale.utility.Constants;
import it.melrovel.temperaturabasale.utility.DataUtil;
import it.melrovel.temperaturabasale.utility.InputFilterMinMax;
import it.melrovel.temperaturabasale.utility.MisurazioniUtil;
import it.melrovel.temperaturabasale.utility.SystemUtility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MisurazioneSimpleAdapter extends BaseAdapter {

	private Activity activity;
	private List<Misurazione> data;
	/**
	 * Static, so all instances share it, and each constructor call replaces it; the edit dialogs
	 * also use it to inflate their layouts.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Static like the inflater and rebuilt in each constructor; the pattern uses the default
	 * locale, so weekday and month names follow the device language.
	 */
	private static SimpleDateFormat sdfDate;
	private static SimpleDateFormat sdfTime;
	/**
	 * Pattern "00.00" always gives two integer and two decimal digits, 36.5 giving "36.50", with
	 * the default locale's decimal separator.
	 */
	private static DecimalFormat df;
	/**
	 * Cycle that new measurements are attached to, and whose measurements are checked for a
	 * duplicate date before an insert.
	 */
	private long idCiclo;
	/**
	 * Degree and hundredths strings from the temperature picker; they are seeded when the picker
	 * opens and read by its OK button.
	 */
	private String temperaturaGradi;
	private String temperaturaCentesimi;
	/**
	 * Working date and time for the date and time pickers; mMonth is zero-based as in Calendar, 0
	 * meaning January.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Built by impostaData from the fields above with seconds and milliseconds at zero; the picker
	 * OK buttons copy it into the record being edited.
	 */
	private Date mData;
	private ICallbackCalendario icalendario;

	public MisurazioneSimpleAdapter(Activity a,
									LayoutInflater aInflater,
									List<Misurazione> d,
									long aIdCiclo,
									ICallbackCalendario aIcalendario) {
		activity = a;
		data = d;
		inflater = aInflater;
		idCiclo = aIdCiclo;
		icalendario = aIcalendario;
		sdfDate = new SimpleDateFormat("EEEE dd MMMM yyyy");
		sdfTime = new SimpleDateFormat("HH : mm");
		df = new DecimalFormat("00.00");
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, boxed, not the Misurazione; the record must be read from the
	 * list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so the id is read from the clicked view's tag at click time rather than
	 * captured, and a reused row opens the record it currently shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.tile_temperatura_simple, null);
		RelativeLayout rl = (RelativeLayout) vi.findViewById(R.id.riga_temperatura);
		TextView temperatura = (TextView) vi.findViewById(R.id.misurazione_temperatura);
		TextView ora = (TextView) vi.findViewById(R.id.misurazione_ora);
		TextView data = (TextView) vi.findViewById(R.id.misurazione_data);
		Misurazione record = this.data.get(position);
		final List<String> tag = new ArrayList<>();
		tag.add(record.id + "");
		rl.setTag(tag);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final long id = Long.parseLong(((List<String>) v.getTag()).get(0));
				modificaTemperatura(id);
			}
		});
		// A record with no date shows placeholders for both date and time.
		if (record.dataOra != null) {
			data.setText(sdfDate.format(record.dataOra));
			ora.setText(sdfTime.format(record.dataOra));
		} else {
			data.setText("--/--/----");
			ora.setText("-- : --");
		}
		// A temperature of zero or less counts as not measured, and the time text is then
		// overwritten with "--:--" even when a date was shown.
		if (record.temperatura > 0) {
			temperatura.setText(df.format(record.temperatura) + " °C");
		} else {
			temperatura.setText("--,-- °C");
			ora.setText("--:--");
		}
		return vi;
	}

	/**
	 * A row tap goes here and always edits an existing record by id.
	 */
	private void modificaTemperatura(long id){
		creaModificaMisurazione(id);
	}

	/**
	 * Without a preset date, a negative id opens an empty new record dated now.
	 */
	public void creaModificaMisurazione(long idMisurazione) {
		creaModificaMisurazione(idMisurazione, null);
	}

	/**
	 * A negative idMisurazione means create; any other value loads that record from the DAO. data,
	 * when given, only presets the date of a new record.
	 */
	public void creaModificaMisurazione(long idMisurazione, final Date data) {
		Misurazione misurazione;
		if (idMisurazione >= 0) {
			misurazione = TemperaturaBasaleDao.getMisurazione(idMisurazione);
		} else {
			misurazione = new Misurazione();
			// Starts at the current instant with the default temperature; a given data then
			// replaces the date and time.
			misurazione.dataOra = new Date();
			misurazione.temperatura = Constants.TEMPERATURA_DEFAULT;
			if (data != null) {
				misurazione.dataOra = data;
			}
		}
		// A stored temperature of zero or less counts as not measured; 36.0 gives the dialog fields
		// a starting value, and the record keeps its 0.
		final double temperaturaMostrata = misurazione.temperatura <= 0 ? Constants.TEMPERATURA_DEFAULT : misurazione.temperatura;

		final AlertDialog.Builder miaAlert = new AlertDialog.Builder(activity);
		final View v = inflater.inflate(R.layout.dialog_crea_temperatura_simple, null);

		final EditText temperaturaUno = (EditText)v.findViewById(R.id.misurazione_temperatura_uno);
		final EditText temperaturaDue = (EditText)v.findViewById(R.id.misurazione_temperatura_due);
		final ImageButton btnTemperatura = (ImageButton)v.findViewById(R.id.misurazione_temperatura_selezione);
		final EditText dataUno = (EditText)v.findViewById(R.id.misurazione_data_uno);
		final EditText dataDue = (EditText)v.findViewById(R.id.misurazione_data_due);
		final EditText dataTre = (EditText)v.findViewById(R.id.misurazione_data_tre);
		ImageButton btnCalendario = (ImageButton)v.findViewById(R.id.misurazione_data_calendario);
		final EditText orarioUno = (EditText)v.findViewById(R.id.misurazione_orario_uno);
		final EditText orarioDue = (EditText)v.findViewById(R.id.misurazione_orario_due);
		ImageButton btnOrario = (ImageButton)v.findViewById(R.id.misurazione_orario_calendario);
		final CheckBox rapporto = (CheckBox)v.findViewById(R.id.misurazione_rapporto_check);
		final EditText note = (EditText)v.findViewById(R.id.misurazione_note);

		// The date can only be picked for a new record with no preset date; otherwise the record's
		// date is fixed and only its time can change.
		if (idMisurazione < 0 && data == null) {
			btnCalendario.setVisibility(View.VISIBLE);
		} else {
			btnCalendario.setVisibility(View.GONE);
		}

		// Final alias so the anonymous listeners can read and update the same record.
		final Misurazione misurazione1 = misurazione;

		btnCalendario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View root = inflater.inflate(R.layout.date_picker, null);
				final AlertDialog.Builder miaAlertCalendario = new AlertDialog.Builder(activity);
				miaAlertCalendario.setView(root);
				miaAlertCalendario.setPositiveButton(activity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// mData holds the picked day with the hour and minute seeded from
								// the record by initCalendario, so the time is kept; OK with no
								// change still writes the seeded value.
								misurazione1.dataOra = mData;
								dataUno.setText(DataUtil.estraiGiorno(misurazione1.dataOra));
								dataDue.setText(DataUtil.estraiMese(misurazione1.dataOra));
								dataTre.setText(DataUtil.estraiAnno(misurazione1.dataOra));
							}
						});
				miaAlertCalendario.setNegativeButton(activity.getString(R.string.annulla),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				DatePicker dp = (DatePicker) root.findViewById(R.id.dialogDatePicker);
				// Must run before dp.init so the picker opens on the record's day, or on today
				// when the date is null.
				initCalendario(misurazione1.dataOra);
				dp.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view,
											  int year,
											  int monthOfYear,
											  int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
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
				final View root = inflater.inflate(R.layout.time_picker, null);
				final AlertDialog.Builder miaAlertOrologio = new AlertDialog.Builder(activity);
				miaAlertOrologio.setView(root);
				miaAlertOrologio.setPositiveButton(activity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Replaces the whole dataOra with mData, whose day came from the
								// record at initCalendario, so only the hour and minute change and
								// the seconds become zero.
								misurazione1.dataOra = mData;
								orarioUno.setText(DataUtil.estraiOra(misurazione1.dataOra));
								orarioDue.setText(DataUtil.estraiMinuti(misurazione1.dataOra));
							}
						});
				miaAlertOrologio.setNegativeButton(activity.getString(R.string.annulla),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				TimePicker tp = (TimePicker)root.findViewById(R.id.dialogTimePickerr);
				initCalendario(misurazione1.dataOra);
				tp.setIs24HourView(true);
				tp.setCurrentHour(mHour);
				tp.setCurrentMinute(mMinute);
				tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
						mHour = hourOfDay;
						mMinute = minute;
						impostaData();
					}
				});
				AlertDialog alert = miaAlertOrologio.create();
				alert.show();
				SystemUtility.configureButtonDialogStyle(alert, activity);
			}
		});

		temperaturaUno.setText(DataUtil.parteIntera(temperaturaMostrata));
		// The typed degrees are limited to 30 to 40 and the hundredths to 0 to 99.
		temperaturaUno.setFilters(new InputFilterMinMax[]{new InputFilterMinMax(30, 40)});
		temperaturaDue.setText(DataUtil.parteDecimale(temperaturaMostrata));
		temperaturaDue.setFilters(new InputFilterMinMax[]{new InputFilterMinMax(0, 99)});

		btnTemperatura.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final View root = inflater.inflate(R.layout.temperatura_picker, null);
				NumberPicker npGradi = (NumberPicker) root.findViewById(R.id.picker_gradi);
				NumberPicker npCentesimi = (NumberPicker) root.findViewById(R.id.picker_centesimi);
				npGradi.setMinValue(0);
				// Indexes run from 0 to the array length minus one, and the same resource supplies
				// the strings shown for each index.
				npGradi.setMaxValue(activity.getResources().getIntArray(R.array.gradi).length - 1);
				npGradi.setDisplayedValues(activity.getResources().getStringArray(R.array.gradi));
				npGradi.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						temperaturaGradi = activity.getResources().getStringArray(R.array.gradi)[newVal];
					}
				});
				// the degrees list starts at 30, so index 6 is 36 degrees
				int idxGradi;
				// The picker starts from the record's temperature, not from the typed fields; for
				// 37.25 the index is 37 - 30 = 7.
				if (misurazione1.temperatura == 0) {
					idxGradi = 6;
				} else {
					idxGradi = DataUtil.parteInteraInt(misurazione1.temperatura) - 30;
				}
				npGradi.setValue(idxGradi);
				// Seeded here so OK without scrolling still has a value to combine.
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
				int idxCentesimi;
				if (misurazione1.temperatura == 0) {
					idxCentesimi = 0;
				} else {
					// The index is the hundredths divided by 5, so a hundredths value of 25 gives
					// index 5.
					idxCentesimi = DataUtil.parteDecimaleInt(misurazione1.temperatura) / 5;
				}
				npCentesimi.setValue(idxCentesimi);
				temperaturaCentesimi = activity.getResources().getStringArray(R.array.centesimi)[idxCentesimi];

				final AlertDialog.Builder miaAlertTemperatura = new AlertDialog.Builder(activity);
				miaAlertTemperatura.setView(root);
				miaAlertTemperatura.setPositiveButton(activity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The two picked strings are combined into one double, and the
								// typed fields are refreshed to match it.
								misurazione1.temperatura = DataUtil.parteInteraDecimale(temperaturaGradi,
										temperaturaCentesimi);
								temperaturaUno.setText(DataUtil.parteIntera(misurazione1.temperatura));
								temperaturaDue.setText(DataUtil.parteDecimale(misurazione1.temperatura));
							}
						});
				miaAlertTemperatura.setNegativeButton(activity.getString(R.string.annulla),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				AlertDialog alert = miaAlertTemperatura.create();
				alert.show();
				SystemUtility.configureButtonDialogStyle(alert, activity);
			}
		});

		dataUno.setText(DataUtil.estraiGiorno(misurazione.dataOra));
		dataDue.setText(DataUtil.estraiMese(misurazione.dataOra));
		dataTre.setText(DataUtil.estraiAnno(misurazione.dataOra));
		orarioUno.setText(DataUtil.estraiOra(misurazione.dataOra));
		// Hour is limited to 0 to 23 and minutes to 0 to 59.
		orarioUno.setFilters(new InputFilterMinMax[]{new InputFilterMinMax(0, 23)});
		orarioDue.setText(DataUtil.estraiMinuti(misurazione.dataOra));
		orarioDue.setFilters(new InputFilterMinMax[]{new InputFilterMinMax(0, 59)});

		// rapporto is stored as an int, and any value above zero counts as checked.
		rapporto.setChecked(misurazione.rapporto > 0);
		note.setText(misurazione.note);
		miaAlert.setView(v);
		miaAlert.setPositiveButton(activity.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Typed temperature and time count as picked ones do; the date is the one
						// the record or the date picker gives. A day not yet measured stays so
						// while its fields show the 36.00 placeholder, and fields that do not parse
						// keep the record's.
						try {
							double temperaturaDigitata = DataUtil.parteInteraDecimale(temperaturaUno.getText().toString(),
									temperaturaDue.getText().toString());
							if (misurazione1.temperatura > 0 || temperaturaDigitata != Constants.TEMPERATURA_DEFAULT) {
								misurazione1.temperatura = temperaturaDigitata;
							}
						} catch (NumberFormatException e) {
						}
						// Joins the record's day, as "dd/MM/yyyy", with the typed hour and minute
						// and parses the result; when getData gives null the record keeps its
						// time.
						Date oraDigitata = DataUtil.getData(DataUtil.dataInString(misurazione1.dataOra, "dd/MM/yyyy") + " "
								+ orarioUno.getText() + ":" + orarioDue.getText(), "dd/MM/yyyy HH:mm");
						if (oraDigitata != null) {
							misurazione1.dataOra = oraDigitata;
						}
						misurazione1.note = note.getText().toString();
						misurazione1.rapporto = rapporto.isChecked() ? 1 : 0;
						// New records take the cycle from idCiclo and are inserted only if no
						// measurement of that cycle already has this date; otherwise a toast is
						// shown and nothing is saved.
						if (idMisurazione < 0) {
							misurazione1.ciclo = TemperaturaBasaleDao.recuperaCiclo(idCiclo);
							List<Misurazione> misTmp = TemperaturaBasaleDao.getMisurazioneCiclo(idCiclo);
							if (MisurazioniUtil.controllaPresenzaData(misTmp,
																  	misurazione1.dataOra)) {
								Toast.makeText(activity.getApplicationContext(),
												activity.getResources()
														.getString(R.string.data_presente),
												Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							} else {
								TemperaturaBasaleDao.creaMisurazione(misurazione1);
								// Both branches make the same callback, so a preset date does not
								// change how the caller is told.
								if (data != null) {
									icalendario.aggiungiMisurazioneSelezione(misurazione1);
								} else {
									icalendario.aggiungiMisurazioneSelezione(misurazione1);
								}
								Toast.makeText(activity.getApplicationContext(),
										activity.getResources()
												.getString(R.string.dati_salvati),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Updates are saved with no duplicate-date check.
							TemperaturaBasaleDao.aggiornaMisurazione(misurazione1);
							if (data != null) {
								icalendario.aggiornaMisurazioneSelezione(misurazione1);
							} else {
								icalendario.aggiornaMisurazioneSelezione(misurazione1);
							}
							Toast.makeText(activity.getApplicationContext(),
									activity.getResources()
											.getString(R.string.dati_salvati),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		miaAlert.setNegativeButton(activity.getResources().getString(R.string.annulla),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = miaAlert.create();
		alert.show();
		// Styled after show(), since an AlertDialog creates its buttons when it is shown.
		SystemUtility.configureButtonDialogStyle(alert, activity);
	}

	/**
	 * Asks for confirmation; only on yes is the measurement deleted from the DAO and the caller
	 * told its id, so it can drop the row.
	 */
	public void eliminaTemperatura(final long id) {
		final AlertDialog.Builder miaAlert = new AlertDialog.Builder(activity);
		miaAlert.setTitle(activity.getResources().getString(R.string.cancella));
		miaAlert.setMessage(activity.getResources().getString(R.string.conferma_operazione));
		miaAlert.setPositiveButton(activity.getResources().getString(R.string.si),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						TemperaturaBasaleDao.cancellaMisurazione(id);
						icalendario.eliminaMisurazioneSelezione(id);
						Toast.makeText(activity,
								activity.getResources().getString(R.string.temperatura_eliminata),
								Toast.LENGTH_SHORT).show();
					}
				});
		miaAlert.setNegativeButton(activity.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = miaAlert.create();
		alert.show();
		SystemUtility.configureButtonDialogStyle(alert, activity);
	}

	/**
	 * Seeds the shared picker fields from the given date, or from now when it is null, then calls
	 * impostaData so mData is valid before any picker change.
	 */
	private void initCalendario(Date data) {
		final Calendar c = Calendar.getInstance();
		if (data != null) {
			c.setTime(data);
		}
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		impostaData();
	}

	/**
	 * Starts from the current instant and overwrites year, month, day, hour and minute, zeroing
	 * seconds and milliseconds; with mMonth 0 and mDay 15 the result is 15 January of mYear.
	 */
	private void impostaData() {
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DAY_OF_MONTH, mDay);
		c.set(Calendar.HOUR_OF_DAY, mHour);
		c.set(Calendar.MINUTE, mMinute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		mData = c.getTime();
	}
}

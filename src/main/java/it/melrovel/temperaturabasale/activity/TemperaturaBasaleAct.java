/*
 * Lists every cycle returned by TemperaturaBasaleDao through CicloAdapter, reloading on each
 * onResume, and lets the user add a cycle in a dialog with a date picker and a day-count picker.
 * onCreate reads the ADS extra. When ads are on and SystemUtility.checkScadenzaPeriodo returns
 * true, a non-cancellable dialog offers only ways out of the activity; otherwise AppRater runs and
 * the ad flag is cleared before any adapter receives it. The date fields mYear, mMonth and mDay,
 * and the data derived from them, are shared between creaCiclo, its listeners and the two calendar
 * helpers.
 */
package it.melrovel.temperaturabasale.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.adapter.CicloAdapter;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Ciclo;
import it.melrovel.temperaturabasale.utility.AdsUtility;
import it.melrovel.temperaturabasale.utility.AppRater;
import it.melrovel.temperaturabasale.utility.SystemUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TemperaturaBasaleAct extends Activity {

	private ListView lvElencoCiclo;
	private TextView tvNessunCiclo;
	private LayoutInflater inflater;
	private View rootView;

	private CicloAdapter listAdapter;
	
	private int mYear;
	private int mMonth;
    private int mDay;

    private Date data;
    /**
     * Text of the day count last chosen in the picker dialog. The picker listeners write it, and
     * the picker's OK button copies it into the dialog's edit text.
     */
    private String numGiorni;
    
    private List<Ciclo> lista;
    
    private boolean ads;
	private LinearLayout layoutAds;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperatura_basale);
		
		inflater = getLayoutInflater();
		rootView = inflater.inflate(R.layout.activity_temperatura_basale, null);
		lvElencoCiclo = (ListView) findViewById(R.id.lista_ciclo_elenco_ciclo);
		tvNessunCiclo = (TextView) findViewById(R.id.lista_ciclo_nessun_ciclo);
		
		Bundle extra = this.getIntent().getExtras();
		// An intent with no extras makes getExtras() return null and this line throw; a missing
		// ADS key reads as false.
		ads = extra.getBoolean("ADS");
		
		// When this branch runs, the dialog cannot be dismissed by touch, and both of its buttons
		// and the back key finish the activity.
		if(ads && SystemUtility.checkScadenzaPeriodo(getApplicationContext())) {

			AlertDialog.Builder alertMarket = new AlertDialog.Builder(this);
			alertMarket.setTitle(getResources().getString(R.string.market_title));
			alertMarket.setMessage(getResources().getString(R.string.market_message));
			alertMarket.setCancelable(false);
			final TemperaturaBasaleAct act = this;
			
			alertMarket.setPositiveButton(getResources().getString(R.string.market_ok), new DialogInterface.OnClickListener() {
	        
	            public void onClick(final DialogInterface dialogMarket, final int which) {
	
	            	AdsUtility.gotoMarket(act);
	                finish();
	            }
	            
	        });
			alertMarket.setNegativeButton(getResources().getString(R.string.market_exit), new DialogInterface.OnClickListener() {
		        
	            public void onClick(final DialogInterface dialogMarket, final int which) {
	            	 
	            	finish();
	            }
	            
	        });
			
			// Back finishes the activity; returning true for every key also consumes all other key
			// events while the dialog is open.
			alertMarket.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						finish();
					}
					return true;
				}
				
			});
			
			AlertDialog alertC = alertMarket.create();
	        alertC.show();
			
		} else {
			// AppRater receives the flag before it is cleared, so adapters built later get false;
			// in the dialog branch ads stays true.
			AppRater.app_launched(this, ads, inflater);
			ads = false;
		}
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshing here reloads the list on first display and again whenever the user returns
		// from another screen.
		refreshListaCiclo();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.temperatura_basale, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		boolean result = true;
		
		if(item.getItemId()==R.id.mnu_aggiungi_ciclo) {
			
			initCalendario(null);
			creaCiclo(-1);
			
		} else {
			result = super.onMenuItemSelected(featureId, item);
		}
		
		return result;
	}
	
	// REFRESH LISTA
	/**
	 * Aggiorna la lista dei cicli
	 * e la visibilita' delle viste
	 */
	public void refreshListaCiclo() {

		lista = getListaCiclo();
		rebindAdapter();
		
		// An empty result hides the list and shows the no-cycle text; any cycle reverses the two.
		if (lista.size() > 0) {
			tvNessunCiclo.setVisibility(View.INVISIBLE);
			lvElencoCiclo.setVisibility(View.VISIBLE);
		} else {
			tvNessunCiclo.setVisibility(View.VISIBLE);
			lvElencoCiclo.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Esegue il nuovo binding della lista
	 */
	private void rebindAdapter() {
		listAdapter = new CicloAdapter(this, inflater, lista, ads);
		lvElencoCiclo.setAdapter(listAdapter);
	}

	/**
	 * Recupera la lista dei cicli
	 * 
	 * @return tutti i cicli
	 */
	private List<Ciclo> getListaCiclo() {
		return TemperaturaBasaleDao.recuperaTuttiCiclo();
	}
	
	// CREA CICLO
	/**
	 * Disegna la dialog per la creazione del ciclo
	 * 
	 * @param idCiclo id del ciclo da modificare, negativo per crearne uno nuovo
	 */
	private void creaCiclo(long idCiclo) {
		
		// A non-negative id loads that cycle and seeds the date fields with its start date, while
		// a negative id seeds them with today. impostaData then derives data, so pressing OK
		// without touching the picker saves that seeded day.
		if(idCiclo >= 0) {
			Ciclo ciclo = TemperaturaBasaleDao.recuperaCiclo(idCiclo);
			initCalendario(ciclo.dataInizio);
		} else {
			initCalendario(null);
		}
		
		impostaData();
		
		final Context c = this.getApplication();
		final AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
		
		// DEFINISCO IL LAYOUT
		View v = inflater.inflate(R.layout.dialog_crea_ciclo, null);
		DatePicker dp = (DatePicker) v.findViewById(R.id.dpCreaCiclo);
		
		// The picker opens on the seeded fields and writes every change back, recomputing data, so
		// the OK handler reads the last date picked.
		dp.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker datePicker,
					int year, int monthOfYear, int dayOfMonth) {
				
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				impostaData();
				
			}
			
		});
		
		final EditText numeroGiorni = (EditText) v.findViewById(R.id.etNumeroGiorniCiclo);
		
		ImageButton btnGiorni = (ImageButton) v.findViewById(R.id.imposta_giorni);
		// One builder is reused for each opening of the day picker; every click sets a new view
		// and new buttons on it before create().
		final AlertDialog.Builder miaAlertGiorni = new AlertDialog.Builder(this);
		btnGiorni.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				View root = inflater.inflate(R.layout.giorni_picker, null);
				NumberPicker npGiorni = (NumberPicker) root.findViewById(R.id.picker_giorni);
				
				// Picker values are indices 0 to 59 displayed as the strings "1" to "60", so index
				// i shows i+1.
				final String[] giorni = new String[60];
				for(int i = 0; i < giorni.length; i++) {
					giorni[i] = (i+1) + "";
				}
				
				npGiorni.setMinValue(0);
				npGiorni.setMaxValue(giorni.length - 1);
				npGiorni.setDisplayedValues(giorni);
				npGiorni.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Memorizza il numero di giorni scelto
						numGiorni = giorni[newVal];
					}
					
				});
				
				// Index 27 shows 28, the default. numGiorni is set directly as well because
				// setValue does not fire the change listener.
				npGiorni.setValue(27);
				numGiorni = giorni[27];
				
				miaAlertGiorni.setView(root);
				miaAlertGiorni.setPositiveButton(c.getString(R.string.ok), new DialogInterface.OnClickListener() {
			        
		            public void onClick(final DialogInterface dialog, final int which) {
		            	numeroGiorni.setText(numGiorni);
		            }
		            
		        });
				miaAlertGiorni.setNegativeButton(c.getString(R.string.annulla), new DialogInterface.OnClickListener() {
			        
		            public void onClick(final DialogInterface dialog, final int which) {
		            	
		            }
		            
		        });
				
				AlertDialog alert = miaAlertGiorni.create();
				alert.show();
				
				SystemUtility.configureButtonDialogStyle(alert, miaAlertGiorni.getContext());
				
			}
			
		});
		
		miaAlert.setView(v);
		
		// The empty listener only makes the OK button exist; its working handler is attached to
		// the button after show() below.
		miaAlert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	        
            public void onClick(final DialogInterface dialog, final int which) {

            }
            
        });
		
		miaAlert.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
	        
            public void onClick(final DialogInterface dialog, final int which) {
            	
            }
            
        });
		
		final AlertDialog alert = miaAlert.create();
        alert.show();
		
        // Listener impostato dopo show() per non chiudere la dialog se il numero di giorni manca
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text keeps the dialog open and shows a warning; other
				// text is trimmed and parsed, e.g. " 28 " gives 28.
				if(numeroGiorni.getText() != null && !numeroGiorni.getText().toString().trim().isEmpty()) {
					int num = Integer.parseInt(numeroGiorni.getText().toString().trim());
					// A new cycle is saved with both the date and the day count. Editing loads the
					// cycle again and changes only its start date, so num is not used on that
					// path.
					if(idCiclo < 0) {
						TemperaturaBasaleDao.creaCiclo(data, num);
					} else {
						Ciclo ciclo = TemperaturaBasaleDao.recuperaCiclo(idCiclo);
						ciclo.dataInizio = data;
						TemperaturaBasaleDao.aggiornaCiclo(ciclo);
					}
					refreshListaCiclo();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ciclo_creato), Toast.LENGTH_SHORT).show();
					alert.dismiss();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_numero_giorni), Toast.LENGTH_LONG).show();
				}
			}
			
		});
        
        SystemUtility.configureButtonDialogStyle(alert, this);
		
	}
	
	// METODI DI UTILITY
	/**
	 * Inizializza il calendario con la data
	 * indicata o, se null, con quella corrente
	 */
	private void initCalendario(Date data) {

		// With a null date the calendar keeps the current time. Months are zero-based, so a March
		// date sets mMonth to 2.
		final Calendar c = Calendar.getInstance();
		if(data != null) {
			c.setTime(data);
		}
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Imposta la data del calendario
	 */
	private void impostaData() {
		// Time fields are zeroed, so data is midnight of the chosen day in the default time zone.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DAY_OF_MONTH, mDay);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		data = c.getTime();
	}

	/**
	 * Set by the first back press and reset by a runnable 2000 ms later; a second press within
	 * that window performs the normal back action.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	
	@Override
	public void onBackPressed() {
		if (this.doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this, getString(R.string.premi_back), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}
	
	/**
	 * Rimuove una voce della lista
	 * con animazione di fadeout
	 * 
	 * @param rowView vista della riga da rimuovere
	 * @param position posizione della voce nella lista
	 */
	public void removeListItem(final View rowView, final int position) {

		// Start the animation
		final Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.splashfadeout);
		// The fade starts at once, and the item is removed 1000 ms later when the runnable runs.
		rowView.startAnimation(animation);
		
		final Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			
			@Override
			public void run() {

				// position is read when the runnable runs, so it must still be a valid index into
				// lista after the delay.
				lista.remove(position);
				
				// Notify the data set changed
				// to re-layout the list view
				listAdapter.notifyDataSetChanged();
				
				// Handler chiamato alla fine
				// dell'animazione per cancellare 
				// la voce dalla lista e resettare
				// l'animazione.
				animation.cancel();
				
			}
				
		}, 1000);

	}
	
}

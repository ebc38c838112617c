/*
 * Shows one cycle's measurements as a calendar grid, with a detail panel for the chosen day, and
 * lets the user add, edit or delete that day's measurement, open the cycle chart or share it as an
 * image. refresh() reloads the cycle from TemperaturaBasaleDao, rebuilds the grid through
 * CalendarFactory, restores the highlighted day and signals both widget providers. Tapping a day
 * cell calls seleziona(), which binds that day's list to a new MisurazioneSimpleAdapter and wires
 * the add, edit and delete buttons. The ICallbackCalendario methods, which this activity passes to
 * the adapters and to the calendar factory, call refresh() and then tap the same day again, so the
 * panel shows the new data.
 */
package it.melrovel.temperaturabasale.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.adapter.CalendarAdapter;
import it.melrovel.temperaturabasale.adapter.MisurazioneSimpleAdapter;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.interfaces.ICallbackCalendario;
import it.melrovel.temperaturabasale.interfaces.IElementCalendar;
import it.melrovel.temperaturabasale.model.Misurazione;
import it.melrovel.temperaturabasale.provider.TemperaturaBasaleMediumAppWidgetProvider;
import it.melrovel.temperaturabasale.provider.TemperaturaBasaleSmalAppWidgetProvider;
import it.melrovel.temperaturabasale.uielement.DayElementCalendar;
import it.melrovel.temperaturabasale.utility.AdsUtility;
import it.melrovel.temperaturabasale.utility.CalendarFactory;
import it.melrovel.temperaturabasale.utility.ChartGenerator;
import it.melrovel.temperaturabasale.utility.Constants;
import it.melrovel.temperaturabasale.utility.DataUtil;
import it.melrovel.temperaturabasale.utility.MisurazioniUtil;
import it.melrovel.temperaturabasale.utility.SystemUtility;
import it.melrovel.temperaturabasale.utility.TemperatureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.XYChart;

/**
 * Schermata con Calendario di un ciclo
 * 
 */
public class CalendarAct extends Activity implements ICallbackCalendario {

	private CalendarAdapter adapter;
	/**
	 * Grid cells from the last refresh; their indexes match GridView positions, and only
	 * DayElementCalendar cells react to a tap.
	 */
	private List<IElementCalendar> listaElementCalendar;
	private GridView calendario;
	private ListView temperature;
	private TextView calendario_giorno;
	private TextView calendario_giorno_settimana;
	private TextView calendario_giorno_ciclo;
	private ImageView calendario_giorno_settimana_add_upd;
	private ImageView calendario_giorno_settimana_del;
	/**
	 * Day shown in the panel, or null when none is chosen; seleziona sets it,
	 * selezionaDataCalendario clears it, and refresh uses it to set the highlight and the panel
	 * visibility.
	 */
	private Date dataSelezionata = null;
	/**
	 * List of the chosen day, used to find the date of an edited or deleted measurement before the
	 * data is reloaded.
	 */
	private List<Misurazione> misurazioniSelezionate = null;
	/**
	 * Grid position of the last tapped day minus seven; for example, position 10 is stored as 3.
	 */
	private int idxSelect = -1;
	/**
	 * Rebuilt on every day selection, so the add menu item and the panel buttons act on the
	 * adapter for the current day.
	 */
	private MisurazioneSimpleAdapter misAdp;
	private LinearLayout calendario_pannello_temperature;
	private long idCiclo;
	private String dataCiclo;
	private boolean ads;
	private LinearLayout layoutAds;
	private AdView adView;
	/**
	 * Full measurement list of the cycle, replaced by each call to getData.
	 */
	private List<Misurazione> misurazioni;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		setupActionBar();
		Bundle bundle = getIntent().getExtras();
		// A missing "ADS" extra reads as false, so neither the banner nor the interstitial is
		// shown.
		ads = bundle.getBoolean("ADS");
		if (ads && SystemUtility.isNetworkAvailable(this)) {
			layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
			adView = AdsUtility.addBanner(this, layoutAds);
		}
		// ID_CICLO_EDIT must hold the cycle id as a decimal string; Long.parseLong throws if it is
		// missing or not numeric.
		idCiclo = Long.parseLong(bundle.getString("ID_CICLO_EDIT"));
		dataCiclo = bundle.getString("DATA_CICLO_EDIT");
		setTitle(getString(R.string.title_activity_misurazione) + " " + dataCiclo);
		calendario = (GridView) findViewById(R.id.lista_calendario_grid);
		temperature = (ListView) findViewById(R.id.lista_misurazioni);
		calendario_giorno = (TextView) findViewById(R.id.calendario_giorno);
		calendario_giorno_settimana = (TextView) findViewById(R.id.calendario_giorno_settimana);
		calendario_giorno_ciclo = (TextView) findViewById(R.id.calendario_giorno_ciclo);
		calendario_giorno_settimana_add_upd = (ImageView) findViewById(R.id.calendario_giorno_settimana_add_upd);
		calendario_giorno_settimana_del = (ImageView) findViewById(R.id.calendario_giorno_settimana_del);
		calendario_pannello_temperature = (LinearLayout) findViewById(R.id.calendario_pannello_temperature);
		// Adapter over an empty list, so the add menu item works before any day is chosen;
		// seleziona replaces it.
		misAdp = new MisurazioneSimpleAdapter(this, getLayoutInflater(), new ArrayList<Misurazione>(), idCiclo, this);
		// No day is selected yet, so this first refresh leaves the panel hidden.
		refresh();
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.misurazione, menu);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item, including share, returns the result of the
		// default Activity handling.
		boolean ret = true;
		if (item.getItemId() == android.R.id.home) {
			Intent intent = NavUtils.getParentActivityIntent(this);
			// The ads flag is passed back up so the parent activity keeps the same ad setting.
			intent.putExtra("ADS", ads);
			NavUtils.navigateUpTo(this, intent);
		} else if (item.getItemId() == R.id.mnu_aggiungi_misurazione) {
			misAdp.creaModificaMisurazione(-1l);
		} else if (item.getItemId() == R.id.mnu_grafico_ciclo) {
			// With ads on and a network present, the chart opens only after the interstitial
			// closes or fails to load; otherwise it opens at once.
			if (ads && SystemUtility.isNetworkAvailable(this)) {
				// Create the interstitial
				final InterstitialAd interstitial = AdsUtility.getInterstitial(this);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						interstitial.show();
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						startActivity();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						startActivity();
					}
				});
			} else {
				startActivity();
			}
		} else {
			// Sharing runs first, and then the item still falls through to the default handling,
			// whose result is returned.
			if (item.getItemId() == R.id.mnu_share_ciclo) {
				condividiCiclo();
			}
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * Salva il grafico del ciclo come immagine e la condivide
	 */
	private void condividiCiclo() {
		try {
			ChartGenerator cg = new ChartGenerator(this);
			
			XYChart chart = cg.getXYChartGrafoCiclo(idCiclo,false);
			// The chart is drawn at a fixed 1125 by 600 pixels, covering the whole ARGB_8888
			// bitmap.
			int w=1125;
			int h=600;
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			Paint paint = new Paint(); 
			chart.draw(canvas, 0, 0, w, h, paint);
			// The file name is the current time in milliseconds, so each share writes a new PNG at
			// the root of external storage.
			String tmpFileName = Environment.getExternalStorageDirectory().toString() + File.separator + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".png";
			// The image is shared only if saving reports success; any exception from drawing or
			// storage instead shows the generic error toast.
			if(SystemUtility.saveBitmapToFile(bm, tmpFileName))
			{
				SystemUtility.shareImage(this, tmpFileName);
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.verificato_errore), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Apre il grafico del ciclo
	 */
	private void startActivity() {
		Intent intent = new Intent(this, GraficoCicloAct.class);
		// The id is sent as a string because GraficoCicloAct reads it back with Long.parseLong.
		intent.putExtra("ID_CICLO_EDIT", "" + idCiclo); //$NON-NLS-1$
		intent.putExtra("DATA_CICLO_EDIT", dataCiclo);
		intent.putExtra("ADS", ads);
		// The request code Constants.ID_GRAFICO_CICLO tags the result of the chart screen.
		startActivityForResult(intent, Constants.ID_GRAFICO_CICLO);
	}

	/**
	 * Each call builds a new adapter from freshly loaded cells, so the click listener below always
	 * indexes the current listaElementCalendar.
	 */
	private void bindData() {
		listaElementCalendar = getData();
		adapter = new CalendarAdapter(this, getLayoutInflater(), listaElementCalendar);
		calendario.setAdapter(adapter);
		calendario.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		calendario.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IElementCalendar elem = listaElementCalendar.get(position);
				if (elem instanceof DayElementCalendar) {
					// The seven cells that come before the days are subtracted from the position.
					idxSelect = position - 7;
					DayElementCalendar tmp = (DayElementCalendar) elem;
					// Taps on cells that are not days are ignored.
					seleziona(tmp.getDay(), tmp.getMisurazioni(), tmp.getNumero_giorno());
				}
			}
		});
	}

	/**
	 * Also stores the cycle's full measurement list in the misurazioni field before the cells are
	 * built from it.
	 */
	private List<IElementCalendar> getData() {
		misurazioni = TemperaturaBasaleDao.getMisurazioneCiclo(idCiclo);
		return CalendarFactory.createCalendar(this, misurazioni, this);
	}

	private void rebindTemperature(List<Misurazione> misurazioni) {
		misAdp = new MisurazioneSimpleAdapter(this, getLayoutInflater(), misurazioni, idCiclo, this);
		temperature.setAdapter(misAdp);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.melrovel.temperaturabasale.interfaces.ICallbackCalendario#seleziona(java.util.Date, java.util.List, int)
	 */
	@Override
	public void seleziona(final Date data, final List<Misurazione> misurazioni, int num_giorno) {
		// The new adapter is bound first, so the button listeners below, which read misAdp when
		// clicked, act on this day's adapter.
		rebindTemperature(misurazioni);
		this.dataSelezionata = data;
		this.misurazioniSelezionate = misurazioni;
		calendario_pannello_temperature.setVisibility(View.VISIBLE);
		calendario_giorno.setText(DataUtil.dataInString(data, "dd MMMMMMMMMMMMMMMMMMMMMMMMM").trim().toUpperCase());
		calendario_giorno_settimana.setText(DataUtil.dataInString(data, "EEEEEEEEEEEEEEEEEEEEEEE").trim().toUpperCase());
		// A cycle day of zero or less shows "--"; for example, 12 is shown after formatting by
		// TemperatureUtil.
		if (num_giorno > 0)
			calendario_giorno_ciclo.setText(TemperatureUtil.formattaNumero(num_giorno));
		else
			calendario_giorno_ciclo.setText("--");
		// A null list hides both buttons and clears the add/edit listener, so the day can only be
		// viewed. An empty list offers only add, and a non-empty list offers edit and delete.
		if (misurazioni == null) {
			calendario_giorno_settimana_add_upd.setVisibility(View.GONE);
			calendario_giorno_settimana_del.setVisibility(View.GONE);
			calendario_giorno_settimana_add_upd.setOnClickListener(null);
		} else {
			calendario_giorno_settimana_add_upd.setVisibility(View.VISIBLE);
			if (misurazioni.size() == 0) {
				// non ce' misura
				calendario_giorno_settimana_add_upd.setImageResource(R.drawable.ic_action_new);
				calendario_giorno_settimana_del.setVisibility(View.GONE);
				calendario_giorno_settimana_add_upd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						misAdp.creaModificaMisurazione(-1l, data);
					}
				});
			} else {
				// presente una misurazione posso aggiornare o eliminare
				calendario_giorno_settimana_add_upd.setImageResource(R.drawable.ic_action_edit);
				calendario_giorno_settimana_del.setVisibility(View.VISIBLE);
				// Edit and delete always act on the first measurement of the day; any other
				// entries are not reached through these buttons.
				final long idMisurazione = misurazioni.get(0).id;
				calendario_giorno_settimana_add_upd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						misAdp.creaModificaMisurazione(idMisurazione, data);
					}
				});
				calendario_giorno_settimana_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						misAdp.eliminaTemperatura(idMisurazione);
					}
				});
			}
		}
	}

	@Override
	public void refresh() {
		// The grid is rebuilt first and then the cell for dataSelezionata is marked again; the
		// panel stays open only while a day is still selected.
		bindData();
		selezionaCellaData();
		if (dataSelezionata == null) {
			calendario_pannello_temperature.setVisibility(View.GONE);
		} else {
			calendario_pannello_temperature.setVisibility(View.VISIBLE);
		}
		
		//aggiornati fisicamente i due widget disponibili
		updateMyWidgets(getApplicationContext());
	}
    
    /**
     * Called by refresh() with the application context after every reload, so both widget kinds
     * show the updated data.
     */
    public void updateMyWidgets(Context context) {

        // One broadcast is sent to each provider class, named in its intent. Each carries that
        // provider's ids under the custom key "mywidgetproviderwidgetids", so providers must read
        // that key. The array is empty when no widget of that kind is placed.
        AppWidgetManager man = AppWidgetManager.getInstance(context);

        // Get all ids
        int[] myWidgetIds1 = man.getAppWidgetIds(new ComponentName(context,
        		TemperaturaBasaleSmalAppWidgetProvider.class));
        int[] myWidgetIds2 = man.getAppWidgetIds(new ComponentName(context,
        		TemperaturaBasaleMediumAppWidgetProvider.class));
        
        Intent updateIntent1 = new Intent();
        updateIntent1.setClass(context, TemperaturaBasaleSmalAppWidgetProvider.class);
        updateIntent1.putExtra("mywidgetproviderwidgetids", myWidgetIds1);
        context.sendBroadcast(updateIntent1);
        
        Intent updateIntent2 = new Intent();
        updateIntent2.setClass(context, TemperaturaBasaleMediumAppWidgetProvider.class);
        updateIntent2.putExtra("mywidgetproviderwidgetids", myWidgetIds2);
        context.sendBroadcast(updateIntent2);
    }

	/**
	 * Uses an exact Date.compareTo match, which holds when dataSelezionata came from a tapped cell
	 * through seleziona. Every other cell, and every cell when nothing is selected, is deselected.
	 */
	private void selezionaCellaData() {
		if (dataSelezionata != null) {
			// seleziono il giorno
			for (IElementCalendar tmp : listaElementCalendar) {
				if (tmp instanceof DayElementCalendar) {
					DayElementCalendar day = (DayElementCalendar) tmp;
					if (dataSelezionata.compareTo(day.getDay()) == 0) {
						tmp.setSelected(true);
					} else {
						tmp.setSelected(false);
					}
				} else {
					tmp.setSelected(false);
				}
			}
		} else {
			// deseleziono
			for (IElementCalendar tmp : listaElementCalendar) {
				tmp.setSelected(false);
			}
		}
	}

	/**
	 * Calls performClick on every day cell whose date exactly equals data; if no cell matches,
	 * nothing happens.
	 */
	private void cliccaCellaData(Date data) {
		// seleziono il giorno
		for (IElementCalendar tmp : listaElementCalendar) {
			if (tmp instanceof DayElementCalendar) {
				DayElementCalendar day = (DayElementCalendar) tmp;
				if (data.compareTo(day.getDay()) == 0) {
					tmp.performClick();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.melrovel.temperaturabasale.interfaces.ICallbackCalendario#aggiornaMisurazioneSelezione(it.melrovel.temperaturabasale.model.Misurazione)
	 */
	@Override
	public void aggiornaMisurazioneSelezione(Misurazione misurazione) {
		// The date is read from the chosen day's list before refresh() reloads the data, and that
		// day is then selected again.
		Date d = MisurazioniUtil.dataMisurazione(misurazioniSelezionate, misurazione.id);
		refresh();
		selezionaDataCalendario(d);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.melrovel.temperaturabasale.interfaces.ICallbackCalendario#aggiungiMisurazioneSelezione(it.melrovel.temperaturabasale.model.Misurazione)
	 */
	@Override
	public void aggiungiMisurazioneSelezione(Misurazione misurazione) {
		// A new measurement is not in the old list, so its own timestamp picks the day to select
		// again.
		Date d = misurazione.dataOra;
		refresh();
		selezionaDataCalendario(d);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.melrovel.temperaturabasale.interfaces.ICallbackCalendario#eliminaMisurazioneSelezione(long)
	 */
	@Override
	public void eliminaMisurazioneSelezione(long idMisurazione) {
		// As with an update, the deleted measurement's date has to be found before refresh()
		// replaces the data.
		Date d = MisurazioniUtil.dataMisurazione(misurazioniSelezionate, idMisurazione);
		refresh();
		selezionaDataCalendario(d);
	}

	/**
	 * Finds the first day cell whose date equals d's date after both pass through
	 * DataUtil.estraiData, then simulates a tap on it so the grid listener from bindData calls
	 * seleziona.
	 */
	private void selezionaDataCalendario(Date d) {
		ListAdapter la = calendario.getAdapter();
		Date dTmp = DataUtil.estraiData(d);
		int idx = -1;
		if (la instanceof CalendarAdapter) {
			CalendarAdapter tmp = (CalendarAdapter) la;
			for (int i = 0; i < tmp.getCount(); i++) {
				// eseguo controllo solo sui gioirni (saltando i primi 7 di inizio settimana)
				if (tmp.getData().get(i) instanceof DayElementCalendar) {
					DayElementCalendar day = (DayElementCalendar) tmp.getData().get(i);
					if (DataUtil.estraiData(day.getDay()).compareTo(dTmp) == 0) {
						idx = i;
						break;
					}
				}
			}
		}
		if (idx == -1) {
			// The day is no longer in the grid: nothing is selected and the panel closes.
			dataSelezionata = null;
			calendario_pannello_temperature.setVisibility(View.GONE);
			return;
		}
		// getView builds a one-off view just for the event; the listener picks the cell only by
		// position.
		calendario.performItemClick(calendario.getAdapter().getView(idx, null, null), idx, calendario.getAdapter().getItemId(idx));
	}
}

/*
 * Shows the temperature readings of one cycle in a grid backed by MisurazioneAdapter, taking the
 * cycle id, its label and an ad flag from the intent extras. onCreate reads the extras, binds the
 * views, adds a banner when allowed, then loads the readings through refreshListaTemperatura,
 * which builds a new adapter on every call. The menu can add a reading through the adapter, open
 * the chart activity for the same cycle (after an interstitial when ads are on and a network is
 * up), or go up to the parent while passing the ad flag back.
 */
package it.melrovel.temperaturabasale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.adapter.MisurazioneAdapter;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Misurazione;
import it.melrovel.temperaturabasale.utility.AdsUtility;
import it.melrovel.temperaturabasale.utility.Constants;
import it.melrovel.temperaturabasale.utility.SystemUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MisurazioniAct extends Activity {

	/**
	 * Stays -1 until onCreate parses the id extra; it is then passed to the DAO query, the adapter
	 * and the chart activity.
	 */
	private long idCiclo = -1;
	private String dataCiclo = null;
	
	private GridView gvElencoTemperature;
	private ListView lvElencoTemperature;
	private TextView tvNessunaTemperatura;
	private LayoutInflater inflater;
	private View rootView;

	private MisurazioneAdapter listAdapter;
	
	private int mYear;
	private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    private Date data;
    
    private List<Misurazione> lista;
    
    private boolean ads;
	private LinearLayout layoutAds;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misurazione);
		// Show the Up button in the action bar.
		setupActionBar();
		
		Bundle bundle = getIntent().getExtras();
		
		// The id arrives as a String extra, so a missing or non-numeric value makes parseLong
		// throw NumberFormatException, and an intent with no extras makes bundle null here.
		this.idCiclo = Long.parseLong(bundle.getString("ID_CICLO_EDIT"));
		this.dataCiclo = bundle.getString("DATA_CICLO_EDIT");
		this.ads = bundle.getBoolean("ADS");
		
		setTitle(getString(R.string.title_activity_misurazione) + " " + dataCiclo);
		
		inflater = getLayoutInflater();
		rootView = inflater.inflate(R.layout.activity_misurazione, null);
		lvElencoTemperature = (ListView) findViewById(R.id.lista_temperatura_elenco_temperature);
		gvElencoTemperature = (GridView) findViewById(R.id.lista_temperatura_elenco_temperature_grid);
		tvNessunaTemperatura = (TextView) findViewById(R.id.lista_temperatura_nessuna_temperatura);
		
		// The banner is added only when the ad flag is set and a network is available; otherwise
		// layoutAds and adView stay null.
		if(ads && SystemUtility.isNetworkAvailable(this)) {
			layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
			adView = AdsUtility.addBanner(this, layoutAds);
        }
		
		refreshListaTemperatura();
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {

		getActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.misurazione, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean res = true;
		
		// The parent's intent is rebuilt with the ad flag added, so the parent activity receives
		// the same ADS value this screen was started with.
		if(item.getItemId()==android.R.id.home) {
			Intent intent = NavUtils.getParentActivityIntent(this);
			intent.putExtra("ADS", ads);
			NavUtils.navigateUpTo(this, intent);
		} else if(item.getItemId()==R.id.mnu_aggiungi_misurazione) {
			// listAdapter is assigned by the refresh at the end of onCreate, so it exists before
			// any menu item can be chosen.
			listAdapter.creaModificaMisurazione(-1);
		} else if(item.getItemId()==R.id.mnu_grafico_ciclo) {
			
			if(ads && SystemUtility.isNetworkAvailable(this)) {
				
				final InterstitialAd interstitial = AdsUtility.getInterstitial(this);
				
				// The chart starts from onAdClosed or onAdFailedToLoad. It opens after the user
				// dismisses the ad, or at once when no ad can be loaded; onAdLoaded only displays
				// the ad.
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
			res = super.onOptionsItemSelected(item);
		}
		
		return res;
	}

	/**
	 * The id is sent back as a String, the same form onCreate here parses, along with the label
	 * and the ad flag; Constants.ID_GRAFICO_CICLO is the request code.
	 */
	private void startActivity() {
		Intent intent = new Intent(this, GraficoCicloAct.class);
		intent.putExtra("ID_CICLO_EDIT", idCiclo+"");
		intent.putExtra("DATA_CICLO_EDIT", dataCiclo);
		intent.putExtra("ADS", ads);
		this.startActivityForResult(intent, Constants.ID_GRAFICO_CICLO);
	}
	
	// REFRESH LISTA
	/**
	 * Aggiorna la lista delle temperature
	 * e la visibilita' delle viste
	 */
	public void refreshListaTemperatura() {

		// Each call queries the readings again and binds a fresh adapter, so changes saved
		// elsewhere show up after a refresh.
		lista = getListaTemperature();
		rebindAdapter();
		lvElencoTemperature.setVisibility(View.VISIBLE);
		gvElencoTemperature.setVisibility(View.VISIBLE);
		
		// With at least one reading the placeholder hides and the grid shows; with an empty list
		// the grid becomes invisible and the placeholder shows, while the ListView stays visible
		// in both cases.
		if (lista.size() > 0) {
			tvNessunaTemperatura.setVisibility(View.INVISIBLE);
			gvElencoTemperature.setVisibility(View.VISIBLE);
		} else {
			tvNessunaTemperatura.setVisibility(View.VISIBLE);
			gvElencoTemperature.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Esegue il nuovo binding della lista
	 */
	private void rebindAdapter() {
		listAdapter = new MisurazioneAdapter(this, inflater, lista, idCiclo);
		gvElencoTemperature.setAdapter(listAdapter);
	}

	/**
	 * Recupera la lista delle Temperature
	 * 
	 * @return le misurazioni del ciclo
	 */
	private List<Misurazione> getListaTemperature() {
		return TemperaturaBasaleDao.getMisurazioneCiclo(idCiclo);
	}

	// METODI DI UTILITY
	/**
	 * Inizializza data e ora
	 * con quelle correnti
	 */
	private void initCalendario() {

		// Calendar months are zero-based, so in March mMonth becomes 2.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

	}

	/**
	 * Imposta la data del calendario
	 */
	private void impostaData() {
		// Builds a Date from the stored fields with seconds and milliseconds zeroed, e.g. mMonth
		// 2, mDay 14, mHour 9, mMinute 30 gives 14 March of mYear at 09:30:00.000.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DAY_OF_MONTH, mDay);
		c.set(Calendar.HOUR_OF_DAY, mHour);
		c.set(Calendar.MINUTE, mMinute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		data = c.getTime();
	}
	
}

/*
 * Displays the chart of one cycle, built by ChartGenerator from the cycle id in the starting
 * intent, with an ad banner when the "ADS" extra is true and a network is available. onCreate
 * reads the extras. onResume builds the chart view the first time and adds it to the layout; on
 * later resumes it only repaints the existing view.
 */
package it.melrovel.temperaturabasale.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.utility.AdsUtility;
import it.melrovel.temperaturabasale.utility.ChartGenerator;
import it.melrovel.temperaturabasale.utility.SystemUtility;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Mostra il grafico del ciclo
 * 
 */
public class GraficoCicloAct extends Activity {

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	private XYSeries mCurrentSeries;

	private XYSeriesRenderer mCurrentRenderer;

	private GraphicalView mChart;

	private long idCiclo = -1;

	private String dataCiclo = null;

	private double minY = 9999;
	private double maxY = 0;
	private boolean ads;
	private LinearLayout layoutAds;
	private AdView adView;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grafico_ciclo);
		Bundle bundle = getIntent().getExtras();
		ads = bundle.getBoolean("ADS");
		if (ads && SystemUtility.isNetworkAvailable(this)) {
			layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
			adView = AdsUtility.addBanner(this, layoutAds);
		}
		// ID_CICLO_EDIT must be the cycle id as a decimal string, as CalendarAct sends it; a
		// missing or non-numeric value makes Long.parseLong throw.
		idCiclo = Long.parseLong(bundle.getString("ID_CICLO_EDIT"));
		dataCiclo = bundle.getString("DATA_CICLO_EDIT");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutGraficoCiclo);
		// mChart stays null only until the first resume, so the view is added to the layout once
		// and never duplicated.
		if (mChart == null) {
			ChartGenerator c = new ChartGenerator(this);
			mChart = c.getGrafoCiclo(idCiclo);
			layout.addView(mChart);
		} else {
			mChart.repaint();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_misurazione, menu);
		return true;
	}

}

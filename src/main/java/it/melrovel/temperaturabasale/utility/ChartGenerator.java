package it.melrovel.temperaturabasale.utility;

import android.content.Context;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Misurazione;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CubicLineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartGenerator {
	/**
	 * Sentinels for the Y range: 99999 means no minimum found yet and 0 means no maximum. They are
	 * reset for each chart, so a second chart built by the same object has its own extremes.
	 */
	double minY = Constants.minY;
	double maxY = Constants.maxY;

	private List<Misurazione> lista;
	private Context activity;

	public ChartGenerator(Context activity) {
		this.activity = activity;
	}

	/**
	 * Crea e ritorna un GraphicView con il grafico del ciclo identificato da idCiclo
	 * 
	 * @param idCiclo
	 * @return grafico
	 */
	public GraphicalView getGrafoCiclo(long idCiclo) {
		return getGrafoCiclo(idCiclo, false);
	}

	/**
	 * Returns the chart object itself instead of a view, built from the same dataset and renderer
	 * as getGrafoCiclo.
	 */
	public XYChart getXYChartGrafoCiclo(long idCiclo, boolean simple) {
		GraphWrapper gw = creaGraphWrapper(idCiclo, simple);
		XYMultipleSeriesDataset mDataset = gw.getmDataset();
		XYMultipleSeriesRenderer mRenderer = gw.getmRenderer();
		return new CubicLineChart(mDataset, mRenderer, 0.0f);
	}

	public GraphicalView getGrafoCiclo(long idCiclo, boolean simple) {
		GraphWrapper gw = creaGraphWrapper(idCiclo, simple);
		XYMultipleSeriesDataset mDataset = gw.getmDataset();
		XYMultipleSeriesRenderer mRenderer = gw.getmRenderer();
		return ChartFactory.getCubeLineChartView(activity.getApplicationContext(), mDataset, mRenderer, 0f);
	}

	private class GraphWrapper {
		private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();// The series data structure
		private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();// The renderer class contains all
																					// the
																					// graphical information for the
																					// graph such as colors, line types
																					// etc.

		public GraphWrapper(XYMultipleSeriesDataset mDataset, XYMultipleSeriesRenderer mRenderer) {
			this.mDataset = mDataset;
			this.mRenderer = mRenderer;
		}

		public XYMultipleSeriesDataset getmDataset() {
			return mDataset;
		}

		public void setmDataset(XYMultipleSeriesDataset mDataset) {
			this.mDataset = mDataset;
		}

		public XYMultipleSeriesRenderer getmRenderer() {
			return mRenderer;
		}

		public void setmRenderer(XYMultipleSeriesRenderer mRenderer) {
			this.mRenderer = mRenderer;
		}
	}

	/**
	 * Crea un wrapper con il grafo
	 * 
	 * @param idCiclo
	 * @param simple
	 * @return
	 */
	private GraphWrapper creaGraphWrapper(long idCiclo, boolean simple) {
		// carica lista da fare grafico
		lista = getListaTemperature(idCiclo);

		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();// The series data structure
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();// The renderer class contains all the
																			// graphical information for the graph such
																			// as colors, line types etc.

		// creo il grafico
		mDataset.addAllSeries(getGraphDataV2());

		// Every series gets the same style, and point values are labelled only in the full view.
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeriesRenderer mCurrentRenderer = new XYSeriesRenderer();
			mCurrentRenderer.setShowLegendItem(false);
			mCurrentRenderer.setPointStyle(PointStyle.CIRCLE);
			mCurrentRenderer.setColor(activity.getResources().getColor(R.color.grafico_line));
			mCurrentRenderer.setFillPoints(true);

			/**
			 * mostra il valore sul grafico
			 */
			if (!simple) {
				mCurrentRenderer.setDisplayChartValues(true);
			}
			mCurrentRenderer.setDisplayChartValuesDistance(10);

			mRenderer.addSeriesRenderer(mCurrentRenderer);
		}

		// This must run after lista is loaded. The axis is padded by 0.2 degrees beyond the
		// extremes on each side.
		calcolaMinimoMassimo();
		mRenderer.setYAxisMin(minY - 0.2);
		mRenderer.setYAxisMax(maxY + 0.2);

		// Background color
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(activity.getResources().getColor(R.color.grafico_sfondo));

		if (!simple) {
			// * Imposto la grandezza dei titoli
			mRenderer.setAxisTitleTextSize(16);
			// * Imposto la grandezza dei titoli dei grafici
			mRenderer.setChartTitleTextSize(20);
			// * Imposto la grandezza delle scritte
			mRenderer.setLabelsTextSize(15);
			// * Imposto la grandezza della legenda
			mRenderer.setLegendTextSize(15);
			// * Imposto i margini del grafico intero
			mRenderer.setMargins(new int[] { 30, 30, 30, 30 });
			// * Imposto la dimensione del punto
			mRenderer.setPointSize(5);
			mRenderer.setShowGridX(true);
			mRenderer.setShowGridY(true);

			// impongo numero fisso
			mRenderer.setXLabels(lista.size() > Constants.GIORNI_MINIMO_PER_GRAFICO ? lista.size() : Constants.GIORNI_MINIMO_PER_GRAFICO);
			// There are at least 15 X labels, or one per measurement when there are more. Y gets
			// one label per 0.05 degree over the padded range: min 36.2 and max 36.8 give (0.6 +
			// 0.4) / 0.05 = 20 labels.
			mRenderer.setYLabels((int) ((maxY - minY + 0.4) / 0.05));
		} else {
			// Simple mode draws a thumbnail with no labels, no zoom or pan, and tiny points.
			mRenderer.setMargins(new int[] { 0, 0, -10, 0 });
			// * Imposto la dimensione del punto
			mRenderer.setPointSize(1);
			mRenderer.setXLabels(0);
			mRenderer.setYLabels(0);
		}

		// Color of the margins
		mRenderer.setMarginsColor(activity.getResources().getColor(R.color.grafico_margine));

		if (!simple) {
			// Buttons
			mRenderer.setZoomButtonsVisible(true);
			// Enables zoom
			mRenderer.setZoomEnabled(true, true);
			// Enables pan relative capabilities.
			mRenderer.setPanEnabled(true, true);
		} else {
			// Buttons
			mRenderer.setZoomButtonsVisible(false);
			// Disables zoom
			mRenderer.setZoomEnabled(false, false);
			// Disables pan relative capabilities.
			mRenderer.setPanEnabled(false, false);
		}

		// Grid color
		mRenderer.setGridColor(activity.getResources().getColor(R.color.grafico_griglia));
		// Set the Y axis text to this color
		mRenderer.setYLabelsColor(0, activity.getResources().getColor(R.color.celeste_scuro));

		// label ascisse
		mRenderer.setXLabelsColor(activity.getResources().getColor(R.color.celeste_scuro));

		// Hide the legend
		mRenderer.setShowLegend(false);

		return new GraphWrapper(mDataset, mRenderer);
	}

	/**
	 * Recupera la lista di temperature per il ciclo
	 * 
	 * @param idCiclo
	 * @return
	 */
	private List<Misurazione> getListaTemperature(long idCiclo) {
		return TemperaturaBasaleDao.getMisurazioneCiclo(idCiclo);
	}

	private void calcolaMinimoMassimo() {
		minY = Constants.minY;
		maxY = Constants.maxY;
		for (int i = 0; i < lista.size(); i++) {
			// Readings of 0 or below are kept out of the minimum. The maximum needs no such test
			// because it starts at 0.
			if (lista.get(i).temperatura < minY && lista.get(i).temperatura > 0) {
				minY = lista.get(i).temperatura;
			}
			if (lista.get(i).temperatura > maxY) {
				maxY = lista.get(i).temperatura;
			}
		}

		// If there is no positive reading, the range falls back to 36.0 to 37.0.
		if (minY == Constants.minY) {
			minY = Constants.TEMPERATURA_DEFAULT;
		}

		if (maxY == Constants.maxY) {
			maxY = Constants.TEMPERATURA_DEFAULT + 1;
		}
	}

	/**
	 * Crea la serie di dati
	 */
	private List<XYSeries> getGraphData() {
		List<XYSeries> listaSerie = new ArrayList<XYSeries>();
		// serve per dire che e' la prima misurazione (fittizia per impedire di non creare nuova serie
		// con un unico 0)
		boolean start = true;
		XYSeries serie = new XYSeries("");
		int i = 0;
		int added = 0;
		for (Misurazione m : lista) {
			// dirotto e creo una nuova serie

			if (serie.getItemCount() > 0 && m.temperatura == 0 && !start) {
				// closin old and start new cosi' mi salvo l'ascissa
				listaSerie.add(serie);
				// A zero reading after at least one point closes the current series, so the line
				// breaks at gaps. x stays the list index, so later points keep their place.
				serie = new XYSeries("");
			}

			if (m.temperatura > 0) {
				serie.add(i, m.temperatura);
				added++;
			}
			start = false;
			i++;
		}
		if (serie.getItemCount() > 0) {
			listaSerie.add(serie);
		}

		int effettivamenteAggiunti = 0;
		for (XYSeries s : listaSerie) {
			effettivamenteAggiunti += s.getItemCount();
		}
		// se ho meno di 15 giorni aggiungo i mancanti
		if (effettivamenteAggiunti < Constants.GIORNI_MINIMO_PER_GRAFICO) {
			// With fewer than 15 plotted points, zeros are added from x = count up to 14. For
			// example, 10 points add x = 10 to 14.
			serie = new XYSeries("");
			for (i = effettivamenteAggiunti; i < Constants.GIORNI_MINIMO_PER_GRAFICO; i++) {
				serie.add(i, 0);
			}
			listaSerie.add(serie);
			return listaSerie;
		}
		return listaSerie;
	}

	/**
	 * Crea la serie di dati
	 */
	private List<XYSeries> getGraphDataV2() {
		List<XYSeries> listaSerie = new ArrayList<XYSeries>();

		XYSeries serie = new XYSeries("");
		// A lone point at (0, 0) anchors the X axis at 0.
		serie.add(0, 0);
		listaSerie.add(serie);
		serie = new XYSeries("");
		int num = MisurazioniUtil.getNumeroGiorniMisurazioniGrafico(lista);
		int count = 0;
		List<Map<Integer, Double>> listaGrafico = MisurazioniUtil.getListaMisurazioniGrafico(lista);
		// Each map becomes its own series, so separate runs are drawn without joining lines.
		for (Map<Integer, Double> tmp : listaGrafico) {
			XYSeries serieTmp = new XYSeries("");
			// ordino le chiavi
			List<Integer> set = new ArrayList<Integer>(tmp.keySet());
			Collections.sort(set, new Comparator<Integer>() {
				@Override
				public int compare(Integer mis1, Integer mis2) {
					return mis1.compareTo(mis2);
				}
			});
			for (Integer i : set) {
				// Keys are shifted by one so that key 0 plots at x = 1, clear of the anchor.
				serieTmp.add(i + 1, tmp.get(i));
				count++;
			}
			listaSerie.add(serieTmp);
		}

		// With fewer than 15 days, a point at (15, 0) stretches the axis out to 15.
		if (num < Constants.GIORNI_MINIMO_PER_GRAFICO) {
			// aggiungo
			XYSeries serie1 = new XYSeries("");
			serie1.add(Constants.GIORNI_MINIMO_PER_GRAFICO, 0);
			listaSerie.add(serie1);
		}
		return listaSerie;
	}
}

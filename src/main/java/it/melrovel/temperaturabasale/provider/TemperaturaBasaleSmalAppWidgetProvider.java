package it.melrovel.temperaturabasale.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RemoteViews;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Ciclo;
import it.melrovel.temperaturabasale.utility.ChartGenerator;

import org.achartengine.chart.XYChart;

/**
 * Home-screen widget with the chart of the newest cycle. CalendarAct.updateMyWidgets sends the ids
 * to redraw under WIDGET_IDS.
 */
public class TemperaturaBasaleSmalAppWidgetProvider extends AppWidgetProvider {

	public static final String WIDGET_IDS = "mywidgetproviderwidgetids";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(WIDGET_IDS)) {
			onUpdate(context, AppWidgetManager.getInstance(context), intent.getIntArrayExtra(WIDGET_IDS));
		} else {
			super.onReceive(context, intent);
		}
	}

	/**
	 * Draws the chart of the newest cycle into each widget. With no cycle the widgets keep their
	 * layout as it is.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Ciclo ciclo = TemperaturaBasaleDao.recuperaUltimoCiclo();
		if (ciclo == null || appWidgetIds.length == 0) {
			return;
		}
		XYChart chart = new ChartGenerator(context).getXYChartGrafoCiclo(ciclo.id, true);
		Bitmap bm = Bitmap.createBitmap(getLarghezza(), getAltezza(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bm), 0, 0, getLarghezza(), getAltezza(), new Paint());
		for (int id : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
			views.setImageViewBitmap(R.id.graph_appwidget, bm);
			appWidgetManager.updateAppWidget(id, views);
		}
	}

	/**
	 * Width in pixels of the chart bitmap.
	 */
	protected int getLarghezza() {
		return 220;
	}

	/**
	 * Height in pixels of the chart bitmap.
	 */
	protected int getAltezza() {
		return 110;
	}
}

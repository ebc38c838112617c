/*
 * Places one small and one medium home-screen widget. It creates two cycles and opens the calendar
 * of the newer one. Adding a measurement there must redraw both widgets with a new chart bitmap of
 * each widget's own size.
 */
package it.melrovel.temperaturabasale.provider;

import static it.melrovel.temperaturabasale.Prova.giorno;
import static it.melrovel.temperaturabasale.Prova.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import it.melrovel.temperaturabasale.Prova;
import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.activity.CalendarAct;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Ciclo;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * One widget of each kind on the home screen, redrawn when the calendar of a cycle refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Returns null while the widget's image holds no BitmapDrawable, that is, before any chart has
	 * been drawn.
	 */
	private static Bitmap grafico(ShadowAppWidgetManager widgets, int id) {
		ImageView iv = (ImageView) widgets.getViewFor(id).findViewById(R.id.graph_appwidget);
		return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
	}

	@Test
	public void iWidgetMostranoIlGraficoDelCicloPiuRecente() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int piccolo = widgets.createWidget(TemperaturaBasaleSmalAppWidgetProvider.class, R.layout.appwidget);
		int medio = widgets.createWidget(TemperaturaBasaleMediumAppWidgetProvider.class, R.layout.appwidget);
		// With no cycle yet, the small widget has no chart.
		assertNull(grafico(widgets, piccolo));

		TemperaturaBasaleDao.creaCiclo(giorno(2026, Calendar.JANUARY, 5), 5);
		// The newer cycle by start date is the one opened in the calendar.
		Ciclo nuovo = TemperaturaBasaleDao.creaCiclo(giorno(2026, Calendar.FEBRUARY, 2), 5);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarAct.class)
				.putExtra("ID_CICLO_EDIT", "" + nuovo.id).putExtra("DATA_CICLO_EDIT", "02/02/2026").putExtra("ADS", false);
		CalendarAct act = Robolectric.buildActivity(CalendarAct.class, intent).setup().get();
		idle();
		Bitmap primaPiccolo = grafico(widgets, piccolo);
		Bitmap primaMedio = grafico(widgets, medio);
		shadowOf(act).clickMenuItem(R.id.mnu_aggiungi_misurazione);
		Prova.premi(Prova.dialogo(), AlertDialog.BUTTON_POSITIVE);
		idle();

		Bitmap bmPiccolo = grafico(widgets, piccolo);
		Bitmap bmMedio = grafico(widgets, medio);
		// assertNotSame compares instances, so a redraw must put a new Bitmap in place and not
		// reuse the old one.
		assertNotSame(primaPiccolo, bmPiccolo);
		assertNotSame(primaMedio, bmMedio);
		assertEquals(220, bmPiccolo.getWidth());
		// The medium chart is twice as wide as the small one, 440 against 220, and 110 pixels
		// high.
		assertEquals(440, bmMedio.getWidth());
		assertEquals(110, bmMedio.getHeight());
	}
}

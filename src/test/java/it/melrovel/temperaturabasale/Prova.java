package it.melrovel.temperaturabasale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melrovel.temperaturabasale.activity.LauncherAct;
import it.melrovel.temperaturabasale.activity.TemperaturaBasaleAct;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the screen tests share: the install time, the start from the launcher, the dialogs and the
 * texts on screen.
 */
public final class Prova {

	public static final long GIORNO = 24L * 60 * 60 * 1000;

	private Prova() {
	}

	/** Sets this package's first install time, as Robolectric's package manager reports it. */
	public static void installatoDa(long millisecondi) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
				System.currentTimeMillis() - millisecondi;
	}

	/** Starts the app from its launcher and returns the cycle list that it opens. */
	public static TemperaturaBasaleAct avviaDalLauncher() {
		Activity launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
		assertTrue(launcher.isFinishing());
		TemperaturaBasaleAct elenco = apri(launcher, TemperaturaBasaleAct.class);
		idle();
		return elenco;
	}

	/** Builds and shows the activity that da started last, which must be of the given class. */
	public static <T extends Activity> T apri(Activity da, Class<T> classe) {
		Intent intent = shadowOf(da).getNextStartedActivity();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/** Runs what the main thread has queued, and lays the screens out again. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	public static AlertDialog dialogo() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void premi(AlertDialog dialogo, int bottone) {
		dialogo.getButton(bottone).performClick();
		idle();
	}

	/** A finger held on v past the long-press timeout, then lifted, as on a screen. */
	public static void premiALungo(View v) {
		long giu = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(giu, giu, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		v.dispatchTouchEvent(MotionEvent.obtain(giu, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	public static Date giorno(int anno, int mese, int giorno) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(anno, mese, giorno);
		return c.getTime();
	}

	/** The texts of the visible text views under v, in layout order. */
	public static List<String> testi(View v) {
		List<String> testi = new ArrayList<String>();
		raccogli(v, testi);
		return testi;
	}

	private static void raccogli(View v, List<String> testi) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			testi.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				raccogli(((ViewGroup) v).getChildAt(i), testi);
			}
		}
	}
}

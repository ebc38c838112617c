/*
 * Exercises the DAO against a real SQLite database that the app's Application opens. The tests
 * cover creating a cycle with one empty measurement per day, ordering cycles by start date,
 * keeping the cycle's measurement counter in step with inserts and deletes, deleting a cycle with
 * its measurements, and upgrading a version-1 database. Each test assumes it starts with no
 * cycles.
 */
package it.melrovel.temperaturabasale.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.garralia.ormdroid.ORMDroidApplication;

import it.melrovel.temperaturabasale.model.Ciclo;
import it.melrovel.temperaturabasale.model.Misurazione;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DAO on a real SQLite database, opened by the app's own Application as the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperaturaBasaleDaoTest {

	/**
	 * clear() zeroes every field before the date is set, so the value is midnight with no
	 * milliseconds and compares exactly with stored dates.
	 */
	private static Date giorno(int mese, int giorno) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, mese, giorno);
		return c.getTime();
	}

	@Test
	public void creaCicloSalvaUnaMisurazioneVuotaAlGiorno() {
		Ciclo ciclo = TemperaturaBasaleDao.creaCiclo(giorno(Calendar.MARCH, 1), 3);

		List<Misurazione> mis = TemperaturaBasaleDao.getMisurazioneCiclo(ciclo.id);
		assertEquals(3, mis.size());
		for (int i = 0; i < 3; i++) {
			// Day i of the cycle falls on start + i days at midnight, with temperature 0.0, and
			// links back to the cycle.
			assertEquals(giorno(Calendar.MARCH, 1 + i), mis.get(i).dataOra);
			assertEquals(0.0, mis.get(i).temperatura, 0);
			assertEquals(ciclo.id, mis.get(i).ciclo.id);
		}
		assertEquals(3, TemperaturaBasaleDao.recuperaCiclo(ciclo.id).numeroMisurazioni);
	}

	@Test
	public void cicliDalPiuRecente() {
		// Before any cycle is created there is no latest cycle, so the method returns null instead
		// of throwing.
		assertNull(TemperaturaBasaleDao.recuperaUltimoCiclo());
		TemperaturaBasaleDao.creaCiclo(giorno(Calendar.JANUARY, 5), 1);
		Ciclo nuovo = TemperaturaBasaleDao.creaCiclo(giorno(Calendar.MARCH, 1), 1);
		TemperaturaBasaleDao.creaCiclo(giorno(Calendar.FEBRUARY, 2), 1);

		List<Ciclo> cicli = TemperaturaBasaleDao.recuperaTuttiCiclo();
		assertEquals(giorno(Calendar.MARCH, 1), cicli.get(0).dataInizio);
		assertEquals(giorno(Calendar.FEBRUARY, 2), cicli.get(1).dataInizio);
		assertEquals(giorno(Calendar.JANUARY, 5), cicli.get(2).dataInizio);
		// Cycles are created out of order, so newest first means by start date and not by
		// insertion. The latest cycle is the 1 March one.
		assertEquals(nuovo.id, TemperaturaBasaleDao.recuperaUltimoCiclo().id);
	}

	@Test
	public void misurazioniAggiornanoIlContatore() {
		Ciclo ciclo = TemperaturaBasaleDao.creaCiclo(giorno(Calendar.MARCH, 1), 2);

		Misurazione m = new Misurazione(giorno(Calendar.MARCH, 3), 1, "nota", 36.45, ciclo);
		assertTrue(TemperaturaBasaleDao.creaMisurazione(m));
		// Adding a measurement raises the cycle's stored counter from 2 to 3.
		assertEquals(3, TemperaturaBasaleDao.recuperaCiclo(ciclo.id).numeroMisurazioni);

		m.temperatura = 36.7;
		m.note = "altra";
		m.rapporto = 0;
		TemperaturaBasaleDao.aggiornaMisurazione(m);
		Misurazione letta = TemperaturaBasaleDao.getMisurazione(m.id);
		assertEquals(36.7, letta.temperatura, 0);
		assertEquals("altra", letta.note);
		assertEquals(0, letta.rapporto);
		// The update writes the changed fields and leaves the date as it was.
		assertEquals(giorno(Calendar.MARCH, 3), letta.dataOra);

		assertTrue(TemperaturaBasaleDao.cancellaMisurazione(m.id));
		assertNull(TemperaturaBasaleDao.getMisurazione(m.id));
		// Deleting the measurement drops the counter back to 2 and leaves the two original days.
		assertEquals(2, TemperaturaBasaleDao.recuperaCiclo(ciclo.id).numeroMisurazioni);
		assertEquals(2, TemperaturaBasaleDao.getMisurazioneCiclo(ciclo.id).size());
	}

	@Test
	public void cancellaCicloConLeSueMisurazioni() {
		Ciclo tenuto = TemperaturaBasaleDao.creaCiclo(giorno(Calendar.JANUARY, 1), 2);
		Ciclo ciclo = TemperaturaBasaleDao.creaCiclo(giorno(Calendar.MARCH, 1), 4);

		assertTrue(TemperaturaBasaleDao.cancellaCiclo(ciclo.id));

		assertNull(TemperaturaBasaleDao.recuperaCiclo(ciclo.id));
		assertEquals(0, TemperaturaBasaleDao.getMisurazioneCiclo(ciclo.id).size());
		// Only the deleted cycle's measurements go, and the other cycle keeps both of its days.
		assertEquals(2, TemperaturaBasaleDao.getMisurazioneCiclo(tenuto.id).size());
	}

	@Test
	public void databaseVersione1AggiornatoAllaVersione2() {
		// Written as schema version 1 did, before the app opens its database.
		String nome = ORMDroidApplication.getSingleton().getDatabaseName();
		// Writes the database file before the app opens it. The table has only id and DataInizio,
		// and the file is marked version 1, so the upgrade path has to run.
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath(nome), null);
		v1.execSQL("CREATE TABLE Ciclo (id INTEGER PRIMARY KEY AUTOINCREMENT, DataInizio INTEGER)");
		ContentValues riga = new ContentValues();
		riga.put("DataInizio", giorno(Calendar.MARCH, 1).getTime());
		v1.insert("Ciclo", null, riga);
		v1.setVersion(1);
		v1.close();

		List<Ciclo> cicli = TemperaturaBasaleDao.recuperaTuttiCiclo();

		assertEquals(1, cicli.size());
		assertEquals(giorno(Calendar.MARCH, 1), cicli.get(0).dataInizio);
		Ciclo ciclo = cicli.get(0);
		ciclo.numeroMisurazioni = 5;
		ciclo.save();
		// Saving and reading back numeroMisurazioni works only if the upgrade added a column for
		// it while keeping the old row.
		assertEquals(5, TemperaturaBasaleDao.recuperaCiclo(ciclo.id).numeroMisurazioni);
	}
}

/*
 * Static data-access helpers over ORMDroid for cycles (Ciclo) and their daily measurements
 * (Misurazione). Each create or delete of a measurement also adjusts and saves the owning cycle's
 * numeroMisurazioni, so that stored counter follows the measurement rows. Writes catch exceptions
 * and report failure as false or null instead of throwing. Queries build their WHERE clauses by
 * concatenating numeric ids.
 */
package it.melrovel.temperaturabasale.dao;

import com.garralia.ormdroid.Entity;

import it.melrovel.temperaturabasale.model.Ciclo;
import it.melrovel.temperaturabasale.model.Misurazione;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TemperaturaBasaleDao {
	
	public static boolean cancellaCiclo(long idCiclo){
		return cancellaCiclo(Entity.query(Ciclo.class).where(Ciclo.ID_FIELD + " = " + idCiclo).execute());
	}
		
	public static boolean cancellaCiclo(Ciclo ciclo){
		// The id is read before delete so that the measurement query below still has it.
		long idCiclo = ciclo.id;
		try{
			ciclo.delete();
		}catch(Exception e){
			return false;
		}
		// Once the cycle itself is deleted, the call returns true whether or not removing its
		// measurements succeeds.
		try{
			//delete all the misurazioni of the ciclo
			List<Misurazione> misurazioni = Entity.query(Misurazione.class).where(Misurazione.CICLO_FIELD + " = " + idCiclo).executeMulti();
			for( Misurazione m: misurazioni){
				cancellaMisurazione(m); 
			}
			return true;
		}catch(Exception e){
			return true;
		}
		
	}
	
	public static boolean aggiornaCiclo(Ciclo ciclo){
		try{
			ciclo.save();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Saves the cycle first so it has an id, then creates numMisurazioni blank measurements on
	 * consecutive days from data; for example, a start on the 1st with 3 gives the 1st, 2nd and
	 * 3rd. Each creation increments the cycle's counter, so it ends at numMisurazioni.
	 */
	public static Ciclo creaCiclo(Date data, int numMisurazioni){
		Ciclo ciclo = new Ciclo(data);
		try{
			ciclo.save();
			int count = 0;
			Calendar cal = Calendar.getInstance(); 
			cal.setTime(data);
			while(count < numMisurazioni){
				if (creaMisurazione(cal.getTime(), false, "", 0.0, ciclo ) == null) return null;
				// Calendar.add rolls over month and year ends, so Jan 31 plus one day gives Feb 1.
				cal.add(Calendar.DAY_OF_MONTH, 1);
				count++;
			}

		}catch(Exception e){
			ciclo = null;
		}		
		return ciclo;
	}
	
	public static Ciclo recuperaCiclo(long idCiclo){
		return Entity.query(Ciclo.class).where(Ciclo.ID_FIELD+ " = " + idCiclo).execute();
	}
	
	public static List<Ciclo> recuperaTuttiCiclo(){
		return Entity.query(Ciclo.class).orderBy(Ciclo.DATA_INIZIO_FIELD + " DESC").executeMulti();
	}
	
	public static Ciclo recuperaUltimoCiclo(){
		List<Ciclo> cicli = Entity.query(Ciclo.class).orderBy(Ciclo.DATA_INIZIO_FIELD + " DESC").limit(1).executeMulti();
		// Returns the newest cycle by start date, or null when there are none.
		return (cicli != null && cicli.size() > 0) ? cicli.get(0) : null;
	}
	
	public static Misurazione creaMisurazione(Date data, boolean rapporto, String note, double temperatura, Ciclo ciclo){
		// The boolean is stored in rapporto as 1 or 0.
		Misurazione mis = new Misurazione(data, rapporto ? 1 : 0 , note, temperatura, ciclo);
		
		try{
			mis.save();
			ciclo.numeroMisurazioni++;
			ciclo.save();
		}catch(Exception e){
			mis = null;
		}	
		return mis;
	}
	
	/**
	 * Unlike the overload above, this saves the incremented cycle before the measurement.
	 */
	public static boolean creaMisurazione(Misurazione misurazione){
		try{
			Ciclo c = misurazione.ciclo;
			c.numeroMisurazioni ++;
			c.save();
			misurazione.save();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public static boolean cancellaMisurazione(long id){
		return cancellaMisurazione(Entity.query(Misurazione.class).where(Misurazione.ID_FIELD + " = " + id).execute());
	}
	
	/**
	 * Re-reads the cycle from the database by id instead of using misurazione.ciclo, then
	 * decrements and saves its counter.
	 */
	public static boolean cancellaMisurazione(Misurazione misurazione){
		try{
			long idCiclo = misurazione.ciclo.id;
			misurazione.delete();
			Ciclo ciclo = recuperaCiclo(idCiclo);
			ciclo.numeroMisurazioni--;
			ciclo.save();
			return true;
		}catch(Exception e){
			return false;
		}	
	}
	
	public static Misurazione getMisurazione(long idMisurazione){
		return Entity.query(Misurazione.class).where(Misurazione.ID_FIELD + " = " + idMisurazione).execute();
	}
	
	/**
	 * Returns one cycle's measurements in ascending date order.
	 */
	public static List<Misurazione> getMisurazioneCiclo(long idCiclo){
		return Entity.query(Misurazione.class).orderBy(Misurazione.DATA_ORA_FIELD + " ASC").where(Misurazione.CICLO_FIELD + " = " + idCiclo).executeMulti();
	}
	
	public static List<Misurazione> getMisurazioneCiclo(Ciclo ciclo){
		return getMisurazioneCiclo(ciclo.id);
	}
	
	public static boolean aggiornaMisurazione(Misurazione m){
		try{
			m.save();
			return true;
		}catch(Exception e){
			return false;
		}
	}
}

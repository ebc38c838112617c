/*
 * ORMDroid entity mapped to table Ciclo: one cycle with its start date and a stored measurement
 * count, which the DAO keeps in step.
 */
package it.melrovel.temperaturabasale.model;

import com.garralia.ormdroid.Column;
import com.garralia.ormdroid.Entity;
import com.garralia.ormdroid.Table;

import java.util.Date;

@Table(name="Ciclo")
public class Ciclo extends Entity{

	public final static String ID_FIELD = "id";
	public final static String DATA_INIZIO_FIELD = "DataInizio";
	public final static String NUMERO_MISURAZIONI_FIELD = "NumMisurazioni";
	
	@Column(name=ID_FIELD)
	public int id; //id della riga
	
	@Column(name=DATA_INIZIO_FIELD)
	public Date dataInizio;
	
	/**
	 * This column exists only from schema version 2, when the upgrade helper adds it.
	 */
	@Column(name=NUMERO_MISURAZIONI_FIELD)
	public int numeroMisurazioni = 0;
	
	public Ciclo(){}
	
	public Ciclo(Date data){
		this.dataInizio = data;
	}
}

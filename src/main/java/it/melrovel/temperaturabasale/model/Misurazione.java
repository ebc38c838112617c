/*
 * ORMDroid entity mapped to table Misurazione: one day's reading with date and time, rapporto flag
 * stored as an int, note, temperature, and the owning Ciclo in column Ciclo.
 */
package it.melrovel.temperaturabasale.model;

import com.garralia.ormdroid.Column;
import com.garralia.ormdroid.Entity;
import com.garralia.ormdroid.Table;

import it.melrovel.temperaturabasale.utility.Constants;

import java.util.Date;

@Table(name="Misurazione")
public class Misurazione extends Entity {
	
	public final static String ID_FIELD = "id";
	public final static String DATA_ORA_FIELD = "DataOra";
	public final static String RAPPORTO_FIELD = "Rapporto";
	public final static String NOTE_FIELD = "Note";
	public final static String CICLO_FIELD = "Ciclo";
	public final static String TEMPERATURA_FIELD = "Temperatura";
	
	@Column(name=ID_FIELD)
	public int id; //id della riga
	
	@Column(name=DATA_ORA_FIELD)
	public Date dataOra;
	
	@Column(name=RAPPORTO_FIELD)
	public int rapporto;  //rapporto. 0 : false;  1 : true
	
	@Column(name=NOTE_FIELD)
	public String note;
	
	@Column(name=TEMPERATURA_FIELD)
	public double temperatura;
	
	/**
	 * The DAO selects rows by comparing this column with a cycle id.
	 */
	@Column(name=CICLO_FIELD)
	public Ciclo ciclo;
	
	/**
	 * Sets the default temperature. The Date-only constructor chains here, but the full
	 * constructor does not and takes the temperature as given.
	 */
	public Misurazione(){
		this.temperatura= Constants.TEMPERATURA_DEFAULT;
	}
	
	public Misurazione(Date data){
		this();
		this.dataOra = data;
	}
	
	public Misurazione(Date data, int rapporto, String note, double temperatura, Ciclo ciclo){
		this.dataOra = data;
		this.rapporto = rapporto;
		this.note = note;
		this.temperatura = temperatura;
		this.ciclo = ciclo;
	}
}

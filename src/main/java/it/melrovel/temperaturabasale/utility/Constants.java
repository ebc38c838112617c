package it.melrovel.temperaturabasale.utility;

public class Constants {

	// true : fa apprire il box degli ads
	// false : non fa apparire banner ads
	public static final boolean showAds = true;

	// TRUE : esegue modalita debug
	// FALSE : normale
	public static final boolean mock = false;

	// Id box di alert
	public static final int ID_DIALOG_CREA_CICLO = 1;
	public static final int ID_GRAFICO_CICLO = 2;

	public static final int TEMPERATURA_MIN = 33;
	public static final int TEMPERATURA_MAX = 39;

	public static final int TEMPERATURA_MIN_GRAFICO = 36;
	public static final int TEMPERATURA_MAX_GRAFICO = 37;

	/**
	 * The temperature a new measurement starts from; when a cycle has no positive reading, the
	 * chart range becomes 36.0 to 37.0.
	 */
	public static final double TEMPERATURA_DEFAULT = 36.0;

	/**
	 * Minima visualizzazione di giorni nel grafico, indipendantemente della presenza di temperature
	 */
	public static final int GIORNI_MINIMO_PER_GRAFICO = 15;

	/**
	 * true : scambia il tipo di visualizzazione da singolo grafico a lista grafici
	 * false : normale
	 */
	public static final boolean switchListGrid = false;

	/**
	 * The starting values of ChartGenerator's Y range: no minimum and no maximum found yet.
	 */
	public static final double minY = 99999;
	public static final double maxY = 0;

	public static final String ID_CICLO_EDIT = "ID_CICLO_EDIT";
	public static final String DATA_CICLO_EDIT = "DATA_CICLO_EDIT";
}

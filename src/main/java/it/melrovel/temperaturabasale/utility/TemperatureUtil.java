/*
 * Formats numbers with DecimalFormat: temperatures get at least two integer digits and exactly two
 * decimals, so 36.5 gives "36.50". Integers are zero-padded to two digits, so 7 gives "07", or
 * formatted with a caller's pattern.
 */
package it.melrovel.temperaturabasale.utility;

import java.text.DecimalFormat;

public class TemperatureUtil 
{
	public static DecimalFormat df = new DecimalFormat("00.00");
	public static DecimalFormat dfInt = new DecimalFormat("00");
	
	public static String formattaTemperatura(double temperatura)
	{
		return df.format(temperatura);
	}
	
	public static String formattaNumero(double temperatura, String format)
	{
		return new DecimalFormat(format).format(temperatura);
	}
	
	public static String formattaNumero(int dato, String format)
	{
		return new DecimalFormat(format).format(dato);
	}
	
	public static String formattaNumero(int dato)
	{
		return dfInt.format(dato);
	}
}

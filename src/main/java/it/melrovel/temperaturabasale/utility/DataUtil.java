/*
 * Converts between dates, temperatures and the integer positions of two seek bars, and builds
 * lists of calendar days for display. Temperatures map to steps of 0.05 from 33.00, and times of
 * day map to five-minute steps from midnight; the seek conversions come in inverse pairs. Day
 * lists are built from estraiData midnights, stepped one day at a time, and padded out to whole
 * weeks or months. A giornoInizio of 0 means Sunday-start weeks and any other value means
 * Monday-start, which is the value getGiornoInizioSettimana returns for the default locale. All
 * dates use the default Calendar and time zone.
 */
package it.melrovel.temperaturabasale.utility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DataUtil 
{
	public static final SimpleDateFormat sdfOra = new SimpleDateFormat("HH");
	public static final SimpleDateFormat sdfMinuti = new SimpleDateFormat("mm");
	public static final SimpleDateFormat sdfGiorno = new SimpleDateFormat("dd");
	public static final SimpleDateFormat sdfMese = new SimpleDateFormat("MM");
	public static final SimpleDateFormat sdfGiornoMese = new SimpleDateFormat("dd/MM");
	public static final SimpleDateFormat sdfAnno = new SimpleDateFormat("yyyy");
	
	/**
	 * No grouping and exactly two fraction digits, so the text always ends in a decimal separator
	 * and two digits, which parteIntera and parteDecimale split on.
	 */
	public static final DecimalFormat df = new DecimalFormat("######.00");
	
	public static String parteIntera(double valore)
	{
		// In locales with a comma separator the format gives "36,50"; the replace lets the split
		// find ".", so 36.5 yields "36".
		String ret = df.format(valore).replace(",", ".");
		return ret.substring(0, ret.indexOf("."));
	}
	
	public static int parteInteraInt(double valore)
	{
		return Integer.parseInt(parteIntera(valore));
	}
	
	/**
	 * Returns the two fraction digits as text: 36.5 gives "50" and 36.05 gives "05", which
	 * parteDecimaleInt turns into 50 and 5.
	 */
	public static String parteDecimale(double valore)
	{
		String ret = df.format(valore).replace(",", ".");
		return ret.substring(ret.indexOf(".")+1, ret.length());
	}
	
	public static int parteDecimaleInt(double valore)
	{
		return Integer.parseInt(parteDecimale(valore));
	}
	
	/**
	 * Works the other way from the two splits, and a one-digit decimale is read as hundredths:
	 * ("36","5") gives 36.05, while ("36","50") gives 36.5.
	 */
	public static double parteInteraDecimale(String intera, String decimale)
	{
		return Double.parseDouble(intera+"."+(decimale.length() == 1 ? "0":"")+decimale);
	}
	
	public static String estraiGiorno(Date data)
	{
		return sdfGiorno.format(data);
	}
	
	public static String estraiMese(Date data)
	{
		return sdfMese.format(data);
	}
	
	public static String estraiAnno(Date data)
	{
		return sdfAnno.format(data);
	}
	
	public static String estraiOra(Date data)
	{
		return sdfOra.format(data);
	}
	
	public static String estraiMinuti(Date data)
	{
		return sdfMinuti.format(data);
	}
	
	/**
	 * Highest temperature seek position; with the 0.05 step of calcolaTemperaturaDaSeek it reaches
	 * (3300+120*5)/100 = 39.00.
	 */
	public static int maxValueSeekTemperatura()
	{
		return 120;
	}
	
	/**
	 * Highest time seek position: 288 five-minute steps cover 1440 minutes, the whole day.
	 */
	public static int maxValueSeekOra()
	{
		return 288;
	}
	
	/**
	 * Works in hundredths: position 0 gives 33.00, and 71 gives (3300+355)/100 = 36.55.
	 */
	public static double calcolaTemperaturaDaSeek(int progress)
	{
		int min = 3300;
		return (min+progress*5)/100.0;
	}
	
	/**
	 * Inverse of calcolaTemperaturaDaSeek, clamped to 0 and the maximum position at the Constants
	 * limits.
	 */
	public static int calcolaSeekDaTemperatura(double temperatura)
	{
		int i;
		if (temperatura <= Constants.TEMPERATURA_MIN)
		{
			i = 0;
		}
		else if (temperatura >= Constants.TEMPERATURA_MAX)
		{
			i = maxValueSeekTemperatura();
		}
		else
		{
			// Rounded, as 36.55 * 100 is 3654.9999999999995 in floating point.
			int tmp = (int) Math.round(temperatura * 100);
			// Integer division truncates to the lower step, so 36.57 becomes 3657 and gives 71,
			// the same as 36.55.
			i = (tmp-3300)/5;
		}
		
		return i;
	}
	
	/**
	 * Returns the given day's midnight plus progress five-minute steps, so 100 gives 08:20.
	 */
	public static Date calcolaOraDaSeek(Date data, int progress)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		// At most 288*300000 = 86,400,000 ms, well within int range.
		int tmp = progress*1000*60*5;
		
        // The full day would land on the next midnight; one millisecond less keeps it at
        // 23:59:59.999 of the same day, which calcolaSeekDaOra maps back to the maximum.
        if (progress == maxValueSeekOra())
        {
        	tmp = tmp - 1;
        }
        c.add(Calendar.MILLISECOND, tmp);
        return c.getTime();
	}
	
	/**
	 * Truncates to a five-minute step, so 08:23 gives 100. Exactly midnight gives 0, and exactly
	 * 23:59:59.999, the end of day that calcolaOraDaSeek gives for the maximum, gives the maximum.
	 */
	public static int calcolaSeekDaOra(Date d)
	{
		int i = 0;
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		if (c.get(Calendar.HOUR_OF_DAY) != 0 || c.get(Calendar.MINUTE) != 0 || c.get(Calendar.SECOND) != 0 || c.get(Calendar.MILLISECOND) != 0)
		{
			if ((c.get(Calendar.HOUR_OF_DAY) != 23 || c.get(Calendar.MINUTE) != 59 || c.get(Calendar.SECOND) != 59 || c.get(Calendar.MILLISECOND) != 999))
			{
        		// Milliseconds since midnight, at most 86,399,999.
        		int tmp = 0;
        		tmp += c.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;
        		tmp += c.get(Calendar.MINUTE) * 1000 * 60;
        		tmp += c.get(Calendar.SECOND) * 1000;
        		tmp += c.get(Calendar.MILLISECOND);
        		i =  tmp / (1000 * 60 * 5);
			}
			else
			{
				i = maxValueSeekOra();
			}
		}
        
        return i;
	}
	
	/**
	 * Same day at 00:00:00.000; the day lists and the day comparisons here and in the measurement
	 * helpers rely on these midnights comparing equal.
	 */
	public static Date estraiData(Date data)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	public static boolean isInizioMese(Date data)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		return cal.get(Calendar.DAY_OF_MONTH) == 1;
	}
	
	/**
	 * Adding one day moves into the next month only on the month's last day, so 28 February of a
	 * non-leap year gives 1 March.
	 */
	public static boolean isFineMese(Date data)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		int meseData = cal.get(Calendar.MONTH);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.get(Calendar.MONTH) != meseData;
	}
	
	/**
	 * A giornoInizio of 0 checks for Sunday; any other value checks for Monday.
	 */
	public static boolean isInizioSettimana(Date data, int giornoInizio)
	{
		boolean result = true;
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		if (giornoInizio == 0)
		{
			//inizia di domenica
			if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			{
				result = false;
			}
		}
		else
		{
			//inizia di lunedi
			if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			{
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * The week ends on Saturday when giornoInizio is 0 and on Sunday otherwise.
	 */
	public static boolean isFineSettimana(Date data, int giornoInizio)
	{
		boolean result = true;
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		if (giornoInizio == 0)
		{
			//inizia di domenica
			if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
			{
				result = false;
			}
		}
		else
		{
			//inizia di lunedi
			if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			{
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Starts from midnight, so the result is the previous day's midnight whatever the time of
	 * data; add rolls across month and year ends.
	 */
	public static Date getGiornoPrecedente(Date data)
	{
		Date tmp = estraiData(data);
		Calendar cal = Calendar.getInstance();
		cal.setTime(tmp);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return cal.getTime();
	}
	
	public static Date getGiornoSuccessivo(Date data)
	{
		Date tmp = estraiData(data);
		Calendar cal = Calendar.getInstance();
		cal.setTime(tmp);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}
	
	/**
	 * Every day from inizio's day through fine's day inclusive, each as a midnight; the list is
	 * empty when inizio's day is after fine's.
	 */
	public static List<Date> getGiorniMinimo(Date inizio, Date fine)
	{
		List<Date> lista = new ArrayList<Date>();
		Date tmpData = estraiData(inizio);
		Date tmpFine = estraiData(fine);
		while (tmpData.compareTo(tmpFine) <= 0)
		{
			lista.add(tmpData);
			tmpData = DataUtil.getGiornoSuccessivo(tmpData);
		}
		
		return lista;
	}
	
	/**
	 * The same range, padded with the days before inizio back to the week start and the days after
	 * fine up to the week end, so when inizio's day is not after fine's the size is a multiple of
	 * 7.
	 */
	public static List<Date> getGiorniMinimo(Date inizio, Date fine, int giornoInizio)
	{
		List<Date> lista = new ArrayList<Date>();
		Date tmpData = estraiData(inizio);
		Date tmpFine = estraiData(fine);
		
		lista.addAll(getGiorniSettimanaPrecedente(tmpData, giornoInizio));
		while (tmpData.compareTo(tmpFine) <= 0)
		{
			lista.add(tmpData);
			tmpData = DataUtil.getGiornoSuccessivo(tmpData);
		}
		
		// Padded from tmpFine, because tmpData has already moved past the range.
		lista.addAll(getGiorniSettimanaSuccessiva(tmpFine, giornoInizio));
		
		
		return lista;
	}
	
	/**
	 * Widens the range to whole months first, from the first day of inizio's month to the last day
	 * of fine's, then pads it to whole weeks like the three-argument getGiorniMinimo.
	 */
	public static List<Date> getGiorni(Date inizio, Date fine, int giornoInizio)
	{
		List<Date> lista = new ArrayList<Date>();
		
		lista.addAll(getGiorniSettimanaPrecedente(getPrimoGiornoMese(inizio), giornoInizio));
		Date tmpData = getPrimoGiornoMese(inizio);
		Date tmpFine = getUltimoGiornoMese(fine);
		while (tmpData.compareTo(tmpFine) <= 0)
		{
			lista.add(tmpData);
			tmpData = DataUtil.getGiornoSuccessivo(tmpData);
		}
		
		lista.addAll(getGiorniSettimanaSuccessiva(getUltimoGiornoMese(fine), giornoInizio));
		
		return lista;
	}
	
	public static Date getPrimoGiornoMese(Date data)
	{
		Date tmp = estraiData(data);
		Calendar cal = Calendar.getInstance();
		cal.setTime(tmp);
		// Uses the actual minimum of a fresh Calendar, which is 1 for the Gregorian calendar.
		cal.set(Calendar.DAY_OF_MONTH,Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH)); 
		return cal.getTime();
	}
	
	public static Date getUltimoGiornoMese(Date data)
	{
		Date tmp = estraiData(data);
		Calendar cal = Calendar.getInstance();
		cal.setTime(tmp);
		// Actual maximum for that month and year, such as 29 for February of a leap year.
		cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH)); 
		return cal.getTime();
	}
	
	/**
	 * Returns null instead of throwing when the text does not match the pattern, so callers must
	 * check for null.
	 */
	public static Date getData(String data, String pattern)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try 
		{
			date = sdf.parse(data);
		}
		catch (Exception e) 
		{}
		return date;
	}
	
	/**
	 * Returns the days of data's week that come before it, oldest first and without data itself;
	 * count is data's offset from the week start, so a Thursday with Monday-start weeks gives 3:
	 * Monday, Tuesday and Wednesday.
	 */
	public static List<Date> getGiorniSettimanaPrecedente(Date data, int giornoInizioSettimana)
	{
		List<Date> lista = new ArrayList<Date>();
		Date tmp = estraiData(data);
		int count = 0;
		Calendar c = Calendar.getInstance();
		c.setTime(tmp);
		
		if (giornoInizioSettimana == 0)
		{
			switch (c.get(Calendar.DAY_OF_WEEK))
			{
			case Calendar.SUNDAY:
				count = 0;
				break;
			case Calendar.MONDAY:
				count = 1;
				break;
			case Calendar.TUESDAY:
				count = 2;
				break;
			case Calendar.WEDNESDAY:
				count = 3;
				break;
			case Calendar.THURSDAY:
				count = 4;
				break;
			case Calendar.FRIDAY:
				count = 5;
				break;
			case Calendar.SATURDAY:
				count = 6;
				break;
			}
		}
		else
		{
			switch (c.get(Calendar.DAY_OF_WEEK))
			{
			case Calendar.SUNDAY:
				count = 6;
				break;
			case Calendar.MONDAY:
				count = 0;
				break;
			case Calendar.TUESDAY:
				count = 1;
				break;
			case Calendar.WEDNESDAY:
				count = 2;
				break;
			case Calendar.THURSDAY:
				count = 3;
				break;
			case Calendar.FRIDAY:
				count = 4;
				break;
			case Calendar.SATURDAY:
				count = 5;
				break;
			}
		}
		
		while (count > 0)
		{
			tmp = getGiornoPrecedente(tmp);
			lista.add(tmp);
			count--;
		}
		
		// The loop collects the days newest first, so the sort puts them in ascending order.
		Collections.sort(lista, new Comparator<Date>()
		{
            public int compare(Date f1, Date f2)
            {
                return f1.compareTo(f2);
            }
        });
		
		return lista;
	}
	
	/**
	 * Returns the days after data up to the end of its week, already in ascending order and
	 * without data itself; a Thursday with Sunday-start weeks gives Friday and Saturday.
	 */
	public static List<Date> getGiorniSettimanaSuccessiva(Date data, int giornoInizioSettimana)
	{
		List<Date> lista = new ArrayList<Date>();
		Date tmp = estraiData(data);
		int count = 0;
		Calendar c = Calendar.getInstance();
		c.setTime(tmp);
		
		if (giornoInizioSettimana == 0)
		{
			switch (c.get(Calendar.DAY_OF_WEEK))
			{
			case Calendar.SUNDAY:
				count = 6;
				break;
			case Calendar.MONDAY:
				count = 5;
				break;
			case Calendar.TUESDAY:
				count = 4;
				break;
			case Calendar.WEDNESDAY:
				count = 3;
				break;
			case Calendar.THURSDAY:
				count = 2;
				break;
			case Calendar.FRIDAY:
				count = 1;
				break;
			case Calendar.SATURDAY:
				count = 0;
				break;
			}
		}
		else
		{
			switch (c.get(Calendar.DAY_OF_WEEK))
			{
			case Calendar.SUNDAY:
				count = 0;
				break;
			case Calendar.MONDAY:
				count = 6;
				break;
			case Calendar.TUESDAY:
				count = 5;
				break;
			case Calendar.WEDNESDAY:
				count = 4;
				break;
			case Calendar.THURSDAY:
				count = 3;
				break;
			case Calendar.FRIDAY:
				count = 2;
				break;
			case Calendar.SATURDAY:
				count = 1;
				break;
			}
		}
		
		while (count > 0)
		{
			tmp = getGiornoSuccessivo(tmp);
			lista.add(tmp);
			count--;
		}
		
		return lista;
	}
	
	/**
	 * An invalid pattern throws from the constructor here, outside the catch in the overload
	 * below.
	 */
	public static String dataInString(Date data, String pattern)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return dataInString(data, sdf);
	}
	
	/**
	 * Returns null when formatting throws.
	 */
	public static String dataInString(Date data, SimpleDateFormat sdf)
	{
		String s = null;
		try 
		{
			s = sdf.format(data);
		}
		catch (Exception e) 
		{}
		return s;
	}
	
	/**
	 * Zero-based, as Calendar.MONTH is, so January is 0.
	 */
	public static int estraiMeseInt(Date data)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		return cal.get(Calendar.MONTH);
	}
	
	/**
	 * Inclusive at both ends: a testDate equal to startDate or endDate counts as in range.
	 */
	public static boolean isWithinRange(Date testDate, Date startDate, Date endDate) 
	{
	    return !(testDate.before(startDate) || testDate.after(endDate));
	}
	
	/**
	 * Returns 1 when the default locale's week starts on Monday and 0 otherwise, the giornoInizio
	 * convention used above.
	 */
	public static int getGiornoInizioSettimana()
	{
		Calendar c = new GregorianCalendar();
	    return c.getFirstDayOfWeek() == (Calendar.MONDAY)?1:0;
	}
}

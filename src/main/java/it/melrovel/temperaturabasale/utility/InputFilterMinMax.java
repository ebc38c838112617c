package it.melrovel.temperaturabasale.utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting text is not a whole number from min to max.
 */
public class InputFilterMinMax implements InputFilter {

	private final int min;
	private final int max;

	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String risultato = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		try {
			int valore = Integer.parseInt(risultato);
			if (valore >= min && valore <= max) {
				// null keeps the edit as it is
				return null;
			}
		} catch (NumberFormatException e) {
		}
		return "";
	}
}

package it.melrovel.temperaturabasale.provider;

/**
 * The wider widget: the same chart as the small one, drawn twice as wide.
 */
public class TemperaturaBasaleMediumAppWidgetProvider extends TemperaturaBasaleSmalAppWidgetProvider {

	@Override
	protected int getLarghezza() {
		return 440;
	}
}

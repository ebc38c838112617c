// Stand-in of the charting library (not served here): the style of one series; the setters keep
// their values, and the colour is the one the series is drawn in.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private boolean showLegendItem = true;
    private PointStyle pointStyle = PointStyle.POINT;
    private int color = 0xff0000ff;
    private boolean fillPoints;
    private boolean displayChartValues;
    private int displayChartValuesDistance = 100;

    public void setShowLegendItem(boolean showLegendItem) {
        this.showLegendItem = showLegendItem;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public void setDisplayChartValuesDistance(int displayChartValuesDistance) {
        this.displayChartValuesDistance = displayChartValuesDistance;
    }
}

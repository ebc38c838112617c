// Stand-in of the charting library (not served here): the style of a whole chart. The setters keep
// their values; the chart draws with the background, the Y axis range, the point size and the
// series renderers, and keeps labels, grid, legend, zoom and pan as set without drawing them.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one chart's settings for XYChart, which reads only the series renderers, the Y range, the
 * background and the point size.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    /**
     * Left unset, the Y range stays 0 to 0, which XYChart draws as 0 to 1; AChartEngine instead
     * takes an unset range from the data.
     */
    private double yAxisMin;
    private double yAxisMax;
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private float axisTitleTextSize;
    private float chartTitleTextSize;
    private float labelsTextSize;
    private float legendTextSize;
    private int[] margins = { 20, 30, 10, 20 };
    private float pointSize = 3;
    private boolean showGridX;
    private boolean showGridY;
    private int xLabels;
    private int yLabels;
    private int marginsColor;
    private boolean zoomButtonsVisible;
    private boolean zoomXEnabled;
    private boolean zoomYEnabled;
    private boolean panXEnabled;
    private boolean panYEnabled;
    private int gridColor;
    private int yLabelsColor;
    private int xLabelsColor;
    private boolean showLegend = true;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setApplyBackgroundColor(boolean applyBackgroundColor) {
        this.applyBackgroundColor = applyBackgroundColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setAxisTitleTextSize(float axisTitleTextSize) {
        this.axisTitleTextSize = axisTitleTextSize;
    }

    public void setChartTitleTextSize(float chartTitleTextSize) {
        this.chartTitleTextSize = chartTitleTextSize;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    public void setLegendTextSize(float legendTextSize) {
        this.legendTextSize = legendTextSize;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setShowGridX(boolean showGridX) {
        this.showGridX = showGridX;
    }

    public void setShowGridY(boolean showGridY) {
        this.showGridY = showGridY;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
        this.zoomButtonsVisible = zoomButtonsVisible;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        this.zoomXEnabled = x;
        this.zoomYEnabled = y;
    }

    public void setPanEnabled(boolean x, boolean y) {
        this.panXEnabled = x;
        this.panYEnabled = y;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    /**
     * The axis index is ignored and a single colour is kept, unlike AChartEngine, which keeps one
     * colour per Y axis.
     */
    public void setYLabelsColor(int axis, int yLabelsColor) {
        this.yLabelsColor = yLabelsColor;
    }

    public void setXLabelsColor(int xLabelsColor) {
        this.xLabelsColor = xLabelsColor;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }
}

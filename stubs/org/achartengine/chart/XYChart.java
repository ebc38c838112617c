// Stand-in of the charting library (not served here): draws the background colour and each
// series' points joined by lines, in the colour of its series renderer, with Y scaled to the
// renderer's Y axis min/max and X to the range of all the data.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Fills the background, then joins each series' points with lines and circles across the whole
 * view; unlike AChartEngine, it draws no axes, labels, grid, legend or margins.
 */
public abstract class XYChart {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
        if (renderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
            }
        }
        double spanX = maxX > minX ? maxX - minX : 1;
        double minY = renderer.getYAxisMin();
        double spanY = renderer.getYAxisMax() > minY ? renderer.getYAxisMax() - minY : 1;
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            float prevX = 0;
            float prevY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = (float) (x + (series.getX(i) - minX) / spanX * width);
                float py = (float) (y + height - (series.getY(i) - minY) / spanY * height);
                if (i > 0) {
                    canvas.drawLine(prevX, prevY, px, py, paint);
                }
                // Every point is drawn as a circle, whatever the series' point style.
                canvas.drawCircle(px, py, renderer.getPointSize(), paint);
                prevX = px;
                prevY = py;
            }
        }
        canvas.restore();
    }
}
